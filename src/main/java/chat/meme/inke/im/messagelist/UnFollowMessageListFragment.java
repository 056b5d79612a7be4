package chat.meme.inke.im.messagelist;

import android.view.View;

import androidx.annotation.NonNull;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;

import app.customer.SessionListResult;
import app.im.model.RecentSessionModel;

/**
 * The sessions of users the user does not follow, which the Messages tab folds into one row.
 */
public class UnFollowMessageListFragment extends MessageListFragment {

    @Override
    protected void initView() {
        super.initView();
        getAppBarLayout().setVisibility(View.VISIBLE);
        setDefaultNavigation();
        if (pushPermissionRoot != null) {
            pushPermissionRoot.setVisibility(View.GONE);
        }
        getView().findViewById(R.id.im_notification_entry).setVisibility(View.GONE);
    }

    @Override
    public void refreshPushPermission() {
    }

    @Override
    protected List<RecentSessionModel> selectSessions(@NonNull SessionListResult result) {
        List<RecentSessionModel> sessions = new ArrayList<>();
        if (result.getGroup() != null && result.getGroup().getSessions() != null) {
            sessions.addAll(result.getGroup().getSessions());
        }
        return sessions;
    }
}
