package chat.meme.inke.im.group.chat;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.im.base.ImBaseFragment;
import chat.meme.inke.im.emoji.ChatEmojiPannel;
import chat.meme.inke.im.group.TeamTopFloatView;
import chat.meme.inke.im.group.model.CheckFamily;
import chat.meme.inke.im.group.model.FamilyUsers;
import chat.meme.inke.im.group.setting.activity.GroupChatActivity;
import chat.meme.inke.moments.photo.PhotoChooser;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.inke.party.live.emoji.OnEmojResourceListener;
import chat.meme.inke.party.live.model.PartyEmojResListResp;
import chat.meme.inke.utils.FileHelper;
import chat.meme.inke.utils.PortraitPicker;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.chat.ImageCompressor;
import app.im.model.NimMessageModel;
import app.media2.VideoClip;
import app.model.ResourceHolderB;
import app.model.StringHolderD;
import app.model.TargetHolder;
import logging.Logger2;
import presenter.GroupMessagePresenter;
import scheme.SchemeRouter;

/**
 * Chat of one IM team (group): its history and new messages, a text box, emoji, and pictures and
 * videos from the album or the camera (the panel under the + button), all sent to the team.
 * The team id comes from the "im_group_id" argument, or from the hosting activity's intent.
 */
public class GroupChatFragment extends ImBaseFragment implements ITeamChatMessageCallBack {
    private static final int REQUEST_CODE_ALBUM = 1000;
    /**
     * The camera result PortraitPicker.takePhoto starts; ChatActivity hands it to this fragment.
     */
    private static final int REQUEST_CODE_CAMERA = 10001;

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
    private ViewGroup subPanelEmoji;
    private ViewGroup subPanelFunction;
    /**
     * The bar over the chat: the family's expiry notice, or the join applications for the creator.
     */
    private TeamTopFloatView topFloatView;
    private Team team;
    private boolean familyChecked;
    private boolean memberCountLoaded;
    /**
     * Held here: the emoji resources' fetch keeps only a soft reference to it. Once they are in,
     * the emoji panel is added (its meme tab reads them) and the shown emoji rows take their
     * pictures.
     */
    private final OnEmojResourceListener emojiResourceListener = new OnEmojResourceListener() {
        @Override
        public void onEmojComplete() {
            addEmojiPanel();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onEmojiFailed() {
            addEmojiPanel();
        }
    };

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
        subPanelEmoji = getView().findViewById(R.id.sub_panel_emoji);
        subPanelFunction = getView().findViewById(R.id.sub_panel_function);
        portraitPicker = new PortraitPicker(getActivity());
        presenter = new GroupMessagePresenter(this, getTeamId(), this);
        adapter = new ImTeamAdapter(presenter);
        adapter.setInLiveRoom(presenter.isInLiveRoom());
        presenter.setMessageUI(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        getView().findViewById(R.id.group_chat_send).setOnClickListener(v -> sendText());
        getView().findViewById(R.id.im_emoji_iv).setOnClickListener(v -> togglePanel(subPanelEmoji));
        getView().findViewById(R.id.im_add_image_iv).setOnClickListener(v -> togglePanel(subPanelFunction));
        getView().findViewById(R.id.camera_button).setOnClickListener(v -> requestPermission());
        getView().findViewById(R.id.image_image).setOnClickListener(v -> openAlbum(this, true));
        LiveRoomResourceHelper.getInstance().fetchEmojiResList(new SoftReference<>(emojiResourceListener));
        setProgressVisible(true);
        presenter.requestFirstDatas();
        presenter.getTeamInfo();
        if (isFamilyMode) {
            presenter.loadFamilyMemberCount();
        }
    }

    private void addEmojiPanel() {
        if (!isAdded() || getChildFragmentManager().findFragmentById(R.id.sub_panel_emoji) != null) {
            return;
        }
        ChatEmojiPannel emojiPanel = ChatEmojiPannel.newInstance();
        emojiPanel.setEmojiItemClick(new ChatEmojiPannel.OnEmojiItemClick() {
            @Override
            public void onEmojiconBackspaceClicked() {
                inputView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }

            @Override
            public void onEmojiSelected(Emojicon content) {
                inputView.getText().insert(inputView.getSelectionStart(), content.getEmoji());
            }

            @Override
            public void onMemetEmojiClick(PartyEmojResListResp.EmojiPanelRes content, int tabId) {
                if (presenter != null) {
                    presenter.doSendMessageTask(presenter.createEmojiMessage(content.name, tabId, content.id), null);
                }
            }
        });
        getChildFragmentManager().beginTransaction().replace(R.id.sub_panel_emoji, emojiPanel).commitAllowingStateLoss();
    }

    private void togglePanel(ViewGroup panel) {
        boolean show = panel.getVisibility() != View.VISIBLE;
        hidePanels();
        panel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private boolean hidePanels() {
        boolean shown = subPanelEmoji.getVisibility() == View.VISIBLE || subPanelFunction.getVisibility() == View.VISIBLE;
        subPanelEmoji.setVisibility(View.GONE);
        subPanelFunction.setVisibility(View.GONE);
        return shown;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || presenter == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_CAMERA && portraitPicker != null && portraitPicker.cameraUri != null) {
            // The camera wrote the photo into the picker's MediaStore entry; it is sent as a
            // compressed copy in the IM cache.
            presenter.doSendMessageTask(presenter.createImageMessage(
                    ImageCompressor.instance.compressToFile(getContext(), portraitPicker.cameraUri)), null);
        } else if (requestCode == REQUEST_CODE_ALBUM && data != null) {
            // The album hands back a picked video, or the picked pictures.
            VideoClip video = data.getParcelableExtra("checked_video");
            if (video != null) {
                sendVideo(video.videoPath);
            }
            for (Uri image : PhotoChooser.getSelectedImages(data)) {
                String path = FileHelper.getPathFromUri(getContext(), image);
                if (path != null) {
                    presenter.doSendMessageTask(presenter.createImageMessage(new File(path)), null);
                }
            }
        } else {
            return;
        }
        subPanelFunction.setVisibility(View.GONE);
    }

    /** Sends the album's video, its file, length and size read from the media store. */
    private void sendVideo(Uri video) {
        String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DISPLAY_NAME};
        try (Cursor cursor = requireContext().getContentResolver().query(video, columns, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                File file = new File(cursor.getString(0));
                String name = cursor.getString(4) == null ? file.getName() : cursor.getString(4);
                presenter.doSendMessageTask(presenter.createVideoMessage(file, cursor.getLong(1), cursor.getInt(2), cursor.getInt(3),
                        name), null);
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /** Whether the row's message belongs to this team (the rows of any chat post these events). */
    private boolean isOfThisTeam(NimMessageModel<?> message) {
        return presenter != null && message != null && message.convertToCompatModule() != null
                && getTeamId().equals(message.convertToCompatModule().getSessionId());
    }

    /** A row's long press menu deletes its message: from this phone's history and the list. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteMessage(ResourceHolderB event) {
        if (isOfThisTeam(event.resource)) {
            presenter.removeMessage(event.resource);
        }
    }

    /**
     * A failed row's resend: the failed message leaves the list and goes again, a picture as a new
     * message of its file.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResendMessage(TargetHolder event) {
        NimMessageModel<?> target = event.getTarget();
        if (!isOfThisTeam(target)) {
            return;
        }
        presenter.removeMessage(target);
        IMMessage message = target.convertToCompatModule();
        presenter.doSendMessageTask(message.getMsgType() == MsgTypeEnum.image
                ? presenter.createImageMessage(presenter.getThumbnailFile(target)) : message, null);
    }

    /** A link tapped in a message of the open group chat opens as the app's links do. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageLinkClick(StringHolderD link) {
        if (isResumed()) {
            SchemeRouter.handleUrlOnMain(getContext(), link.text);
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
     * A back key press closes an open panel first; otherwise the hosting activity closes the chat.
     */
    public boolean onKeyBack(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && hidePanels();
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
     * count goes first.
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
