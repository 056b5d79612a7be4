/*
 * Presents a choice between a video and a voice call to another user, then starts the chosen call.
 * The static open entry point rejects users whose status is 1 or 2 with a toast. Otherwise it runs
 * an asynchronous resource check, and then launches this activity with the user info as the
 * "bundle" extra, sometimes after a download dialog. Inside the activity, a tap on video or voice
 * first closes any picture-in-picture panel that is showing. It then requests the microphone
 * permission, plus the camera for video, and only after a grant hands the call details built in
 * onCreate to P2PChatNavigator and finishes.
 */
package chat.meme.inke.p2pchat.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.download.FaceBundleCallbacks;
import app.pip.util.PipDestroyHelper;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.down.DownResourceManager;
import chat.meme.inke.down.FaceUnityResDownloadDialog;
import chat.meme.inke.p2pchat.P2PChatNavigator;
import chat.meme.inke.p2pchat.model.P2PChatPriceInfo;
import chat.meme.inke.p2pchat.model.P2PUserInfo;
import chat.meme.inke.pip.PipManager;
import chat.meme.inke.pip.PipPanel;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.view.WindowInsetsHelper;

import com.chika.live.R;
import com.fenvonor.meme.common.utils.permission.LegacyPermissionRequest;
import callback.PermissionCallback;

import java.lang.ref.SoftReference;
import java.util.List;
import toast.ToastUtils;

public class FendeLiaPanelActivity extends BaseActivity {

  /**
   * Static strong reference that keeps the pending resource-check callback reachable while the
   * manager holds only a soft one; a second open before the first check answers replaces it,
   * leaving the earlier callback only softly held.
   */
  private static DownResourceManager.CheckCallback openCheckCallback;

  /**
   * User info read from the "bundle" intent extra in onCreate; when the extra is absent this is
   * null and requestPermissionsAndStart does nothing.
   */
  private P2PUserInfo callParams;
  /**
   * Call details copied from callParams in onCreate; the object exists after onCreate even without
   * callParams, but its uid is then left unset, which startCallIfValid checks against 0.
   */
  private P2PChatPriceInfo callSession;
  @BindView(R.id.root_view) public View rootView;
  /**
   * Kept as a field so the denial callback can re-issue the same request with an explanatory
   * dialog.
   */
  protected LegacyPermissionRequest permissionRequest;

  @OnClick(R.id.cancel_view) public void onClickCancel() {
    // Logs the cancel choice with the target uid before closing; relies on callSession having been
    // created in onCreate.
    AnalyticsTracker.trackBasicEvent("link_kind_choice", callSession.getUid(), 0, "cancel", "", 0, "");
    finish();
  }

  @OnClick(R.id.root_layout) public void onClickRoot() {
    finish();
  }

  @OnClick(R.id.video_view) public void onClickVideo() {
    checkPipThenStart(true);
  }

  @OnClick(R.id.voice_view) public void onClickVoice() {
    checkPipThenStart(false);
  }

  /**
   * When a picture-in-picture panel is showing, dismissIfAllowed decides whether its teardown must
   * be waited for: if it returns true the permission flow starts later from onDestroyed, otherwise
   * it starts at once. If the dismissal is intercepted, the same callback is registered with
   * PipDestroyHelper so a later destroy can still continue the flow.
   */
  private void checkPipThenStart(final boolean enableVideo) {
    if (PipManager.getInstance().isShowing()) {
      boolean shouldInterceptStartNewActivity =
          PipManager.getInstance().dismissIfAllowed(this, new PipPanel.OnDestroyInterceptCallback() {
            @Override
            public void onDestroyed() {
              requestPermissionsAndStart(enableVideo);
            }

            @Override
            public void onIntercepted() {
              PipDestroyHelper.setDestroyInterceptCallback(this);
            }
          });
      if (!shouldInterceptStartNewActivity) requestPermissionsAndStart(enableVideo);
    } else {
      requestPermissionsAndStart(enableVideo);
    }
  }

  /**
   * Picks the permission set and rationale by call type: video needs RECORD_AUDIO and CAMERA,
   * voice only RECORD_AUDIO, and the localized names and message are used only if the user denies.
   */
  private void requestPermissionsAndStart(final boolean enableVideo) {
    if (callParams == null) return;
    String[] permissionStrings;
    String[] permissionNames;
    final String message;
    if (enableVideo) {
      permissionStrings = new String[] { Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA };
      permissionNames = new String[] { getString(R.string.audio_permission), getString(R.string.camera_permission) };
      message = getString(R.string.chat_dynamic_function);
    } else {
      permissionStrings = new String[] { Manifest.permission.RECORD_AUDIO };
      permissionNames = new String[] { getString(R.string.audio_permission) };
      message = getString(R.string.chat_dynamic_function1);
    }
    // Effectively final copy so the anonymous callback can capture the permission names.
    final String[] labels = permissionNames;
    permissionRequest = LegacyPermissionRequest.create()
        .setActivity(this)
        .setPermissions(permissionStrings)
        .setCallback(new PermissionCallback() {
          @Override
          public void onGranted(int requestCode) {
            super.onGranted(requestCode);
            startCallIfValid(enableVideo);
          }

          @Override
          public boolean onDenied(int requestCode, @NonNull List<String> deniedPermissions) {
            if (permissionRequest != null) {
              permissionRequest.requestWithDialog(FendeLiaPanelActivity.this, message, labels);
            }
            return true;
          }
        });
    // Starts the request; a grant leads to startCallIfValid.
    permissionRequest.retryRequest();
  }

