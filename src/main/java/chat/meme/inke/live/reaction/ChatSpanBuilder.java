/*
 * Builds the styled pieces of a live-room chat line. The static helpers produce whole Spanned
 * bounty-gift messages: they format a resource string with colored HTML, then append a gift icon
 * and a colored count. They can also be used alone to place an ImageSpan or a color range in any
 * SpannableStringBuilder. An instance, bound to one TextView and Context, turns integer type codes
 * into an array of ReplacementSpans: view-backed spans for the level and family badges, drawable
 * spans for fixed icons, and LoadableTextSpans whose images are loaded by queued tasks. Pixel
 * sizes are converted from dp on first use and then kept in fields.
 */
package chat.meme.inke.live.reaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import api.GiftDrawableCache;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.utils.DrawableSpan;
import chat.meme.inke.utils.SpanBuilder;
import chat.meme.inke.view.FamilyBadgeSmall;
import chat.meme.inke.view.LevelView;

import com.chika.live.R;

import app.util2.DisplayUtil;

public class ChatSpanBuilder {
	private final TextView textView;
	private final Context context;

	private LayoutInflater inflater;
	/**
	 * Icon height in px for bounty messages, 0 until first computed from 16dp; it is static, so
	 * every instance and later call shares it.
	 */
	private static int spanSize;
	/**
	 * Side of the square remote image in createDynamicSpan, 14dp once set; 0 means not yet
	 * computed.
	 */
	private int dynamicSpanSize;
	/**
	 * Family badge height, 14dp once set; 0 means not yet computed.
	 */
	private int badgeHeight;

	/**
	 * Name margins of the family badge in px; -1 marks them as not yet converted from dp.
	 */
	private int badgeMarginStart = -1, badgeMarginEnd = -1;

	public ChatSpanBuilder(Context context, @NonNull TextView textView) {
		this.textView = textView;
		this.context = context;
	}

	/**
	 * Formats the broadcast resource string with the nick, gift title and count, each wrapped in a
	 * #ffe9a4 font tag, and parses the HTML. The nick is HTML-encoded first so markup characters
	 * in it show as text. A null nick becomes the text "null", and a null gift falls back to the
	 * generic gift string.
	 */
	public static Spanned buildBountyBroadcastMessage(String nick, IGiftItem gift, int num) {
		Context context = StreamingApplication.getInstance2();
		return Html.fromHtml(context.getString(R.string.bountygift_message_broadcast,
				String.format("<font color=\"#ffe9a4\">%s</font>", TextUtils.htmlEncode(String.valueOf(nick))),
				String.format("<font color=\"#ffe9a4\">%s</font>", gift == null ? context.getString(R.string.gift) : gift.getTitle()),
				String.format("<font color=\"#ffe9a4\">%s</font>", num)));
	}

	/**
	 * Builds the chat form of a bounty message: the colored resource text, then a space, the gift
	 * icon, a space and "×num" in the same #ffe9a4 color. For num 3 the tail reads " [icon] ×3".
	 */
	public static Spanned buildBountyChatMessage(IGiftItem gift, int num) {
		Context context = StreamingApplication.getInstance2();
		Spanned spanned = Html.fromHtml(context.getString(R.string.bountygift_message_chat,
				String.format("<font color=\"#ffe9a4\">%s</font>", gift == null ? context.getString(R.string.gift) : gift.getTitle()),
				String.format("<font color=\"#ffe9a4\">%s</font>", num)));

		SpanBuilder builder = new SpanBuilder();
		builder.appendText(spanned);
		SpannableStringBuilder ssb = builder.build();


		TextPaint paint = new TextPaint();
		paint.setTextSize(DisplayUtil.spToPx(context, 14));

		if (spanSize == 0) {
			spanSize = DisplayUtil.dpToPxWithContext(context, 16);
		}


		Drawable drawable = null;
		// The cached gift drawable is tried first. If the gift is null or the cache has none, the
		// generic gift_msg drawable at the same size is used; if that is also null,
		// appendImageSpan adds nothing.
		if (gift != null) {
			drawable = GiftDrawableCache.getInstance().getGiftDrawable(spanSize, gift, 0);
		}

		if (drawable == null) {
			drawable = GiftDrawableCache.getInstance().getEmptyDrawable(spanSize,
					StreamingApplication.getInstance2().getResources().getDrawable(R.drawable.gift_msg));
		}

		ssb.append(" ");
		appendImageSpan(ssb, drawable, spanSize, ImageSpan.ALIGN_BASELINE);
		ssb.append(" ");

		// start is taken after the icon and spaces, so only the multiplication sign and the count
		// are colored.
		int start = ssb.length();
		ssb.append("\u00d7").append(String.valueOf(num));
		int end = ssb.length();

		setColorSpan(ssb, start, end, 0xffffe9a4);
		return ssb;
	}


