/*
 * Static helpers for Android views with no shared state: they tint or clear a TextView's paint and
 * compound drawables, edit margins, detach views, dismiss DialogFragments, merge feed cover and
 * guest picture URLs into one bitmap for an ImageView, pick a room label icon from a subtype or
 * feed flags, and defer a callback until a view is laid out. Most entry points return early on a
 * null view or argument instead of throwing. Several shorter overloads delegate down to one full
 * method with default arguments.
 */
package app.view3;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;

import app.collage.CombineLayoutManager;
import com.othershe.combinebitmap.CombineBitmap;
import app.config.AppState;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.cynedor.bean.HotFeedBean;

import com.chika.live.R;
import com.othershe.combinebitmap.listener.OnProgressListener;

import java.util.ArrayList;
import java.util.List;

import logging.KibanaFactory;

public class ViewUtils {
    /**
     * Only the text paint's filter is removed and compound drawables keep any tint; invalidate is
     * needed because editing the Paint directly does not schedule a redraw by itself.
     */
    public static void clearTextColorFilter(TextView view) {
        if (view != null) {
            Paint paint = view.getPaint();
            paint.setColorFilter(null);
            view.invalidate();
        }
    }

    public static void clearTextColorFilterWithDrawables(TextView view, boolean withDrawables) {
        if (view != null) {
            Paint paint = view.getPaint();
            paint.setColorFilter(null);
            if (withDrawables) {
                for (Drawable drawable : view.getCompoundDrawables()) {
                    if (drawable != null) {
                        // mutate gives this drawable its own state, so clearing its filter does
                        // not change other drawables that share the same loaded resource.
                        drawable.mutate().clearColorFilter();
                    }
                }
            }
            view.invalidate();
        }
    }

    /**
     * SRC_ATOP paints the target color only where the glyphs already have pixels, keeping their
     * alpha, so the text shape stays and only its color changes.
     */
    public static void tintTextDefault(TextView view, @ColorInt int targetColor) {
        tintTextWithMode(view, targetColor, PorterDuff.Mode.SRC_ATOP);
    }

    public static void tintTextWithMode(TextView view, @ColorInt int targetColor, PorterDuff.Mode mode) {
        tintTextWithDrawables(view, targetColor, mode, false);
    }

    /**
     * When withDrawables is true, both the absolute and relative compound drawable arrays get the
     * same filter; a drawable found in both arrays simply receives the same filter twice.
     */
    public static void tintTextWithDrawables(TextView view, @ColorInt int targetColor, PorterDuff.Mode mode, boolean withDrawables) {
        if (view != null) {
            Paint paint = view.getPaint();
            PorterDuffColorFilter filter = new PorterDuffColorFilter(targetColor, mode);
            paint.setColorFilter(filter);
            if (withDrawables) {
                Drawable[] compoundDrawables = view.getCompoundDrawables();
                Drawable[] compoundDrawablesRelative = view.getCompoundDrawablesRelative();
                setDrawablesColorFilter(targetColor, mode, compoundDrawables);
                setDrawablesColorFilter(targetColor, mode, compoundDrawablesRelative);
            }
            view.invalidate();
        }
    }

    /**
     * Tolerates a null array and null slots, since unset compound drawable positions are null.
     */
    private static void setDrawablesColorFilter(@ColorInt int targetColor, PorterDuff.Mode mode, Drawable[] compoundDrawables) {
        if (compoundDrawables != null) {
            for (Drawable drawable : compoundDrawables) {
                if (drawable != null) {
                    drawable.mutate().setColorFilter(targetColor, mode);
                }
            }
        }
    }

    /**
     * False for a null view, and for both INVISIBLE and GONE.
     */
    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Margins change without requestLayout, so the new values show only when something else
     * triggers the next layout pass.
     */
    public static void setMargins(View view, Integer leftMargin, Integer topMargin, Integer rightMargin, Integer bottomMargin) {
        setMarginsAndLayout(view, leftMargin, topMargin, rightMargin, bottomMargin, false);
    }

