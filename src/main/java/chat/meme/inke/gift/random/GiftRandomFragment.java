/*
 * Shows one random-gift group as a selectable page, with its gift image and the last prize won
 * from it (sender, receiver and a live elapsed-time counter). A host passes the gift in through
 * setGiftItem, the hit info through setHitGiftInfo and the fallback text through
 * setDefaultHitMessage; these are stored in fields and pushed to views only once onViewCreated has
 * bound them. Selection runs through the activity-scoped GiftVM: a click writes the chosen gift to
 * it, and onChanged reads it back to set the border and reload the image. A ticker Runnable posted
 * on timeText redraws the counter each second until onDestroyView removes it.
 */
package chat.meme.inke.gift.random;

import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.gift.BigGiftAnimView;
import chat.meme.inke.gift.GiftVM;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.panel.BaseFrag;
import chat.meme.inke.gift.random.model.RandomGiftResp;
import chat.meme.inke.gift.view.GiftDesView;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.view.GridBorderView;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.github.sahasbhop.apngview.ApngDrawable;
import com.fenvonor.meme.common.image.ImageLoader;

import app.imageloader.ImageLoaderManager;

import apng.ApngCallback;

import gift.GiftPoolManager;

import gift.download.GiftUrls;

import java.lang.ref.SoftReference;
import java.util.ArrayList;


import com.facebook.drawee.controller.BaseControllerListener;

import app.util2.DisplayUtil;

/**
 * 礼物tab中的页面
 */
public class GiftRandomFragment extends BaseFrag implements View.OnClickListener, GiftRandomContract.GiftRandomView, GiftRandomContract.IFragmentCommunication, Observer<IGiftItem> {
    /**
     * Span colour for the time units: white with partial alpha.
     */
    private static final String LOG_TAG = GiftRandomFragment.class.getSimpleName();
    // 时间单位文字颜色
    private static final int HIT_COLOR = Color.parseColor("#99ffffff");

    // 上次中奖信息
    private RandomGiftResp.HitGiftInfo hitGiftInfo;
    /**
     * Shown in emptyResultText when there is no hit info; kept here because it may arrive before
     * the view exists.
     */
    private String defaultHitMessage;
    /**
     * Id of the gift this page stands for; compared with the GiftVM selection in onChanged and
     * saved across recreation.
     */
    private long primaryGiftId;
    /**
     * Ids fetched by the presenter; onViewCreated puts primaryGiftId at the front if missing.
     */
    private ArrayList<Long> groupGifts;
    /**
     * Hit time in milliseconds, from which the ticker measures elapsed time.
     */
    private long startTimeMillis;
    private GiftVM giftViewModel;
    private IGiftItem giftItem;
    /**
     * Captured by the image-load callbacks so visibility changes can start or stop it.
     */
    private Animatable animatable; // 当前礼物动画
    /**
     * Mirrors the last onGiftResourceReady value; refreshHitState reloads the image only when it
     * is true.
     */
    private boolean resourceReady;
    /**
     * Set by the ticker when it runs and cleared in onDestroyView, so refreshHitState starts the
     * ticker at most once per view.
     */
    private boolean countdownRunning;
    // 随机礼物Presenter
    private GiftRandomContract.IRandomGiftPresenter presenter;

    // Views
    private View placeholderView;
    private TextView emptyResultText;
    private View randomItemView;
    private GridBorderView borderView;
    private BigGiftAnimView animView;
    private GiftDesView descView;
    @Nullable
    private ProgressBar progressBar;
    // 上一次获得礼物的时间
    private TextView timeText;
    private View timeLabelLeft;
    private View timeLabelRight;
    // 送礼者信息
    private SimpleDraweeView senderAvatar;
    private TextView senderName;
    // 收礼人信息
    private SimpleDraweeView receiverAvatar;
    private TextView receiverName;
    // 时间单位
    private String unitDay;
    private String unitHour;
    private String textMinute;
    private String unitSecond;
    /**
     * Built from this instance's identity hash and returned by getStubAnchor.
     */
    private final String stubAnchor;
    /**
     * Redraws the elapsed-time text once a second on the main thread through timeText.
     */
    private final Runnable ticker;


