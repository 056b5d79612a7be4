package chat.meme.inke.im.group.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.im.base.ImBaseFragment;
import chat.meme.inke.im.group.TeamTopFloatView;
import chat.meme.inke.im.group.model.CheckFamily;
import chat.meme.inke.im.group.model.FamilyUsers;
import chat.meme.inke.im.group.setting.activity.GroupChatActivity;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.netease.nimlib.sdk.team.model.Team;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.im.model.NimMessageModel;
import presenter.GroupMessagePresenter;

/**
 * Chat of one IM team (group): its history and new messages, and a text box that sends to it.
 * The team id comes from the "im_group_id" argument, or from the hosting activity's intent.
 */
public class GroupChatFragment extends ImBaseFragment implements ITeamChatMessageCallBack {

    /**
     * Set when the group is a family's group (the live room's family chat).
     */
    public boolean isFamilyMode;

    private GroupMessagePresenter presenter;
    private ImTeamAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private EditText inputView;
    private TextView memberCountView;
    /**
     * The bar over the chat: the family's expiry notice, or the join applications for the creator.
     */
    private TeamTopFloatView topFloatView;
    private Team team;
    private boolean familyChecked;
    private boolean memberCountLoaded;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_group_chat;
    }

    @Override
    protected void onInitialize(BaseFragment.PageState pageState, @Nullable Bundle savedInstanceState) {
    }

    private String getTeamId() {
        String teamId = getArguments() != null ? getArguments().getString("im_group_id") : null;
        if (teamId == null && getActivity() != null) {
            teamId = getActivity().getIntent().getStringExtra("im_group_id");
        }
        return teamId == null ? "0" : teamId;
    }

    @Override
    protected void initView() {
        setDefaultNavigation();
        recyclerView = getView().findViewById(R.id.group_chat_recycler);
        progressBar = getView().findViewById(R.id.group_chat_progress);
        inputView = getView().findViewById(R.id.group_chat_input);
        memberCountView = getView().findViewById(R.id.group_chat_member_count);
        topFloatView = getView().findViewById(R.id.group_chat_top_float);
        presenter = new GroupMessagePresenter(this, getTeamId(), this);
        adapter = new ImTeamAdapter(presenter);
        adapter.setInLiveRoom(presenter.isInLiveRoom());
        presenter.setMessageUI(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        getView().findViewById(R.id.group_chat_send).setOnClickListener(v -> sendText());
        setProgressVisible(true);
        presenter.requestFirstDatas();
        presenter.getTeamInfo();
        if (isFamilyMode) {
            presenter.loadFamilyMemberCount();
        }
    }

    private void sendText() {
        String text = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(text) || presenter.isDuplicateMessage(text)) {
            return;
        }
        presenter.doSendMessageTask(presenter.createTextMessage(text), null);
        inputView.setText("");
    }

    @Override
    protected void onShow() {
        if (presenter != null) {
            presenter.setTeamMessageRead();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
    }

    /**
     * The presenter hands the messages being sent (what 268435458) to the list here.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage3(Message msg) {
        if (msg.what == 268435458 && adapter != null) {
            adapter.sendMyMessage((List<NimMessageModel>) msg.obj, msg.arg1 == 1);
            scheduleScrollToBottom();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        handleMessage3(msg);
        return true;
    }

    @Override
    public boolean handleUIMessage(Message msg) {
        handleMessage3(msg);
        return true;
    }

    public void setProgressVisible(boolean visible) {
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void scheduleScrollToBottom() {
        if (recyclerView != null) {
            recyclerView.post(() -> {
                if (adapter != null && adapter.getItemCount() > 0) {
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                }
            });
        }
    }

    /**
     * The back key is not consumed here; the hosting activity closes the chat.
     */
    public boolean onKeyBack(KeyEvent event) {
        return false;
    }

    @Override
    public void setTeamInfo(@Nullable Team teamInfo) {
        if (teamInfo != null) {
            setTitleText2(teamInfo.getName());
            team = teamInfo;
            setRightText2(getString(R.string.settings));
            setRightTextClickListener2(v -> startActivity(new Intent(getContext(), GroupChatActivity.class).putExtra("TeamInfo", team)));
            requestFamilyState();
        }
    }

    /**
     * Once the team's creator (the family master) is known, asks for the family's validity and, for
     * the creator, the join applications (type 2, the family group). In family mode the member
     * count goes first: the presenter's family check and member count share one request and
     * cancel each other.
     */
    private void requestFamilyState() {
        if (presenter == null || team == null || familyChecked || (isFamilyMode && !memberCountLoaded)) {
            return;
        }
        familyChecked = true;
        presenter.getFamilyCheck(team.getCreator());
        if (String.valueOf(UserManager.getUid()).equals(team.getCreator())) {
            presenter.getJoinFamilyUsers(2);
        }
    }

    /**
     * The expiry notice shows once the days left (the times are in seconds, as the family pages
     * read expireTime) are within maxShowDays; an expired family shows 0 days.
     */
    @Override
    public void setFamilyValidity(@NotNull CheckFamily familyValidity) {
        long days = TimeUnit.SECONDS.toDays(familyValidity.getExpireTime() - familyValidity.getTime());
        Integer maxShowDays = familyValidity.getMaxShowDays();
        if (topFloatView != null && maxShowDays != null && days <= maxShowDays) {
            topFloatView.showExpireTip(team, (int) Math.max(days, 0));
        }
    }

    @Override
    public void setApplyTeamList(@NotNull FamilyUsers familyUsers) {
        if (topFloatView != null) {
            topFloatView.showInvites(team, familyUsers.getList());
        }
    }

    @Override
    public void setFamilyMemberNumber(@Nullable Integer teamMemberCount) {
        if (memberCountView != null && teamMemberCount != null) {
            memberCountView.setText(getString(R.string.im_group_member_count, teamMemberCount));
            memberCountView.setVisibility(View.VISIBLE);
        }
        memberCountLoaded = true;
        requestFamilyState();
    }

    @Override
    public void updateTeamInfo(@NotNull Team team) {
        setTeamInfo(team);
    }
}