    /**
     * A null margin leaves that side unchanged; for example (v, null, 16, null, null, true) sets
     * only the top margin to 16 and requests layout. Views whose layout params are not
     * MarginLayoutParams are left untouched, and any exception is swallowed.
     */
    public static void setMarginsAndLayout(View v, Integer leftMargin, Integer topMargin, Integer rightMargin, Integer bottomMargin, boolean layout) {
        if (v == null) {
            return;
        }
        try {
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) layoutParams;
                if (leftMargin != null) {
                    p.leftMargin = leftMargin;
                }
                if (topMargin != null) {
                    p.topMargin = topMargin;
                }
                if (rightMargin != null) {
                    p.rightMargin = rightMargin;
                }
                if (bottomMargin != null) {
                    p.bottomMargin = bottomMargin;
                }
                if (layout) {
                    v.requestLayout();
                }
            }
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * No-op when the view has no parent or its parent is not a ViewGroup; after removal the view
     * can be added to another parent.
     */
    public static void removeFromParent(View child) {
        if (child == null) {
            return;
        }
        ViewParent parent = child.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(child);
        }
    }

    /**
     * Returns early for a null or detached fragment, and dismisses only when the underlying Dialog
     * exists and is showing; dismissAllowingStateLoss lets this run even after the host state has
     * been saved, and any exception is swallowed.
     */
    public static void dismissDialogSafely(DialogFragment dialog) {
        if (dialog == null || dialog.isDetached()) {
            return;
        }
        try {
            if (dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                dialog.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * Builds the URL list from the cover (if not empty) plus at most three guest pictures: with
     * five guests subList(0, 3) adds the first three, giving up to four URLs; fewer than four
     * guests are all added. Returns true only when at least one URL was handed to
     * loadCombinedBitmap.
     */
    @Deprecated
    public static boolean loadFeedPictures(ImageView covers, StreamFeed item) {
        List<String> urls = new ArrayList<>();
        if (item != null) {
            if (!TextUtils.isEmpty(item.getCoverUrl())) {
                urls.add(item.getCoverUrl());
            }
            if (item.guestPics != null && item.guestPics.size() > 0) {
                if (item.guestPics.size() < 4) {
                    urls.addAll(item.guestPics);
                } else {
                    urls.addAll(item.guestPics.subList(0, 3));
                }
            }
        }
        if (urls.size() > 0) {
            ViewUtils.loadCombinedBitmap(covers, urls);
            return true;
        }
        return false;
    }

    /**
     * Same URL rule as loadFeedPictures, but the cover comes from feed and the guest pictures from
     * item; either argument may be null on its own.
     */
    @Deprecated
    public static boolean loadHotFeedPictures(ImageView covers, StreamFeed feed, HotFeedBean.HotFeedItem item) {
        List<String> urls = new ArrayList<>();
        if (feed != null && !TextUtils.isEmpty(feed.getCoverUrl())) {
            urls.add(feed.getCoverUrl());
        }
        if (item != null) {
            if (item.guestPics != null && item.guestPics.size() > 0) {
                if (item.guestPics.size() < 4) {
                    urls.addAll(item.guestPics);
                } else {
                    urls.addAll(item.guestPics.subList(0, 3));
                }
            }
        }
        if (!urls.isEmpty()) {
            ViewUtils.loadCombinedBitmap(covers, urls);
            return true;
        }
        return false;
    }

    /**
     * imageView must be non-null, since its context is read before the builder is configured. The
     * merged result is set only when a non-null bitmap arrives in onComplete; otherwise the
     * previous image stays.
     */
    public static void loadCombinedBitmap(final ImageView imageView, List<String> urls) {
        CombineBitmap.init(imageView.getContext())
                .setLayoutManager(new CombineLayoutManager())
                .setSize(170)
                .setGap(0)
                .setUrls(urls)
                .setOnProgressListener(new OnProgressListener() {
                    // Nothing is shown while loading; the view changes only on completion.
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(Bitmap bitmap) {
                        if (imageView != null && bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                })
                .build();
    }

    /**
     * The first matching branch wins and any other subtype hides the view; for example 2048 fails
     * the first two checks and matches the third, showing pk_live_tag. A value caught by an
     * earlier branch never reaches the isType1Or2 check. labelView must be non-null.
     */
    public static void setLiveLabelIcon(ImageView labelView, int subtype) {
        if (subtype == 8) {
            labelView.setImageResource(R.drawable.mg_label_multiguest);
            labelView.setVisibility(View.VISIBLE);
        } else if (subtype == 4096 || subtype == 8192 || subtype == 16384) {
            labelView.setImageResource(R.drawable.mg_label_group_video);
            labelView.setVisibility(View.VISIBLE);
        } else if (subtype == 2 || subtype == 2048 || subtype == 1024) {
            labelView.setImageResource(R.drawable.pk_live_tag);
            labelView.setVisibility(View.VISIBLE);
        } else if (subtype == 16) {
            labelView.setImageResource(R.drawable.mg_label_landscreen);
            labelView.setVisibility(View.VISIBLE);
        } else if (subtype == 128) {
            labelView.setImageResource(R.drawable.home_hot_tag_radio);
            labelView.setVisibility(View.VISIBLE);
        } else if (AppState.FlagMatchers.isType1Or2(subtype)) {
            labelView.setImageResource(R.drawable.mg_label_game);
            labelView.setVisibility(View.VISIBLE);
        } else {
            labelView.setVisibility(View.GONE);
        }
    }

    /**
     * When streamFeed is null, the hot item's ext feed is used in its place.
     */
    public static void setRoomLabel(ImageView labelView, StreamFeed streamFeed, HotFeedBean.HotFeedItem hotFeedItem) {
        if (streamFeed == null && hotFeedItem != null) {
            streamFeed = hotFeedItem.ext;
        }
        // Every flag starts false, so a missing feed leaves them all false unless the hot item
        // sets some below.
        boolean needPwd = false;
        boolean groupVideoChat = false;
        boolean groupChatRoom = false;
        boolean kVoice = false;
        boolean gameRoom = false;
        boolean gamingRoom = false;
        boolean pkRoom = false;
        boolean radioRoom = false;
        boolean landRoom = false;
        boolean holiday = false;
        boolean youYubeRoom = false;
        if (streamFeed != null) {
            needPwd = streamFeed.isNeedPwd();
            groupVideoChat = streamFeed.isPartyVideoChat();
            groupChatRoom = streamFeed.isGroupChatRoom();
            kVoice = streamFeed.isKVoice();
            gameRoom = streamFeed.isGameRoom();
            gamingRoom = streamFeed.isGamingLiveRoom();
            pkRoom = streamFeed.isPKRoom();
            radioRoom = streamFeed.isRadioRoom();
            landRoom = streamFeed.isLandScreenRoom();
            holiday = streamFeed.holidayIconPosition == 2;
            youYubeRoom = streamFeed.vodInfo != null && !TextUtils.isEmpty(streamFeed.vodInfo.youToBeTitle);
        }

        // The hot item's own subtype checks can only turn kVoice and gameRoom on, never off.
        if (hotFeedItem != null) {
            kVoice = kVoice || hotFeedItem.isSubType2();
            gameRoom = gameRoom || hotFeedItem.isSubType5();
        }
        // If no feed was found, the label view is left exactly as it was, neither shown nor
        // hidden.
        if (streamFeed != null) {
            // Flags are checked in a fixed priority: with needPwd and pkRoom both true the lock
            // icon wins, and holiday hides the label even when a lower flag such as kVoice is set.
            if (needPwd) {
                labelView.setImageResource(R.drawable.live_ic_lock);
                labelView.setVisibility(View.VISIBLE);
            } else if (groupVideoChat) {
                labelView.setImageResource(R.drawable.mg_label_group_video);
                labelView.setVisibility(View.VISIBLE);
            } else if (holiday) {
                labelView.setVisibility(View.GONE);
            } else if (kVoice) {
                labelView.setImageResource(R.drawable.mg_label_k);
                labelView.setVisibility(View.VISIBLE);
            } else if (gamingRoom) {
                labelView.setImageResource(R.drawable.mg_label_game);
                labelView.setVisibility(View.VISIBLE);
            } else if (gameRoom) {
                labelView.setImageResource(R.drawable.mg_label_bet_game);
                labelView.setVisibility(View.VISIBLE);
            } else if (groupChatRoom) {
                // A group chat room shows the YouTube icon only when vodInfo has a non-empty
                // title.
                if (youYubeRoom) {
                    labelView.setImageResource(R.drawable.live_label_youtube_small);
                } else {
                    labelView.setImageResource(R.drawable.mg_label_multiguest);
                }
                labelView.setVisibility(View.VISIBLE);
            } else if (pkRoom) {
                labelView.setImageResource(R.drawable.pk_live_tag);
                labelView.setVisibility(View.VISIBLE);
            } else if (landRoom) {
                labelView.setImageResource(R.drawable.mg_label_landscreen);
                labelView.setVisibility(View.VISIBLE);
            } else if (radioRoom) {
                labelView.setImageResource(R.drawable.home_hot_tag_radio);
                labelView.setVisibility(View.VISIBLE);
            } else {
                labelView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the given visibility on every non-null view.
     *
     * @param visibility
     * @param views
     */
    public static void setVisibilityAll(int visibility, View... views) {
        // Passing an explicit null array returns early; null entries are skipped individually.
        if (views == null) {
            return;
        }
        for (View v : views) {
            if (v != null) {
                v.setVisibility(visibility);
            }
        }
    }

    /**
     * If the view is already laid out the callback runs immediately on this call; otherwise it
     * runs on the next global layout pass. Exceptions from the callback are logged and not
     * rethrown in either path.
     */
    public static void runWhenLaidOut(final View view, final Runnable callback) {
        if (view == null || callback == null) {
            return;
        }
        if (ViewCompat.isLaidOut(view)) {
            try {
                callback.run();
            } catch (Exception e) {
                // Failures are reported under the watchViewLaidOut flow together with the view and
                // callback string forms.
                KibanaFactory.createKibana("ViewUtils").rootSubFlow("watchViewLaidOut").rootFlowMsg("view = %s, callback = %s", view, callback)
                        .addExceptionInfo(e)
                        .send();
            }
        } else {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is removed before the callback runs, so it fires only once even
                    // if later layout passes occur or the callback throws.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this); // Remove ourselves
                    try {
                        callback.run();
                    } catch (Exception exception) {
                        KibanaFactory.createKibana("ViewUtils").rootSubFlow("watchViewLaidOut").rootFlowMsg("view = %s, callback = %s", view, callback)
                                .addExceptionInfo(exception)
                                .send();
                    }
                }
            });
        }
    }
}