    public GiftRandomFragment()
    {
        this.presenter = null;
        // Combines a fixed prefix with the identity hash in hex.
        this.stubAnchor = "GiftParentTabFragment_StubAnchor_" + Integer.toHexString(System.identityHashCode(this));
        this.ticker = new Runnable() {
            public void run() {
                GiftRandomFragment.this.countdownRunning = true;
                // Removing pending posts of itself first keeps one chain of ticks even if the
                // Runnable was posted twice.
                GiftRandomFragment.this.timeText.removeCallbacks(this);
                // A hit time ahead of the device clock gives a negative difference, which is
                // clamped to zero so the counter shows "0" seconds.
                long elapsed = System.currentTimeMillis() - GiftRandomFragment.this.startTimeMillis;
                if(elapsed < 0L) {
                    elapsed = 0L;
                }

                GiftRandomFragment.this.updateCountdownText(elapsed, GiftRandomFragment.this.unitDay, GiftRandomFragment.this.unitHour, GiftRandomFragment.this.textMinute, GiftRandomFragment.this.unitSecond);
                // Reschedules itself; the loop ends only when removeCallbacks is called on
                // timeText.
                GiftRandomFragment.this.timeText.postDelayed(this, 1000L);
            }
        };
    }

    /**
     * Updates the border and then reloads the image, since the checked state decides between the
     * animated preview and the static image.
     */
    private void setBorderChecked(boolean checked) {

         this.borderView.setChecked(checked);
         this.refreshGiftImage();




    }

    /**
     * Pushes hitGiftInfo into the views; it returns early when no view exists, so later
     * setHitGiftInfo calls are applied in onViewCreated.
     */
    private void refreshHitState()
    {
        if (this.getView() == null) {
            return;
        }
        else {
            if (this.hitGiftInfo != null) {
                this.setPrizeVisible(true);
                this.showReceiver(this.hitGiftInfo.getToPortrait(), this.getString(R.string.randomgift_lastprize_to) + " " + this.hitGiftInfo.getToNick());
                this.showSender(this.hitGiftInfo.getFromPortrait(), this.getString(R.string.randomgift_lastprize_by) + " " + this.hitGiftInfo.getFromNick());
                // The hit time is in seconds, so it is scaled to milliseconds; e.g. 1700000000
                // becomes 1700000000000.
                this.startTimeMillis = this.hitGiftInfo.getTime() * 1000L;
                // If the ticker is already running it picks up the new start time on its next
                // tick, so it is only started when idle.
                if(!this.countdownRunning) {
                    this.timeText.removeCallbacks(this.ticker);
                    this.startTicker();
                }
            } else {
                this.setPrizeVisible(false);
            }

            if (this.resourceReady) {
                this.refreshGiftImage();
            }
        }

    }

    /**
     * The prize views and the empty-result text are mutually exclusive: one group is VISIBLE while
     * the other is GONE.
     */
    private void setPrizeVisible(boolean visible) {
        GiftRandomFragment.this.setViewsVisible(visible, new View[]{GiftRandomFragment.this.timeLabelLeft, GiftRandomFragment.this.timeText, GiftRandomFragment.this.timeLabelRight, GiftRandomFragment.this.senderAvatar, GiftRandomFragment.this.senderName, GiftRandomFragment.this.placeholderView, GiftRandomFragment.this.receiverAvatar, GiftRandomFragment.this.receiverName});
        GiftRandomFragment.this.setViewsVisible(!visible, new View[]{GiftRandomFragment.this.emptyResultText});
    }

    private void bindPlayerInfo(SimpleDraweeView avatarView, TextView nameView, String avatarUrl, String name) {
        // The grey placeholder colour stays shown while the avatar loads.
        ImageLoader.with(avatarView).placeholder(new ColorDrawable(GiftRandomFragment.this.getResources().getColor(R.color.color_3c3c3c))).load(avatarUrl);
        nameView.setText(name);
    }

