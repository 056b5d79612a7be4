/*
 * Builds the recent-conversation list for a MessageListUI and keeps it current through NIM
 * observers registered in the constructor. Those observers must be released through
 * unregisterObservers with the same field instances. loadRecentContacts queries recent contacts
 * and runs buildListData on the computation scheduler, then binds the result on the main thread.
 * buildListData splits contacts into a main list, a folded SessionGroup and pinned entries. The
 * field pendingMessage is shared by the status observer, buildListData and the bind step, which
 * replays it and then clears it.
 */
package app.customer;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.im.mdouleImpl.BaseSuperMessage;
import chat.meme.inke.im.messagelist.MessageListUI;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.im.notification.NotificationManager;
import chat.meme.inke.im.notification.message.IMNotifyMessage;
import chat.meme.inke.utils.UserManager;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.user.info.StatusCodeModule;
import app.user.info.RecentContactWrapper;
import app.user.info.SuperMessagePayload;

import rx.Observable;
import rx.Subscriber;

import app.im.model.RecentSessionModel;

import app.chat.ReflectUtils;
import app.scheduler.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class SessionListPresenter {
    private MessageListUI listUI;

    private IMMessage pendingMessage;

    private MsgService msgService;

    private final String currentAccount;

    /**
     * Kept in fields so unregisterObservers can pass exactly the instances that were registered.
     */
    private Observer<List<RecentContact>> recentObserver =list->onRecentContactsChanged(list);

    private Observer<RecentContact> contactDeletedObserver = contact->onContactDeleted(contact);

    private Observer<IMMessage> messageStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            // Stored so the next buildListData can apply this status to the matching contact, and
            // so bindResult can send it again after a rebuild.
            SessionListPresenter.this.pendingMessage = message;
            SessionListPresenter.this.listUI.onMessageStatusUpdate(message.getUuid(), message.getStatus().getValue());
        }
    };

    private Observer<StatusCode> onlineStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            SessionListPresenter.this.listUI.onNetworkStateChange(new StatusCodeModule(code));
        }
    };

    public SessionListPresenter(MessageListUI listUI){
        this.listUI = listUI;
        // Compared with each message's sender in hasSentMessage.
        currentAccount = String.valueOf(UserManager.getUid());
        // If registration fails, the error is only printed and the presenter gets no live updates
        // from the observers that were not registered.
        try {
            MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
            service.observeRecentContact(recentObserver, true);
            service.observeMsgStatus(messageStatusObserver, true);
            service.observeRecentContactDeleted(contactDeletedObserver, true);
            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Emits NotificationManager's latest message once and then completes. loadRecentContacts runs
     * this off the main thread.
     */
    private static void emitUnreadCount(Subscriber emitter){
        emitter.onStart();
        emitter.onNext(NotificationManager.getInstance().getLatestMessage());
        emitter.onCompleted();
    }

    private void onNotification(IMNotifyMessage msg) {
        if (msg != null) {
            // The count comes from NotificationManager, not from the message. A null message skips
            // the UI update.
            int unreadCount = NotificationManager.getInstance().getUnreadCount();
            listUI.onNotificationState(unreadCount, msg.operation);
        }
    }

    private static void onContactDeleted(RecentContact recentContact) {
        // Clears P2P history for the deleted contact id, then posts a ReflectUtils-created
        // PlainMarker instance on the default EventBus.
        IMRequest.clearP2PHistory(recentContact.getContactId());
        EventBus.getDefault().post(ReflectUtils.newInstance3(ReflectUtils.PlainMarker.class));
    }

    private void onRecentContactsChanged(List list) {
        // Any change reloads the whole list; the changed list passed in is ignored.
        loadRecentContacts();
        EventBus.getDefault().post(ReflectUtils.newInstance3(ReflectUtils.PlainMarker.class));
    }




    /**
     * Sorts each contact into the returned sessions, a SessionGroup, or a pinned list whose
     * entries are moved to the front. It blocks on hasSentMessage for category 0 contacts, so it
     * must run off the main thread.
     */
    public SessionListResult buildListData(List<RecentContact> recents) {
        SessionListResult result = new SessionListResult();
        List<RecentSessionModel> resultSessions = new ArrayList<>();
        SessionGroup orderGroup = new SessionGroup();
        List<RecentSessionModel> resultGroup = new ArrayList<>();
        List<RecentSessionModel> resultTeamFirst = new ArrayList<>();
        for (RecentContact item : recents) {
            RecentContactWrapper recentSession = new RecentContactWrapper(item);
            // Team-type sessions skip every other check and go straight into the main list.
            if (recentSession.getSessionType2().getValue2() == SessionTypeEnum.Team) {
                resultSessions.add(recentSession);
                continue;
            }
            if (recentSession.getSessionCategory() == 0) {
                // Category 0 contacts the current user has written to stay in the main list; the
                // rest are folded into the group.
                if (hasSentMessage(recentSession)) {
                    resultSessions.add(recentSession);
                } else {
                    resultGroup.add(recentSession);
                }
                continue;
            }
            // Category 2 entries always go into the main list, and the checks below only decide
            // whether they are also pinned. Long.parseLong throws NumberFormatException if the
            // from-account is not numeric.
            if(recentSession.getSessionCategory() == 2){
                TeamRecentContactItem teamRecentContactItem = new TeamRecentContactItem(item);
                BaseSuperMessage superMessage = teamRecentContactItem.getSuperMessage();
                if (superMessage instanceof SuperMessagePayload) {
                    SuperMessagePayload message = (SuperMessagePayload)superMessage;
                    if (message.subType == 3){
                        boolean overdue = false;
                        // A subtype 3 notice is overdue when its timestamp is set and the
                        // offset-adjusted current time is more than 1000*60*60*24*3 = 259,200,000
                        // ms past it. A zero timestamp never counts as overdue.
                        if(message.timestamp != 0 &&
                                System.currentTimeMillis() + RtmRoomManager.getTimeOffset() - message.timestamp > 1000 * 60 * 60 * 24 * 3){
                            overdue = true;//系统通告三天过期
                        }
                        // Pinned while not overdue; once overdue, pinned only if it is unread and
                        // comes from a special account.
                        if( !overdue || (teamRecentContactItem.getUnreadCount() > 0 && isSpecialAccount(Long.parseLong(item.getFromAccount())))){
                            resultTeamFirst.add(teamRecentContactItem);
                        }
                    }else if(teamRecentContactItem.getUnreadCount() > 0 && isSpecialAccount(Long.parseLong(item.getFromAccount()))){//特殊帐号未读排在前面
                        resultTeamFirst.add(teamRecentContactItem);
                    }

                }else if(teamRecentContactItem.getUnreadCount() > 0 && isSpecialAccount(Long.parseLong(item.getFromAccount()))){//特殊帐号未读排在前面
                    resultTeamFirst.add(teamRecentContactItem);
                }
                resultSessions.add(teamRecentContactItem);
                continue;
            }
            // A contact whose latest message is the pending one takes that message's status value
            // as its unread count.
            if (pendingMessage != null && TextUtils.equals(pendingMessage.getUuid(), recentSession.getRecentMessageId())) {
                recentSession.setUnreadCount(pendingMessage.getStatus().getValue());
            }
            resultSessions.add(recentSession);
        }

        // The group is returned even when empty. When it has contacts, it is sorted newest first.
        if (!resultGroup.isEmpty()) {
            orderGroup.addSessions(resultGroup);
            orderGroup.sortSessions();
        }
        if(!resultTeamFirst.isEmpty()){
            try {
                // Moves pinned item i to position i, in order. For example, [x, y, T1, z, T2] with
                // pinned [T1, T2] becomes [T1, x, y, z, T2] and then [T1, T2, x, y, z]. Exceptions
                // are swallowed, so the list stays as far as the moves got.
                for (int i = 0, count = resultTeamFirst.size(); i < count; i++) {
                    int index = resultSessions.indexOf(resultTeamFirst.get(i));
                    if (index > 0) {
                        resultSessions.add(i, resultSessions.remove(index));
                    }
                }
            }catch (Exception e){

            }
        }

        // Keeps at most 2000 entries. subList is a view backed by resultSessions.
        if (resultSessions.size() > 2000) {
            result.setSessions(resultSessions.subList(0, 2000));
        } else {
            result.setSessions(resultSessions);
        }

        result.setGroup(orderGroup);
        return result;
    }


    /**
     * binarySearch returns a non-negative index only when uid is present, and it is only correct
     * on a sorted array.
     */
    private boolean isSpecialAccount(long uid) {
        return !(Arrays.binarySearch(specialAccountIds, uid) < 0);
    }


    /**
     * Public and mutable, so any edit must keep the array sorted for isSpecialAccount.
     */
    public static long[] specialAccountIds = new long[]{
            2066393L,
            88888L,
            110110L,
    };
    // 排序以便二分查找
    static {Arrays.sort(specialAccountIds);}



    /**
     * Passes the same observer instances registered in the constructor; failures are ignored.
     */
    public void unregisterObservers() {
        try {
            MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
            service.observeRecentContact(recentObserver, false);
            service.observeMsgStatus(messageStatusObserver, false);
            service.observeRecentContactDeleted(contactDeletedObserver, false);
            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, false);
        } catch (Exception ex) {
        }
    }



    @WorkerThread
    public boolean hasSentMessage(RecentSessionModel recent) {
        if (msgService == null) {
            msgService = NIMClient.getService(MsgService.class);
        }
        // An empty P2P message stamped with the current time anchors a blocking query for up to 50
        // earlier messages. Only those are checked, so a message sent further back is not found.
        IMMessage emptyMsg = MessageBuilder.createEmptyMessage(recent.getContactId(), SessionTypeEnum.P2P, System.currentTimeMillis());
        List<IMMessage> messages = msgService.queryMessageListExBlock(emptyMsg, QueryDirectionEnum.QUERY_OLD, 50, false);
        if (messages != null && !messages.isEmpty()) {
            for (IMMessage msg : messages) {
                String sentAccount = msg.getFromAccount();
                if (TextUtils.equals(currentAccount, sentAccount) && msg.getDirect() == MsgDirectionEnum.Out) {
                    return true;
                }
            }
        }
        return false;
    }

    public void loadRecentContacts() {
        // Independent of the contact query below: the notification count is read on the
        // computation scheduler and delivered on the main thread.
        Observable.<IMNotifyMessage>create(emitter -> emitUnreadCount(emitter))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(message -> onNotification(message), error->logError(error));

        try {
            MsgService msgService = NIMClient.getService(MsgService.class);
            msgService.queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {

                // A null or empty contact list emits null instead of calling buildListData, so
                // bindListUI can receive null.
                private void emitResult(List o,Subscriber emitter){
                    emitter.onStart();
                    SessionListResult result = null;
                    if (o != null && o.size() != 0) {
                        result = buildListData((List<RecentContact>) o);
                    }
                    emitter.onNext(result);
                    emitter.onCompleted();
                }

                // Replays the stored status after binding so the new list shows it, then clears it
                // so it is applied only once.
                private void bindResult(SessionListResult result){
                    SessionListPresenter.this.listUI.bindListUI(result);
                    if (SessionListPresenter.this.pendingMessage != null) {
                        SessionListPresenter.this.listUI.onMessageStatusUpdate(SessionListPresenter.this.pendingMessage.getUuid(), SessionListPresenter.this.pendingMessage.getStatus().getValue());
                        SessionListPresenter.this.pendingMessage = null;
                    }
                }

                @Override
                public void onResult(int code, List<RecentContact> o, Throwable exception) {
                    // The result code and exception are not checked. The list is built on the
                    // computation scheduler and bound on the main thread, and errors are printed
                    // by logError.
                    Observable.<SessionListResult>create(emitter -> emitResult(o,emitter))
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result -> bindResult(result),throwable -> logError(throwable));
                }
            });
        }catch (Exception e) {e.printStackTrace();}
    }

    private static void logError(Throwable error) {
        error.printStackTrace();
    }
}
