/*
 * Renders a bottom panel that lists share channels and sends sharing to Twitter, WeChat, Facebook,
 * Messenger, Instagram, LINE, QQ and WhatsApp through ShareUtils. A "biu" analytics event is
 * logged when a share starts and, on most paths, a "duang" event when it completes or is handed
 * off. Nothing is built in the constructor: show, showWithButtons, showDefault or setup must run
 * first. That step builds a ShareButtonManager, inflates a layout chosen by whether
 * ShowScreenShotActivity is in the foreground and by orientation, and binds a ShareViewAdapter.
 * Adapter settings given before that are kept in fields and copied in on the non-screenshot path;
 * later setters push straight to the existing adapter.
 */
package chat.meme.inke.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import logging.Logger2;
import utils.StringUtils;
import url.UrlUtils;
import app.util2.DisplayUtil;
import toast.ToastUtils;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.activity.ShareActivity;
import chat.meme.inke.activity.ShowScreenShotActivity;
import chat.meme.inke.adapter.ShareViewAdapter;
import chat.meme.inke.bean.ShareButtonBean;
import chat.meme.inke.bean.WebShareBean;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.manager.ShareButtonManager;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.ImageUtils;
import chat.meme.inke.utils.UrlParamUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.utils.share.ShareUtils;

import com.chika.live.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

import rx.Observer;

import java.util.ArrayList;

public class ShareBottomView extends RelativeLayout implements View.OnClickListener {

    /**
     * Created lazily by ensureCallbackManager and returned by getFbcbm. The Facebook SDK reports
     * share results through it only when the hosting activity forwards onActivityResult to it. The
     * Facebook and Messenger flows share this instance.
     */
    private CallbackManager facebookCallbackManager = null;
    /**
     * Makes inflateShareView use live_finish_share_view instead of share_view.
     */
    private boolean isGarleTra = false;
    private ArrayList<ShareButtonBean> shareButtons = new ArrayList<>();

    private Context context;
    /**
     * Passed to ShareButtonManager when no explicit button list is given; show and showWithButtons
     * overwrite it.
     */
    public boolean momentEnabled = false;

    private TextView titleView;
    public RecyclerView shareRecyclerView;

    /**
     * initLayout resets this to true, and checkOrientation then refreshes it only when the context
     * is a LiveShowActivity.
     */
    private boolean isPortrait = true;

    /**
     * Page tag for the "biu" start events; resultPage tags the "duang" completion events. Both are
     * public so callers can retarget tracking.
     */
    public String eventPage = "photo_share";//埋点参数
    public String resultPage = "photo_share";

    WebShareBean wxShareInfo;

    private ShareViewAdapter adapter = null;

    private ShareButtonManager shareChannelManager;
    /**
     * These three settings are held here until an adapter exists, then copied in by
     * setupPortraitAdapter.
     */
    private boolean allowMultiSelect;
    private boolean enableHighlight;
    private int maxItems;

    // 强制渠道
    private ShareButtonManager.ShareDestination[] forceNoteDests;

    private OnShareViewHideListener hideListener;
    private OnShareRuleListener ruleListener;
    private ShareToMomentsListener momentsListener;

    public ShareBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Called in setup and again before each Facebook or Messenger share, so those shares work even
     * if setup never ran.
     */
    private void ensureCallbackManager() {
        if (facebookCallbackManager == null) {
            facebookCallbackManager = ShareUtils.createCallbackManager();
        }
    }

    private void findViews() {
        titleView = (TextView) findViewById(R.id.share_view_title);
        shareRecyclerView = (RecyclerView) findViewById(R.id.share_view_bottom);
    }

    /**
     * Any context other than LiveShowActivity leaves isPortrait unchanged, which after initLayout
     * means portrait.
     */
    private void checkOrientation() {
        Context context = getContext();
        if (context instanceof LiveShowActivity) {
            LiveShowActivity activity = (LiveShowActivity) context;
            isPortrait = activity.isPortraitMode();
        }
    }

    /**
     * The portrait layout depends on isGarleTra, so setGarleTra() has to run before the first
     * setup.
     */
    private void inflateShareView() {
        if (isGarleTra) {
            LayoutInflater.from(context).inflate(R.layout.live_finish_share_view, this, true);
        } else {
            LayoutInflater.from(context).inflate(R.layout.share_view, this, true);
        }
        // findViewById returns null when the inflated layout lacks the id, so listeners are
        // attached only to views that exist.
        View backView = findViewById(R.id.share_back_click_view);
        if (backView != null) {
            backView.setOnClickListener(this);
        }
        View ruleView = findViewById(R.id.share_view_rule_iv);
        if (ruleView != null) {
            ruleView.setOnClickListener(this);
        }
    }

