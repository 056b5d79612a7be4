/*
 * Bottom sheet with a 0.5 height ratio that shares one link, image, title and text; newInstance or
 * newInstanceWithTitle builds it, and onCreate unpacks the arguments. Button presses arrive as
 * ManagerRefTextHolder events on the default EventBus, which the sheet subscribes to once its view
 * exists. OnEvent starts the matching platform share and then always closes the sheet. No share
 * outcome is passed back to the caller: Facebook and Messenger successes only show a toast and
 * report a reward, and the single listener only learns that the sheet closed.
 */
package chat.meme.inke.utils.share;

import android.content.DialogInterface;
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
import androidx.lifecycle.Lifecycle;

import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.ImageUtils;
import chat.meme.inke.view.ShareBottomView;

import com.chika.live.R;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.fenvonor.meme.common.ui.BaseBottomSheet;

import utils.StringUtils;
import url.UrlUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.model.ManagerRefTextHolder;
import toast.ToastUtils;

import rx.Observer;

public class SharePanel extends BaseBottomSheet {
  private static final String TAG = SharePanel.class.getSimpleName();
  /**
   * Read from the arguments in onCreate; null when the bundle or key is missing. A null panelTitle
   * leaves the bottom view's title untouched.
   */
  private String shareUrl;
  private String imgUrl;
  private String shareContent;
  private String shareTitle;
  private String panelTitle;

  /**
   * Called from onDismiss and then cleared, so it fires for one dismissal only.
   */
  private OnShareDismissListener dismissListener;

  private ShareBottomView bottomView;

  /**
   * Created lazily for Facebook dialog and Messenger shares; onActivityResult forwards results to
   * it when set.
   */
  private CallbackManagerImpl callbackManager;

  public static SharePanel newInstance(String shareTitle, @Nullable String shareContent,
      String shareUrl, String imgUrl) {
    // A null panel title means setTitle is never called on the bottom view.
    return newInstanceWithTitle(null, shareTitle, shareContent, shareUrl, imgUrl);
  }

  public static SharePanel newInstanceWithTitle(String panelTitle, String shareTitle,
      String shareContent, String shareUrl, String imgUrl) {
    // Uses the same keys that onCreate reads; changing a key on one side only leaves that field
    // null.
    SharePanel fragment = new SharePanel();
    Bundle args = new Bundle();
    args.putString("share_url", shareUrl);
    args.putString("img_url", imgUrl);
    args.putString("share_content", shareContent);
    args.putString("share_title", shareTitle);
    args.putString("share_panel_title", panelTitle);
    fragment.setArguments(args);
    return fragment;
  }

