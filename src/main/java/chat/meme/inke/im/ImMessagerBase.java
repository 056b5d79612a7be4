/*
 * Holds the state shared by message handlers built on it: NIM observer slots, message lists, NIM
 * service handles, the target's account and name, the hosting fragment, the UI interface and the
 * pay-chat presenter. It declares no methods; subclasses such as ImMessageSender read and assign
 * these fields directly.
 */
package chat.meme.inke.im;

import chat.meme.inke.im.base.ImBaseFragment;
import chat.meme.inke.im.base.ImMessageUIInterface;
import chat.meme.inke.im.paid.presenter.IPayChatPresenter;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import app.im.model.NimMessageModel;

/**
 * 基础消息发送 实现封装
 */

public abstract class ImMessagerBase {

    protected Observer<List<IMMessage>> messagesObserver;
    protected Observer<IMMessage> singleMessageObserver;
    protected Observer<List<MessageReceipt>> receiptsObserver;
    protected Observer<AttachmentProgress> attachmentProgressObserver;
    protected Observer<BroadcastMessage> broadcastObserver;
    protected Observer<RevokeMsgNotification> revokeObserver;
    protected Observer<List<Team>> teamsObserver;


    /**
     * The pending and sending lists are Vectors, so each single call on them is synchronized. The
     * loaded and cached ArrayLists are not synchronized and need outside coordination if shared
     * across threads.
     */
    protected List<NimMessageModel> pendingMessages = new Vector<>();
    protected List<NimMessageModel> sendingMessages = new Vector<>();

    protected List<NimMessageModel> loadedMessages = new ArrayList<>();
    protected List<NimMessageModel> cachedMessages = new ArrayList<>();


    /**
     * Service handles are fetched from NIMClient when each instance is constructed;
     * ImMessageSender checks msgService for null before every use.
     */
    protected MsgServiceObserve msgServiceObserve = NIMClient.getService(MsgServiceObserve.class);
    protected MsgService msgService = NIMClient.getService(MsgService.class);
    protected TeamService teamService = NIMClient.getService(TeamService.class);

    protected String targetAccount;
    protected String targetName;

    protected ImBaseFragment fragment;
    // 界面交互接口
    protected ImMessageUIInterface uiInterface;
    /**
     * Package-private and not set here; ImMessageSender creates it in its constructor, and
     * sendPayChecked needs it non-null.
     */
    IPayChatPresenter payChatPresenter;

}