    private void onTheSameLevel() {
    }

    /**
     * A null list gives the default buttons, based on momentEnabled. Otherwise the given list is
     * used. In the screenshot flow, a MOMENT button is inserted at position 0 of shareButtons.
     */
    private void initShareButtons(ArrayList<ShareButtonBean> list) {
        if (list == null) {
            shareChannelManager = new ShareButtonManager(momentEnabled);
        } else {
            shareChannelManager = new ShareButtonManager(list);
        }
        shareButtons = shareChannelManager.getButtons();

        if (ShowScreenShotActivity.isForeground()) {
            ShareButtonBean bean = new ShareButtonBean(ShareButtonManager.ShareDestination.MOMENT, R.drawable.icon_share_dynamic,
                    R.string.moment_title);
            shareButtons.add(0, bean);
        }
    }

    /**
     * Copies the stored award, highlight, max-items and forced-destination settings into a new
     * adapter. Note that the animated flag goes to the constructor while setAnimated receives
     * enableHighlight. Portrait uses a horizontal list; otherwise it uses a 3-column grid with
     * fill-width items and no decoration.
     */
    private void setupPortraitAdapter(boolean animated) {

        adapter = new ShareViewAdapter(context, shareButtons, shareChannelManager, animated);

        adapter.setAnimated(enableHighlight);
        adapter.setShowAward(allowMultiSelect);
        adapter.setShareDestinations(forceNoteDests);
        adapter.setAwardRes(maxItems);

        RecyclerView.LayoutManager layoutManager;
        RecyclerView.ItemDecoration itemDecoration;
        if (isPortrait) {
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            itemDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // These offsets are raw pixels, not dp.
                    outRect.set(10, 0, 10, 0);
                }
            };
        } else {
            adapter.setFillWidth(true);
            layoutManager = new GridLayoutManager(context, 3);
            itemDecoration = null;
        }

        setupRecyclerView(layoutManager, adapter, itemDecoration);
    }

    /**
     * Used only for the screenshot layout. The award display is forced off, and the stored
     * highlight, max-items and forced-destination settings are not applied here.
     */
    private void setupLandscapeAdapter(boolean animated) {
        adapter = new ShareViewAdapter(context, shareButtons, shareChannelManager, animated);
        adapter.setShowAward(false);

        // Each item gets half the gap on each side, so two neighbours together are a full 20 dp
        // (portrait) or 28 dp (landscape) apart.
        int padding = DisplayUtil.dpToPx(isPortrait ? 20f : 28f) / 2;
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(padding, 0, padding, 0);
            }
        };
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setupRecyclerView(layoutManager, adapter, itemDecoration);
    }

    private void setupRecyclerView(RecyclerView.LayoutManager layoutManager,
                   RecyclerView.Adapter adapter,
                   RecyclerView.ItemDecoration itemDecoration) {
        // Without the share_view_bottom recycler in the inflated layout, setup silently binds
        // nothing.
        if (shareRecyclerView != null) {
            if (itemDecoration != null) {
                shareRecyclerView.addItemDecoration(itemDecoration);
            }
            shareRecyclerView.setLayoutManager(layoutManager);
            shareRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * Order matters: orientation is settled before choosing the layout, views are looked up only
     * after inflation, and the adapter comes last because it needs shareRecyclerView. The
     * landscape layout still goes through setupPortraitAdapter, which then picks the grid because
     * isPortrait is false.
     */
    private void initLayout(boolean animated) {
        isPortrait = true;
        checkOrientation();
        if (isPortrait) {
            inflateShareView();
        } else {
            LayoutInflater.from(context).inflate(R.layout.share_view_land, this, true);
        }
        onTheSameLevel();
        findViews();
        ensureCallbackManager();
        setupPortraitAdapter(animated);
    }

    public void shareToTwitterAuto(final Activity activity,
                                   final String title,
                                   final String contentUrl,
                                   final String imageUrl) {
        shareToTwitter(activity, title, contentUrl, imageUrl, true);
    }

    /**
     * Takes one of three paths. An empty imageUrl shares without an image. A web URL is first
     * saved to the MediaStore asynchronously and shared by Uri in onNext; if saving fails, only an
     * error log is sent and nothing is shared. Any other value is passed on as it is. The
     * completion event is logged right after the hand-off on each success path.
     */
    public void shareToTwitter(final Activity activity,
                               final String title,
                               final String contentUrl,
                               final String imageUrl,
                               boolean isAutoDismiss) {

        AnalyticsTracker.trackBasicEvent(eventPage, PersonalInfoHandler.getUserInfo().getUid(), 0L, "twitter", "biu", 0L, "");

        if (StringUtils.isEmpty(imageUrl)) {
            ShareUtils.shareToTwitter(activity, title,
                    UrlParamUtils.appendCommonParams(contentUrl), imageUrl);
            AnalyticsTracker.trackBasicEvent(resultPage, PersonalInfoHandler.getUserInfo().getUid(), 0L, "twitter", "duang", 0L, "");
        } else if (UrlUtils.isWebUrl(UrlUtils.parse(imageUrl))) {
            ImageUtils.insertImageToMediaStore(imageUrl, new Observer<Uri>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Logger2.error(e);
                    KibanaLogBuilder.create("share")
                            .addRootInfo("sub-flow", "twitter")
                            .addDetailInfo("flow-result", "failed")
                            .addDetailInfo("flow-msg", "save image failed")
                            .addExceptionInfo(e)
                            .addDetailInfo("method", "shareToTwitter")
                            .send();
                }

                @Override
                public void onNext(Uri uri) {
                    ShareUtils.shareToTwitterByUri(activity, title, UrlParamUtils.appendCommonParams(contentUrl), uri);
                    AnalyticsTracker.trackBasicEvent(resultPage, PersonalInfoHandler.getUserInfo().getUid(), 0L, "twitter", "duang", 0L, "");
                }
            });
        } else {
            ShareUtils.shareToTwitter(activity, title, UrlParamUtils.appendCommonParams(contentUrl), imageUrl);
            AnalyticsTracker.trackBasicEvent(resultPage, PersonalInfoHandler.getUserInfo().getUid(), 0L, "twitter", "duang", 0L, "");
        }

        // Hiding happens right away, before any asynchronous image save finishes.
        if (isAutoDismiss) {
            hide(true);
        }
    }

    public void shareToWeChatAuto(ShareUtils.WeChatScene scene,
                                      long mid,
                                      String title,
                                      String content,
                                      String url,
                                      final String imageUrl) {
        shareToWeChat(scene, mid, title, content, url, imageUrl, true);
    }

    /**
     * SESSION is tracked as "wechat" and any other scene as "wechat_timeline". An empty imageUrl
     * returns after the start event without sharing or hiding. An empty title or content is
     * replaced by the app name. Unlike most other channels, the url gets no common parameters
     * appended.
     */
    public void shareToWeChat(ShareUtils.WeChatScene scene,
                                      long mid,
                                      final String title,
                                      final String content,
                                      final String url,
                                      final String imageUrl, boolean isAutoDismiss) {

        String share = scene == ShareUtils.WeChatScene.SESSION ? "wechat" : "wechat_timeline";
        AnalyticsTracker.trackBasicEvent(eventPage, mid, 0L, share, "biu", 0L, "");

        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        final String tempTitle = TextUtils.isEmpty(title) ? AppUtils.getAppName() : title;
        final String tempContent = TextUtils.isEmpty(content) ? AppUtils.getAppName() : content;

        ShareUtils.shareLinkWithImageToWeChat(tempTitle, tempContent, imageUrl,
                url, scene);

        if (isAutoDismiss) {
            hide(true);
        }

        AnalyticsTracker.trackBasicEvent(resultPage, mid, 0L, share, "duang", 0L, "");

    }


    public void shareToFacebookAuto(long mid, String contentUrl, Activity activity) {
        shareToFacebook(mid, contentUrl, activity, true);
    }

    /**
     * An empty URL returns after the start event without hiding. Results arrive through the
     * callback: success shows a toast, logs completion and notifies ShareActivity; cancel shows a
     * failure toast; error shows the SDK message. Each callback body sits in try/catch so toast
     * failures do not propagate.
     */
    public void shareToFacebook(final long mid, String contentUrl, final Activity activity, boolean isAutoDismiss) {
        AnalyticsTracker.trackBasicEvent(eventPage, mid, 0L, "fb", "biu", 0L, "");

        if (TextUtils.isEmpty(contentUrl)) {
            return;
        }
        ensureCallbackManager();
        Logger2.debug("share getUrl %s", contentUrl);
        ShareUtils.shareToFacebook(activity, UrlParamUtils.appendCommonParams(contentUrl), null, null, facebookCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(final Sharer.Result result) {
                Logger2.debug("share success");
                try {
                    new ToastUtils(StreamingApplication.getInstance(), StreamingApplication.getInstance().getString(R.string.share_success)).show();
                    AnalyticsTracker.trackBasicEvent(resultPage, mid, 0L, "fb", "duang", 0L, "");
                } catch (final Exception ignore) {
                }
                // Placed outside the try, so ShareActivity is notified even when the toast or
                // tracking throws.
                ShareActivity.notifyShareResult("Facebook", true);
            }

            @Override
            public void onCancel() {
                Logger2.debug("share cancelled");
                try {
                    Toast.makeText(StreamingApplication.getInstance(), R.string.share_failure, Toast.LENGTH_SHORT).show();
                    ShareActivity.notifyShareResult("Facebook", false);
                } catch (final Exception ignore) {
                }
            }

            @Override
            public void onError(final FacebookException error) {
                try {
                    ShareActivity.notifyShareResult("Facebook", false);
                    Toast.makeText(StreamingApplication.getInstance(), error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    Logger2.info("facebook shared failed : %s", error.getMessage());
                } catch (final Exception ignore) {
                }
            }
        });

        if (isAutoDismiss) {
            hide(true);
        }
    }

    public void show(boolean animated, boolean moment) {
        showWithButtons(animated, moment, null);
    }

    /**
     * Only the first call, while shareChannelManager is null, builds the layout from buttons.
     * Later calls ignore buttons and just refresh the existing adapter, so a new moment flag does
     * not rebuild the list.
     */
    public void showWithButtons(boolean animated, boolean moment, ArrayList<ShareButtonBean> buttons) {
        momentEnabled = moment;
        if (shareChannelManager == null) {
            setupWithList(buttons);
        } else {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        setVisibility(VISIBLE);
        if (animated) {
            Animation slideIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
            startAnimation(slideIn);
        }
    }


    /**
     * The first call uses ShareButtonManager.createDefaultButtons. The title is set after setup so
     * titleView exists, and is skipped in the screenshot flow.
     */
    public void showDefault(boolean animated) {
        if (shareChannelManager == null) {
            setupWithList(ShareButtonManager.createDefaultButtons());
        }

        if (!ShowScreenShotActivity.isForeground()) {
            setTitle(getContext().getString(R.string.meme_photo_album_share_title));
        }

        setVisibility(VISIBLE);
        if (animated) {
            Animation slideIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
            startAnimation(slideIn);
        }
    }


    /**
     * Visibility becomes GONE right after the slide-out animation starts. The hide listener fires
     * on every call, even if the view was already hidden.
     */
    public void hide(boolean animated) {
        if (animated) {
            Animation slideOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
            startAnimation(slideOut);
        }
        setVisibility(GONE);

        if (hideListener != null) {
            hideListener.onShareViewHide();
        }
    }

    public void setGarleTra(boolean isGarleTra) {
        this.isGarleTra = isGarleTra;
    }

    public void setIsPortrait(boolean isPortrait) {
        this.isPortrait = isPortrait;
    }

    public void setupWithList(ArrayList<ShareButtonBean> buttons) {
        setup(buttons, false);
    }

    /**
     * In the screenshot flow this inflates photo_share_view with the landscape adapter; otherwise
     * it uses initLayout. Inflation attaches to this view each time, which is why the show methods
     * call it only while shareChannelManager is null.
     */
    public void setup(ArrayList<ShareButtonBean> buttons, boolean animated) {

        initShareButtons(buttons);

        if (ShowScreenShotActivity.isForeground()) {
            LayoutInflater.from(context).inflate(R.layout.photo_share_view, this, true);
            findViews();
            ensureCallbackManager();
            setupLandscapeAdapter(animated);
        } else {
            initLayout(animated);
        }
    }

    public CallbackManager getFbcbm() {
        return facebookCallbackManager;
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void shareToInstagramAuto(final long mid, final String contentUrl, final Activity activity) {
        shareToInstagram(mid, contentUrl, activity, true);
    }

    /**
     * 分享到Instagram
     *
     * @param mid        埋点信息中的userid
     * @param contentUrl 要分享的网页链接
     * @param activity   activity
     * @param isAutoDismiss 是否自动隐藏view
     */
    public void shareToInstagram(final long mid, final String contentUrl, final Activity activity, boolean isAutoDismiss) {
        AnalyticsTracker.trackBasicEvent(eventPage, mid, 0L, "instagram", "biu", 0L, "");

        if (TextUtils.isEmpty(contentUrl)) {
            return;
        }
        ShareUtils.shareToInstagram(activity, contentUrl);

        if (isAutoDismiss) {
            hide(true);
        }

        AnalyticsTracker.trackBasicEvent(resultPage, mid, 0L, "instagram", "duang", 0L, "");
    }

    /**
     * Like setWxShareInfo, setMomentContent and the other adapter setters, this reaches only an
     * adapter that already exists.
     */
    public void setValid(boolean isValid) {
        if (adapter != null) {
            adapter.setEnabled(isValid);
        }
    }

    public void setWxShareInfo(WebShareBean info) {
        wxShareInfo = info;
        if (adapter != null) {
            adapter.setShareBean(wxShareInfo);
        }
    }

    public void setOnShareRuleListener(OnShareRuleListener listener){
        ruleListener = listener;
    }

    public void setOnShareViewHideListener(OnShareViewHideListener listener) {
        hideListener = listener;
    }

    public void setShareToMomentsListener(ShareToMomentsListener listener) {
        momentsListener = listener;
    }

    public void shareToLineAuto(final long mid, final String contentUrl, final Activity activity, final String title) {
        shareToLine(mid, contentUrl, activity, title, true);
    }

    /**
     * Completion is logged only when ShareUtils.shareToLine reports success, but the view hides
     * either way. An empty URL returns early without hiding.
     */
    public void shareToLine(final long mid, final String contentUrl, final Activity activity, final String title, boolean isAutoDismiss) {
        Logger2.info("shareToLine url:" + contentUrl);
        AnalyticsTracker.trackBasicEvent(eventPage, mid, 0L, "line", "biu", 0L, "");

        if (TextUtils.isEmpty(contentUrl)) {
            return;
        }
        if (ShareUtils.shareToLine(activity, contentUrl, title)) {
            AnalyticsTracker.trackBasicEvent(resultPage, mid, 0L, "line", "duang", 0L, "");
        }
        if (isAutoDismiss) {
            hide(true);
        }
    }

     public void shareToMessengerAuto(final long mid, final String title, final String contentUrl, final Activity activity) {
         shareToMessenger(mid, title, contentUrl, activity, true);
     }

    /**
     * An empty URL returns after the start event without hiding. Cancel is ignored. Success shows
     * a toast, logs completion and notifies ShareActivity; an error only logs and notifies. Unlike
     * the Facebook flow, these callbacks have no try/catch.
     */
    public void shareToMessenger(final long mid, final String title, final String contentUrl, final Activity activity, boolean isAutoDismiss) {
        Logger2.info("shareToMessenger:" + title + ":" + contentUrl);

        AnalyticsTracker.trackBasicEvent(eventPage, mid, 0L, "fb_msg", "biu", 0L, "");

        if (TextUtils.isEmpty(contentUrl)) {
            return;
        }
        ensureCallbackManager();
        ShareUtils.shareToMessenger(activity, UrlParamUtils.appendCommonParams(contentUrl), facebookCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Logger2.debug("shared success");

                new ToastUtils(StreamingApplication.getInstance(), StreamingApplication.getInstance().getString(R.string.share_success)).show();

                AnalyticsTracker.trackBasicEvent(resultPage, mid, 0L, "fb_msg", "duang", 0L, "");
                ShareActivity.notifyShareResult("Messenger", true);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                Logger2.info("shared failed %s", error.getMessage());
                ShareActivity.notifyShareResult("Messenger", false);
            }
        });

        if (isAutoDismiss) {
            hide(true);
        }
    }

    /**
     * After copying and showing a toast, an Activity context is finished, closing the hosting
     * screen rather than only hiding this view.
     */
    public void copyLink(Context context, String copy) {
        ShareUtils.copyToClipboard(context, copy);

        new ToastUtils(context, context.getString(R.string.copy_link_success)).show();

        if(context instanceof Activity){
            ((Activity) context).finish();
        }
    }

    /**
     * Stored for adapters created later by setupPortraitAdapter, and pushed into the current
     * adapter if one exists.
     */
    public void updateAdapterSettings(boolean hasAward, boolean flashIcon, int maxShare) {
        allowMultiSelect = hasAward;
        enableHighlight = flashIcon;
        maxItems = maxShare;
        if (adapter != null) {
            adapter.setShowAward(hasAward);
            adapter.setAwardRes(maxShare);
            adapter.setAnimated(flashIcon);
        }
    }

    public void setForceNoteDest(ShareButtonManager.ShareDestination... dests) {
        forceNoteDests = dests;
        if (adapter != null) {
            adapter.setShareDestinations(dests);
        }
    }

    public void setMomentContent(String content) {
        if (adapter != null) {
            adapter.setShareText(content);
        }
    }

    public void dismissIfVisible() {
        if (getVisibility() == VISIBLE) {
            hide(true);
        }
    }

    /**
     * No empty-URL check and no completion event; only the start event is tracked.
     */
    public void shareToQq(final Activity activity,
                          final String contentUrl,
                          final String title,
                          final String msgContent,
                          final String content_pic,
                          boolean isAutoDismiss) {
        AnalyticsTracker.trackBasicEvent(eventPage, PersonalInfoHandler.getUserInfo().getUid(), 0L, "qq", "biu", 0L, "");

        ShareUtils.shareWithSdkParams(activity, UrlParamUtils.appendCommonParams(contentUrl), title, msgContent, content_pic);

        if (isAutoDismiss) {
            hide(true);
        }
    }

    /**
     * A non-empty URL is preferred and logs completion on success. Otherwise a non-empty
     * msgContent is sent as text, with no completion event. Either failure shows a toast. When
     * both are empty nothing is sent, but the view may still hide.
     */
    public void shareToWhatsappOptional(final Activity activity,
                                        final String contentUrl,
                                        final String title,
                                        final String msgContent,
                                        boolean isAutoDismiss) {

        AnalyticsTracker.trackBasicEvent(eventPage, PersonalInfoHandler.getUserInfo().getUid(), 0L, "whatsapp", "biu", 0L, "");
        if (!TextUtils.isEmpty(contentUrl)) {
            if (!ShareUtils.shareToWhatsApp(activity,contentUrl,title,msgContent)) {
                new ToastUtils(activity, activity.getString(R.string.share_failure)).show();
            } else {
                AnalyticsTracker.trackBasicEvent(resultPage, PersonalInfoHandler.getUserInfo().getUid(), 0L, "whatsapp", "duang", 0L, "");
            }
        } else if (!TextUtils.isEmpty(msgContent)) {
            if (!ShareUtils.shareTextToWhatsApp(activity,title,msgContent)) {
                new ToastUtils(activity, activity.getString(R.string.share_failure)).show();
            }
        }

        if (isAutoDismiss) {
            hide(true);
        }
    }

    /**
     * No empty check on contentUrl; an empty title falls back to R.string.text_share. Completion
     * is logged only when ShareUtils reports success.
     */
    public void shareToWhatsapp(final Activity activity,
                                final String contentUrl,
                                final String title,
                                final String msgContent,
                                boolean isAutoDismiss) {

        AnalyticsTracker.trackBasicEvent(eventPage, PersonalInfoHandler.getUserInfo().getUid(), 0L, "whatsapp", "biu", 0L, "");
        if (!ShareUtils.shareToWhatsApp(activity,contentUrl,TextUtils.isEmpty(title) ? getResources().getString(R.string.text_share):title,msgContent)) {
            new ToastUtils(activity, activity.getString(R.string.share_failure)).show();
        } else {
            AnalyticsTracker.trackBasicEvent(resultPage, PersonalInfoHandler.getUserInfo().getUid(), 0L, "whatsapp", "duang", 0L, "");
        }

        if (isAutoDismiss) {
            hide(true);
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * share_view_rule_iv is handled only if this view is set as its click listener;
     * inflateShareView() registers it along with the back view.
     */
    @Override
    public void onClick(View v) {
        // The rule id is handled only when this view is that view's click listener; the back view
        // dismisses only if currently visible.
        int id = v.getId();
        if (id == R.id.share_back_click_view) {
            dismissIfVisible();
        } else if (id == R.id.share_view_rule_iv) {
            if (ruleListener != null) {
                ruleListener.onRuleClick(v);
            }
        }
    }

    /**
     * 关闭界面
     */
    public interface OnShareViewHideListener {
        /**
         * Called at the end of every hide call, animated or not.
         */
        void onShareViewHide();
    }

    /**
     * 访问分享规则
     */
    public interface OnShareRuleListener {
        /**
         * Receives the clicked rule view itself.
         */
        void onRuleClick(View v);
    }

    /**
     * 分享到朋友圈
     */
    public interface ShareToMomentsListener {
        void onShareToMomentsClick();
    }
}
