/*
 * Shows a full-height, transparent dialog that holds one text field over a game and passes what
 * the user types to a listener. The field starts invisible and not focusable. 150 ms after the
 * dialog starts, it is given focus, the keyboard is opened and it fades in. A 100 ms timer watches
 * the field's screen position and closes the dialog once the field moves down, which means the
 * keyboard went away. The Done action, the keyboard back key, loss of focus and the back key all
 * end in hiding the field and dismissing the dialog, and onDismiss stops the timer and reports the
 * dialog as hidden.
 */
package chat.meme.inke.game.cocos_game.meCatRun;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.scheduler.Schedulers;

import chat.meme.inke.manager.SensiWordManager;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.view.IMEEditTextView;

import com.chika.live.R;

import app.util2.DisplayUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

public class GameInputDialog extends DialogFragment implements TextWatcher {

    private static final String TAG = GameInputDialog.class.getSimpleName();

    /**
     * Read only in setupInputView, so setText must be called before the dialog is created for the
     * text to appear.
     */
    private String text;

    protected IMEEditTextView inputView;
    private View fakeInputRoot;

    private OnTextChangeListener textChangeListener;
    private OnVisibleChangeListener visibleChangeListener;
    private Runnable focusRunnable;
    /**
     * Set by startKeyboardWatcher and released in onDismiss; it stays null until the dialog is
     * created.
     */
    private Subscription timerSubscription;
    private boolean showBackground;

    private void unsubscribeTimer() {
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
    }

