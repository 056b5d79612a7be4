/*
 * Wraps the gift panel's input dialog so that the keyboard's send action hands the typed text to a
 * listener, and hides the soft keyboard when the dialog is cancelled or dismissed.
 */
package chat.meme.inke.live.concert;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import chat.meme.inke.gift.panel.ext.FakeInputDialog;

import com.chika.live.R;

public class ConcertInputDialog extends FakeInputDialog {

	private OnSendListener sendListener;

	public void setOnSendListener(OnSendListener listener){
		this.sendListener = listener;
	}

	@Override
	protected void adjustMargins() {

	}

	@Override
	protected int getLayoutResId() {
		return R.layout.concert_fake_input;
	}

	private void hideKeyboard(){
		try {
			// Any exception here is printed and swallowed so that closing the dialog never throws
			// from this step.
			InputMethodManager imm = (InputMethodManager) getDialog().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(getDialog().getWindow().getDecorView().getWindowToken(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		hideKeyboard();
	}

	@Override
	protected void onDismissed() {
		super.onDismissed();
		hideKeyboard();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		hideInput();
		super.onDismiss(dialog);
	}

	@Override
	protected boolean handleImeAction(int actionId) {
		if(super.handleImeAction(actionId)){
			return true;
		}
		// Send closes the dialog first and then passes on the text. A null Editable becomes an
		// empty string, so the listener never gets null. Actions the base class already handled
		// stop above.
		if(actionId == EditorInfo.IME_ACTION_SEND){
			hideAndDismiss();
			if(sendListener != null){
				Editable text = inputView.getText();
				sendListener.onSendText(text == null ? "" : text.toString());
			}
			return true;
		}
		return false;
	}

	public interface OnSendListener{
		void onSendText(String text);
	}
}