	/**
	 * Builds a view-backed family badge: a white 8sp name on either the parsed familyColor or the
	 * default medal background. The optional header image is loaded later as a circle into the
	 * badge's header ImageView. Returns null when no Context is bound.
	 */
	private LoadableTextSpan createFamilyBadgeSpan(String familyHeader, String familyName, String familyColor) {
		if (context == null) {
			return null;
		}
		FamilyBadgeSmall familyBadgeSmall = new FamilyBadgeSmall(context);
		if (badgeHeight == 0) {
			badgeHeight = DisplayUtil.dpToPxWithContext(context, 14);
		}
		familyBadgeSmall.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, badgeHeight));
		// An empty name shows the family_name string resource instead.
		if (TextUtils.isEmpty(familyName)) {
			familyBadgeSmall.setFamilyName(R.string.family_name);
		} else {
			familyBadgeSmall.setFamilyName(familyName);
		}
		// Color.parseColor throws on an unrecognised color string; the catch then uses the same
		// default background as an empty color.
		try {
			if (!TextUtils.isEmpty(familyColor)) {
				familyBadgeSmall.setBadgeBackgroundColor(Color.parseColor(familyColor));
			} else {
				familyBadgeSmall.setBadgeBackgroundDrawable(loadDrawable(R.drawable.reaction_family_medal_bg));
			}
		} catch (Exception e) {
			familyBadgeSmall.setBadgeBackgroundDrawable(loadDrawable(R.drawable.reaction_family_medal_bg));
		}
		familyBadgeSmall.setFamilyNameBg(null);
		familyBadgeSmall.setFamilyNameTextSize(8);
		familyBadgeSmall.setNameTextColor(Color.WHITE);
		if (badgeMarginStart == -1) {
			badgeMarginStart = DisplayUtil.dpToPxWithContext(context, 3);
		}
		familyBadgeSmall.setFamilyNameMarginStart(badgeMarginStart);
		if (badgeMarginEnd == -1) {
			badgeMarginEnd = DisplayUtil.dpToPxWithContext(context, 4);
		}
		familyBadgeSmall.setFamilyNameMarginEnd(badgeMarginEnd);
		familyBadgeSmall.setHeaderMargins(0, 0);
		familyBadgeSmall.setFamilyBgMarginTop(0);
		familyBadgeSmall.setFamilyBgMarginBottom(0);
		LoadableTextSpan dynamicSpan = new LoadableTextSpan(textView, familyBadgeSmall);
		// The header load is queued only when a URL is given and the badge exposes a header view;
		// otherwise the span carries no task.
		if (!TextUtils.isEmpty(familyHeader) && familyBadgeSmall.getHeaderIv() != null) {
			ImageLoadTask imageLoadTask = new ImageLoadTask(context, familyBadgeSmall.getHeaderIv(), familyHeader);
			imageLoadTask.setCircleCrop(true);
			dynamicSpan.addTask(imageLoadTask);
		}
		return dynamicSpan;
	}

	/**
	 * Returns null instead of throwing when the resource lookup fails, so callers must accept a
	 * null drawable.
	 */
	private Drawable loadDrawable(int resId) {
		try {
			return context.getDrawable(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Creates the LayoutInflater on first need and reuses it for every later inflate.
	 */
	private void ensureInflater() {
		if (inflater == null) {
			inflater = LayoutInflater.from(context);
		}
	}

	/**
	 * Appends a one-character placeholder "-" and covers it with an ImageSpan, so the image takes
	 * the place of that character. With a null drawable nothing is appended, not even the
	 * placeholder.
	 */
	public static void appendImageSpan(SpannableStringBuilder builder, Drawable drawable, int height, int verticalAlignment) {
		if (drawable == null) {
			return;
		}

		int start = builder.length();
		builder.append("-");
		int end = builder.length();

		setImageSpan(builder, drawable, height, start, end, verticalAlignment);
	}

	/**
	 * 在CharSequence中插入图片
	 */
	public static void setImageSpan(SpannableStringBuilder builder, Drawable drawable, int height, int start, int end, int verticalAlignment) {
		if (drawable == null) {
			return;
		}

		// Bounds keep the drawable's aspect ratio at the requested height: a 48x24 intrinsic image
		// at height 16 gets width 48*16/24 = 32. Integer division rounds the width down.
		drawable.setBounds(0, 0,
				drawable.getIntrinsicWidth() * height / drawable.getIntrinsicHeight(), height);
		ImageSpan imageSpan = new ImageSpan(drawable, verticalAlignment);
		builder.setSpan(imageSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Inflates a text button view and wraps it in a ViewSpan. clickable sets its enabled state, a
	 * background of -1 keeps the layout's own background, and size goes to setTextSize in sp.
	 */
	public ViewSpan createClickableSpan(String text, int size, @DrawableRes
			int background, boolean clickable) {
		ensureInflater();
		TextView btn = (TextView) inflater.inflate(R.layout.reaction_clickable_span_view, null, false);
		btn.setEnabled(clickable);
		if (background != -1) {
			btn.setBackgroundResource(background);
		}
		btn.setText(text);
		btn.setTextSize(size);
		return wrapSpan(btn);
	}

	/**
	 * Wraps a 14sp emoji TextView in a ViewSpan.
	 */
	public ViewSpan createEmojiSpan(String text) {
		ensureInflater();
		TextView emojiText = (TextView) inflater.inflate(R.layout.reaction_emoji_span_view, null, false);
		emojiText.setText(text);
		emojiText.setTextSize(14);
		return wrapSpan(emojiText);
	}

	/**
	 * Returns null for an empty URL. Otherwise a fixed-size square ImageView shows the default
	 * placeholder. An ImageLoadTask targeting that same view at the same size is queued on the
	 * returned span.
	 */
	public LoadableTextSpan createDynamicSpan(String url) {
		if (TextUtils.isEmpty(url)) return null;
		ImageView imageView = new ImageView(context);
		if (dynamicSpanSize == 0) {
			dynamicSpanSize = DisplayUtil.dpToPxWithContext(context, 14);
		}
		imageView.setLayoutParams(new ViewGroup.LayoutParams(dynamicSpanSize, dynamicSpanSize));
		imageView.setImageResource(R.drawable.reaction_default_dynamic_span);

		LoadableTextSpan dynamicSpan = new LoadableTextSpan(textView, imageView);
		ImageLoadTask imageLoadTask = new ImageLoadTask(context, imageView, url);
		imageLoadTask.setOverrideSize(dynamicSpanSize, dynamicSpanSize);
		dynamicSpan.addTask(imageLoadTask);
		return dynamicSpan;
	}

	/**
	 * Returns one span per type code, in the same order as types, or null when no types are given.
	 * Code 1 inflates a LevelView showing level, and 17 builds the family badge from the family
	 * arguments. The other listed codes wrap a fixed drawable in a DrawableSpan, with codes 10 to
	 * 12 taking nobility medals 1 to 3. An unlisted code, or 17 without a Context, leaves null at
	 * its index, so callers must skip null entries.
	 */
	public ReplacementSpan[] createSpansWithFamily(long level, String familyHeaderUrl, String familyName, String familyColor, int... types) {
		if (types == null || types.length == 0) {
			return null;
		}
		ReplacementSpan[] spans = new ReplacementSpan[types.length];
		for (int i = 0; i < types.length; ++i) {
			switch (types[i]) {
				case 1:
					ensureInflater();
					LevelView levelView = (LevelView) inflater.inflate(R.layout.item_view_span_level, null, false);
					levelView.setLevel(level);
					spans[i] = wrapSpan(levelView);
					break;

				case 2:
					spans[i] = createImageSpan(context.getDrawable(R.drawable.live_ic_message_new));
					break;

				case 3:
					spans[i] = createImageSpan(context.getDrawable(R.drawable.ic_out_copy_7));
					break;

				case 4:
					spans[i] = createImageSpan(loadDrawable(R.drawable.live_ic_message_fans));
					break;

				case 5:
					spans[i] = createImageSpan(loadDrawable(R.drawable.live_icon_message_gold));
					break;
				case 6:
					spans[i] = createImageSpan(loadDrawable(R.drawable.live_icon_message_silver));
					break;
				case 7:
					spans[i] = createImageSpan(loadDrawable(R.drawable.live_icon_message_copper));
					break;
				case 8:
					spans[i] = createImageSpan(loadDrawable(R.drawable.live_icon_message_caster));
					break;
				case 9:
					spans[i] = createImageSpan(loadDrawable(R.drawable.live_icon_message_potential));
					break;
				case 10:
					spans[i] = createImageSpan(loadDrawable(NobilityUtil.getLargeMedalResId(1)));
					break;
				case 11:
					spans[i] = createImageSpan(loadDrawable(NobilityUtil.getLargeMedalResId(2)));
					break;
				case 12:
					spans[i] = createImageSpan(loadDrawable(NobilityUtil.getLargeMedalResId(3)));
					break;
				case 13:
					spans[i] = createImageSpan(loadDrawable(R.drawable.noble_invisible_medal));
					break;
				case 14:
					spans[i] = createImageSpan(loadDrawable(R.drawable.ic_guard_en));
					break;
				case 15:
					spans[i] = createImageSpan(loadDrawable(R.drawable.vip_icon));
					break;
				case 16:
					spans[i] = createImageSpan(loadDrawable(R.drawable.svip_icon));
					break;
				case 17:
					spans[i] = createFamilyBadgeSpan(familyHeaderUrl, familyName, familyColor);
					break;
				case 18:
					spans[i] = createImageSpan(loadDrawable(R.drawable.live_icon_message_notice_gold));
					break;
				case 19:
					spans[i] = createImageSpan(loadDrawable(R.drawable.live_icon_message_notice_white));
					break;

				case 20:
					spans[i] = createImageSpan(loadDrawable(R.drawable.live_icon_message_pk));
					break;

				case 21:
					spans[i] = createImageSpan(loadDrawable(R.drawable.live_icon_message_plane));
					break;

				case 22:
					spans[i] = createImageSpan(loadDrawable(R.drawable.live_icon_message_hot));
					break;

				case 23:
					spans[i] = createImageSpan(loadDrawable(R.drawable.live_icon_message_user_task));
					break;

				case 24:
					spans[i] = createImageSpan(loadDrawable(R.drawable.live_icon_message_join_family));
					break;
			}
		}
		return spans;
	}

	private ViewSpan wrapSpan(View view) {
		return new ViewSpan(view);
	}

	/**
	 * 在CharSequence中给部分文字加颜色
	 */
	public static void setColorSpan(SpannableStringBuilder builder, int start, int end, int color) {
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
		// INCLUSIVE_EXCLUSIVE means text inserted at start joins the colored range, but text
		// inserted at end does not.
		builder.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	}

	@NonNull
	public DrawableSpan createImageSpan(Drawable drawable) {
		return new DrawableSpan(drawable);
	}

	/**
	 * Calls createSpansWithFamily with no family data, so type 17 yields a badge with the default
	 * name and background and no header image.
	 */
	public ReplacementSpan[] createLevelSpans(long level, int... types) {
		return this.createSpansWithFamily(level, null, null, null, types);
	}

	/**
	 * Same as createLevelSpans with level 0, for callers that need no level value.
	 */
	public ReplacementSpan[] createSpans(int... types) {
		return createLevelSpans(0, types);
	}
}
