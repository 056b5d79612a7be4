/*
 * Base fragment that shares one link, image, title and text to third-party platforms; subclasses
 * supply the layout and build the buttons in initViews. The four share fields come from the bundle
 * built by createArguments and are read in onCreate. A button press arrives as a
 * ManagerRefTextHolder event on the EventBus subscription that exists between onViewCreated and
 * onDestroyView. OnEvent records the platform in pendingPlatform and starts the matching share.
 * Outcomes come back through Facebook callbacks, onActivityResult for request codes 7001 and 7002,
 * onShareResult for QQ, and onResume for platforms that return nothing. These handlers report to
 * the result listener and then call notifyDismiss, except a Facebook success that arrives after
 * destruction.
 */
package chat.meme.inke.utils.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import chat.meme.inke.bean.ShareButtonBean;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.manager.ShareButtonManager;
import chat.meme.inke.social_platform.ShareResultCallback;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.ImageUtils;

import com.chika.live.R;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;

import utils.StringUtils;
import java.util.ArrayList;

import url.UrlUtils;

import org.greenrobot.eventbus.Subscribe;

import app.model.ManagerRefTextHolder;
import app.util2.EventBusUtil;
import toast.ToastUtils;

import rx.Observer;

public abstract class ShareFragment extends Fragment implements ShareResultCallback {

  private static final String TAG = ShareFragment.class.getSimpleName();
  /**
   * Share payload read from the arguments in onCreate; each stays null when the bundle or its key
   * is absent.
   */
  private String shareUrl;
  private String imgUrl;
  private String shareContent;
  private String shareTitle;

  /**
   * Set through setOnDismissListener; when null, notifyDismiss does nothing.
   */
  private OnShareDismissListener dismissListener;
  /**
   * Receives success, cancel and failure outcomes; when null, outcomes are dropped.
   */
  private OnShareResultListener resultListener;

  /**
   * Built in initShareManager before initViews runs, so subclasses can read it and shareButtons
   * while building their views.
   */
  protected ShareButtonManager shareManager;
  protected ArrayList<ShareButtonBean> shareButtons;

  /**
   * Created lazily by initCallbackManager, only for Facebook dialog and Messenger shares;
   * onActivityResult forwards results to it when present.
   */
  private CallbackManagerImpl callbackManager;

