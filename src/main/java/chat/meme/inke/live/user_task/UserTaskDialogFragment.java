/*
 * Shows a non-cancelable task popup built from a map handed in by setTaskData. initViews first
 * wires two clicks: the root view dismisses, and the cover view opens jumpTarget through
 * BannerNotificationActivity when one is set. It then fills the title, button, content, count and
 * currency views from the map, hiding views whose entries are missing. Nested text entries go
 * through bindSubMapText; count and currency are cast to String. Cast failures are sent through
 * KibanaLogBuilder instead of being thrown. A null or empty map dismisses the dialog immediately.
 */
package chat.meme.inke.live.user_task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import chat.meme.infrastructure.ui.BaseDialogFragment;
import chat.meme.inke.activity.BannerNotificationActivity;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import app.click.ThrottledClickListener;

import com.chika.live.R;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Map;

public class UserTaskDialogFragment extends BaseDialogFragment {
    @BindView(R.id.cover_bg_view)
    View coverView;
    @BindView(R.id.user_task_button_view)
    TextView buttonView;
    @BindView(R.id.user_task_coin_next_view)
    TextView nextCoinView;
    @BindView(R.id.user_task_coin_view)
    TextView coinView;
    @BindView(R.id.user_task_coin_pre_view)
    TextView preCoinView;
    @BindView(R.id.user_task_message_view)
    TextView msgView;
    @BindView(R.id.user_task_root_view)
    View rootView;
    private Map<String, Object> taskData;
    private String jumpTarget;


    /**
     * Hides the view when the map or the key's value is absent. Otherwise it casts the value to
     * LinkedTreeMap, the type Gson uses for nested JSON objects. A failing cast is logged as
     * "<subKey> get error" and leaves the view's visibility unchanged.
     */
    private void bindSubMapText(Map<String, Object> parentMap, String subKey, TextView textView) {
        if (parentMap == null || parentMap.get(subKey) == null) {
            textView.setVisibility(View.GONE);
            return;
        }
        try {
            bindMapText((LinkedTreeMap) parentMap.get(subKey), textView);
        } catch (Exception e) {
            KibanaLogBuilder.create("UserTask").addRootInfo("sub-flow", subKey + " get error").addExceptionInfo(e).send();
            e.printStackTrace();
        }
    }

    /**
     * A null or empty map hides the view; otherwise the text comes from CommonUtils.localizedText
     * and the view is made visible.
     */
    private void bindMapText(LinkedTreeMap<String, String> languageMap, TextView textView) {
        if (languageMap == null || languageMap.isEmpty()) {
            if (textView != null) {
                textView.setVisibility(View.GONE);
                return;
            }
            return;
        }
        textView.setText(CommonUtils.localizedText(languageMap));
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns "" when there is no data, no gotCnt entry, or an entry that is not a String. For
     * example, a Gson-parsed number such as 5.0 arrives as a Double, fails the cast, and is
     * logged. The caller treats "" as a reason to hide coinView.
     */
    private String getGotCnt() {
        if (this.taskData != null && this.taskData.get("gotCnt") != null) {
            try {
                return (String) this.taskData.get("gotCnt");
            } catch (Exception e) {
                e.printStackTrace();
                KibanaLogBuilder.create("UserTask").addRootInfo("sub-flow", "gotCnt get error").addExceptionInfo(e).send();
                return "";
            }
        }
        return "";
    }

    @Override // chat.meme.infrastructure.ui.BaseDialogFragment
    protected int getLayoutId() {
        return R.layout.fragment_dialog_user_task;
    }

    @Override // chat.meme.infrastructure.ui.BaseDialogFragment
    protected void loadData() {
    }

    @Override // chat.meme.infrastructure.ui.BaseDialogFragment
    protected void initData(@Nullable Bundle savedInstanceState) {
    }

    @Override // chat.meme.infrastructure.ui.BaseDialogFragment
    protected void initViews() {
        setDialogCancelable(false);
        // A root tap logs the close event and then dismisses.
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                AnalyticsTracker.trackBasicEvent("Heist_popup_close", 0L, 0L, "", "", 0L, "");
                UserTaskDialogFragment.this.dismissAllowingStateLoss();
            }
        });
        // Cover taps pass through ThrottledClickListener. With no jumpTarget they only dismiss;
        // otherwise they start BannerNotificationActivity for the target, log the "in" event, then
        // dismiss.
        this.coverView.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                if (TextUtils.isEmpty(UserTaskDialogFragment.this.jumpTarget)) {
                    UserTaskDialogFragment.this.dismissAllowingStateLoss();
                    return;
                }
                Intent intent = BannerNotificationActivity.createIntent(UserTaskDialogFragment.this.getContext(), UserTaskDialogFragment.this.jumpTarget);
                UserTaskDialogFragment.this.getContext().startActivity(intent);
                AnalyticsTracker.trackBasicEvent("Heist_popup_in", 0L, 0L, "", "", 0L, "");
                UserTaskDialogFragment.this.dismissAllowingStateLoss();
            }
        }));
        // The listeners are already set when this check runs; an empty map dismisses before the
        // show event is logged.
        if (this.taskData == null || this.taskData.isEmpty()) {
            dismissAllowingStateLoss();
            return;
        }
        bindSubMapText(this.taskData, "title", this.msgView);
        bindSubMapText(this.taskData, "btntxt", this.buttonView);
        bindSubMapText(this.taskData, "content", this.preCoinView);
        String gotCnt = getGotCnt();
        // An empty count hides coinView instead of showing blank text.
        if (!TextUtils.isEmpty(gotCnt)) {
            this.coinView.setText(gotCnt);
            this.coinView.setVisibility(View.VISIBLE);
        } else {
            this.coinView.setVisibility(View.GONE);
        }
        if (this.taskData.get("currency") != null) {
            try {
                this.nextCoinView.setText((String) this.taskData.get("currency"));
            } catch (Exception e) {
                KibanaLogBuilder.create("UserTask").addRootInfo("sub-flow", "currency get error").addExceptionInfo(e).send();
                e.printStackTrace();
            }
            // Unlike the count, the currency view is shown even when the cast fails, keeping
            // whatever text it had.
            this.nextCoinView.setVisibility(View.VISIBLE);
        } else {
            this.nextCoinView.setVisibility(View.GONE);
        }
        // Reached only when task data is present.
        AnalyticsTracker.trackBasicEvent("Heist_popup_show", 0L, 0L, "", "", 0L, "");
    }

    @Override // chat.meme.infrastructure.ui.BaseDialogFragment
    public boolean isFullScreen() {
        return false;
    }

    /**
     * Stores references only, without copying. It must be called before initViews runs, because
     * that is where both values are read.
     */
    public void setTaskData(Map<String, Object> taskData, String needJumpTarget) {
        this.taskData = taskData;
        this.jumpTarget = needJumpTarget;
    }
}
