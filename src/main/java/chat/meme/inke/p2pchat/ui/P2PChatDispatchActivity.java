/*
 * Opens the call screen for a one-to-one chat and picks a presenter by the dispatch_type extra.
 * Values 1 and 2 use CallAcceptPresenter, 3 and 4 use CallStartPresenter, and 5 uses
 * AudioCallPresenter. onCreate closes any active picture-in-picture window and sets the layout. It
 * then gives the presenter the call type, container and opposite user and asks it to show the
 * screen. Teardown releases the presenter and resets CallChainHelper and the P2P state, to state 0
 * with call id -1.
 */
package chat.meme.inke.p2pchat.ui;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.foundation.TransactionStore;
import chat.meme.inke.p2pchat.CallChainHelper;
import chat.meme.inke.p2pchat.P2PStateHelper;
import chat.meme.inke.p2pchat.model.P2PChatPriceInfo;
import androidx.core.view.WindowCompat;

import chat.meme.inke.view.WindowInsetsHelper;

import com.chika.live.R;

import call.support.CallState;
import app.util2.DisplayUtil;
import fendelia.AudioCallPresenter;
import fendelia.BaseCallPresenter;
import fendelia.CallAcceptPresenter;
import fendelia.CallStartPresenter;
import toast.ToastUtils;

public class P2PChatDispatchActivity extends BaseActivity {

  private BaseCallPresenter callHandler;
  private P2PChatPriceInfo oppositeUser;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    DisplayUtil.setActivityImmersive(this);

    // A missing type or a type of -1 closes the screen before any layout is set.
    int action = getIntent().getIntExtra("dispatch_type", -1);
    if (action == -1) {
      finish();
      return;
    }
    app.pip.util.PipManager.getInstance().closeIfActive();
    // Only a showing window of type 1 is dismissed here.
    if (chat.meme.inke.pip.PipManager.getInstance().isShowing() && chat.meme.inke.pip.PipManager.getInstance().getType() == 1) {
      chat.meme.inke.pip.PipManager.getInstance().dismiss();
    }
    WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
    setContentView(R.layout.activity_p2p_chat_dispatch);
    oppositeUser = getIntent().getParcelableExtra("opposite_user");
    switch (action) {
      case 1:
      case 2:
        callHandler = new CallAcceptPresenter(this);
        break;
      case 3:
      case 4:
        // An active call id blocks starting a new call: the user sees a toast, the screen closes
        // and the stored id is cleared.
        if (CallState.hasActiveId()) {
          ToastUtils.makeText(this, R.string.chat_prompt_callcancel1).show();
          finish();
          CallState.clearActiveId();
          return;
        }
        callHandler = new CallStartPresenter(this);
        break;
      case 5:
        // For audio calls, the user may come from TransactionStore instead of the parcelable
        // extra.
        if (oppositeUser == null) {
          oppositeUser =
              (P2PChatPriceInfo) TransactionStore.getInstance().getObjectFromIntent(getIntent(),
                  true);
        }
        AudioCallPresenter audioCallPresenter = new AudioCallPresenter(this);
        // The is_caller extra goes to setIncoming; the free-minutes mode is read only when it is
        // true.
        boolean isCalled = getIntent().getBooleanExtra("is_caller", false);
        audioCallPresenter.setIncoming(isCalled);
        if (isCalled) {
          audioCallPresenter.setMode(getIntent().getIntExtra("free_minutes_key", 0));
        }
        audioCallPresenter.setStreamId(getIntent().getLongExtra("origin_stream_id", 0));
        callHandler = audioCallPresenter;
        break;
    }
    // With no presenter or no opposite user, the screen closes. onDestroy still resets the call
    // state.
    if (callHandler == null || oppositeUser == null) {
      finish();
      return;
    }
    // Actions 1 and 3 get type 1; every other action, including 5, gets type 2.
    if (action == 3 || action == 1) {
      callHandler.setCallType(1);
    } else {
      callHandler.setCallType(2);
    }
    callHandler.setContainerId(R.id.content_container);
    callHandler.setCallUser(oppositeUser);
    callHandler.showCallScreen();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    if (callHandler != null) {
      callHandler.release();
    }
    CallChainHelper.getInstance().reset();
    P2PStateHelper.getInstance().setState(0);
    P2PStateHelper.getInstance().setCallId(-1L);
  }

  @Override protected void onPause() {
    super.onPause();
    // When finishing, the state is reset here already, before onDestroy resets it again.
    if (isFinishing()) {
      P2PStateHelper.getInstance().setState(0);
      P2PStateHelper.getInstance().setCallId(-1L);
    }
  }

  @Override public void onBackPressed() {
    // do not allow to back
  }

  @Override protected void onStart() {
    super.onStart();
    // The screen stays on only while the activity is visible, from onStart to onStop.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  @Override protected void onStop() {
    super.onStop();
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  @Override public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Immersive mode is applied again whenever the window regains focus, as in onCreate.
    if (hasFocus) {
      DisplayUtil.setActivityImmersive(this);
    }
  }
}
