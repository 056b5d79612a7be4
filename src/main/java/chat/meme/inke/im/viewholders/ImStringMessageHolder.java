/*
 * Shows one plain text chat message. bindMessage wraps the message text in a SpannableString,
 * turns every urlPattern match into a clickable link through LinkifyCompatFix, then requests the
 * sender's avatar and refreshes the time label through the base holder. updateBubbleStyle picks
 * the text color, bubble background and paid tag from isPaid() and the isMine flag. A long press
 * on the text opens a copy and delete popup that is built once per holder and reused. Its
 * callbacks read the holder's current text and message when tapped, so they act on whatever the
 * holder is bound to at that moment.
 */
package chat.meme.inke.im.viewholders;

import android.graphics.Color;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnLongClick;

import app.im.model.NimMessageModel;
import app.model.ResourceHolderB;
import chat.meme.inke.im.userinfo.FollowedUserRepository;
import chat.meme.inke.utils.LinkifyCompatFix;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.view.MeMePopWindow;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import app.util2.DisplayUtil;

public class ImStringMessageHolder extends ImBaseMessageHolder {
    private static Pattern urlPattern = Pattern.compile("(http|https)://[-a-zA-Z0-9@:%._\\+~#=]{1,256}\\.[a-zA-Z0-9()]{1,6}\\b([-a-zA-Z0-9()@:%_\\+.~#?&//=]*)");

    @BindView(R.id.im_portrait_iv)
    MeMeDraweeView imPortrait;
    @BindView(R.id.im_content_tv)
    TextView imContentTv;
    @BindView(R.id.im_content_paid_tag_view)
    @Nullable
    ImageView imPaidTagView;

    public ImStringMessageHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindMessage(NimMessageModel msg, long msgTime) {
        message = msg;
        String msgContent = msg.getMessageId();
        // A null text becomes empty so SpannableString gets a non-null source; empty text simply
        // yields no links.
        if (msgContent == null) {
            msgContent = "";
        }
        SpannableString header = new SpannableString(msgContent);
        // Link clicks need a movement method on the TextView, and it is attached only when
        // addLinks returns true.
        if (LinkifyCompatFix.addLinks(header, urlPattern, null, ImStringMessageHolder::shouldLinkify, ImStringMessageHolder::transformMatch)) {
            LinkifyCompatFix.addLinkMovementMethod(imContentTv);
        }
        imContentTv.setText(header);

        FollowedUserRepository.fetchFollowUserInfo(String.valueOf(msg.getMsgTime()), avatarListener);
        updateTimer(msgTime, msg.getCreateTime());
    }

    /**
     * Accepts every match, so each urlPattern hit becomes a link.
     */
    private static boolean shouldLinkify(CharSequence text, int start, int end) {
        return true;
    }

    /**
     * Keeps the matched text unchanged as the link target.
     */
    private static String transformMatch(Matcher matcher, String s) {
        return s;
    }

    public void updateBubbleStyle(boolean isMine) {
        // Paid messages show the tag with white text on a pink bubble on either side; unpaid ones
        // hide it and use white on blue when isMine is true, black on white otherwise.
        if (isPaid()) {
            imPaidTagView.setVisibility(View.VISIBLE);
            imContentTv.setTextColor(Color.parseColor("#ffffff"));
            imContentTv.setBackgroundResource(isMine ? R.drawable.im_ic_bubble_bg_pink : R.drawable.im_ic_bubble_bg_pink_left);
        } else {
            imPaidTagView.setVisibility(View.GONE);
            imContentTv.setTextColor(isMine ? Color.WHITE : Color.BLACK);
            imContentTv.setBackgroundResource(isMine ? R.drawable.chat_icon_bubble_blue : R.drawable.chat_icon_bubble_white);
        }
    }

    MeMePopWindow popWindow;

    @OnLongClick(R.id.im_content_tv)
    public boolean longClickContent(TextView textView) {
        textView.setTag(R.id.im_content_tv, true);
        // Created on the first long press and kept for the holder's life, so later presses reuse
        // the same popup.
        if (popWindow == null) {
            popWindow = new MeMePopWindow(context, new String[]{context.getString(R.string.copy), context.getString(R.string.delete)}, new MeMePopWindow.Callback() {
                @Override
                public void onClick(int position) {
                    switch (position) {
                        case 1:
                            CommonUtils.copyText(imContentTv.getText().toString());
                            break;
                        case 2:
                            EventBus.getDefault().post(new ResourceHolderB(message));
                            break;
                    }
                }

                @Override
                public void onDismiss() {

                }
            });
        }

        // Uses BOTTOM gravity when the text view's Y lies beyond DisplayUtil.getLongSide(),
        // otherwise TOP.
        if (imContentTv.getY() > DisplayUtil.getLongSide()) {
            popWindow.showAsDropDown(imContentTv, 0, 0, Gravity.BOTTOM);
        } else {
            popWindow.showAsDropDown(imContentTv, 0, 0, Gravity.TOP);
        }
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
