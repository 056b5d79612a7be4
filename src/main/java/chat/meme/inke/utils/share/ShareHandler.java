/*
 * Turns one share request into a call on a chosen social or messaging target, built from text,
 * image URL and default text that the caller sets beforehand through the setters. An EventBus
 * event of type ManagerRefTextHolder supplies the link and picks the target in OnEvent, which logs
 * an analytics click for most targets and forwards the stored fields to ShareUtils. The Facebook
 * dialog and Messenger flows need a CallbackManagerImpl that is created lazily and shared. Their
 * results come back through the host activity, so handleActivityResult must be called from its
 * onActivityResult. setActivity must run before any event arrives, since toasts and SDK calls read
 * the activity field.
 */
package chat.meme.inke.utils.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.ImageUtils;
import chat.meme.inke.utils.LocaleHelper;

import com.chika.live.R;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;

import utils.StringUtils;

import url.UrlUtils;
import org.greenrobot.eventbus.Subscribe;

import app.model.ManagerRefTextHolder;

import rx.Observer;

import toast.ToastUtils;

public class ShareHandler {
    private Activity activity;
    @Nullable
    private String text;
    @Nullable
    private String imageUrl;
    @Nullable
    private String link;
    @Nullable
    private String defaultText;


    /**
     * Created only on first need by ensureCallbackManager and then reused by both the Facebook
     * dialog and Messenger; until then handleActivityResult skips it.
     */
    private CallbackManagerImpl callbackManager;

    /**
     * Lazy creation keeps one manager for the handler's lifetime, so repeated shares register
     * against the same instance that handleActivityResult feeds.
     */
    private void ensureCallbackManager() {
        if (callbackManager == null) {
            callbackManager = new CallbackManagerImpl();
        }
    }


    /**
     * Shares the current link through ShareUtils without a dialog; the outcome goes to the
     * callback from createFacebookCallback, which toasts and reports the reward on success.
     */
    private void shareWithApi() {
        if (LocaleHelper.isChineseLocale() || LocaleHelper.isJapaneseLocale()) {
            ShareUtils.shareImageToFacebook(
                    link,
                    createFacebookCallback()
            );
        } else {
            ShareUtils.shareImageToFacebook(
                    link,
                    createFacebookCallback()
            );
        }
    }

    /**
     * With the "publish_actions" permission the share goes straight through the API; without it a
     * dialog is shown instead, which needs the activity and the callback manager.
     */
    private void shareFacebook() {
        if (ShareUtils.hasFacebookPermission("publish_actions")) {
            shareWithApi();
        } else {
            shareWithDialog();
        }
    }

    /**
     * The dialog's result reaches callbackManager only through handleActivityResult, so the
     * manager must exist before the dialog opens.
     */
    private void shareWithDialog() {
        ensureCallbackManager();
        ShareUtils.shareToFacebook(
                activity,
                link,
                null,
                null,
                callbackManager,
                createFacebookCallback()
        );
    }

