/*
 * Shows a full-height, undimmed, bottom-anchored dialog around a text input. The input starts
 * transparent and unfocusable, and once the dialog starts it is focused, the keyboard opens and
 * the input fades in. Each edit is passed to an OnTextChangeListener, and showing and dismissing
 * are passed to an OnVisibleChangeListener. The dialog closes on the IME Done action, the back
 * key, the keyboard back callback, loss of input focus, or when a 100 ms poll sees the input move
 * down on screen. Subclasses can replace the layout, margins, IME handling, window setup and the
 * cancel, dismiss and window-focus hooks.
 */
package chat.meme.inke.gift.panel.ext;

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

import app.util2.DisplayUtil;

import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.view.IMEEditTextView;

import com.chika.live.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

public class FakeInputDialog extends DialogFragment implements TextWatcher {
    private static final String TAG = FakeInputDialog.class.getSimpleName();

    protected IMEEditTextView         inputView;
    private   OnTextChangeListener    textChangeListener;
    private   OnVisibleChangeListener visibleChangeListener;
    private   View                    rootView;
    private   Subscription            subscription;

    /**
     * Initial content placed into the input by setupInput, with the caret moved to its end.
     */
    private String   text;
    /**
     * Kept so onDestroyView can remove the delayed focus post if it has not run yet.
     */
    private Runnable showRunnable;
    /**
     * When true, the root gets a solid background and the dialog's onStart skips the immersive
     * status bar call.
     */
    private boolean grayBackground;

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Passes the whole current text after every edit; the watcher is added in setupInput and
        // removed in onDestroyView.
        if (textChangeListener != null) {
            textChangeListener.onTextChanged(s.toString());
        }
    }

    public interface OnVisibleChangeListener {
        void onVisibleChange(boolean visible);
    }

    public interface OnTextChangeListener {
        void onTextChanged(String text);
    }

    /**
     * Used by the fragment and also passed directly to the Dialog constructor in createDialog.
     */
    @Override public int getTheme() {
        return R.style.FakeInputDialogStyle;
    }

    /**
     * 处理IMEDone按钮的操作
     *
     * @param actionId
     * @return true表示消费事件，不需要系统继续处理
     *
     * false表示事件未处理，需要系统继续软键盘处理操作
     */
    protected boolean handleImeAction(int actionId) {
        // Done closes the dialog and consumes the event; any other action returns false so the
        // keyboard handles it as usual.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideAndDismiss();
            return true;
        }
        return false;
    }

    protected void adjustMargins() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) inputView.getLayoutParams();
        // Changes the existing layout params in place; setupInput calls it before the dialog is
        // first laid out, so no requestLayout is needed.
        layoutParams.leftMargin = layoutParams.rightMargin = DisplayUtil.dpToPx(12.0F);
    }

    protected void setupWindow() {
        if (getActivity() != null) {
            // Runs from both the fragment's onStart and the dialog's onStart, and changes the host
            // activity's window, not the dialog's.
            getActivity().getWindow()
                         .clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getActivity().getWindow().setNavigationBarColor(Color.parseColor("#ffffff"));
        }
    }

    protected void hideAndDismiss() {
        // The keyboard is hidden and the input faded before dismissing; dismissAllowingStateLoss
        // lets this run even after the host state has been saved.
        CommonUtils.hideKeyboard(inputView);
        hideInput();
        dismissAllowingStateLoss();
    }

    @NonNull @Override public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The content view must be set before the lookups, and setupInput needs inputView, so this
        // order is fixed; the position poll starts as soon as the dialog is built.
        Dialog dialog = createDialog();
        dialog.setContentView(getLayoutResId());
        inputView = dialog.findViewById(R.id.gift_input_et);
        rootView = dialog.findViewById(R.id.fake_input_root);
        if (grayBackground) {
            rootView.setBackgroundColor(0xffededed);
        }
        setupInput();
        startKeyboardWatch();
        return dialog;
    }

    private Dialog createDialog() {
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            // Reverses setupInput's unfocusable state, then opens the keyboard and fades the input
            // from alpha 0 to 1 over 800 ms.
            private void focusInput() {
                if (inputView == null) {
                    return;
                }
                inputView.setFocusableInTouchMode(true);
                if (Build.VERSION.SDK_INT >= 26) {
                    inputView.setFocusedByDefault(true);
                }
                inputView.setFocusable(true);
                inputView.requestFocus();
                CommonUtils.showKeyboard(inputView);
                inputView.animate().setDuration(800)
                         .alpha(1.0f)
                         .start();
            }

            @Override public void cancel() {
                // Hooks run before the base call, while the dialog is still showing.
                FakeInputDialog.this.onCancelled();
                super.cancel();
            }

            @Override public void dismiss() {
                FakeInputDialog.this.onDismissed();
                super.dismiss();
            }

            @Override public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
                // Both the down and the up event of back start hiding the input; the event is
                // still dispatched, so onDialogKey also sees it.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    hideInput();
                }
                return super.dispatchKeyEvent(event);
            }

            @Override protected void onStart() {
                super.onStart();
                setupWindow();
                if (!grayBackground) {
                    //透明状态栏
                    DisplayUtil.setActivityImmersive(getActivity());
                }
                if (inputView != null) {
                    //focus焦点
                    showRunnable = () -> focusInput();
                    // Posted to the input so it runs on the UI thread once the window is attached;
                    // the 50 ms delay comes after the window setup above.
                    inputView.postDelayed(showRunnable, 50L);
                }
            }

            @Override public void onWindowFocusChanged(boolean hasFocus) {
                super.onWindowFocusChanged(hasFocus);
                FakeInputDialog.this.onWindowFocus(hasFocus);
            }
        };

        if (dialog.getWindow() != null) {
            // Adjust-resize shrinks the window when the keyboard opens, which moves the input up
            // and back down again; the position poll depends on that movement.
            dialog.getWindow()
                  .getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow()
                  .getAttributes().gravity = Gravity.BOTTOM;
            dialog.getWindow()
                  .setDimAmount(0.0f);
            dialog.getWindow()
                  .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        dialog.setOnKeyListener((di, keyCode, event) -> onDialogKey(di, keyCode, event));
        dialog.setOnShowListener(d -> onDialogShow(d));
        // The fragment itself is the cancel listener, so dialog cancels reach
        // DialogFragment.onCancel.
        dialog.setOnCancelListener(this);
        return dialog;
    }

    private boolean onDialogKey(DialogInterface di, int keyCode, KeyEvent event) {
        // Returns false even for back, so the key is not consumed and normal dialog back handling
        // still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissAllowingStateLoss();
            CommonUtils.hideKeyboard(inputView);
            inputView.clearFocus();
        }
        return false;
    }

    private void onDialogShow(DialogInterface di) {
        // Paired with the onVisibleChange(false) call in onDismiss.
        if (visibleChangeListener != null) {
            visibleChangeListener.onVisibleChange(true);
        }
    }

    @Deprecated private void startKeyboardWatch() {
        // Reads the input's screen Y every 100 ms on the main thread. lastY starts at
        // Integer.MAX_VALUE, so the first reading is always stored. Example: at 1800 then 1100
        // (keyboard up), both are stored; back at 1800, 1100 - 1800 < 0 ends the watch and closes
        // the dialog. Any downward move closes it, and moves up or no move only update lastY.
        subscription = Observable.interval(100, TimeUnit.MILLISECONDS)
                                       .observeOn(AndroidSchedulers.mainThread())
                                       .subscribeOn(Schedulers.computation())
                                       .subscribe(new Subscriber<Long>() {
                                           int[] location = new int[2];
                                           int   lastY    = Integer.MAX_VALUE;
                                           volatile boolean finished = false;

                                           @Override public void onNext(Long value) {
                                               // Guards against ticks already queued before
                                               // unsubscribe took effect, so hideAndDismiss runs
                                               // once.
                                               if (finished) return;
                                               if (inputView != null) {
                                                   inputView.getLocationOnScreen(location);
                                                   // 移动方向向下
                                                   if (lastY - location[1] < 0) {
                                                       finished = true;
                                                       unsubscribe();
                                                       hideAndDismiss();
                                                   }
                                                   else {
                                                       lastY = location[1];
                                                   }
                                               }
                                           }

                                           @Override public void onCompleted() {

                                           }

                                           @Override public void onError(Throwable error) {

                                           }
                                       });
    }

    private void stopKeyboardWatch() {
        // Called from onDismiss; the subscription field stays set afterwards.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the running fade, the text watcher and the pending focus post so none of them
        // touch the input after the view is gone.
        if (inputView != null) {
            inputView.animate().cancel();
            inputView.clearAnimation();
            inputView.removeTextChangedListener(this);
            inputView.removeCallbacks(showRunnable);
        }
    }

    @Override public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops the position poll before the visibility callback.
        stopKeyboardWatch();
        if (visibleChangeListener != null) {
            visibleChangeListener.onVisibleChange(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setupWindow();
    }

    /**
     * Needs inputView to be set, so it may only be called after onCreateDialog; the fade-out takes
     * 50 ms.
     */
    protected void hideInput() {
        inputView.clearAnimation();
        inputView.clearFocus();
        CommonUtils.hideKeyboard(inputView);
        inputView.animate()
                 .alpha(0)
                 .setDuration(50L)
                 .start();
    }

    private void setupInput() {
        if (inputView != null) {
            // Kept unfocusable and transparent so the keyboard does not open before the dialog
            // starts; focusInput undoes this.
            inputView.setFocusableInTouchMode(false);
            if (Build.VERSION.SDK_INT >= 26) {
                inputView.setFocusedByDefault(false);
            }
            inputView.setFocusable(false);
            inputView.clearFocus();
            adjustMargins();

            inputView.setAlpha(0);
            inputView.setText(text);
            if (text != null) {
                inputView.setSelection(text.length());
            }
            inputView.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId,
                                                                                       event));
            inputView.addTextChangedListener(this);
            inputView.setOnKeyboardBackListener(() -> onKeyboardBack());
            inputView.setOnFocusChangeListener((v, hasFocus) -> onInputFocusChanged(v, hasFocus));
        }
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return handleImeAction(actionId);
    }

    private void onKeyboardBack() {
        hideAndDismiss();
    }

    private void onInputFocusChanged(View v, boolean hasFocus) {
        // Losing focus, for example after clearFocus in hideInput or onDialogKey, also closes the
        // dialog.
        if (!hasFocus) {
            hideAndDismiss();
        }
    }

    /**
     * Empty hooks for subclasses; onCancelled and onDismissed run before the dialog's own cancel
     * or dismiss.
     */
    protected void onWindowFocus(boolean hasFocus) {
    }

    protected void onCancelled() {

    }

    protected void onDismissed() {

    }

    /**
     * Must contain the ids gift_input_et and fake_input_root, which onCreateDialog looks up.
     */
    protected int getLayoutResId() {
        return R.layout.dialog_fake_input;
    }
}
