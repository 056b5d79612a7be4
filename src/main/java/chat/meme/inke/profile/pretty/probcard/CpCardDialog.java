/*
 * Shows a full-width dialog for using a card on another user or answering an invite. One layout
 * serves every step: each integer state shows or hides views and sets the texts. The host sets the
 * state, relation id, target and card info through the setters before the view is created.
 * onViewCreated then builds a lifecycle-bound ProbCardPresenter and renders the state. The confirm
 * button goes through onConfirmClicked to the presenter, and its ICPCallback results either move
 * the state on through advanceState or close the dialog, passing accept, reject and success to the
 * host's CpCardCallback.
 */
package chat.meme.inke.profile.pretty.probcard;

import imaging.ImageRequestOptions;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.im.chat.ChatActivity;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import app.view3.ViewUtils;

public class CpCardDialog extends DialogFragment
    implements View.OnClickListener, ProbCardPresenter.ICPCallback {
  /**
   * Host hooks. onAccepted and onRejected fire only while the view still exists, just before the
   * dialog closes. onUseCardSuccess fires on every card-use success, before the dialog decides
   * whether to stay open.
   */
  public interface CpCardCallback {
    void onAccepted();

    void onRejected();

    void onUseCardSuccess();
  }

  private SimpleDraweeView largeImage;
  private ImageView smallImage;
  private EditText inputEdit;
  private TextView nickView;
  private TextView errorView;
  private TextView messageView;

  private TextView confirmButton;
  private TextView cancelButton;
  private View bottomLine;

  /**
   * Created in onViewCreated and null before that, which is why the submit methods check it.
   */
  private ProbCardPresenter presenter;
  /**
   * Comes from setCardInfo or setTargetUid, or is parsed from the input in state 1. It is used
   * both for useCard and for opening the chat screen.
   */
  private long targetUid;
  private long relationId;
  /**
   * Selects the layout and what confirm does. State 1 is uid input, 2 and 4 are message results, 3
   * shows the other user, 5 and 6 are two-button status messages, 7 is the fallback result and 8
   * is the unbind confirmation.
   */
  private int state;
  private int nobilityLevel;
  private String nickname;
  private String portraitUrl;
  private String message;
  /**
   * Set only by onUseCardSuccess. In states 2, 4 and 7, confirm opens a chat with targetUid only
   * when this is true.
   */
  private boolean cardUsed;

  /**
   * Confirm label for the result layouts. States 2 and 4 set it in onViewCreated before rendering,
   * because showResultState and showPendingState read it.
   */
  private String buttonText;

  private CpCardCallback callback;

  @Override
  public int getTheme() {
    return R.style.Theme_Dialog_FullWidth;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    return createDialog();
  }

  private void onBackPressedKey() {
  }

  /**
   * The Dialog subclass reports the back key to onBackPressedKey and then still passes it to
   * super, so the normal back handling stays. The window wraps its content, is centred vertically
   * and resizes for the soft keyboard so the uid input stays visible.
   */
  private Dialog createDialog() {
    Dialog dialog =
        new Dialog(getActivity(), getTheme()) {

          @Override
          public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
              onBackPressedKey();
            }

            return super.dispatchKeyEvent(event);
          }
        };

    if (dialog.getWindow() != null) {
      dialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
      dialog.getWindow().getAttributes().gravity = Gravity.CENTER_VERTICAL;
      dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    return dialog;
  }

  /**
   * Shows the error view instead of calling useCard for empty text, non-numeric text (the
   * NumberFormatException lands in the catch), a value of zero or below, or the user's own uid.
   * For example, "0" parses to 0 and is rejected, and "abc" throws and is rejected. targetUid is
   * assigned before these checks, so a rejected number still replaces the stored target.
   */
  private void submitInputUid() {
    if (inputEdit == null) {
      return;
    }
    Editable et = inputEdit.getText();
    if (!TextUtils.isEmpty(et)) {
      errorView.setVisibility(View.GONE);
    } else {
      errorView.setVisibility(View.VISIBLE);
      return;
    }

    if (presenter != null) {
      try {
        targetUid = Long.parseLong(et.toString());
        if (targetUid <= 0) {
          errorView.setVisibility(View.VISIBLE);
          return;
        }

        if (targetUid == PersonalInfoHandler.getUserInfo().getUid()) {
          errorView.setVisibility(View.VISIBLE);
          return;
        }
        presenter.useCard(relationId, targetUid);
      } catch (Exception e) {
        e.printStackTrace();
        errorView.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Sends useCard with the stored targetUid instead of parsed input. It is reached from state 8,
   * after the user confirmed unbinding in state 3. Exceptions are printed and otherwise ignored.
   */
  private void submitCpRequest() {
    if (presenter != null) {
      try {
        presenter.useCard(relationId, targetUid);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_cpcard_use_base, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    view.findViewById(R.id.cp_card_close).setOnClickListener(this);
    largeImage = view.findViewById(R.id.cp_large_iv);
    smallImage = view.findViewById(R.id.cp_small_iv);
    nickView = view.findViewById(R.id.cp_nick_tv);
    messageView = view.findViewById(R.id.cp_card_msg);
    inputEdit = view.findViewById(R.id.cp_card_et);
    errorView = view.findViewById(R.id.cp_card_et_error);
    bottomLine = view.findViewById(R.id.cp_card_bottom_v_line);
    confirmButton = view.findViewById(R.id.cp_card_confirm);
    cancelButton = view.findViewById(R.id.cp_card_cancel);

    confirmButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);

    // The presenter must exist before any click, and setCallback routes its results back into this
    // dialog.
    presenter = new ProbCardPresenter(getLifecycle());
    presenter.setCallback(this);

    // A state outside 1 to 6 leaves the inflated layout as it is, with no view hidden or text set.
    switch (state) {
      case 1:
        {
          showInputState();
          break;
        }
      case 2:
        {
          buttonText = getString(R.string.cp_msg_gotit);
          showResultState();
          break;
        }
      case 3:
        {
          showSeparatedState();
          break;
        }
      case 4:
        {
          buttonText = getString(R.string.cp_msg_gotit);
          showPendingState();
          break;
        }
      case 5:
        {
          showAcceptingState();
          break;
        }
      case 6:
        {
          showRejectedState();
          break;
        }
      default:
        {
          break;
        }
    }
  }

  /**
   * Shown only from onViewCreated, so the watcher is added once. It hides the error as soon as
   * characters are inserted (count above 0), while deletions leave the error shown.
   */
  private void showInputState() {
    ViewUtils.setVisibilityAll(View.VISIBLE, largeImage, inputEdit);
    ViewUtils.setVisibilityAll(
        View.GONE, smallImage, errorView, bottomLine, cancelButton, nickView, messageView);
    if (largeImage != null) {
      ImageLoader.with(largeImage)
          .loadResource(R.drawable.cpcard);
    }

    if (confirmButton != null) {
      confirmButton.setText(R.string.cp_send);
    }
    if (inputEdit != null) {
      inputEdit.addTextChangedListener(
          new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
              if (count > 0) {
                errorView.setVisibility(View.GONE);
              }
            }

            @Override
            public void afterTextChanged(Editable s) {}
          });
    }
  }

  private void showPendingState() {
    ViewUtils.setVisibilityAll(View.VISIBLE, largeImage, messageView);
    ViewUtils.setVisibilityAll(
        View.GONE, smallImage, inputEdit, errorView, bottomLine, cancelButton, nickView);

    if (confirmButton != null) {
      confirmButton.setText(buttonText);
    }
    showMessage(message);

    if (largeImage != null) {
      ImageLoader.with(largeImage)
          .loadResource(R.drawable.separationcard);
    }
  }

  /**
   * When NobilityUtil.isLevelOne(nobilityLevel) holds, a hidden nickname and the default image URL
   * replace the real ones. An empty portraitUrl loads default_head whatever the level, and the
   * image is loaded rounded as a circle.
   */
  private void showSeparatedState() {
    ViewUtils.setVisibilityAll(
        View.VISIBLE, largeImage, messageView, nickView, cancelButton, smallImage, bottomLine);
    ViewUtils.setVisibilityAll(View.GONE, inputEdit, errorView);

    if (cancelButton != null) {
      cancelButton.setText(R.string.attackans_2);
    }

    if (confirmButton != null) {
      confirmButton.setText(R.string.attackans_1);
    }

    if (nickView != null) {
      nickView.setText(
          NobilityUtil.isLevelOne(nobilityLevel) ? NobilityUtil.getHiddenNickname(getContext(), targetUid) : nickname);
    }

    ImageRequestOptions options = new ImageRequestOptions();
    options.setRoundAsCircle(true);
    ImageLoader builder = ImageLoader.with(largeImage).options(options);
    if (TextUtils.isEmpty(portraitUrl)) {
      builder.loadResource(R.drawable.default_head);
    } else {
      builder.load(
          NobilityUtil.isLevelOne(nobilityLevel) ? NobilityUtil.getDefaultImageUrl() : portraitUrl);
    }

    showMessage(getString(R.string.separation_msg1));
  }

  /**
   * Setting state 8 makes the next confirm call submitCpRequest. Moving from 3 to 8 to a request
   * therefore takes two confirm taps. The image is loaded with null options in place of the circle
   * options used in state 3.
   */
  private void showUnbindState() {
    state = 8;
    ViewUtils.setVisibilityAll(
        View.VISIBLE, largeImage, messageView, cancelButton, smallImage, bottomLine);
    ViewUtils.setVisibilityAll(View.GONE, inputEdit, errorView, nickView);

    if (cancelButton != null) {
      cancelButton.setText(R.string.attackans_2);
    }

    if (confirmButton != null) {
      confirmButton.setText(R.string.attackans_1);
    }

    ImageLoader.with(largeImage)
        .options(null)
        .loadResource(R.drawable.separationcard);

    showMessage(getString(R.string.sure_to_unbind));
  }

  /**
   * Shares the two-button layout with showRejectedState. In state 5 confirm calls acceptRequest,
   * and in state 6 it calls rejectRequest.
   */
  private void showAcceptingState() {
    if (largeImage != null) {
      ImageLoader.with(largeImage)
          .loadResource(R.drawable.cpcard);
    }

    showStatusMessage(getString(R.string.cp_accepting_msg));
  }

  private void showRejectedState() {
    if (largeImage != null) {
      ImageLoader.with(largeImage)
          .loadResource(R.drawable.cpcard);
    }

    showStatusMessage(getString(R.string.cp_reject_msg));
  }

  /**
   * Does nothing when message is null, so opening state 2 without setMessageText keeps the layout
   * as inflated.
   */
  private void showResultState() {
    if (message == null) {
      return;
    }

    ViewUtils.setVisibilityAll(View.VISIBLE, largeImage, messageView);
    ViewUtils.setVisibilityAll(
        View.GONE, smallImage, inputEdit, errorView, bottomLine, cancelButton, nickView);

    if (confirmButton != null) {
      confirmButton.setText(buttonText);
    }
    showMessage(message);

    if (largeImage != null) {
      ImageLoader.with(largeImage)
          .loadResource(R.drawable.cpcard);
    }
  }

  /**
   * Cancel and close both just dismiss, without calling the host callback.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.cp_card_cancel:
        {
          cancelDialog();
          break;
        }
      case R.id.cp_card_close:
        {
          dismissAllowingStateLoss();
          break;
        }
      case R.id.cp_card_confirm:
        {
          onConfirmClicked();
          break;
        }
      default:
        {
          break;
        }
    }
  }

  /**
   * States 2, 4 and 7 are final: confirm may open the chat and then always dismisses. State 3 does
   * not send anything yet; it only switches to the unbind confirmation.
   */
  private void onConfirmClicked() {
    switch (state) {
      case 1:
        {
          submitInputUid();
          break;
        }
      case 2:
      case 4:
      case 7:
        {
          if (cardUsed) {
            startActivity(ChatActivity.buildIntent(getContext(), targetUid, 0, "MeMe"+targetUid));
          }
          dismissAllowingStateLoss();
          break;
        }
      case 5:
        {
          acceptRequest();
          break;
        }
      case 6:
        {
          rejectRequest();
          break;
        }
      case 3:
        {
          showUnbindState();
          break;
        }
      case 8:
        {
          submitCpRequest();
          break;
        }
      default:
        {
          break;
        }
    }
  }

  private void cancelDialog() {
    dismissAllowingStateLoss();
  }

  private void showStatusMessage(String msg) {
    ViewUtils.setVisibilityAll(View.VISIBLE, largeImage, messageView, bottomLine, cancelButton);
    ViewUtils.setVisibilityAll(View.GONE, smallImage, inputEdit, errorView, nickView);
    showMessage(msg);
    if (cancelButton != null) {
      cancelButton.setText(R.string.attackans_2);
    }

    if (confirmButton != null) {
      confirmButton.setText(R.string.attackans_1);
    }
  }

  private void showMessage(String s) {
    if (messageView != null) {
      messageView.setText(s);
    }
  }

  /**
   * The codes 1 for accept and 2 for reject go to the presenter. Results return through
   * onAccepted, onRejected or onPerformInviteFailed.
   */
  private void acceptRequest() {
    presenter.respondCpInvite(relationId, 1);
  }

  private void rejectRequest() {
    presenter.respondCpInvite(relationId, 2);
  }

  /**
   * Every branch sets a message and the confirm label before advanceState. From state 5 or 6 that
   * leads to state 7, whose confirm just dismisses. Unlike the other callbacks, this one does not
   * check for a detached fragment.
   */
  @Override
  public void onPerformInviteFailed(int code) {
    switch (code) {
      case 2000001:
        {
          message = getString(R.string.cp_card_pop_up_2);
          buttonText = getString(R.string.cp_msg_gotit);
          advanceState();
          break;
        }
      case 2000002:
        {
          message = getString(R.string.cp_card_pop_up_1);
          buttonText = getString(R.string.cp_msg_gotit);
          advanceState();
          break;
        }
      case 2000003:
        {
          message = getString(R.string.cp_msg3);
          buttonText = getString(R.string.cp_msg_gotit);
          advanceState();
          break;
        }
      case 2000006:
      case 2000010:
      case 2000011:
        {
          message = getString(R.string.cp_ended);
          buttonText = getString(R.string.cp_msg_gotit);
          advanceState();
          break;
        }
      default:
        {
          message = getString(R.string.op_failed);
          buttonText = getString(R.string.cp_msg_gotit);
          advanceState();
          break;
        }
    }
  }

  @Override
  public void onAccepted() {
    // The presenter may answer after the view is gone, so the host is not told and nothing is
    // dismissed in that case.
    if (this.isDetached() || getView() == null) {
      return;
    }

    if (callback != null) {
      callback.onAccepted();
    }
    dismissAllowingStateLoss();
  }

  @Override
  public void onRejected() {
    if (this.isDetached() || getView() == null) {
      return;
    }

    if (callback != null) {
      callback.onRejected();
    }

    dismissAllowingStateLoss();
  }

  @Override
  public void onUseCardFailed(int code) {
    if (this.isDetached() || getView() == null) {
      return;
    }
    // Codes 2000001, 2000002 and 2000003 show the result layout but leave state unchanged, so
    // confirm keeps the behaviour of the current state. Codes 2000008 and 2000009 only show the
    // input error, keeping the input for a corrected uid.
    switch (code) {
      case 2000001:
        {
          message = getString(R.string.cp_msg2);
          buttonText = getString(R.string.cp_msg_gotit);
          showResultState();
          break;
        }

      case 2000002:
        {
          message = getString(R.string.cp_msg1);
          buttonText = getString(R.string.cp_msg_gotit);
          showResultState();
          break;
        }
      case 2000005:
        {
          message = getString(R.string.op_failed);
          buttonText = getString(R.string.cp_msg_gotit);
          advanceState();
        }
        // falls through to the 2000004 handling
      case 2000004:
        {
          message = getString(R.string.op_failed);
          buttonText = getString(R.string.cp_msg_gotit);
          advanceState();
          break;
        }
      case 2000007:
        {
          message = getString(R.string.separation_msg2);
          buttonText = getString(R.string.cp_msg_gotit);
          advanceState();
          break;
        }

      case 2000008:
      case 2000009:
        {
          errorView.setVisibility(View.VISIBLE);
          break;
        }
      case 2000003:
        {
          message = getString(R.string.cp_card_pop_up_3);
          buttonText = getString(R.string.cp_msg_gotit);
          showResultState();
          break;
        }
      default:
        {
          message = getString(R.string.op_failed);
          buttonText = getString(R.string.cp_msg_gotit);
          advanceState();
          break;
        }
    }
  }

  /**
   * From state 1 this shows a success message in state 2. Because cardUsed is now true, confirm
   * there opens the chat. From any other state, such as 8, the chat opens at once and the dialog
   * closes.
   */
  @Override
  public void onUseCardSuccess() {
    if (callback != null) {
      callback.onUseCardSuccess();
    }
    cardUsed = true;
    if (state == 1) {
      message = getString(R.string.cp_card_pop_up_5);
      buttonText = getString(R.string.cp_msg_gotit);
      advanceState();
    } else {
      startActivity(ChatActivity.buildIntent(getContext(), targetUid, 0, "MeMe"+targetUid));
      dismissAllowingStateLoss();
    }
  }

  // Moves the dialog to the result state that follows the current one.
  private void advanceState() {
    // Moves 1 to 2, and 3 or 8 to 4. Every other state goes to 7, which hides the extra views but
    // keeps the current image and the earlier confirm text when buttonText is empty.
    if (state == 1) {
      state = 2;
      showResultState();
    } else if (state == 3 || state == 8) {
      state = 4;
      showPendingState();
    } else {
      state = 7;
      ViewUtils.setVisibilityAll(
          View.GONE, smallImage, inputEdit, errorView, bottomLine, cancelButton, nickView);

      if (confirmButton != null && !TextUtils.isEmpty(buttonText)) {
        confirmButton.setText(buttonText);
      }
      showMessage(message);
    }
  }

  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    super.onDismiss(dialog);
    // The keyboard can only be up while the input is shown, which happens in the state-1 layout.
    if (inputEdit != null && inputEdit.getVisibility() == View.VISIBLE) {
      CommonUtils.hideKeyboard(inputEdit);
    }
  }

  public void setCallback(CpCardCallback callback) {
    this.callback = callback;
  }

  /**
   * Read in onViewCreated, so it must be set before the view is created. Calling it later changes
   * only what confirm does, not the layout.
   */
  public void setState(int state) {
    this.state = state;
  }

  public void setRelationId(long relationId) {
    this.relationId = relationId;
  }

  public void setMessageText(String message) {
    this.message = message;
  }

  public void setTargetUid(long targetUid) {
    this.targetUid = targetUid;
  }

  /**
   * These values feed the state-3 header. The level decides whether the real name and portrait are
   * replaced.
   */
  public void setCardInfo(long uid, String name, String pic, int level) {
    this.targetUid = uid;
    this.nickname = name;
    this.portraitUrl = pic;
    this.nobilityLevel = level;
  }
}
