/*
 * Bottom sheet that shows the result of a finished quiz round and lets the player share it. The
 * caller passes the round data with setNextGetQues before the sheet is shown. onCreateView binds
 * the views, onActivityCreated checks the data, fills the bean and money texts, wires the close
 * button and builds a ShareHandler. The sheet listens on EventBus from onCreate until onDismiss,
 * and each ShareItem event opens a SharePanel built from that handler. Activity results reach the
 * handler through the host BaseActivity's callback.
 */
package chat.meme.inke.answer.view.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.state.GlobalState;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.answer.model.entity.NextGetQues;
import chat.meme.inke.answer.view.status.AnswerShareView;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.share.SharePanel;
import chat.meme.inke.utils.share.ShareHandler;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.BaseBottomSheet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import share.FinishEvent;
import share.ShareItem;
import toast.ToastUtils;

public class AnswerSuccessDialogFragment extends BaseBottomSheet {

  /**
   * Set in onCreateView and released once in onDismiss.
   */
  private Unbinder unbinder;
  /**
   * Round data. When it is null, onActivityCreated shows an error toast and dismisses the sheet.
   */
  private NextGetQues nextGetQues;
  /**
   * Stays null until prepareShare runs, which is why the activity-result callback checks it.
   */
  private ShareHandler shareManage;

  @BindView(R.id.answer_share_bb) AppCompatTextView answerShareBb;
  @BindView(R.id.answer_share_money) AppCompatTextView answerShareMoney;
  @BindView(R.id.answer_recycle_view) AnswerShareView answerRecycleView;
  @BindView(R.id.dialog_call_main) AppCompatButton callMainBtn;

  public AnswerSuccessDialogFragment() {
  }

  protected void initView() {

  }

  /**
   * Needs nextGetQues and bound views. The share message puts the bonus into dati_share_msg2, and
   * the finished handler is passed to the share view.
   */
  private void prepareShare() {
    shareManage = new ShareHandler();
    shareManage.setDefaultText(getResources().getString(R.string.dati));
    String inkeShareMsg = String.format(getResources().getString(R.string.dati_share_msg2), nextGetQues.getBonus());
    shareManage.setText(inkeShareMsg);
    shareManage.setActivity(getActivity());

    // Chinese and Japanese locales get the first banner image; every other locale gets the second.
    if (LocaleHelper.isChineseLocale() || LocaleHelper.isJapaneseLocale()) {
      shareManage.setImageUrl("https://assets.example/webapi-assets-test/resources/banners/202011/cms3-message-lhx4eqcwfkt2k845.png");
    } else {
      shareManage.setImageUrl("https://assets.example/webapi-assets-test/resources/banners/202011/cms3-message-g2vdbxyogyql93kg.png");
    }
    answerRecycleView.setShareManage(shareManage);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Only a round with isEnd == 1 is shown; missing data or any other value leads to a toast and
    // dismiss.
    if (nextGetQues == null || nextGetQues.getIsEnd() != 1) {
      ToastUtils.makeText(getContext(), getString(R.string.login_failed_notify), Toast.LENGTH_LONG).show();
      dismiss();
    } else {
        // The texts are filled only for reasonCode 0 with isRight 1; in other cases they keep
        // whatever the layout defines.
        if (nextGetQues.getReasonCode() == 0  && nextGetQues.getIsRight() == 1) {
        // A bean count of 0 shows "0" together with the no-bonus string instead of an amount.
        if (nextGetQues.getAqBean() == 0) {
          answerShareBb.setText("0");
          answerShareMoney.setText(getString(R.string.dati_non_bonus));
        } else {
          answerShareMoney.setText(nextGetQues.getBonus() + GlobalState.sessionId);
          answerShareBb.setText(""+ nextGetQues.getAqBean());
        }
      }
      // The close button gets its listener only in the finished branch.
      callMainBtn.setOnClickListener(this::closeAndNotify);
    }
    // Runs whenever data exists, including the isEnd != 1 case that has just called dismiss.
    if (nextGetQues != null) {
      prepareShare();
    }
  }

  /**
   * The host activity is cast to BaseActivity without a check, so the sheet must be shown from
   * one.
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
    initView();
    ((BaseActivity) getActivity()).setActivityResultCallback(new BaseActivity.OnCallActivityResult() {
      @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results that arrive before prepareShare has run are dropped.
        if (shareManage != null) {
          shareManage.handleActivityResult(requestCode, resultCode, data);
        }
      }
    });
  }

  @Override
  public void onDestroy() {
    // Removes the callback so the activity stops forwarding results to a destroyed sheet.
    if (getActivity() instanceof BaseActivity) {
      ((BaseActivity) getActivity()).setActivityResultCallback(null);
    }
    super.onDestroy();
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View contentView = inflater.inflate(R.layout.dialog_answer_share, container, false);
    // The returned Unbinder is kept so that onDismiss can release these views.
    unbinder = ButterKnife.bind(this, contentView);
    return contentView;
  }

  /**
   * Unbinding comes first. Any exception from it is printed, so unregistering from EventBus still
   * runs.
   */
  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    super.onDismiss(dialog);
    try {
      if (this.unbinder != null) {
        this.unbinder.unbind();
        // Setting the unbinder to null makes a later dismiss skip unbind, which would throw on a
        // second call.
        this.unbinder = null;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    EventBus.getDefault().unregister(this);
  }

  public static AnswerSuccessDialogFragment newInstance() {
    return new AnswerSuccessDialogFragment();
  }

  @Override public int getTheme() {
    return R.style.BottomSheetOpaque;
  }

  /**
   * The sheet is dismissed first, and then FinishEvent is posted for other subscribers.
   */
  private void closeAndNotify(View view) {
    dismiss();
    EventBus.getDefault().post(new FinishEvent());
  }


  public void setNextGetQues(NextGetQues nextGetQues) {
    this.nextGetQues = nextGetQues;
  }

  /**
   * Delivered on the main thread. It reads shareManage, so it relies on prepareShare having run.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onAnswerShareUrlEvent(ShareItem shareItem) {
    SharePanel panel = SharePanel.newInstanceWithTitle(getActivity().getResources().getString(R.string.monster_share), shareManage.getDefaultText(), shareManage.getText(),
        shareItem.getTitle(), shareManage.getImageUrl());
    panel.show(getChildFragmentManager(), "showShareView");
  }
}
