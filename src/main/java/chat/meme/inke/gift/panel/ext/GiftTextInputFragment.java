package chat.meme.inke.gift.panel.ext;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import chat.meme.inke.view.IMEEditTextView;
import com.chika.live.R;
import keyboard.KeyboardUtils;

/**
 * Text box of a text gift in the gift panel: the words sent with the gift. While it has focus the
 * keyboard panel is up; a touch outside it (or the keyboard's back key) closes the keyboard.
 */
public class GiftTextInputFragment extends Fragment {
    private IMEEditTextView inputView;
    private boolean tinted;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gift_text_input, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inputView = (IMEEditTextView) view;
        inputView.setSingleLine(true);
        inputView.setOnKeyboardBackListener(this::closeInput);
        applyTint();
    }

    /** Offline (dark) panels show light text. */
    public void setTinted(boolean tinted) {
        this.tinted = tinted;
        applyTint();
    }

    private void applyTint() {
        if (inputView != null) {
            inputView.setTextColor(tinted ? Color.WHITE : Color.BLACK);
            inputView.setHintTextColor(tinted ? 0x99FFFFFF : 0x99000000);
        }
    }

    /** The words typed, or null when nothing was typed. */
    public String getInputText() {
        if (inputView == null || inputView.getText() == null) {
            return null;
        }
        String text = inputView.getText().toString().trim();
        return text.isEmpty() ? null : text;
    }

    public boolean isInputActive() {
        return inputView != null && inputView.hasFocus();
    }

    /** The keyboard is up for this box. */
    public boolean isPanelVisible() {
        return isInputActive() && isVisible();
    }

    /** Closes the keyboard when a touch lands outside the box. */
    public void handleTouchOutside(MotionEvent ev) {
        if (inputView == null || !inputView.hasFocus() || ev.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        Rect rect = new Rect();
        inputView.getGlobalVisibleRect(rect);
        if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
            closeInput();
        }
    }

    private void closeInput() {
        if (inputView != null) {
            inputView.clearFocus();
            KeyboardUtils.hideKeyboard(getContext(), inputView);
        }
    }
}
