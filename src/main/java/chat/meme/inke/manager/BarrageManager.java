/*
 * Shows incoming barrage messages in two on-screen lanes, one message at a time per lane.
 * showBarrage accepts prop ids 1 to 3 and finds the bullet container. If the quick lookup fails,
 * it retries on a background thread and binds the lanes on the UI thread. It then passes the
 * message to sendBarrage, which alternates between the two lanes and records a send event. Each
 * lane is a Handler subclass that queues messages in its own list and steps through show and hide
 * states with delayed Handler messages. The show methods restyle the lane's shared views for
 * nobility, VIP, topic or plain bullets and start the slide animation.
 */
package chat.meme.inke.manager;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.rtm.MessageWithBadge;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.view.LevelView;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.util2.DisplayUtil;
import logging.Logger2;
import finder.ViewFinder;

import java.util.LinkedList;
import java.util.List;

public class BarrageManager {

    /**
     * Handler message codes for a lane: SHOW_MESSAGE carries a MessageWithBadge to enqueue, while
     * DELAY_SHOW and DELAY_HIDE are empty timed steps that display the next queued message or hide
     * the lane.
     */
    private static final int SHOW_MESSAGE = 2;
    private static final int DELAY_SHOW = 10;
    private static final int DELAY_HIDE = 30;

    private View bulletContainer1;
    private View bulletContainer2;
    /**
     * Holds exactly two holders once bindContainers has run; sendBarrage refuses to send when the
     * array is missing or has another length.
     */
    private BarrageViewHolder[] bulletViews;
    /**
     * Round-robin counter taken modulo the lane count, so sends numbered 0, 1 and 2 go to lanes 0,
     * 1 and 0.
     */
    private int sendIndex = 0;
    private View rootView;
    private LiveShowActivity activity;
    /**
     * Set once from the activity type; in a cast room, topic barrages show their full content.
     */
    private boolean isCastRoom;

    public BarrageManager(LiveShowActivity activity) {
        this.activity = activity;
        isCastRoom = activity instanceof CastActivity;
    }

    /**
     * One lane owns its views, its slide animation and a FIFO of waiting messages. It is a Handler
     * created without a Looper argument, so it handles messages on the thread that built it, which
     * is the UI thread when bindContainers is reached through showBarrage's runOnUiThread path.
     */
    private class BarrageViewHolder extends Handler {
        final ImageView personalIcon;
        final TextView contentView;
        final TextView nickView;
        final MeMeDraweeView avatarView;
        final LevelView levelView;
        final View contentLayout;
        final View itemView;
        final Animation slideAnimation;
        private List<MessageWithBadge> pendingQueue = new LinkedList<>();
        final View coverView;
        private final ColorStateList defaultNickColors;
        private final ColorStateList defaultContentColors;
        private final int defaultLeftMargin;
        private final int defaultPaddingLeft;
        private final int defaultPaddingTop;
        private final int defaultPaddingRight;
        private final int defaultPaddingBottom;

