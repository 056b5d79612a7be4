/*
 * Popup view that shows a room notice as a title and a description, editable only when hosted in a
 * CastActivity. There, the keyboard's done action or a key press submits the text. Both texts are
 * checked for sensitive words before OnContentEditListener.onEditFinished receives them. Closing
 * with editable set also submits and then reports onClose, and setEditable(false) turns the fields
 * into read-only text.
 */
package chat.meme.inke.radio.live;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.manager.SensiWordManager;

import com.chika.live.R;

public class RadioRoomNoticePopupView extends ConstraintLayout {
    @BindView(R.id.title_edit)
    EditText titleEditView;
    @BindView(R.id.des_edit)
    EditText desEditView;
    @BindView(R.id.first_line)
    View firstLineView;
    @BindView(R.id.second_line)
    View secondLineView;
    @BindView(R.id.title_hint)
    TextView titleHintView;
    @BindView(R.id.des_hint)
    TextView desHintView;

    /**
     * False by default, so closing does not submit until setEditable(true) is called.
     */
    private boolean editable;
    private OnContentEditListener listener;

    public RadioRoomNoticePopupView(Context context) {
        this(context, null);
    }

    public RadioRoomNoticePopupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadioRoomNoticePopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        ButterKnife.bind(this, inflater.inflate(R.layout.pop_view_radio_notice, this, true));
        // Only a CastActivity host gets input limits and submit-on-done; anywhere else the hints
        // are cleared.
        if (context instanceof CastActivity) {
            titleEditView.setImeOptions(EditorInfo.IME_ACTION_DONE);
            desEditView.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // Caps the title at 16 characters and the description at 30 as they are typed.
            titleEditView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            desEditView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
            titleEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    // Matches either the done action or any key-down event, such as a hardware
                    // enter key. Other actions fall through to default handling.
                    if (i == EditorInfo.IME_ACTION_DONE || (null != keyEvent &&
                            keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                        hideKeyboard(titleEditView);
                        submitEdit();
                        return true;
                    }
                    return false;
                }
            });

            desEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    if (i == EditorInfo.IME_ACTION_DONE || (null != keyEvent &&
                            keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                        hideKeyboard(desEditView);
                        submitEdit();
                        return true;
                    }
                    return false;
                }
            });
        } else {
            titleEditView.setHint("");
            desEditView.setHint("");
        }
    }


    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Checks the title, then the description. The first hit shows a toast and returns without
     * notifying the listener. Empty texts skip the check and are passed on as empty strings.
     */
    private void submitEdit() {
        String title = titleEditView.getText().toString();
        if (!TextUtils.isEmpty(title) && SensiWordManager.getInstance().containsSensiWord(title)) {
            Toast.makeText(getContext(), R.string.bad_nick, Toast.LENGTH_SHORT).show();
            return;
        }
        String des = desEditView.getText().toString();
        if (!TextUtils.isEmpty(des) && SensiWordManager.getInstance().containsSensiWord(des)) {
            Toast.makeText(getContext(), R.string.bad_nick, Toast.LENGTH_SHORT).show();
            return;
        }

        hideKeyboard(titleEditView);

        if (listener != null) {
            listener.onEditFinished(title, des);
        }
    }

    public void setContent(String title, String des) {
        titleEditView.setText(title);
        desEditView.setText(des);
    }

    /**
     * onClose follows even when submitEdit rejected the text and skipped onEditFinished.
     */
    @OnClick(R.id.close_view)
    void onCloseClick() {
        if (editable) {
            hideKeyboard(titleEditView);
            submitEdit();
        }
        if(listener != null){
            listener.onClose();
        }
    }
    public void setEditable(boolean editable) {
        this.editable = editable;
        // Only the read-only case changes the views, so passing true after false does not
        // re-enable the fields.
        if (!editable) {
            titleEditView.setEnabled(false);
            desEditView.setEnabled(false);
            titleEditView.setTextColor(getResources().getColor(R.color.new_text_main_color));
            desEditView.setTextColor(getResources().getColor(R.color.new_text_main_color));
            firstLineView.setVisibility(GONE);
            secondLineView.setVisibility(GONE);
            titleHintView.setTextColor(getResources().getColor(R.color.new_text_sub_color));
            desHintView.setTextColor(getResources().getColor(R.color.new_text_sub_color));
        }
    }

    public void setOnContentEditListener(OnContentEditListener listener) {
        this.listener = listener;
    }

    public interface OnContentEditListener {
        void onEditFinished(String title, String description);
        void onClose();
    }
}