    private Dialog createInputDialog() {
        // The subclass runs the fragment's cancel and dismiss hooks before the dialog's own
        // handling, and routes window focus changes back to the fragment.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {

            @Override
            public void cancel() {
                onInputCancelled();
                super.cancel();
            }

            @Override
            public void dismiss() {
                onInputDismissed();
                super.dismiss();
            }

            @Override
            public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
                // This fires for both the down and the up event of the back key; it only hides the
                // field, and the key listener set below does the dismissing.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    hideInput();
                }
                return super.dispatchKeyEvent(event);
            }

            @Override
            protected void onStart() {
                super.onStart();
                applyWindowStyle();
                if (!showBackground) {
                    DisplayUtil.setActivityImmersive(getActivity());
                }

                if (inputView != null) {
                    // Kept in a field so onDestroyView can remove it if the view is torn down
                    // before the 150 ms delay runs out.
                    focusRunnable = () -> this.requestInputFocus();
                    inputView.postDelayed(focusRunnable, 150);
                }
            }

            private void requestInputFocus() {
                if (inputView == null) {
                    return;
                }

                // Undoes the non-focusable state set in setupInputView; only now can the field
                // take focus and the keyboard.
                inputView.setFocusableInTouchMode(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    inputView.setFocusedByDefault(true);
                }
                inputView.setFocusable(true);
                inputView.requestFocus();
                CommonUtils.showKeyboard(inputView);
                // show input view
                inputView.animate().setDuration(800).alpha(1).start();
            }


            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                super.onWindowFocusChanged(hasFocus);
                GameInputDialog.this.onWindowFocus(hasFocus);
            }
        };

        if (dialog.getWindow() != null) {
            // ADJUST_RESIZE makes the full-height window shrink and grow with the keyboard, and
            // that is what moves the field and lets the position watcher notice the keyboard
            // closing.
            dialog.getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
            dialog.getWindow().setDimAmount(0);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        dialog.setOnKeyListener(this::onDialogKey);

        dialog.setOnShowListener(this::onDialogShow);

        // DialogFragment already implements the cancel listener, so a cancel is routed to the
        // fragment's own onCancel.
        dialog.setOnCancelListener(this);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle bundle) {
        Dialog dialog = this.createInputDialog();
        dialog.setContentView(getLayoutResId());
        // Subclasses that override getLayoutResId must still provide these two ids, because the
        // input logic depends on them.
        inputView = dialog.findViewById(R.id.gift_input_et);
        fakeInputRoot = dialog.findViewById(R.id.fake_input_root);
        if (showBackground) {
            // Opaque light gray, applied only when a background is requested.
            int argb = 0xFFEDEDED;
            fakeInputRoot.setBackgroundColor(argb);
        }
        setupInputView();
        startKeyboardWatcher();
        return dialog;
    }

    private void setupInputView() {
        if (inputView != null) {
            // prevent request focus when launched
            inputView.setFocusableInTouchMode(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                inputView.setFocusedByDefault(false);
            }
            inputView.setFocusable(false);
            inputView.clearFocus();
            adjustInputMargins();
            inputView.setAlpha(0);

            // The cursor is moved to the end of any preset text so typing continues after it.
            inputView.setText(text);
            if (text != null) {
                inputView.setSelection(text.length());
            }

            inputView.setOnEditorActionListener(this::onEditorAction);
            inputView.addTextChangedListener(this);
            inputView.setOnKeyboardBackListener(this::onKeyboardBack);
            inputView.setOnFocusChangeListener(this::onInputFocusChange);
        }
    }

    /**
     * Returns false so the dialog still gets the key for its default handling after being
     * dismissed here.
     */
    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissAllowingStateLoss();
            CommonUtils.hideKeyboard(inputView);
            inputView.clearFocus();
        }
        return false;
    }

    private void onDialogShow(DialogInterface dialog) {
        if (visibleChangeListener != null) {
            visibleChangeListener.onVisibleChange(true);
        }
    }

    @Deprecated
    private void startKeyboardWatcher() {

        // dismiss once the input view moves down, i.e. the keyboard was hidden
        this.timerSubscription = Observable
                .interval(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Subscriber<Long>() {
                    int lastY = Integer.MAX_VALUE;
                    int[] location = new int[2];
                    // Queued ticks can still reach onNext after unsubscribe, and this flag stops
                    // them from dismissing a second time.
                    volatile boolean done = false;

                    @Override
                    public void onNext(Long aLong) {
                        if (done || inputView == null) {
                            return;
                        }

                        inputView.getLocationOnScreen(location);
                        if (lastY - location[1] < 0) {
                            done = true;
                            unsubscribe();
                            dismissInput();
                        } else {
                            lastY = location[1];
                        }
                    }

                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable throwable) {}
                });
    }


    protected boolean onEditorDone(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Only the Done action counts. The text is passed through the sensitive-word filter
            // before onTextDone, and the dialog closes even if no listener is set.
            if (textChangeListener != null && inputView.getText() != null) {
                String filterSensi = SensiWordManager.getInstance().filterSensiWord(inputView.getText().toString());
                textChangeListener.onTextDone(filterSensi);
            }
            dismissInput();
            return true;
        }
        return false;
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return onEditorDone(actionId);
    }

    private void onKeyboardBack() {
        dismissInput();
    }

    private void onInputFocusChange(View v, boolean hasFocus) {
        // hideInput clears focus, so hiding the field can itself arrive here and lead to a
        // dismissal.
        if (!hasFocus) {
            dismissInput();
        }
    }

    protected void onWindowFocus(boolean hasFocus) {
    }

    protected void onInputDismissed() {
    }

    protected void onInputCancelled() {
    }

    protected int getLayoutResId() {
        return R.layout.dialog_game_input;
    }

    /**
     * The keyboard is hidden first, and dismissAllowingStateLoss lets this run even after the
     * host's state has been saved.
     */
    protected void dismissInput() {
        CommonUtils.hideKeyboard(inputView);
        hideInput();
        dismissAllowingStateLoss();
    }

    protected void hideInput() {
        // The 800 ms fade-in may still be running, so it is cleared before the 50 ms fade-out
        // starts.
        inputView.clearAnimation();
        inputView.clearFocus();
        CommonUtils.hideKeyboard(inputView);
        // hide input view
        inputView.animate().alpha(0).setDuration(50).start();
    }

    @Override
    public int getTheme() {
        return R.style.FakeInputDialogStyle;
    }

    protected void applyWindowStyle() {
        if (getActivity() != null) {
            // Runs both when the dialog starts and when the fragment starts, and changes the host
            // activity's navigation bar rather than the dialog's.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getActivity().getWindow().setNavigationBarColor(Color.parseColor("#ffffff"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (inputView != null) {
            inputView.animate().cancel();
            inputView.clearAnimation();
            inputView.removeTextChangedListener(this);
            inputView.removeCallbacks(focusRunnable);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Every dismissal path ends here, so the position timer is stopped and listeners see the
        // hidden state exactly here.
        unsubscribeTimer();
        if (visibleChangeListener != null) {
            visibleChangeListener.onVisibleChange(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        applyWindowStyle();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reports the raw text on each edit; only onTextDone receives the filtered text.
        if (textChangeListener != null) {
            textChangeListener.onTextChanged(s.toString());
        }
    }

    protected void adjustInputMargins() {
        // Changes the existing layout params object in place, setting 12 dp side margins.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) inputView.getLayoutParams();
        params.leftMargin = params.rightMargin = DisplayUtil.dpToPx(12.0F);
    }

    public void setTextChangeListener(OnTextChangeListener listener) {
        this.textChangeListener = listener;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setVisibleChangeListener(OnVisibleChangeListener visibleListener) {
        this.visibleChangeListener = visibleListener;
    }

    public interface OnVisibleChangeListener {
        void onVisibleChange(boolean show);
    }

    public interface OnTextChangeListener {
        void onTextChanged(String text);

        void onTextDone(String text);
    }
}