  @Override protected float getHeightRatio() {
    return 0.5f;
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_share_panel, container, false);
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      shareUrl = args.getString("share_url");
      imgUrl = args.getString("img_url");
      shareContent = args.getString("share_content");
      shareTitle = args.getString("share_title");
      panelTitle = args.getString("share_panel_title");
    }
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Registered as soon as the view exists; both onDestroyView and onDismiss unregister it.
    EventBus.getDefault().register(this);
    bottomView = view.findViewById(R.id.share_panel_view);

    bottomView.show(false, false);
    if (panelTitle != null) {
      bottomView.setTitle(panelTitle);
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    EventBus.getDefault().unregister(this);
  }

  @Override public void onDismiss(DialogInterface dialog) {
    // The listener runs before the base class finishes dismissing, then is cleared so a repeated
    // dismissal does not call it again.
    if (dismissListener != null) {
      dismissListener.onDismiss();
    }
    super.onDismiss(dialog);
    EventBus.getDefault().unregister(this);
    dismissListener = null;
  }

  @Subscribe public void OnEvent(ManagerRefTextHolder managerRef) {
    // Each branch only starts a share; the dismiss() after the switch runs for every platform,
    // including unknown ones that reach default.
    switch (managerRef.ref) {
      case WeChatSession:
        reportShareClick("wechat");
        shareWeChat(ShareUtils.WeChatScene.SESSION);
        break;
      case WeChatTimeline:
        reportShareClick("wechat_moments");
        shareWeChat(ShareUtils.WeChatScene.TIMELINE);
        break;
      // QQ sends no click report.
      case QQ:
        shareQQ();
        break;
      case Facebook:
        reportShareClick("fb");
        shareFacebook();
        break;
      case Messenger:
        reportShareClick("fb_msg");
        initCallbackManager();
        // The manager must exist before this call, because onActivityResult forwards the Messenger
        // result to it.
        ShareUtils.shareToMessenger(this, shareUrl, callbackManager,

            new FacebookCallback<Sharer.Result>() {
              @Override public void onSuccess(Sharer.Result result) {
                new ToastUtils(getContext(), getString(R.string.share_success)).show();
                ShareUtils.reportShareReward(0, "Messenger");
              }

              @Override public void onCancel() {
                // Cancel closes the sheet here; success and error rely on the dismiss() after the
                // switch.
                dismiss();
              }

              @Override public void onError(FacebookException error) {
                error.printStackTrace();
              }
            });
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
        // Copies with no toast; the sheet closes right after through dismiss().
        break;
      case Whatsapp:
        // WhatsApp sharing, including the choice between image and text, is left to the bottom
        // view, with false as the last argument.
        bottomView.shareToWhatsappOptional(getActivity(), imgUrl, shareTitle, shareUrl, false);
        break;
      case LINE:
        reportShareClick("line");
        // Only a null content falls back to the title; an empty string is sent as is.
        ShareUtils.shareToLine(getActivity(), null, shareUrl,
            shareContent == null ? shareTitle : shareContent);
        break;
      default:
        break;
    }
    // Runs after every case, so the sheet closes as soon as a share has started, before any
    // external result arrives; later callbacks check isDestroyed because of this.
    dismiss();
  }

  /**
   * 用于在facebook分享等待onActivityResult时的事件
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Facebook results go to the callback manager, then every result goes to the generic handler;
    // nothing is reported to a listener.
    if (callbackManager != null) callbackManager.onActivityResult(requestCode, resultCode, data);
    ShareUtils.handleActivityResult(requestCode, resultCode, data);
  }

  public void setOnDismissListener(@Nullable OnShareDismissListener listener) {
    dismissListener = listener;
  }

  private void initCallbackManager() {
    if (callbackManager == null) {
      callbackManager = new CallbackManagerImpl();
    }
  }

  private void shareFacebook() {
    // Skips the share once the lifecycle has reached DESTROYED.
    if (isDestroyed()) {
      return;
    }

    // With the publish permission the link is posted directly; otherwise the Facebook dialog
    // opens.
    if (ShareUtils.hasFacebookPermission("publish_actions")) {
      shareFacebookLink();
    } else {
      shareFacebookDialog();
    }
  }

  private void shareFacebookDialog() {
    // Must run first, since the dialog call passes callbackManager.
    initCallbackManager();
    ShareUtils.shareToFacebook(this, shareUrl, null, null, callbackManager,
        createFacebookCallback());
  }

  private void shareTwitter() {
    // An imgUrl with an image extension is saved to the MediaStore and shared by Uri, and any
    // other non-empty imgUrl is passed directly. Without an image the link is shared if shareUrl
    // is non-empty; otherwise the failure toast shows.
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
                // OnEvent dismisses the sheet right after starting this, so the fragment may be
                // destroyed by the time the error is posted, and the toast is then skipped.
                if (!isDestroyed()) {
                  new ToastUtils(getContext(), getString(R.string.share_failure)).show();
                }
              }
            });
          }

          @Override public void onNext(Uri uri) {
            if (!isDestroyed()) {
              // The Uri arrives asynchronously after OnEvent has already called dismiss(), so the
              // share is skipped if the fragment is destroyed.
              ShareUtils.shareToTwitterByUri(getActivity(),
                  shareContent == null ? shareTitle : shareContent, shareUrl, uri);
            }
          }
        });
      } else {
        ShareUtils.shareToTwitter(getActivity(),
            shareContent == null ? shareTitle : shareContent, shareUrl, imgUrl);
      }
    } else if (!TextUtils.isEmpty(shareUrl)) {
      ShareUtils.shareToTwitter(getActivity(),
          shareContent == null ? shareTitle : shareContent, shareUrl, imgUrl);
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
    ShareUtils.shareImageToFacebook(shareUrl, createFacebookCallback());
  }

  private void reportShareClick(String scheme) {
    // Logs the platform label as the scheme, with the numeric fields left at zero.
    AnalyticsTracker.trackBasicEvent("me_share_button", 0L, 0L, scheme, "", 0L, "");
  }

  @NonNull
  private FacebookCallback<Sharer.Result> createFacebookCallback() {
    return new FacebookCallback<Sharer.Result>() {
      @Override public void onSuccess(Sharer.Result result) {
        if (isDestroyed()) {
          return;
        }
        // Guarded so that a failure while showing the toast or reporting the reward does not
        // escape the callback.
        try {
          new ToastUtils(getContext(), getString(R.string.share_success)).show();
          ShareUtils.reportShareReward(0, "Facebook");
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override public void onCancel() {

      }

      @Override public void onError(FacebookException error) {
        if (error != null) error.printStackTrace();
      }
    };
  }

  private boolean isDestroyed() {
    // Only the DESTROYED state counts; a paused sheet still shares.
    return getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
  }
}