  /**
   * Platform of the last button event, kept so onResume can count a return from a platform without
   * a result callback as a success; cleared once consumed.
   */
  private ShareButtonManager.ShareDestination pendingPlatform;

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(getLayoutId(), container, false);
  }

  public abstract int getLayoutId();

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // With no arguments every share field stays null, and a Twitter share then falls through to
    // the failure toast because both imgUrl and shareUrl are empty.
    Bundle args = getArguments();
    if (args != null) {
      shareUrl = args.getString("share_url");
      imgUrl = args.getString("img_url");
      shareContent = args.getString("share_content");
      shareTitle = args.getString("share_title");
    }
  }

  /**
   * 没有结果回调的平台在回到页面时按分享成功处理
   */
  @Override public void onResume() {
    super.onResume();
    // Read and cleared before notifying, so the success fires once per share and not on every
    // later resume. Example: pressing LINE stores LINE and opens the LINE app; on return this
    // reports "LINE" and dismisses, and the next resume sees null.
    ShareButtonManager.ShareDestination platform = pendingPlatform;
    if (platform != null) {
      pendingPlatform = null;
      switch (platform) {
        case LINE:
          notifyShareSuccess("LINE");
          notifyDismiss();
          break;
        case Instagram:
          notifyShareSuccess("Instagram");
          notifyDismiss();
          break;
        case WeChatSession:
          notifyShareSuccess("Wechat");
          notifyDismiss();
          break;
        case WeChatTimeline:
          notifyShareSuccess("Wechat Timeline");
          notifyDismiss();
          break;
        // Facebook, Messenger, Twitter, WhatsApp, QQ and copy link report through their own
        // callbacks or not at all, so a resume ignores them.
        default:
          break;
      }
    }
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Paired with the unregister in onDestroyView, so button events reach OnEvent only while the
    // view exists.
    EventBusUtil.register(this);
    // Must precede initViews, which may read shareManager and shareButtons.
    initShareManager();
    initViews(view);
  }

  public abstract void initViews(View rootView);

  protected void notifyDismiss() {
    if (dismissListener != null) {
      dismissListener.onDismiss();
    }
  }

  /**
   * 通过dialog方式分享到facebook
   */
  protected void shareViaFacebookDialog() {
    // Passes callbackManager, so it relies on prepareFacebookShare having called
    // initCallbackManager first.
    ShareUtils.shareToFacebook(this, shareUrl, null, null, callbackManager,
        createFacebookCallback("Facebook"));
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    EventBusUtil.unregister(this);
  }

  @Subscribe public void OnEvent(ManagerRefTextHolder managerRef) {
    // Stored before the share starts, so the onResume that follows a return from the external app
    // can find it.
    pendingPlatform = managerRef.ref;
    switch (managerRef.ref) {
      case WeChatSession:
        reportShareClick("wechat");
        shareWeChat(ShareUtils.WeChatScene.SESSION);
        break;
      case WeChatTimeline:
        reportShareClick("wechat_moments");
        shareWeChat(ShareUtils.WeChatScene.TIMELINE);
        break;
      // QQ sends no click report; its outcome arrives through onShareResult.
      case QQ:
        shareQQ();
        break;
      case Facebook:
        reportShareClick("fb");
        shareFacebook();
        break;
      case Messenger:
        reportShareClick("fb_msg");
        // The manager must exist before the share starts, because onActivityResult hands it the
        // Messenger result.
        initCallbackManager();
        ShareUtils.shareToMessenger(this, shareUrl, callbackManager,
            createFacebookCallback("Messenger"));
        break;
      case Twitter:
        shareTwitter();
        break;
      case Instagram:
        reportShareClick("Instagram");
        ShareUtils.shareToInstagram(getActivity(), imgUrl);
        break;
      case CopyLink:
        reportShareClick("link");
        ShareUtils.copyToClipboard(getContext(), shareUrl);
        // Copying finishes locally, so the host is dismissed at once with no success notification.
        new ToastUtils(getContext(), getString(R.string.copy_link_success)).show();
        notifyDismiss();
        break;
      case Whatsapp:
        // pendingPlatform now holds Whatsapp, which onResume ignores; onActivityResult handles
        // request code 7001 as the WhatsApp result.
        shareWhatsApp(this, imgUrl, shareTitle, shareUrl);
        break;
      case LINE:
        reportShareClick("line");
        ShareUtils.shareToLine(getActivity(), null, shareUrl,
            shareContent == null ? shareTitle : shareContent);
        break;
      default:
        break;
    }
  }

  /**
   * Works on the fragment passed in, which need not be this one; a null fragment returns before
   * any tracking.
   */
  public void shareWhatsApp(Fragment fragment, String imgUrl, String title, String url) {
    if (fragment == null) {
      return;
    }

    // Tracked before any check, so this event is logged even when imgUrl and url are both empty
    // and nothing is shared.
    AnalyticsTracker.trackBasicEvent("photo_share", PersonalInfoHandler.getUserInfo().getUid(), 0L,
        "whatsapp", "biu", 0L, "");

    // An image takes priority: when imgUrl is set, url only travels with it, and the text-only
    // path runs just when imgUrl is empty.
    if (!TextUtils.isEmpty(imgUrl)) {
      if (!ShareUtils.shareToWhatsApp(fragment, imgUrl, title, url)) {
        new ToastUtils(fragment.getContext(), fragment.getString(R.string.share_failure)).show();
      } else {
        // This second event is logged only after the image share returns true; the text path logs
        // no second event.
        AnalyticsTracker.trackBasicEvent("photo_share", PersonalInfoHandler.getUserInfo().getUid(), 0L,
            "whatsapp", "duang", 0L, "");
      }
    } else if (!TextUtils.isEmpty(url)) {
      if (!ShareUtils.shareTextToWhatsApp(fragment, title, url)) {
        new ToastUtils(fragment.getContext(), fragment.getString(R.string.share_failure)).show();
      }
    }
  }

  /**
   * 用于在facebook分享等待onActivityResult时的事件
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Facebook and Messenger results go to the callback manager first; the generic handler then
    // receives every result as well.
    if (callbackManager != null) callbackManager.onActivityResult(requestCode, resultCode, data);
    boolean success = resultCode == Activity.RESULT_OK;
    ShareUtils.handleActivityResult(requestCode, resultCode, data);
    // Only these two request codes produce outcome notifications here. Example: 7002 with
    // RESULT_CANCELED reports a cancel and dismisses; 7001 with RESULT_OK reports "WhatsApp".
    boolean isWhatsApp = requestCode == 7001;
    boolean isTwitter = requestCode == 7002;
    if (isWhatsApp || isTwitter) {
      if (success) {
        notifyShareSuccess(isWhatsApp ? "WhatsApp" : "Twitter");
      } else {
        notifyShareCancel();
      }
      notifyDismiss();
    }
  }

  /**
   * 第三方分享跳第三方应用时的回调
   */
  @Override
  public void onShareResult(ShareButtonManager.ShareDestination managerType, int result) {
    if (managerType == null) {
      return;
    }
    if (managerType == ShareButtonManager.ShareDestination.QQ) {
      // Any value other than 1 is reported as a cancel, never as a failure; non-QQ destinations
      // are ignored.
      boolean isSuccess = result == 1;
      if (isSuccess) {
        notifyShareSuccess("qq");
      } else {
        notifyShareCancel();
      }
      notifyDismiss();
    }
  }

  private void initCallbackManager() {
    // Created at most once and kept for the fragment's life.
    if (callbackManager == null) {
      callbackManager = new CallbackManagerImpl();
    }
  }

  private void shareFacebook() {
    // Skips the share once the lifecycle has reached DESTROYED.
    if (isDestroyed()) {
      return;
    }
    // With the publish permission the link is posted directly; otherwise the overridable dialog
    // path runs.
    if (ShareUtils.hasFacebookPermission("publish_actions")) {
      shareFacebookLink();
    } else {
      prepareFacebookShare();
    }
  }

  private void prepareFacebookShare() {
    // Order matters: the dialog share passes callbackManager, which must exist before
    // requestFacebookShare runs.
    initCallbackManager();
    requestFacebookShare();
  }

  private void shareTwitter() {
    // Three cases. An imgUrl with an image extension is saved to the MediaStore and shared by its
    // Uri. Any other non-empty imgUrl is passed as is. With no imgUrl, the text and link are
    // shared if shareUrl is non-empty; otherwise the failure toast shows.
    if (!StringUtils.isEmpty(imgUrl)) {
      String format = UrlUtils.getFileExtension(imgUrl);
      if (UrlUtils.isImageFile(format)) {
        ImageUtils.insertImageToMediaStore(imgUrl, new Observer<Uri>() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {
            e.printStackTrace();
            // The error arrives off the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
              @Override public void run() {
                if (!isDestroyed()) {
                  new ToastUtils(getContext(), getString(R.string.share_failure)).show();
                  // Only this asynchronous path notifies the listener of failure; the
                  // empty-payload case below shows just the toast.
                  notifyShareFailed();
                }
              }
            });
          }

          @Override public void onNext(Uri uri) {
            // The insert is asynchronous, so the fragment may already be destroyed when the Uri
            // arrives.
            if (!isDestroyed()) {
              ShareUtils.shareToTwitterByUri(ShareFragment.this,
                  shareContent == null ? shareTitle : shareContent, shareUrl, uri);
            }
          }
        });
      } else {
        ShareUtils.shareToTwitter(this, shareContent == null ? shareTitle : shareContent, shareUrl,
            imgUrl);
      }
    } else if (!TextUtils.isEmpty(shareUrl)) {
      ShareUtils.shareToTwitter(this, shareContent == null ? shareTitle : shareContent, shareUrl,
          imgUrl);
    } else {
      new ToastUtils(getContext(), getString(R.string.share_failure)).show();
    }
  }

  private void shareQQ() {
    ShareUtils.shareWithSdkParams(getActivity(), shareUrl, shareTitle, imgUrl, shareContent);
  }

  private void shareWeChat(ShareUtils.WeChatScene scene) {
    ShareUtils.shareLinkWithImageToWeChat(shareTitle, shareContent, shareUrl, imgUrl, scene);
  }

  private void shareFacebookLink() {
    ShareUtils.shareImageToFacebook(shareUrl, createFacebookCallback("Facebook"));
  }

  private void reportShareClick(String scheme) {
    AnalyticsTracker.trackBasicEvent("me_share_button", 0L, 0L, scheme, "", 0L, "");
  }

  @NonNull
  private FacebookCallback<Sharer.Result> createFacebookCallback(final String type) {
    return new FacebookCallback<Sharer.Result>() {
      @Override public void onSuccess(Sharer.Result result) {
        // A success after destruction is dropped entirely: no toast, reward report, result or
        // dismiss.
        if (isDestroyed()) {
          return;
        }
        // Wrapped so that a failure while showing the toast or reporting the reward still lets the
        // listeners below be notified.
        try {
          new ToastUtils(getContext(), getString(R.string.share_success)).show();
          ShareUtils.reportShareReward(0, type);
        } catch (Exception e) {
          e.printStackTrace();
        }
        notifyShareSuccess(type);
        notifyDismiss();
      }

      // Unlike success, cancel and error notify even after destruction.
      @Override public void onCancel() {
        notifyShareCancel();
        notifyDismiss();
      }

      @Override public void onError(FacebookException error) {
        if (error != null) error.printStackTrace();
        notifyShareFailed();
        notifyDismiss();
      }
    };
  }

  private void notifyShareSuccess(String platform) {
    if (resultListener != null) {
      resultListener.onShareSuccess(platform);
    }
  }

  private void notifyShareCancel() {
    if (resultListener != null) {
      resultListener.onShareCancel();
    }
  }

  private void notifyShareFailed() {
    if (resultListener != null) {
      resultListener.onShareFailed();
    }
  }

  private boolean isDestroyed() {
    // True only in the DESTROYED state; a paused or stopped fragment still counts as alive.
    return getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
  }

  /**
   * Protected hook; by default it opens the Facebook share dialog.
   */
  protected void requestFacebookShare() {
    shareViaFacebookDialog();
  }

  /**
   * Implemented by the host to learn how a share ended; onShareSuccess receives a platform label
   * such as "qq" or "Wechat Timeline".
   */
  public interface OnShareResultListener {
    void onShareSuccess(String sharedPackage);

    void onShareCancel();

    void onShareFailed();
  }

  public void setOnDismissListener(@Nullable OnShareDismissListener listener) {
    dismissListener = listener;
  }

  public void setOnShareResultListener(@Nullable OnShareResultListener listener) {
    resultListener = listener;
  }

  /**
   * Keys must match those read in onCreate; when shareContent is null, LINE and Twitter use the
   * title as the text.
   */
  @NonNull public static Bundle createArguments(String shareTitle, @Nullable String shareContent,
      String shareUrl, String imgUrl) {
    Bundle args = new Bundle();
    args.putString("share_url", shareUrl);
    args.putString("img_url", imgUrl);
    args.putString("share_content", shareContent);
    args.putString("share_title", shareTitle);
    return args;
  }

  private void initShareManager() {
    // The button list is fetched once here and exposed to subclasses through shareButtons.
    shareManager = new ShareButtonManager(false);
    shareButtons = shareManager.getButtons();
  }
}