        /**
         * Captures the layout's original colors, left margin and padding before any show method
         * changes them, so that resetStyle can restore them later.
         */
        BarrageViewHolder(View v) {
            itemView = v;
            levelView = (LevelView) v.findViewById(R.id.level);
            nickView = (TextView) v.findViewById(R.id.tv_nick);
            avatarView = (MeMeDraweeView) v.findViewById(R.id.iv_icon);
            contentView = (TextView) v.findViewById(R.id.tv_content);
            personalIcon = (ImageView) v.findViewById(R.id.iv_personal_icon);
            coverView = v.findViewById(R.id.p_msg_cover);
            contentLayout = v.findViewById(R.id.re_content);
            slideAnimation = AnimationUtils.loadAnimation(StreamingApplication.getInstance2(),
                    R.anim.slide_right_left);
            defaultNickColors = nickView.getTextColors();
            defaultContentColors = contentView.getTextColors();
            defaultLeftMargin = ((ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams())
                    .leftMargin;
            defaultPaddingLeft = contentLayout.getPaddingLeft();
            defaultPaddingTop = contentLayout.getPaddingTop();
            defaultPaddingRight = contentLayout.getPaddingRight();
            defaultPaddingBottom = contentLayout.getPaddingBottom();
        }

        /**
         * Once the activity is finishing or the lane is detached, every queued message is dropped.
         * Removing messages of the same show or hide code first collapses repeats.
         */
        private void processMessage(Message msg) {
            int what = msg.what;
            if (!activity.isFinishing() && itemView != null && itemView.isAttachedToWindow()) {
                if (SHOW_MESSAGE != what) {
                    removeMessages(what);
                }
                // A new message only joins the queue. If the lane is not visible, a show step is
                // scheduled 100 ms later; otherwise the next hide step picks the message up.
                if (SHOW_MESSAGE == what) {
                    MessageWithBadge msgWithBadge = (MessageWithBadge) msg.obj;
                    pendingQueue.add(msgWithBadge);
                    if (itemView.getVisibility() != View.VISIBLE) {
                        sendEmptyMessageDelayed(DELAY_SHOW, 100);
                    }
                } else if (DELAY_SHOW == what) {
                    // Cancels a pending hide so the lane is not hidden while the new message
                    // starts; with an empty queue the lane is simply hidden instead.
                    removeMessages(DELAY_HIDE);
                    if (!pendingQueue.isEmpty()) {
                        boolean isIninimited = itemView.getVisibility() == View.VISIBLE;
                        MessageWithBadge msgWithBadge = pendingQueue.remove(0);
                        showMessage(msgWithBadge);
                        // Both branches give the animation length minus 100 ms, so the hide step
                        // runs just before the slide ends; for a 3000 ms animation it fires after
                        // 2900 ms.
                        sendEmptyMessageDelayed(DELAY_HIDE, isIninimited ? slideAnimation
                                .getDuration() - 100 : slideAnimation.getDuration() - 100);
                    } else {
                        itemView.setVisibility(View.INVISIBLE);
                        itemView.clearAnimation();
                    }
                } else if (DELAY_HIDE == what) {
                    // A pending show is cancelled so the lane is hidden before anything else
                    // appears. A non-empty queue schedules the next show 100 ms after hiding,
                    // which spaces consecutive messages apart.
                    removeMessages(DELAY_SHOW);
                    itemView.setVisibility(View.INVISIBLE);
                    itemView.clearAnimation();
                    if (!pendingQueue.isEmpty()) {
                        sendEmptyMessageDelayed(DELAY_SHOW, 100);
                    }
                }
            } else {
                removeCallbacksAndMessages(null);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Any Throwable from rendering is logged and swallowed, so a bad message does not
            // escape into the Looper.
            try {
                processMessage(msg);
            } catch (Throwable e) {
                Logger2.error(e, "");
            }
        }

        void showMessage(MessageWithBadge msgWithBadge) {
            // A null message is ignored. Messages whose invisible value counts as level one use
            // the nobility style whatever their prop id. Others pick a style by prop id 1, 2 or 3,
            // and any other id shows nothing.
            if (msgWithBadge == null) {
                return;
            }


            if (NobilityUtil.isLevelOne(msgWithBadge.invisible)) {
                showNobilityBarrage(msgWithBadge);
            } else {
                switch ((int) msgWithBadge.propId) {
                    case 1:
                        showBulletMessage(msgWithBadge);
                        break;
                    case 2:
                        showTopicBarrage(msgWithBadge);
                        break;
                    case 3:
                        showVipBarrage(msgWithBadge);
                        break;
                }

            }
        }

        /**
         * Uses NobilityUtil's hidden nickname and invisible avatar with fixed colors, background,
         * margin and padding. It sets every property that resetStyle restores, so it does not call
         * resetStyle first.
         */
        void showNobilityBarrage(MessageWithBadge msg) {
            personalIcon.setVisibility(View.GONE);
            coverView.setVisibility(View.GONE);
            contentView.setText(msg.content);
            nickView.setTextColor(Color.parseColor("#ebbb57"));
            nickView.setText(NobilityUtil.getHiddenNickname(BaseApplication.getAppContext(), 0));
            contentView.setTextColor(Color.parseColor("#ffffff"));

            ImageLoader.with(avatarView)
                    .loadResource(NobilityUtil.getInvisibleAvatarResId());


            contentLayout.setBackgroundResource(R.drawable.live_barrage_bg);
            ((ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams())
                    .leftMargin = DisplayUtil.dpToPx(5);
            contentLayout.setPadding(DisplayUtil.dpToPx(20), 0,
                    DisplayUtil.dpToPx(10), 0);
            startSlideAnimation();
        }

        /**
         * Gives the nickname a gold tint and shows the sender's level and avatar, falling back to
         * the default head when portraitUrl is empty. The invisible branch mirrors the nobility
         * look, and both branches apply the nobility background, margin and padding.
         */
        void showVipBarrage(MessageWithBadge msg) {
            personalIcon.setVisibility(View.GONE);
            coverView.setVisibility(View.GONE);
            contentView.setText(msg.content);
            String url = msg.portraitUrl;
            if (!NobilityUtil.isLevelOne(msg.invisible)) {
                nickView.setTextColor(Color.parseColor("#ffedbb"));
                levelView.setLevel(msg.level);
                nickView.setText(msg.nickname);
                if (TextUtils.isEmpty(url)) {
                    ImageLoader.with(avatarView)
                            .loadResource(R.drawable.default_head);
                } else {
                    ImageLoader.with(avatarView).placeholder(R.drawable.default_head).load(url);
                }
            } else {
                nickView.setTextColor(Color.parseColor("#ebbb57"));
                nickView.setText(NobilityUtil.getHiddenNickname(BaseApplication.getAppContext(), 0));
                contentView.setTextColor(Color.parseColor("#ffffff"));

                ImageLoader.with(avatarView)
                        .loadResource(NobilityUtil.getInvisibleAvatarResId());
            }

            contentLayout.setBackgroundResource(R.drawable.bg_barrage_nobility);
            ((ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams())
                    .leftMargin = DisplayUtil.dpToPx(5);
            contentLayout.setPadding(DisplayUtil.dpToPx(20), 0,
                    DisplayUtil.dpToPx(10), 0);
            startSlideAnimation();
        }

        /**
         * Calls resetStyle first because the nobility and VIP styles change colors, margin and
         * padding on these same views.
         */
        void showBulletMessage(MessageWithBadge msg) {
            resetStyle();
            personalIcon.setVisibility(View.GONE);
            coverView.setVisibility(View.GONE);
            levelView.setLevel(msg.level);
            nickView.setText(msg.nickname);
            contentView.setText(msg.content);
            String url = msg.portraitUrl;
            if (TextUtils.isEmpty(url)) {
                ImageLoader.with(avatarView).loadResource(R.drawable.default_head);
            } else {
                ImageLoader.with(avatarView).placeholder(R.drawable.default_head).load(url);
            }

            contentLayout.setBackgroundResource(R.drawable.bg_bullet_msg);
            startSlideAnimation();
        }

        void showTopicBarrage(MessageWithBadge msg) {
            resetStyle();
            levelView.setLevel(msg.level);
            nickView.setText(msg.nickname);
            String url = msg.portraitUrl;
            if (TextUtils.isEmpty(url)) {
                ImageLoader.with(avatarView).loadResource(R.drawable.default_head);
            } else {
                ImageLoader.with(avatarView).placeholder(R.drawable.default_head).load(url);
            }
            // The content is shown in full only to the sender or in a cast room. Other viewers see
            // just the topic label, with a cover bar sized to the hidden text.
            boolean isSelf = msg.from == UserManager.getUid();
            boolean isCastMe = isCastRoom || isSelf;
            personalIcon.setVisibility(View.VISIBLE);
            coverView.setVisibility(isCastMe ? View.GONE : View.VISIBLE);
            String topic = contentView.getResources().getString(R.string.barrage_topic);
            contentLayout.setBackgroundResource(R.drawable.bg_bullet_msg);
            contentView.setText(isCastMe ? topic + " " + msg.content : topic);

            if (!isCastMe) {
                // Cover width is 10 dp per content character, clamped to 50..150 dp. For example,
                // 3 characters give 30, raised to 50; 8 give 80; 20 give 200, cut to 150.
                int coverWidth = msg.content.length() * 10;
                if (coverWidth < 50) coverWidth = 50;
                else if (coverWidth > 150) coverWidth = 150;
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)
                        coverView.getLayoutParams();
                lp.width = DisplayUtil.dpToPx(coverWidth);
                lp.height = DisplayUtil.dpToPx(12);
                coverView.setLayoutParams(lp);
            }
            if (LocaleHelper.isChineseLocale()) {
                personalIcon.setImageResource(R.drawable.dm_ic_me_cn);
            } else {
                personalIcon.setImageResource(R.drawable.dm_ic_me_en);
            }
            startSlideAnimation();
        }

        void startSlideAnimation() {
            // Clearing first makes startAnimation restart from the beginning even if the previous
            // slide is still running. Visibility is set before starting so that the slide is seen.
            itemView.clearAnimation();
            itemView.setVisibility(View.VISIBLE);
            itemView.startAnimation(slideAnimation);
        }

        private void resetStyle() {
            nickView.setTextColor(defaultNickColors);
            contentView.setTextColor(defaultContentColors);
            ((ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams())
                    .leftMargin = defaultLeftMargin;
            contentLayout.setPadding(defaultPaddingLeft, defaultPaddingTop,
                    defaultPaddingRight, defaultPaddingBottom);
        }
    }

    private void sendBarrage(MessageWithBadge msgWithBadge, View[] viewsRef) {
        // Needs both a found container and exactly two bound lanes; otherwise the message is
        // dropped with a warning in the log.
        if (viewsRef[0] == null || bulletViews == null || bulletViews.length != 2) {
            Log.w("Bullet", "bullet views not ready");
            return;
        }
        // Chooses the lane round-robin and posts the message to that holder, which handles it on
        // its own thread.
        int idx = sendIndex++ % bulletViews.length;
        Handler holder = bulletViews[idx];
        holder.sendMessage(holder.obtainMessage(SHOW_MESSAGE, msgWithBadge));
        // Only prop ids 1 and 2 are reported, as normal and secret; id 3 sends no event.
        if (msgWithBadge.propId == 1) {
            reportBarrageSend("barrage_send", "success", "normal");
        } else if (msgWithBadge.propId == 2) {
            reportBarrageSend("barrage_send", "success", "secret");
        }
    }

    /**
     * Replaces both lanes with new holders built from the two containers under rootView. A null
     * root only clears rootView and keeps the existing holders.
     */
    void bindContainers(View rootView) {
        this.rootView = rootView;
        if (this.rootView == null) return;
        bulletContainer1 = rootView.findViewById(R.id.bullet_container1);
        bulletContainer2 = rootView.findViewById(R.id.bullet_container2);
        bulletViews = new BarrageViewHolder[]{
                new BarrageViewHolder(bulletContainer1),
                new BarrageViewHolder(bulletContainer2),
        };
    }

    /**
     * Removes every scheduled step on both lanes and hides them; each holder's pending list itself
     * is left as is. The rootView check also ensures bulletViews exists, since bindContainers sets
     * both together.
     */
    public void clearBullets() {
        if (rootView == null) {
            return;
        }
        for (BarrageViewHolder holder : bulletViews) {
            holder.removeCallbacksAndMessages(null);
            holder.itemView.setVisibility(View.INVISIBLE);
        }
    }

    public void showBarrage(final MessageWithBadge message) {
        // Only prop ids 1, 2 and 3 go on; any other id returns here.
        switch ((int) message.propId) {
            default:
                return;
            case 1:
            case 2:
            case 3:
                break;
        }
        // A one-element array lets the background and UI runnables share and update the found
        // container.
        final View[] viewsRef = new View[]{ViewFinder.getInstance().findView(R.id.bullet_container,
                false)};
        if (viewsRef[0] == null) {
            // When the quick lookup finds nothing, the lookup is retried with true on a background
            // thread. Binding and sending then move to the UI thread, so the lane Handlers are
            // created on the main Looper. sendBarrage runs even if the retry also fails, and in
            // that case it only logs.
            StreamingApplication.getInstance2().getInjector().getBackgroundExecutor().execute(new Runnable() {
                                                                              @Override
                                                                              public void run() {
                                                                                  viewsRef[0] = ViewFinder.getInstance().findView(R.id.bullet_container,
                                                                                          true);
                                                                                  activity.runOnUiThread(new Runnable() {
                                                                                      @Override
                                                                                      public void run() {
                                                                                          if (viewsRef[0] != null) {
                                                                                              bindContainers(viewsRef[0]);
                                                                                          }
                                                                                          sendBarrage(message, viewsRef);
                                                                                      }
                                                                                  });
                                                                              }
                                                                          }

            );
        } else {
            // The container was found directly, so nothing is rebound and the lanes from an
            // earlier bind are used, if any.
            sendBarrage(message, viewsRef);
        }
    }

    /**
     * 上报弹幕发送数据
     */
    public void reportBarrageSend(String eventName, String result, String mode) {
        // Tags the event with the current user's uid and the current stream id from
        // RtmRoomManager.
        AnalyticsTracker.trackBasicEvent(eventName, PersonalInfoHandler.getUserInfo().getUid(),
                RtmRoomManager.getStreamId(), result, mode, 0, "");
    }
}
