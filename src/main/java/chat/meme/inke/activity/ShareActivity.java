/*
 * Shows a share sheet for a JSON payload passed in the launching intent's "data" extra, then sends
 * the content to whichever destination the user picks. onCreate parses the payload into either a
 * ShareModel or a WebShareBean, depending on the "from" extra. OnEvent receives the tapped
 * destination over EventBus, builds the URL, title, description and image, and starts that share.
 * Results come back through onActivityResult, the QQ callback, or onResume for the channels
 * recorded in pendingChannel. Each reported result goes through finishWithResult to the static
 * notifyShareResult, which uses the static webViewRef and shareSource.
 */
package chat.meme.inke.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.bean.ShareModel;
import chat.meme.inke.bean.WebShareBean;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.manager.ShareButtonManager;
import chat.meme.inke.manager.ShareButtonManager.ShareDestination;
import chat.meme.inke.social_platform.ShareResultCallback;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.utils.share.ShareUtils;
import chat.meme.inke.view.ShareBottomView;
import chat.meme.inke.web.WebBridgeHelper;

import com.chika.live.R;
import com.facebook.CallbackManager;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import events.ShareResultEvent;
import app.model.ManagerRefTextHolder;
import logging.Logger2;
import toast.ToastUtils;

public class ShareActivity extends BaseActivity {
    /**
     * Held weakly so this screen does not keep the page's bridge alive; once it is cleared or
     * collected, notifyShareResult skips the JS callback.
     */
    public static WeakReference<WebBridgeHelper> webViewRef;
    // 1001: data is a ShareModel, 12315: opened from lucky spins, otherwise a WebShareBean
    static int shareSource;
    @BindView(R.id.bottom_share_view)
    ShareBottomView bottom_share_view;

    @BindView(R.id.root_view)
    View root_view;
    /**
     * onCreate fills exactly one of these two, chosen by shareSource; OnEvent checks shareModel
     * first.
     */
    ShareModel shareModel;
    WebShareBean webShareInfo;
    /**
     * Fed only by ShareUtils.onActivityResult; only the QQ destination is handled, result 1 counts
     * as success, no toast is shown, and every other channel is ignored here.
     */
    private ShareResultCallback shareResultCallback = new ShareResultCallback() {
        @Override
        public void onShareResult(ShareDestination channel, int result) {
            switch (channel) {
                case QQ:
                    finishWithResult("qq", result == 1, false);
                    break;
            }
        }
    };

    /**
     * Common exit: optional toast, then the result report, then finish; the isFinishing check
     * skips a second finish when the screen is already closing.
     */
    private void finishWithResult(String channel, boolean success, boolean needShowToast) {

        if (needShowToast)
            new ToastUtils(this, getString(success ? R.string.share_success : R.string.share_failure)).show();

        notifyShareResult(channel, success);

        if (!isFinishing())
            finish();
    }

    private ShareDestination pendingChannel;

    public static void notifyShareResult(String channel, boolean success) {
        //分享的网页
        WebBridgeHelper webViewControl = webViewRef == null ? null : webViewRef.get();
        if (webViewControl != null) {
            // Produces JSON such as {"channel":"qq", "success": true}; the channel text is
            // inserted as is and the boolean prints as true or false.
            webViewControl.callJsCallback(String.format("{\"channel\":\"%s\", \"success\": %s}", channel, success));
        }
        // Only the lucky-spins source gets a ShareResultEvent with the result, in addition to the JS
        // callback.
        if (shareSource == 12315) {
            EventBus.getDefault().post(new ShareResultEvent(success));
        }
    }