  /**
   * A null session or a uid of 0 closes the panel instead of starting a call.
   */
  private void startCallIfValid(final boolean enableVideo) {
    if (callSession == null || callSession.getUid() == 0) {
      finish();
      return;
    }
    navigateToCallMode(enableVideo);
  }

  /**
   * When hasResource is true a FaceUnity download dialog is shown, and the activity launches only
   * after the dialog reports success; the dialog needs a FragmentActivity behind the given
   * context, and without one nothing is shown or launched. When hasResource is false the activity
   * launches directly.
   */
  private static void launchWithFaceUnity(boolean hasResource, Context context, P2PUserInfo p2PUserInfo) {
    if (hasResource) {
      FaceUnityResDownloadDialog downloadDialog = new FaceUnityResDownloadDialog();
      downloadDialog.setCallback(new FaceUnityResDownloadDialog.FaceBundleDownloadCallback() {
        @Override
        public void onDownloadFailed() {
          FaceBundleCallbacks.addFaceBundleListener(this);
        }

        @Override
        public void onDownloadSuccess() {
          launchCallActivity(context, p2PUserInfo);
        }
      });
      FragmentActivity activity = ContextUtils.getFragmentActivity(context);
      if (activity != null) {
        downloadDialog.showNow(activity.getSupportFragmentManager(), null);
      }
    } else {
      launchCallActivity(context, p2PUserInfo);
    }
  }

  /**
   * Stores the user info under the "bundle" key that onCreate reads back.
   */
  private static void launchCallActivity(Context context, P2PUserInfo p2PUserInfo) {
    Intent intent = new Intent(context, FendeLiaPanelActivity.class);
    intent.putExtra("bundle", p2PUserInfo);
    context.startActivity(intent);
  }

  public static void open(Context context, P2PUserInfo p2PUserInfo) {
    if (p2PUserInfo == null) return;

    if (p2PUserInfo.getStatus() == 2) {
      ToastUtils.makeText(context, R.string.chat_prompt_no1, Toast.LENGTH_SHORT).show();
      return;
    }

    if (p2PUserInfo.getStatus() == 1) {
      ToastUtils.makeText(context, R.string.chat_prompt_no, Toast.LENGTH_SHORT).show();
      return;
    }

    DownResourceManager.getInstance().setFlags(true, false);
    // The manager holds the callback through a SoftReference, so openCheckCallback keeps it
    // until it runs.
    openCheckCallback = hasResource -> {
      // Cleared first so the static field stops holding the lambda, and the context it captured,
      // once the check has answered.
      openCheckCallback = null;
      showCallAfterCheck(context, p2PUserInfo, hasResource);
    };
    DownResourceManager.getInstance().checkAsync(new SoftReference<>(openCheckCallback));
  }

  private static void showCallAfterCheck(Context context, P2PUserInfo p2PUserInfo, boolean hasResource) {
    // The launch is handed to the application's scheduler rather than run inside the check
    // callback.
    StreamingApplication.executeOnScheduler(() -> launchWithFaceUnity(hasResource, context, p2PUserInfo));
  }

  /**
   * Hands callSession to P2PChatNavigator, logs the chosen kind as "video" or "voice" with the
   * target uid, then closes the panel.
   */
  private void navigateToCallMode(boolean enableVideo) {
    if (enableVideo) {
      P2PChatNavigator.startAudioCall(this, callSession);
    } else {
      P2PChatNavigator.startVideoCall(this, callSession);
    }
    AnalyticsTracker.trackBasicEvent("link_kind_choice", callSession.getUid(), 0, enableVideo ? "video" : "voice", "", 0,
        "");
    finish();
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Zero transitions here and in finish make the panel appear and vanish without animation.
    overridePendingTransition(0, 0);
    WindowInsetsHelper.setLightStatusBars(getWindow(), false);
    setContentView(R.layout.activity_1v1_call_enter);
    ButterKnife.bind(this);
    enableTranslucentStatus();

    // The translucent dark backdrop is applied 100 ms after creation, and skipped if the activity
    // is already finishing by then.
    rootView.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (isFinishing())
          return;

        if (rootView != null) {
          rootView.setBackgroundColor(Color.parseColor("#99000000"));
        }
      }
    }, 100L);
    callParams = getIntent().getParcelableExtra("bundle");

    // Created even without callParams so the click handlers never dereference a null session.
    callSession = new P2PChatPriceInfo();
    if (callParams != null) {
      callSession.setUid(callParams.getUid());
      callSession.setNick(callParams.getNickName());
      callSession.setAvatar(callParams.getPortrait());
      callSession.setVoicePrice(callParams.getVoicePrice());
      callSession.setVideoPrice(callParams.getVideoPrice());
    }
  }

  @Override
  public void finish() {
    super.finish();
    // Called after super.finish so the zero transition replaces the exit animation.
    overridePendingTransition(0, 0);
  }
}