    /**
     * Twitter path with three outcomes: with an image URL the image is shared, as the URL itself
     * or through a media-store Uri; with only a link the text and link are shared; with neither a
     * failure toast is shown. In every branch a null text falls back to defaultText, but an empty
     * text does not.
     */
    private void shareImageOrText() {
        if (!StringUtils.isEmpty(imageUrl)) {
            if (!UrlUtils.isWebUrl(UrlUtils.parse(imageUrl))) {
                ShareUtils.shareToTwitter(
                        getActivity(),
                        text == null ? defaultText : text,
                        link,
                        imageUrl
                );
            } else {
                // The image is first inserted into the media store asynchronously, and the share
                // only happens in onNext with the resulting Uri; on error the stack trace is
                // printed, nothing is shared and no toast appears.
                ImageUtils.insertImageToMediaStore(imageUrl, new Observer<Uri>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Uri uri) {
                        ShareUtils.shareToTwitterByUri(
                                getActivity(),
                                text == null ? defaultText:text,
                                link,
                                uri);
                    }
                });
            }
        } else if (!TextUtils.isEmpty(link)) {
            ShareUtils.shareToTwitter(
                    getActivity(),
                    text == null ? defaultText:text,
                    link,
                    imageUrl);
        } else {
            // Reached only when both imageUrl and link are empty, so there is nothing to share.
            new ToastUtils(activity, activity.getResources().getString(R.string.share_failure)).show();
        }
    }

    /**
     * EventBus handler: holder.text replaces any earlier link before the switch, so every branch
     * below shares the event's link rather than a stored one.
     */
    @Subscribe
    public void OnEvent(ManagerRefTextHolder holder) {
        if (holder != null) {
            this.link = holder.text;
        }
        switch (holder.ref) {
            case Facebook:
                // Each flag passed to trackShareClick becomes the tracked event's object type; the
                // QQ, Twitter and Whatsapp branches log no click.
                trackShareClick("fb");
                shareFacebook();
                break;
            case Messenger:
                trackShareClick("fb_msg");
                ensureCallbackManager();
                // Messenger gets its own inline callback instead of createFacebookCallback:
                // success shows a short toast and reports the reward under "Messenger", while
                // cancel and error show nothing to the user.
                ShareUtils.shareToMessenger(
                        activity,
                        link,
                        callbackManager,
                        new FacebookCallback<Sharer.Result>() {
                            @Override
                            public void onSuccess(Sharer.Result result) {
                                new ToastUtils(activity,
                                        activity.getResources().getString(R.string.share_success)).show();
                                ShareUtils.reportShareReward(0, "Messenger");
                            }

                            @Override
                            public void onCancel() {
                                // nothing to do
                            }

                            @Override
                            public void onError(FacebookException error) {
                                error.printStackTrace();
                            }
                        });
                break;

            case QQ:
                shareQQ();
                break;

            case WeChatSession:
                trackShareClick("wechat");
                shareWeChat(ShareUtils.WeChatScene.SESSION);
                break;

            case WeChatTimeline:
                trackShareClick("wechat_moments");
                shareWeChat(ShareUtils.WeChatScene.TIMELINE);
                break;
            case Twitter:
                shareImageOrText();
                break;

            case Whatsapp:
                // defaultText is passed as the leading text; shareWhatsapp then appends text (or
                // defaultText again when text is null) on a new line.
                shareWhatsapp(activity, defaultText, link);
                break;

            case Instagram:
                trackShareClick("Instagram");
                ShareUtils.shareToInstagram(activity, imageUrl);
                break;

            case LINE:
                trackShareClick("line");
                // LINE receives defaultText twice when text is null, once as its own argument and
                // once as the fallback for text.
                ShareUtils.shareToLine(
                        activity,
                        defaultText,
                        link,
                        text == null ? defaultText:text
                );
                break;
            case CopyLink:
                trackShareClick("link") ;
                ShareUtils.copyToClipboard(activity, link);
                break;
            default:
                break;
        }
    }

    /**
     * Forwards every result to both the callback manager, once it exists, and ShareUtils, so the
     * host activity can call this for all request codes without filtering.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        ShareUtils.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the message as txt, a newline, then text or defaultText; for example txt "Hi", text
     * null and defaultText "Join" give "Hi\nJoin". A false result from ShareUtils shows the
     * failure toast.
     */
    public void shareWhatsapp(Activity activity, String txt, String url) {
        String content = txt +
                "\n" +
                (text == null ? defaultText : text);
        if (!ShareUtils.shareTextToWhatsApp(activity, content, url)) {
            new ToastUtils(activity, activity.getString(R.string.share_failure)).show();
        }
    }

    /**
     * Callback shared by the API and dialog Facebook paths: success shows a long toast and reports
     * the reward under "Facebook". The try keeps any failure there, such as a null activity, from
     * escaping into the SDK callback.
     */
    @NonNull
    private FacebookCallback<Sharer.Result> createFacebookCallback() {
        return new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                try {
                    ToastUtils.makeText(ShareHandler.this.activity, ShareHandler.this.activity.getResources().getString(R.string.share_success), Toast.LENGTH_LONG).show();
                    ShareUtils.reportShareReward(0, "Facebook");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                if (error != null) {
                    error.printStackTrace();
                }
            }
        };
    }

    /**
     * Hands the raw fields to ShareUtils unchanged; any fallback from text to defaultText is left
     * to ShareUtils.
     */
    private void shareQQ() {
        ShareUtils.shareWithSdkParams(activity, link, defaultText, imageUrl, text);
    }

    /**
     * Unlike the Twitter and LINE paths, text is passed without a defaultText fallback;
     * defaultText travels as its own argument.
     */
    private void shareWeChat(ShareUtils.WeChatScene scene) {
        ShareUtils.shareLinkWithImageToWeChat(
                defaultText,
                text,
                link,
                imageUrl,
                scene
        );
    }

    /**
     * Every click is logged under the fixed event "me_share_button"; only the object type carries
     * the target flag, and the remaining fields are always zero or empty.
     */
    private void trackShareClick(String flag) {
        final String event = "me_share_button";
        final long obj_id = 0L;
        final long obj_idx = 0L;
        final String obj_tp = flag;
        final String exp = "";
        final long obj_params = 0L;
        final String obj_params_ex = "";
        AnalyticsTracker.trackBasicEvent(event, obj_id, obj_idx, obj_tp, exp, obj_params, obj_params_ex);
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Must be set before OnEvent fires, since every target reads this field for toasts, resources
     * or SDK calls.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Nullable
    public String getText() {
        return text;
    }

    public void setText(@Nullable String text) {
        this.text = text;
    }

    @Nullable
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(@Nullable String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Nullable
    public String getDefaultText() {
        return defaultText;
    }

    public void setDefaultText(@Nullable String defaultText) {
        this.defaultText = defaultText;
    }
}
