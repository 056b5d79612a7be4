/*
 * Shows a failure dialog with an optional message and one confirm button. newInstance stores the
 * message and a code in the arguments, onCreate reads them back into fields, and initViews uses
 * them for the text and the button label. Confirming dismisses the dialog, opens
 * ResurgenceActivity when the code is 2003, and then posts a FinishEvent.
 */
package chat.meme.inke.answer.view.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import chat.meme.infrastructure.ui.BaseDialogFragment;
import chat.meme.inke.answer.view.activity.ResurgenceActivity;

import com.chika.live.R;

import org.greenrobot.eventbus.EventBus;

import share.FinishEvent;

public class AnswerFailDialogFragment extends BaseDialogFragment {
    @BindView(R.id.dialog_answer_fail)
    AppCompatTextView dialogAnswerFail;
    @BindView(R.id.dialog_call_main)
    AppCompatButton callMain;
    /**
     * Both fields are filled in onCreate; with no arguments, message stays null and code stays 0.
     */
    private String message;
    private int code;

    private void onConfirmClick(View v) {
        dismiss();
        // Only code 2003 leads to ResurgenceActivity, which matches the dati_get_card label that
        // initViews gives the button for that code.
        if (code == 2003) {
            Intent intent = new Intent(getActivity(), ResurgenceActivity.class);
            startActivity(intent);
        }
        // Posted on every confirm, after any activity start.
        EventBus.getDefault().post(new FinishEvent());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_answer_fail;
    }

    @Override
    protected void onLayoutReady(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // A dismissal that does not come through onConfirmClick posts no FinishEvent, because this
        // only calls the superclass.
        super.onDismiss(dialog);
    }

    public static AnswerFailDialogFragment newInstance(String message, int code) {
        Bundle bundle = new Bundle();
        // These keys must match the ones onCreate reads.
        bundle.putString("Message", message);
        bundle.putInt("Code", code);
        AnswerFailDialogFragment succeedDialogFragment = new AnswerFailDialogFragment();
        succeedDialogFragment.setArguments(bundle);
        return succeedDialogFragment;
    }

    @Override
    protected void initViews() {
        // A null or empty message, which is the default when it is missing, keeps the layout's own
        // text.
        if (!TextUtils.isEmpty(message))
            dialogAnswerFail.setText(message);
        callMain.setOnClickListener(this::onConfirmClick);
        if (code == 2003) {
            callMain.setText(getString(R.string.dati_get_card));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            message = arguments.getString("Message", "");
            // A missing code defaults to -1, which never takes the 2003 path.
            code = arguments.getInt("Code", -1);
        }
    }

    @Override
    protected void configureDialog() {
        setOutsideCancelable(true);
    }
}