    @Subscribe()
    public void OnEvent(ManagerRefTextHolder managerRefTextHolder) {
        try {
            String shareUrl = "";
            String title = "";
            String desc = "";
            String imgUrl = "";
            // For a ShareModel the title stays empty, and the image is the first photo, replaced
            // by the first cover when mtype is 1 and covers exist.
            if (shareModel != null) {
                shareUrl = shareModel.getShareUrl();
                imgUrl = (shareModel.getPhotoUrls() == null || shareModel.getPhotoUrls().isEmpty()) ? "" : shareModel.getPhotoUrls().get(0);
                if (shareModel.getMtype() == 1 && shareModel.getCovers() != null && !shareModel.getCovers().isEmpty()) {
                    imgUrl = shareModel.getCovers().get(0);
                }
                desc = shareModel.getContent();
            } else if (null != webShareInfo) {
                // The wxshare URL wins over the page URL unless it is empty, and mtitle replaces
                // the title only for WeChatTimeline.
                if (webShareInfo.getWxshare() != null) {
                    shareUrl = TextUtils.isEmpty(webShareInfo.getWxshare().getWxurl()) ? webShareInfo.getUrl() : webShareInfo.getWxshare().getWxurl();
                    title = webShareInfo.getWxshare().title;
                    desc = webShareInfo.getWxshare().getDescription();
                    imgUrl = webShareInfo.getWxshare().img;
                    if (!TextUtils.isEmpty(webShareInfo.getWxshare().mtitle)) {
                        if (managerRefTextHolder.ref == ShareDestination.WeChatTimeline) {
                            title = webShareInfo.getWxshare().mtitle;
                        }
                    }
                } else {
                    // Without wxshare the title falls back to the app name, and the description
                    // stays empty unless the bean supplies one.
                    shareUrl = webShareInfo.getUrl();
                    title = AppUtils.getAppName();
                    if (!TextUtils.isEmpty(webShareInfo.title)) {
                        title = webShareInfo.title;
                    }
                    if (!TextUtils.isEmpty(webShareInfo.description)) {
                        desc = webShareInfo.description;
                    }
                }

            }
            // Reset on every tap so that onResume acts only on channels assigned in this switch;
            // Twitter, Whatsapp, QQ and copy-link leave it null.
            pendingChannel = null;
            switch (managerRefTextHolder.ref) {
                case Instagram:
                    bottom_share_view.shareToInstagramAuto(PersonalInfoHandler.getUserInfo().getUid(), imgUrl, this);
                    pendingChannel = ShareDestination.Instagram;
                    break;
                case WeChatSession:
                    bottom_share_view.shareToWeChatAuto(ShareUtils.WeChatScene.SESSION, PersonalInfoHandler.getUserInfo().getUid(), title, desc, imgUrl, shareUrl);
                    pendingChannel = ShareDestination.WeChatSession;
                    break;
                case WeChatTimeline:
                    bottom_share_view.shareToWeChatAuto(ShareUtils.WeChatScene.TIMELINE, PersonalInfoHandler.getUserInfo().getUid(), title, desc, imgUrl, shareUrl);
                    pendingChannel = ShareDestination.WeChatTimeline;
                    break;
                case LINE:
                    bottom_share_view.shareToLineAuto(PersonalInfoHandler.getUserInfo().getUid(), shareUrl, this, desc);
                    pendingChannel = ShareDestination.LINE;
                    break;
                case Facebook:
                    bottom_share_view.shareToFacebookAuto(PersonalInfoHandler.getUserInfo().getUid(), shareUrl, this);
                    pendingChannel = ShareDestination.Facebook;
                    break;
                case Messenger:
                    bottom_share_view.shareToMessengerAuto(PersonalInfoHandler.getUserInfo().getUid(), imgUrl, shareUrl, this);
                    // Messenger is recorded under Facebook, so onResume finishes it without
                    // reporting a result.
                    pendingChannel = ShareDestination.Facebook;
                    break;
                case Twitter:
                    bottom_share_view.shareToTwitterAuto(this, title + " " + desc, shareUrl, imgUrl);
                    break;
                case Whatsapp:
                    // A null URL abandons the share, reports no result and leaves the screen open.
                    if (shareUrl == null) return;
                    if (shareSource == 12315) {
                        // Strips the query string, so "a/b?x=1" becomes "a/b"; when there is no
                        // '?', split returns the whole string in element 0.
                        String[] shareUrls = shareUrl.split("\\?");
                        bottom_share_view.shareToWhatsapp(this, null,
                                getString(R.string.whatsapp_share_text), shareUrls[0], true);
                    } else
                        bottom_share_view.shareToWhatsapp(this, imgUrl, title + " " + desc, shareUrl, true);
                    break;
                case QQ:
                    bottom_share_view.shareToQq(this, shareUrl, AppUtils.getAppName(), imgUrl, desc, true);
                    break;
                // Destinations without their own case copy the link.
                default:
                    bottom_share_view.copyLink(this, shareUrl);
                    break;
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean success = resultCode == Activity.RESULT_OK;
        CallbackManager fbcbm = bottom_share_view.getFbcbm();
        // The Facebook callback manager sees every result first, including ones that then fall
        // through to ShareUtils.
        if (fbcbm != null) {
            fbcbm.onActivityResult(requestCode, resultCode, data);
        }
        // 7001: Whatsapp share, 7002: Twitter share
        if (requestCode == 7001) {
            finishWithResult("Whatsapp", success, true);
        } else if (requestCode == 7002) {
            finishWithResult("Twitter", success, true);
        } else {
            ShareUtils.onActivityResult(requestCode, resultCode, data, shareResultCallback);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String shareText = intent.getStringExtra("data");
        shareSource = intent.getIntExtra("from", 0);
        // A missing extra and an empty string both end here, logged, before any layout is set.
        if (TextUtils.isEmpty(shareText)) {
            KibanaLogBuilder.create("share").addRootInfo("sub-flow", "ShareActivity")
                    .addDetailInfo("flow-result", "failed")
                    .addDetailInfo("flow-msg", "shareText is empty")
                    .addDetailInfo("from", shareSource)
                    .send();
            finish();
            return;
        }

        Logger2.info("onCreate %s", shareText);

        if (shareSource == 1001) {
            shareModel = JsonUtils.fromJsonString(shareText, ShareModel.class);
            if (shareModel == null) {
                Logger2.debug("finish");
                finish();
                return;
            }
        } else {
            webShareInfo = JsonUtils.fromJsonString(shareText, WebShareBean.class);
            if (webShareInfo == null) {
                Logger2.debug("finish");
                KibanaLogBuilder.create("share").addRootInfo("sub-flow", "ShareActivity")
                        .addDetailInfo("flow-result", "failed")
                        .addDetailInfo("flow-msg", "mWebShareInfo is null")
                        .addDetailInfo("from", shareSource)
                        .send();
                finish();
                return;
            }
        }
        // Reached only when parsing succeeded, so the animation override and layout apply only to
        // a sheet that will actually show.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);
        // A touch that reaches the root view closes the screen without reporting any result;
        // returning true consumes the touch.
        root_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return true;
            }
        });
        if (shareSource == 1001) {
            bottom_share_view.showDefault(true);
        } else {
            // The last flag is false only for the lucky-spins source.
            bottom_share_view.showWithButtons(true, false, ShareButtonManager.parseWebShareButtons(webShareInfo, shareSource != 12315));
        }

        if (shareSource == 12315) {
            bottom_share_view.setTitle(getString(R.string.lucky_spins_share_tips_title));
        } else {
            bottom_share_view.setTitle(getString(R.string.share_with_friends));
        }
        // Non-null only on the web-payload path.
        if (webShareInfo != null) {
            bottom_share_view.setWxShareInfo(webShareInfo);
            if (webShareInfo.isHqShare) {
                bottom_share_view.setMomentContent(getString(R.string.hq_share));
            }
        }
        setCompatMode(false);
        String shareClickEvent = intent.getStringExtra("biShareClickEvent");
        String shareSuccessEvent = intent.getStringExtra("biShareSuccessEvent");
        // Both analytics names fall back to "photo_share" when the success name is empty;
        // otherwise the click name is used as given and may be null.
        shareClickEvent = TextUtils.isEmpty(shareSuccessEvent) ? "photo_share" : shareClickEvent;
        shareSuccessEvent = TextUtils.isEmpty(shareSuccessEvent) ? "photo_share" : shareSuccessEvent;
        bottom_share_view.eventPage = shareClickEvent;
        bottom_share_view.resultPage = shareSuccessEvent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending messages and callbacks on the inherited uiHandler so none run after
        // the activity is destroyed.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume pendingChannel is null, so nothing happens; after coming back from a
        // share, Instagram and LINE count as success with a toast, while WeChat and Facebook just
        // finish without reporting.
        if (pendingChannel != null) {
            switch (pendingChannel) {
                case Instagram:
                    finishWithResult("Instagram", true, true);
                    break;
                case WeChatSession:
                case WeChatTimeline:
                case Facebook:
                    finish();
                    break;
                case LINE:
                    finishWithResult("LINE", true, true);
                    break;
            }
        }
    }
}
