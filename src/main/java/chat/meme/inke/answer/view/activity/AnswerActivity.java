/*
 * Hosts the answering flow in one frame container. On first launch it shows an example fragment,
 * and later launches go straight to an answer fragment built from the Intent's serialized
 * AnswerStatusEntity. A refresh event swaps in a fresh answer fragment. The back key asks for
 * confirmation before posting an AnswerStatusEvent and finishing. GlobalState.isActive is set true
 * in onCreate and false in onDestroy, so it tracks whether this screen is alive.
 */
package chat.meme.inke.answer.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.answer.model.entity.AnswerStatusEntity;
import chat.meme.inke.answer.view.fragment.AnswerExampleFragment;
import chat.meme.inke.answer.view.fragment.AnswerFragment;

import app.state.GlobalState;

import com.chika.live.R;

import app.util2.PreferenceStore2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import share.AnswerStatusEvent;
import share.RefreshAnswerEvent;

public class AnswerActivity extends BaseActivity {

    /**
     * Preference key for the one-time example flag; a missing value reads as true, so the example
     * shows once and the flag is then cleared.
     */
    String showExampleKey = "sp_show_example_fragment";

    @BindView(R.id.activity_comm_container)
    public FrameLayout container;
    /**
     * Kept so onDestroy can release the ButterKnife bindings; it is nulled after unbinding so it
     * is not unbound twice.
     */
    public Unbinder unbinder;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_frame);
        unbinder = ButterKnife.bind(this);
        // The flag is cleared before the example is shown, so even if the user leaves right away,
        // the next launch opens the answer fragment.
        if (PreferenceStore2.getInstance().getBoolean(showExampleKey, true)) {
            PreferenceStore2.getInstance().putBoolean(showExampleKey, false);
            showExampleFragment();
        } else {
            showAnswerFragment();
        }
        GlobalState.isActive = true;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        GlobalState.isActive = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, and only the dialog's positive button closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public void showAnswerFragment() {
        // Reads the AnswerStatusEntity extra on each call. Replace drops whatever fragment is in
        // the container, such as the example, so each refresh leaves a single answer fragment.
        AnswerFragment answerFragment = AnswerFragment.newInstance((AnswerStatusEntity) getIntent().getSerializableExtra("AnswerStatusEntity"));
        // commitAllowingStateLoss lets the swap run even after the activity state is saved, for
        // example when a refresh event arrives while paused. The cost is that the change may be
        // lost on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_comm_container, answerFragment)
                .commitAllowingStateLoss();

    }

    public void showExampleFragment() {
        AnswerExampleFragment answerExampleFragment = AnswerExampleFragment.newInstance();
        // Uses add rather than replace; a later showAnswerFragment replaces this example.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_comm_container, answerExampleFragment)
                .commitAllowingStateLoss();
    }

    private void showExitDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setCancelable(true)
                .setTitle("")
                .setPositiveButton(R.string.btn_ok, (dialog, which) -> onExitConfirmed(dialog, which))
                .setNegativeButton(R.string.dati_cancel, (dialog, which) -> dismissDialog(dialog, which))
                .setMessage(R.string.dati_close)
                .show();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        // The AnswerStatusEvent is posted before finish, so subscribers hear of the exit while
        // this activity is still alive.
        dialog.dismiss();
        EventBus.getDefault().post(new AnswerStatusEvent());
        finish();
    }

    /**
     * 刷新答题页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(RefreshAnswerEvent event) {
        // Delivered on the main thread, which fragment transactions need; each event builds a new
        // answer fragment from the same Intent extra.
        showAnswerFragment();
    }
}