    /**
     * Null entries are skipped; hidden views use GONE, so they take no layout space.
     */
    private void setViewsVisible(boolean visible, View ... views) {
        if(views != null) {
            byte visibility;
            if(visible) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }

            View[] viewArray = views;
            int count = views.length;

            for(int index = 0; index < count; ++index) {
                View view = viewArray[index];
                if(view != null) {
                    view.setVisibility(visibility);
                }
            }
        }
    }

    /**
     * A tap toggles the border and writes the gift, or null for none, into the shared GiftVM; the
     * observer callback onChanged then settles the final border state and image.
     */
    public void onClick(View view) {
        if(view.getId() == R.id.gift_random_item) {
            if(this.giftItem != null) {
                this.borderView.setChecked(!this.borderView.isChecked());
                this.giftViewModel.selectGift(this.borderView.isChecked() ? this.giftItem : null);
            }

        }
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if(bundle != null) {
            // getLong returns 0 when the key is absent.
            this.primaryGiftId = bundle.getLong("primary_gift_id");
        }
    }

    /**
     * Stops the ticker and drops the observer before the views go away; resetting countdownRunning
     * lets a new view start its own ticker, and the progress bar is cleared because it belonged to
     * the old view.
     */
    public void onDestroyView() {
        super.onDestroyView();
        if(this.timeText != null) {
            this.timeText.removeCallbacks(this.ticker);
        }

        if(this.giftViewModel != null) {
            this.giftViewModel.getSelectedGiftLiveData().removeObserver(this);
        }
        this.countdownRunning = false;
        this.progressBar = null;
    }

    /**
     * Reacts to the gift resource download state: the page cannot be clicked and is dimmed to 40%
     * alpha until ready, while the price, icon and title are redrawn either way.
     */
    public void onGiftResourceReady(boolean ready) {
        IGiftItem bean = this.giftItem;
        if(bean != null) {
            bean.setReady(ready);
            this.resourceReady = ready;
            this.randomItemView.setEnabled(ready);
            // The progress bar stub is inflated lazily, and only the first time the resource is
            // not ready for the current view.
            if (!ready && this.progressBar == null) {
                this.progressBar = (ProgressBar) super.findStubView(R.id.gift_progress);
            }

            if (this.progressBar != null) {
                this.progressBar.setVisibility(ready ? View.GONE : View.VISIBLE);
            }
            this.animView.setAlpha(ready?1.0F:0.4F);
            this.descView.setGiftValue(CommonUtils.formatLong(bean.getPrice()), Integer.MAX_VALUE);
            this.descView.setGiftSmallIcon(R.drawable.cmn_bbmoney_gift);
            this.descView.setGiftTitle(bean.getTitle());
            this.refreshGiftImage();
        }
    }

    /**
     * Progress only ever moves forward: a value lower than the bar's current one is ignored.
     */
    public void onProgressChanged(int progress) {
        if(this.progressBar != null) {
            ProgressBar bar = this.progressBar;
            if(bar.getProgress() <= progress) {
                GiftRandomFragment.this.progressBar.setProgress(progress);
            }

        }
    }

    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putLong("primary_gift_id", GiftRandomFragment.this.primaryGiftId);

    }

    /**
     * Binds all views, restores the gift from saved state if there is one, starts the group fetch,
     * applies any hit info set before the view existed, and subscribes to the shared selection.
     */
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.presenter = new GiftRandomPresenter(GiftRandomFragment.this);
        // Scoped to the activity, so every page in the same activity shares one GiftVM and one
        // selection.
        ViewModelProvider mProvider = new ViewModelProvider(GiftRandomFragment.this.getActivity());

        giftViewModel = mProvider.get(GiftVM.class);

        randomItemView = view.findViewById(R.id.gift_random_item);
        randomItemView.setEnabled(false);
        randomItemView.setOnClickListener(this);
        borderView = (GridBorderView)view.findViewById(R.id.gift_border);
        animView = (BigGiftAnimView)view.findViewById(R.id.gift_icon);
        this.descView = (GiftDesView)view.findViewById(R.id.gift_desc);
        ViewGroup.LayoutParams layoutParams = this.descView.getLayoutParams();
        if(layoutParams instanceof ViewGroup.MarginLayoutParams) {
            int bottomMargin = DisplayUtil.dpToPx(6.0F);
            ((ViewGroup.MarginLayoutParams)layoutParams).bottomMargin = bottomMargin;
        }

        // The progress bar lives in a ViewStub; onGiftResourceReady looks it up through
        // findStubView when first needed.
        this.inflateStub(R.id.gift_progress, (ViewStub)view.findViewById(R.id.gift_progress_stub));

        this.timeLabelLeft = view.findViewById(R.id.gift_random_time_label_left);
        this.timeLabelRight = view.findViewById(R.id.gift_random_time_label_right);
        this.timeText = (TextView)view.findViewById(R.id.gift_random_time_tv);
        this.senderAvatar = (SimpleDraweeView)view.findViewById(R.id.gift_random_sender_iv);
        this.senderName = (TextView)view.findViewById(R.id.gift_random_sender_tv);
        this.receiverAvatar = (SimpleDraweeView)view.findViewById(R.id.gift_random_receiver_iv);
        this.receiverName = (TextView)view.findViewById(R.id.gift_random_receiver_tv);
        this.placeholderView = view.findViewById(R.id.gift_random_placeholder);
        this.emptyResultText = (TextView)view.findViewById(R.id.gift_random_result_empty_tv);
        this.emptyResultText.setText(GiftRandomFragment.this.defaultHitMessage);
        this.unitDay = this.getString(R.string.randomgift_lastprize_day);
        this.unitHour = this.getString(R.string.randomgift_lastprize_hour);
        this.textMinute = this.getString(R.string.randomgift_lastprize_minute);
        this.unitSecond = this.getString(R.string.randomgift_lastprize_second);
        long savedGiftId;
        if(bundle != null) {
            // -1 marks "no saved id"; only then is the gift looked up again in the pool without
            // triggering a refresh.
            savedGiftId = bundle.getLong("primary_gift_id", -1L);
            KibanaLogBuilder logBuilder = KibanaLogBuilder.create("RandomGift").addRootInfo("sub-flow", "saved-instance").addDetailInfo("giftId", savedGiftId);
            if(savedGiftId != -1L) {
                this.primaryGiftId = savedGiftId;
                IGiftItem savedItem = GiftPoolManager.getInstance().getGiftNoRefresh(savedGiftId);
                if(savedItem != null) {
                    try {
                        this.giftItem = savedItem;
                        this.groupGifts = savedItem.getGroupGifts();
                        logBuilder.addDetailInfo("find-gift", true);
                    } catch (Exception e) {
                        Log.w(LOG_TAG, "onViewCreated: ", e);
                        logBuilder.addExceptionInfo(e);
                    }
                } else {
                    logBuilder.addDetailInfo("find-gift", false);
                }
            }

            // Sends one log record per restore, with whether the gift was found or the exception
            // raised.
            logBuilder.send();
        }

        if(this.groupGifts != null) {
            if(!this.groupGifts.contains(this.primaryGiftId)) {
                // Puts the page's own gift at index 0 so the fetch always includes it.
                this.groupGifts.add(0, primaryGiftId);
            }

            this.presenter.fetchRandomGifts(this.groupGifts);
        }

        // Applies any hit info that arrived before the view was created.
        this.refreshHitState();
        // Observing last means a current selection is delivered only after the views above are
        // bound.
        giftViewModel.getSelectedGiftLiveData().observe(this, this);
    }

    public void onChanged(@Nullable IGiftItem item) {
        if(item != null) {
            // The border is checked only when the selection is this page's gift; a selection on
            // another page unchecks it.
            this.setBorderChecked(item.getId() == this.primaryGiftId);
        } else {
            this.setBorderChecked(false);
        }

    }

    /**
     * 更新距上次中奖的时间
     */
    public void updateCountdownText(long elapsedMillis, String dayUnit, String hourUnit, String minuteUnit, String secondUnit) {
        // Builds "days, hours, minutes, seconds" with larger white numbers and smaller dimmed
        // units; e.g. 90061000 ms gives 90061 s, 1501 min, 25 h, so 1 day 1 hour 1 minute 1
        // second.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Zero or less shows just "0" plus the second unit instead of four zero fields.
        if(elapsedMillis <= 0L) {
            CommonUtils.appendSpan(builder, "0", this.createTimeNumberSpan());
            CommonUtils.appendSpan(builder, secondUnit, this.createTimeUnitSpan());
            this.timeText.setText(builder);
        } else {
            long totalSeconds = elapsedMillis / 1000L;
            long totalMinutes = totalSeconds / 60L;
            long totalHours = totalMinutes / 60L;
            long days = totalHours / 24L;
            long seconds = totalSeconds % 60L;
            long minutes = totalMinutes % 60L;
            long hours = totalHours % 24L;
            CommonUtils.appendSpan(builder, String.valueOf(days), this.createTimeNumberSpan());
            CommonUtils.appendSpan(builder, dayUnit, this.createTimeUnitSpan());
            CommonUtils.appendSpan(builder, String.valueOf(hours), this.createTimeNumberSpan());
            CommonUtils.appendSpan(builder, hourUnit, this.createTimeUnitSpan());
            CommonUtils.appendSpan(builder, String.valueOf(minutes), this.createTimeNumberSpan());
            CommonUtils.appendSpan(builder, minuteUnit, this.createTimeUnitSpan());
            CommonUtils.appendSpan(builder, String.valueOf(seconds), this.createTimeNumberSpan());
            CommonUtils.appendSpan(builder, secondUnit, this.createTimeUnitSpan());
            this.timeText.setText(builder);
        }
    }

    @Override
    protected String getStubAnchor() {
        return stubAnchor;
    }

    public long getPrimaryId() {
        return primaryGiftId;
    }

    public void onBusinessFailed(String s) {

    }

    public void onBusinessSuccess(Object result) {

    }

    public void setGiftItem(IGiftItem giftItem) {
        // A null item is ignored, leaving the previous gift and ids in place.
        if(giftItem != null) {
            this.giftItem = giftItem;
            primaryGiftId = giftItem.getId();
            groupGifts = giftItem.getGroupGifts();
        }
    }

    public void setDefaultHitMessage(String message) {
        this.defaultHitMessage = message;
        // Before the view exists the text is only stored; onViewCreated applies it.
        if(this.emptyResultText != null) {
            this.emptyResultText.setText(message);
        }

    }

    public void setHitGiftInfo(RandomGiftResp.HitGiftInfo info) {
        this.hitGiftInfo = info;
        this.refreshHitState();
    }

    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        // The animation is driven only while this page is selected (border checked) and an
        // animatable has been captured.
        if(this.borderView != null && this.borderView.isChecked() && this.animatable != null) {
            if(visible) {
                this.animatable.start();
            } else {
                this.animatable.stop();
            }
        }
    }

    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if(this.borderView != null && this.borderView.isChecked() && this.animatable != null) {
            if(visible) {
                this.animatable.start();
            } else {
                this.animatable.stop();
            }
        }
    }

    /**
     * Loads the animated preview when checked and the static show image otherwise; until the item
     * reports ready, the item's own preview or show URL is used in place of the one from GiftUrls.
     */
    void loadGiftImage(boolean checked) {
        IGiftItem item = giftItem;
        if(item != null) {
            String preUrl = GiftUrls.getPreviewUrl(item);
            if (checked) {
                // Non-WebP previews are played as APNG through the image loader, with the last
                // frame kept when playback ends.
                if (!GiftUrls.isWebp(preUrl)) {
                    try {
                        ImageLoaderManager.getInstance().displayImage(preUrl, animView, new SoftReference<>(new ApngCallback(getContext(), Integer.MAX_VALUE) {
                            @Override
                            protected void onDrawableReady(ApngDrawable drawable) {
                                super.onDrawableReady(drawable);
                                drawable.setKeepLastFrame(true);
                                GiftRandomFragment.this.animatable = drawable;
                            }
                        }));
                    } catch (Exception e) {
                        // A failure here only triggers the application's SDK flag setup; no image
                        // is set.
                        StreamingApplication.getInstance2().configureSdkFlags();
                    }
                } else {
                    ImageLoader.with(animView).fadeDuration(0).listener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                            super.onFinalImageSet(id, imageInfo, animatable);
                            // The animatable from Fresco is kept for start and stop on visibility
                            // changes.
                            GiftRandomFragment.this.animatable = animatable;
                        }
                    }).failureImage(R.drawable.ic_gift_n).load(!giftItem.isReady() ? giftItem.getShowPreviewUrl() : preUrl);
                }
            } else {
                String showUrl = GiftUrls.getShowUrl(giftItem);

                ImageLoader.with(animView).fadeDuration(0).failureImage(R.drawable.ic_gift_n).load(!giftItem.isReady() ? giftItem.getShowUrl() : showUrl);
            }
        }
    }

    private TextSizeSpan createTimeNumberSpan() {
        // A colour of -1 is 0xFFFFFFFF, opaque white, at 12dp.
        return new TextSizeSpan(-1, DisplayUtil.dpToPx(12.0F));
    }

    private TextSizeSpan createTimeUnitSpan() {
        return new TextSizeSpan(HIT_COLOR, DisplayUtil.dpToPx(8.0F));
    }

    private void refreshGiftImage() {
        this.loadGiftImage(borderView.isChecked());
    }

    /**
     * Colours the text and also overrides its size when drawn.
     */
    private class TextSizeSpan extends ForegroundColorSpan {
        private final float textSize;

        public TextSizeSpan(int color, float textSize) {
            super(color);
            this.textSize = textSize;
        }

        public void updateDrawState(@NonNull TextPaint paint) {
            super.updateDrawState(paint);
            paint.setTextSize(this.textSize);
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle saveInstanceState) {

        return inflater.inflate(R.layout.gift_random_fragment,container,false);
    }

    public void onHighResourceReady(boolean ready, long id) {
        GiftRandomContract.GiftRandomView.super.onHighResourceReady(ready, id);
    }


    private void showReceiver(String avatarUrl, String name) {
        this.bindPlayerInfo(this.receiverAvatar, this.receiverName, avatarUrl, name);
    }

    private void showSender(String avatarUrl, String name) {
        this.bindPlayerInfo(this.senderAvatar, this.senderName, avatarUrl, name);
    }

    private void startTicker() {
        // Posting instead of calling run directly runs the first tick on the view's thread.
        this.timeText.post(this.ticker);
    }
}
