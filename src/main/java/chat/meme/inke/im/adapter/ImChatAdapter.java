/*
 * A RecyclerView adapter that keeps the ordered list of chat message models for one conversation,
 * builds a view holder from each model's numeric type value and binds it with the previous row's
 * create time. Rows arrive through addMessage, addHistoryMessages (prepend, or replace on
 * refresh), addNewMessages (append) and sendMyMessage (append plus tracking in pendingMessages
 * until a success or failure status). They leave through deleteMessage and onDeleteRevokeMessage.
 * Status and upload-progress callbacks find rows by uuid and refresh them. Most reads and writes
 * of the list go through the shared lock. After new messages arrive, bindSession pushes the
 * partner's user info into every model, and checkGameRecommend may append a local recommendation
 * message.
 */
package chat.meme.inke.im.adapter;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.user.info.ImMessageWrapper;
import app.user.info.InteractionListAttachment;
import app.user.info.SuperMessageAttachment;
import app.user.info.SuperMessagePayload;
import app.user.info.UserInfoModule;
import logging.Logger2;
import app.nearby.payload.ChatSendRequest;
import app.im.model.MsgStatusModel;
import app.im.model.NimMessageModel;
import app.util2.PreferenceStore2;

import chat.meme.inke.game.chat.OnTorreNorClickListener;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.home.game.bean.InteractionListInfo;
import chat.meme.inke.im.OnImFragmentListener;
import chat.meme.inke.im.base.ImMessageDataInterface;
import chat.meme.inke.im.base.ImMessageUIInterface;
import chat.meme.inke.im.userinfo.FollowedUserRepository;
import chat.meme.inke.im.video.OnAttachmentProgressListener;
import chat.meme.inke.im.viewholders.ImBaseMessageHolder;
import chat.meme.inke.im.viewholders.ImCpInviteOppositeVH;
import chat.meme.inke.im.viewholders.ImCpInviteSelfVH;
import chat.meme.inke.im.viewholders.ImEmojiMessageHolder;
import chat.meme.inke.im.viewholders.ImGameInviteHistoryHolder;
import chat.meme.inke.im.viewholders.ImGameInviteHolder;
import chat.meme.inke.im.viewholders.ImGameRecommendHolder;
import chat.meme.inke.im.viewholders.ImGameResultHolder;
import chat.meme.inke.im.viewholders.ImGameTxtHolder;
import chat.meme.inke.im.viewholders.ImGiftMessageHolder;
import chat.meme.inke.im.viewholders.ImInviteTeamHolder;
import chat.meme.inke.im.viewholders.ImMeMeHelperMessageHolder;
import chat.meme.inke.im.viewholders.ImMyImageMessageHolder;
import chat.meme.inke.im.viewholders.ImMyMeMeHelperMessageHolder;
import chat.meme.inke.im.viewholders.ImMyStringMessageHolder;
import chat.meme.inke.im.viewholders.ImNoticeMessageHolder;
import chat.meme.inke.im.viewholders.ImNullMessageHolder;
import chat.meme.inke.im.viewholders.ImOtherImageMessageHolder;
import chat.meme.inke.im.viewholders.ImOtherStringMessageHolder;
import chat.meme.inke.im.viewholders.ImPokePayedMessageHolder;
import chat.meme.inke.im.viewholders.ImRedEnvelopeMessageHolder;
import chat.meme.inke.im.viewholders.ImStringPokeFreeMessageHolder;
import chat.meme.inke.im.viewholders.ImVideoMessageHolder;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.chika.live.R;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImChatAdapter extends RecyclerView.Adapter implements ImMessageUIInterface, OnAttachmentProgressListener {
    /**
     * Joined with the session user's id to form the preference key that holds the time of the last
     * recommendation sent. checkGameRecommend compares that time to today.
     */
    private static final String TODAY_GAME_RECOMMEND_PREFIX = "SP_IM_TODAY_GAME_RECOMMEND_";
    private OnImFragmentListener fragmentListener;
    private OnTorreNorClickListener gameClickListener;
    private LayoutInflater inflater;
    /**
     * Create times of the latest outgoing and incoming messages near the end of the list, filled
     * by updateTimestamps. Values persist between calls, so a side not found in a later scan keeps
     * its old time.
     */
    private long myLastTime;
    private long otherLastTime;
    /**
     * Null until bindSession resolves it. Its user id is the recipient of recommendation messages,
     * the key of the recommendation preference and the user reported by nearby-greet callbacks.
     */
    private UserInfoModule session;
    /**
     * Used only by bindSession, to fetch user info when it is given no session.
     */
    private long sessionId;
    private boolean redEnvelopeEnabled = false;
    /**
     * Guards messages, so that paging, status callbacks and appends see a consistent list.
     */
    private final Object lock = new Object();
    /**
     * Adapter positions map one-to-one to indexes here. A refreshing history load replaces the
     * list object.
     */
    private List<NimMessageModel> messages = new ArrayList();
    /**
     * Keys are the IMMessage objects sent through sendMyMessage, and values are their models.
     * onStatusChange drops an entry once its status is success or fail.
     */
    private Map<IMMessage, NimMessageModel> pendingMessages = new HashMap();
    /**
     * Fraction transferred per message uuid; for example, 300 of 1200 bytes is stored as 0.25.
     * This class only adds or overwrites entries and never removes them.
     */
    private Map<String, Float> progressMap = new HashMap();
    /**
     * Set whenever data is added or refreshed, and cleared the first time position 1 binds.
     * onBindViewHolder asks for older messages only after that, so the first bind pass after a
     * load does not trigger paging.
     */
    boolean loading = true;
    private ImMessageDataInterface dataInterface = null;

    public ImChatAdapter(long myId, ImMessageDataInterface interface_) {
        this.sessionId = myId;
        this.dataInterface = interface_;
    }

    /**
     * Clears the list without taking the lock, then redraws every row.
     */
    public void clearMessages() {
        this.messages.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends one model, announces the insertion at the new last index and passes that same index
     * to sendUIHandleMessage. Setting loading keeps the next bind of position 1 from requesting
     * history.
     */
    public void addMessage(NimMessageModel model) {
        synchronized (this.lock) {
            this.loading = true;
            synchronized (this.lock) {
                this.messages.add(model);
            }
            notifyItemInserted(getItemCount() - 1);
            if (this.dataInterface != null) {
                this.dataInterface.sendUIHandleMessage(getItemCount() - 1);
            }
        }
    }

    /**
     * Walks the batch from its last element to its first and considers only custom messages whose
     * attachment is a SuperMessageAttachment. Each payload with prizeSended equal to 1 overwrites
     * the result, so the result is the lowest-index such payload. Once one has been seen, earlier
     * subType 3 payloads become marked. For example, with [A subType 3 recent, B prizeSended 1,
     * C], A is marked and B is returned. Each element is cast to ImMessageWrapper, so a different
     * model class throws, and callers catch Throwable.
     */
    private SuperMessagePayload findLatestCustomAttachment(List<NimMessageModel> nimMessages) throws Throwable {
        boolean eligible = false;
        SuperMessagePayload result = null;
        for (int pos = nimMessages.size() - 1; pos >= 0; pos--) {
            ImMessageWrapper model = (ImMessageWrapper) nimMessages.get(pos);
            if (model.getModule().getMsgType().getValue() == MsgTypeEnum.custom.getValue() && (model.getAttachment2() instanceof SuperMessageAttachment)) {
                SuperMessagePayload attachment = ((SuperMessageAttachment) model.getAttachment2()).getPayload();
                // older entries of type 3 within the last three days are marked as well
                if (attachment.prizeSended != null && attachment.prizeSended.intValue() == 1) {
                    result = attachment;
                    eligible = true;
                } else if (eligible && attachment.subType == 3 && attachment.timestamp != 0 && ((RtmRoomManager.getTimeOffset()) + System.currentTimeMillis()) - attachment.timestamp <= 259200000) {
                    attachment.prizeSended = 1;
                }
            }
        }
        return result;
    }

    /**
     * Linear scan under the lock that returns the first row whose message uuid matches. It returns
     * -1 when nothing matches or the scan throws, and callers treat -1 as "not shown".
     */
    private int indexOfUuid(String uuid) {
        try {
            synchronized (this.lock) {
                for (int i = 0; i < this.messages.size(); i++) {
                    if (TextUtils.equals(((IMMessage) this.messages.get(i).getModule()).getUuid(), uuid)) {
                        return i;
                    }
                }
                return -1;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return -1;
        }
    }

    /**
     * The inflater is created lazily from the first parent's context and reused. Several type
     * pairs share a layout (1/14, 2/15, 5/6, 7/11). Each case here must agree with the cast made
     * for the same type in onBindViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImBaseMessageHolder holder;
        if (this.inflater == null) {
            this.inflater = LayoutInflater.from(parent.getContext());
        }
        switch (viewType) {
            case 1:
            case 14:
                holder = new ImMyStringMessageHolder(this.inflater.inflate(R.layout.item_im_my_text_message, parent, false));
                break;
            case 2:
            case 15:
                holder = new ImOtherStringMessageHolder(this.inflater.inflate(R.layout.item_im_other_text_message, parent, false));
                break;
            case 3:
                holder = new ImMyImageMessageHolder(this.inflater.inflate(R.layout.item_im_my_image_message, parent, false));
                break;
            case 4:
                holder = new ImOtherImageMessageHolder(this.inflater.inflate(R.layout.item_im_other_image_message, parent, false));
                break;
            case 5:
                holder = new ImNoticeMessageHolder(this.inflater.inflate(R.layout.item_im_notice_message, parent, false));
                break;
            case 6:
                holder = new ImNoticeMessageHolder(this.inflater.inflate(R.layout.item_im_notice_message, parent, false));
                break;
            case 7:
                holder = new ImMeMeHelperMessageHolder(this.inflater.inflate(R.layout.item_im_memehelper_message, parent, false));
                break;
            case 9:
                holder = new ImVideoMessageHolder(this.inflater.inflate(R.layout.item_im_video_message, parent, false));
                // Registers this adapter as the progress listener, so uploads reach
                // onAttachmentProgressChange, and the holder can read fractions back through
                // getProgress.
                holder.setAttachmentListener(this);
                break;
            case 10:
                holder = new ImMyMeMeHelperMessageHolder(this.inflater.inflate(R.layout.item_im_my_memehelper_message, parent, false));
                break;
            case 11:
                holder = new ImMeMeHelperMessageHolder(this.inflater.inflate(R.layout.item_im_memehelper_message, parent, false));
                break;
            case 12:
                holder = new ImGiftMessageHolder(this.inflater.inflate(R.layout.item_im_gift_message, parent, false));
                break;
            case 13:
                holder = new ImGiftMessageHolder(this.inflater.inflate(R.layout.item_im_other_gift_message, parent, false));
                break;
            case 16:
                holder = new ImStringPokeFreeMessageHolder(this.inflater.inflate(R.layout.item_im_poke_free_my_message, parent, false));
                break;
            case 17:
                holder = new ImStringPokeFreeMessageHolder(this.inflater.inflate(R.layout.item_im_poke_free_other_message, parent, false));
                break;
            case 18:
                holder = new ImPokePayedMessageHolder(this.inflater.inflate(R.layout.item_im_pokeback_payed_my_message, parent, false));
                break;
            case 19:
                holder = new ImPokePayedMessageHolder(this.inflater.inflate(R.layout.item_im_pokeback_payed_other_message, parent, false));
                break;
            case 20:
                holder = new ImVideoMessageHolder(this.inflater.inflate(R.layout.item_im_other_video_message, parent, false));
                holder.setAttachmentListener(this);
                break;
            case 21:
                holder = new ImEmojiMessageHolder(this.inflater.inflate(R.layout.item_chat_emoji_my, parent, false));
                break;
            case 22:
                holder = new ImEmojiMessageHolder(this.inflater.inflate(R.layout.item_chat_emoji_other, parent, false));
                break;
            case 24:
                holder = new ImRedEnvelopeMessageHolder(this.inflater.inflate(R.layout.item_im_red_envelope_mine, parent, false));
                break;
            case 25:
                holder = new ImRedEnvelopeMessageHolder(this.inflater.inflate(R.layout.item_im_red_envelope_other, parent, false));
                break;
            case 26:
                holder = new ImGameTxtHolder(this.inflater.inflate(R.layout.item_im_my_text_message, parent, false));
                break;
            case 27:
                holder = new ImGameTxtHolder(this.inflater.inflate(R.layout.item_im_other_text_message, parent, false));
                break;
            case 28:
                ImGameResultHolder holder2 = new ImGameResultHolder(this.inflater.inflate(R.layout.item_chat_game_result, parent, false));
                // fragmentListener is captured when the holder is created. If setFragmentListener
                // is called later, holders created earlier keep the old or null value.
                holder2.setListener(this.fragmentListener);
                holder = holder2;
                break;
            case 29:
                ImGameInviteHolder holder3 = new ImGameInviteHolder(this.inflater.inflate(R.layout.item_chat_game_my_invite, parent, false));
                // Both the data interface and the fragment listener are captured now, not at bind
                // time.
                holder3.setListeners(this.dataInterface, this.fragmentListener);
                holder = holder3;
                break;
            case 30:
                ImGameInviteHolder holder4 = new ImGameInviteHolder(this.inflater.inflate(R.layout.item_chat_game_other_invite, parent, false));
                holder4.setListeners(this.dataInterface, this.fragmentListener);
                holder = holder4;
                break;
            case 31:
                ImGameInviteHistoryHolder holder5 = new ImGameInviteHistoryHolder(this.inflater.inflate(R.layout.item_chat_game_other_invite_history, parent, false));
                holder5.setListener(this.fragmentListener);
                holder = holder5;
                break;
            case 32:
                holder = new ImInviteTeamHolder(this.inflater.inflate(R.layout.item_im_invite_team_my, parent, false));
                break;
            case 33:
                holder = new ImInviteTeamHolder(this.inflater.inflate(R.layout.item_im_invite_team_other, parent, false));
                break;
            case 34:
                holder = new ImGameRecommendHolder(this.inflater.inflate(R.layout.item_chat_game_recommend, parent, false));
                break;
            case 35:
                ImCpInviteSelfVH holder6 = new ImCpInviteSelfVH(this.inflater.inflate(R.layout.item_im_cp_invite_self_message, parent, false));
                holder6.setMessageData(this.dataInterface);
                holder = holder6;
                break;
            case 36:
                ImCpInviteOppositeVH holder7 = new ImCpInviteOppositeVH(this.inflater.inflate(R.layout.item_im_cp_invite_opposite_message, parent, false));
                holder7.setMessageData(this.dataInterface);
                holder = holder7;
                break;
            // Any type without a case, including 0 from a failed getItemViewType, gets this
            // holder. Type 23 also lands here, and onBindViewHolder casts it to
            // ImNullMessageHolder; other unmatched types are left unbound.
            default:
                holder = new ImNullMessageHolder(this.inflater.inflate(R.layout.item_im_notice_message, parent, false));
                break;
        }
        return holder;
    }

    /**
     * Call this before rows are created, because holders for types 28 to 31 copy the listener at
     * creation time. checkGameRecommend also needs it to obtain recommended games.
     */
    public void setFragmentListener(OnImFragmentListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    /**
     * Wraps the games under a "data" key in an InteractionListAttachment (code 10), addressed as a
     * P2P custom message to the given id. Unread counting is turned off and the status is set to
     * success before the message goes to the data interface with the caller's time. This
     * dereferences session, so it relies on checkGameRecommend having checked it first.
     */
    protected void sendGameRecommend(long myId, List<InteractionListInfo> games, long time) {
        if (this.dataInterface == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("data", games);
            InteractionListAttachment attachment = new InteractionListAttachment(jsonObject.toString(), 10);
            IMMessage imMessage = MessageBuilder.createCustomMessage(String.valueOf(myId), SessionTypeEnum.P2P, "", attachment);
            CustomMessageConfig config = new CustomMessageConfig();
            config.enableUnreadCount = false;
            imMessage.setConfig(config);
            imMessage.setStatus(MsgStatusEnum.success);
            this.dataInterface.sendGameRecommendMessage(imMessage, time);
            // Stores the current time in the store named "sp_logout_not_clear". checkGameRecommend
            // reads it with isSameDay to skip a second recommendation on the same day.
            PreferenceStore2.getInstance("sp_logout_not_clear").put(TODAY_GAME_RECOMMEND_PREFIX + this.session.getUserId(), System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * lastTime is the previous row's create time, or 0 for the first row, and every holder
     * receives it with the model. The casts below rely on onCreateViewHolder having made the
     * matching holder class for each type.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // binding the second item requests older messages
        if (getItemCount() >= 20 && !this.loading && position == 1 && this.dataInterface != null) {
            Object first;
            synchronized (this.lock) {
                // The oldest loaded message's module is handed over as the anchor for the next
                // older page. With fewer than 20 rows, no paging request is made.
                first = this.messages.get(0).getModule();
            }
            this.dataInterface.requestMoreDatas(first);
        }
        if (this.loading && position == 1) {
            this.loading = false;
        }
        // The list is read here without the lock, so a concurrent replace or remove must also
        // notify the adapter before the next bind.
        NimMessageModel model = this.messages.get(position);
        long lastTime = position == 0 ? 0L : this.messages.get(position - 1).getCreateTime();
        switch (holder.getItemViewType()) {
            case 1:
            case 14:
                ImMyStringMessageHolder h = (ImMyStringMessageHolder) holder;
                h.bindMessage(model, lastTime);
                h.updateBubbleStyle(true);
                break;
            case 2:
            case 15:
                ImOtherStringMessageHolder h2 = (ImOtherStringMessageHolder) holder;
                h2.bindMessage(model, lastTime);
                h2.updateBubbleStyle(false);
                break;
            case 3:
                ImMyImageMessageHolder imageMessageHolder = (ImMyImageMessageHolder) holder;
                imageMessageHolder.bindContent(model, lastTime);
                imageMessageHolder.updatePaidTag();
                break;
            case 4:
                ImOtherImageMessageHolder otherImageMessageHolder = (ImOtherImageMessageHolder) holder;
                otherImageMessageHolder.bindContent(model, lastTime);
                otherImageMessageHolder.updatePaidTag();
                break;
            case 5:
            case 6:
                ((ImNoticeMessageHolder) holder).showNoticeContent(model, lastTime);
                break;
            case 7:
            case 11:
                ((ImMeMeHelperMessageHolder) holder).bindMessage(model, lastTime);
                break;
            case 9:
            case 20:
                ImVideoMessageHolder videoMessageHolder = (ImVideoMessageHolder) holder;
                videoMessageHolder.bindContent(model, lastTime);
                videoMessageHolder.updatePaidTag();
                break;
            case 10:
                ((ImMyMeMeHelperMessageHolder) holder).bindMessage(model, lastTime);
                break;
            case 12:
            case 13:
                ((ImGiftMessageHolder) holder).bind(model, lastTime);
                break;
            case 16:
                ImStringPokeFreeMessageHolder h3 = (ImStringPokeFreeMessageHolder) holder;
                h3.bindMessage(model, lastTime);
                // Only type 16 also refreshes the read tag; type 17 binds the message alone.
                h3.updateReadTag(model);
                break;
            case 17:
                ((ImStringPokeFreeMessageHolder) holder).bindMessage(model, lastTime);
                break;
            case 18:
            case 19:
                ((ImPokePayedMessageHolder) holder).bindPokePayed(model, lastTime);
                break;
            case 21:
            case 22:
                ((ImEmojiMessageHolder) holder).bind(model, lastTime);
                break;
            case 23:
                ((ImNullMessageHolder) holder).bindMomentNotice(model, lastTime);
                break;
            case 24:
            case 25:
                ImRedEnvelopeMessageHolder h4 = (ImRedEnvelopeMessageHolder) holder;
                // The flag is applied on every bind, so after setRedEnvelopeEnabled the rows must
                // be rebound, for example with a notify, before they reflect the change.
                h4.setOwnMessage(this.redEnvelopeEnabled);
                h4.bindEnvelope(model, lastTime);
                break;
            case 26:
            case 27:
                ((ImGameTxtHolder) holder).bindMessage(model, lastTime);
                break;
            case 28:
                ((ImGameResultHolder) holder).bindResult(model, lastTime);
                break;
            case 29:
            case 30:
                ((ImGameInviteHolder) holder).bind(model, lastTime);
                break;
            case 31:
                ((ImGameInviteHistoryHolder) holder).bindMessage(model, lastTime);
                break;
            case 32:
            case 33:
                ((ImInviteTeamHolder) holder).bindInvite(model, lastTime);
                break;
            case 34:
                ImGameRecommendHolder h5 = (ImGameRecommendHolder) holder;
                // The click listener, session and position are set before bind. The holder
                // therefore sees the values current at bind time, and session may still be null
                // here.
                h5.setGameClickListener(this.gameClickListener);
                h5.setRecommendData(this.session, position);
                h5.bind(model, lastTime);
                break;
            case 35:
                ((ImCpInviteSelfVH) holder).bind(model, lastTime);
                break;
            case 36:
                ((ImCpInviteOppositeVH) holder).bind(model, lastTime);
                break;
        }
    }

    /**
     * Returns the model's own type value under the lock. An error is logged and mapped to 0, which
     * falls to the default holder and binds nothing.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            synchronized (this.lock) {
                return this.messages.get(position).getMsgTypeValue();
            }
        } catch (Exception exception) {
            Logger2.error(exception);
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        synchronized (this.lock) {
            if (this.messages == null) {
                return 0;
            }
            return this.messages.size();
        }
    }

    public void setRedEnvelopeEnabled(boolean redEnvelopeEnabled) {
        this.redEnvelopeEnabled = redEnvelopeEnabled;
    }

    /**
     * Returns 0 for any uuid that has not reported progress yet.
     */
    @Override
    public float getProgress(String uuid) {
        if (this.progressMap == null || this.progressMap.isEmpty() || !this.progressMap.containsKey(uuid)) {
            return 0.0f;
        }
        return this.progressMap.get(uuid).floatValue();
    }

    /**
     * Finds the first model whose getSessionId() equals the message uuid, swaps in a new
     * ImMessageWrapper at that index and refreshes only that row. index counts the elements
     * visited, so it matches the replaced position. Exceptions are swallowed silently.
     */
    public void replaceMessage(IMMessage message) {
        try {
            boolean replaced = false;
            int index = 0;
            synchronized (this.lock) {
                Iterator<NimMessageModel> it = this.messages.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    NimMessageModel next = it.next();
                    if (TextUtils.equals(next.getSessionId(), message.getUuid())) {
                        this.messages.set(index, new ImMessageWrapper(message));
                        replaced = true;
                        break;
                    }
                    index++;
                }
            }
            if (replaced) {
                notifyItemChanged(index);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onAttachmentProgressChange(AttachmentProgress progress) {
        // Progress is stored only for messages currently in the list; updates for unknown uuids
        // are dropped without refreshing anything.
        int indexOfUuid = indexOfUuid(progress.getUuid());
        if (indexOfUuid >= 0 && indexOfUuid < this.messages.size()) {
            float rate = ((float) progress.getTransferred()) / ((float) progress.getTotal());
            this.progressMap.put(progress.getUuid(), Float.valueOf(rate));
            notifyItemChanged(indexOfUuid);
        }
    }

    @Override
    public void receiveHistoryDatas(List<NimMessageModel> moreMessages, boolean refresh) {
        // The data layer delivers older or reloaded pages here; refresh selects whether the list
        // is replaced or prepended to.
        addHistoryMessages(moreMessages, refresh);
    }

    @Override
    public void receiveNewDatas(List<NimMessageModel> newMessages) {
        addNewMessages(newMessages, true);
    }

    /**
     * Called before a send, and reports the reply as successful to the nearby-greet callback.
     * onMsgCheckFailed reports the same reply with success false.
     */
    @Override
    public void beforeSendDataToNIM(IMMessage message) {
        sendNearbyGreet(message, true);
    }

    @Override
    public void onMessageStatus(IMMessage message) {
        // If the row is not found, the whole list is redrawn. Otherwise the row's model takes the
        // new message and only that row is refreshed.
        int index = indexOfUuid(message.getUuid());
        if (index == -1) {
            notifyDataSetChanged();
            return;
        }
        this.messages.get(index).setMessage(message);
        notifyItemChanged(index);
    }

    @Override
    public void onGameResultMessageUpdate(IMMessage message) {
        if (message == null) {
            return;
        }
        int index = indexOfUuid(message.getUuid());
        if (index == -1) {
            notifyDataSetChanged();
            return;
        }
        // The local extension is cleared on the passed message object, not on the stored model,
        // before its row is redrawn.
        message.setLocalExtension(null);
        notifyItemChanged(index);
    }

    /**
     * Scans from newest to oldest and removes the first model whose converted message has the same
     * uuid. It returns the removed model, or null when there is no match or an error is logged.
     */
    @Override
    public NimMessageModel onDeleteRevokeMessage(IMMessage message) {
        if (message == null) {
            return null;
        }
        synchronized (this.lock) {
            try {
                for (int i = this.messages.size() - 1; i >= 0; i--) {
                    IMMessage msg = this.messages.get(i).convertToCompatModule();
                    if (msg != null && TextUtils.equals(msg.getUuid(), message.getUuid())) {
                        NimMessageModel model = this.messages.remove(i);
                        notifyDataSetChanged();
                        return model;
                    }
                }
            } catch (Exception exception) {
                KibanaLogBuilder.create("CocosGameMeCat").addRootInfo("sub-follow", exception.getLocalizedMessage()).send();
                exception.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Acts only when session is known and the newest row is an incoming message whose remote
     * extension holds the "nearby_greet" key. The request carries the session user id, that
     * message's id and the success flag. The reply is the URL-encoded text for text messages, or a
     * type label otherwise. The call runs on the io scheduler and its result is observed on the
     * main thread.
     */
    private void sendNearbyGreet(final IMMessage message, final boolean success) {
        if (message == null || this.messages == null || this.messages.size() == 0) {
            return;
        }
        if (this.session != null) {
            try {
                NimMessageModel model = this.messages.get(this.messages.size() - 1);
                if (model == null || model.getDirect() != MsgDirectionEnum.In || model.getRemoteExtension() == null || !model.getRemoteExtension().containsKey("nearby_greet")) {
                    return;
                }
                ChatSendRequest sendRequest = new ChatSendRequest(this.session.getUserId(), model.getMessageId(), success);
                if (message.getMsgType() == MsgTypeEnum.text) {
                    sendRequest.replyMsg = urlEncode(message.getContent());
                } else {
                    sendRequest.replyMsg = msgTypeLabel(message.getMsgType());
                }
                ConfigClient.getInstance().nearbyCallCallback(sendRequest).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ResponseSubscriber<>());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Returns "" for null or empty input. Otherwise the text is form-encoded, so "hi there"
     * becomes "hi+there". If encoding throws, the raw text is returned unchanged.
     */
    private String urlEncode(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return "";
        }
        try {
            return URLEncoder.encode(msg, "UTF8");
        } catch (Exception exception) {
            exception.printStackTrace();
            return msg;
        }
    }

    /**
     * Only image, audio and custom types get their own label; text and every other type fall
     * through to the unknown label.
     */
    private String msgTypeLabel(MsgTypeEnum typeEnum) {
        if (typeEnum == null) {
            return "MsgType:UnKnow";
        }
        int typeInt = typeEnum.getValue();
        if (MsgTypeEnum.image.getValue() == typeInt) {
            return "MsgType:Image";
        }
        if (MsgTypeEnum.audio.getValue() == typeInt) {
            return "MsgType:Audio";
        }
        if (MsgTypeEnum.custom.getValue() == typeInt) {
            return "MsgType:Custom";
        }
        return "MsgType:UnKnow";
    }

    @Override
    public void onMsgCheckFailed(IMMessage message) {
        sendNearbyGreet(message, false);
    }

    /**
     * Finds the pending entry whose message isTheSame as the incoming one and copies the new
     * message into the tracked model. The entry is removed once the status is success or fail.
     * Returning right after the removal keeps the keySet iteration from going on over the changed
     * map.
     */
    @Override
    public void onStatusChange(NimMessageModel model) {
        try {
            for (IMMessage msg : this.pendingMessages.keySet()) {
                if (((IMMessage) model.getModule()).isTheSame(msg)) {
                    NimMessageModel model1 = this.pendingMessages.get(msg);
                    if (model1 != null) {
                        model1.setMessage((IMMessage) model.getModule());
                        if (model.getStatusValue() == MsgStatusModel.STATUS_SUCCESS || model.getStatusValue() == MsgStatusModel.STATUS_FAIL) {
                            this.pendingMessages.remove(msg);
                        }
                    }
                    notifyDataSetChanged();
                    return;
                }
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * The attachment scan marks entries only inside the incoming batch, and its result is ignored
     * here. On refresh, a new list replaces the old one, loading is set and the new last index
     * goes to sendUIHandleMessage. Otherwise the batch, an older page, is inserted at index 0, so
     * it must be in ascending order.
     */
    public void addHistoryMessages(List<NimMessageModel> messageModels, boolean refresh) {
        if (messageModels == null) {
            return;
        }
        try {
            findLatestCustomAttachment(messageModels);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (refresh) {
            this.loading = true;
            synchronized (this.lock) {
                this.messages = new ArrayList();
                this.messages.addAll(messageModels);
            }
            notifyDataSetChanged();
            if (this.dataInterface != null) {
                this.dataInterface.sendUIHandleMessage(getItemCount() - 1);
                return;
            }
            return;
        }
        synchronized (this.lock) {
            this.messages.addAll(0, messageModels);
        }
        notifyDataSetChanged();
    }

    /**
     * An empty or null batch is ignored. When because is true and the batch holds a payload with
     * prizeSended 1, recent subType 3 entries already in the list are marked too. The batch is
     * then appended and the UI handler gets the new last index. bindSession then pushes the
     * session into every model, including the new ones.
     */
    public void addNewMessages(List<NimMessageModel> messageModels, boolean because) {
        if (messageModels == null || messageModels.size() <= 0) {
            return;
        }
        synchronized (this.lock) {
            try {
                if (because) {
                    if (findLatestCustomAttachment(messageModels) != null) {
                        markRecentCustomAttachments(this.messages);
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            this.messages.addAll(messageModels);
        }
        notifyDataSetChanged();
        if (this.dataInterface != null) {
            this.dataInterface.sendUIHandleMessage(getItemCount() - 1);
        }
        bindSession(this.session);
    }

    /**
     * Unlike findLatestCustomAttachment, this marks every recent subType 3 payload in the list,
     * with no preceding prizeSended 1 entry required.
     */
    private void markRecentCustomAttachments(List<NimMessageModel> nimMessages) throws Throwable {
        for (int pos = nimMessages.size() - 1; pos >= 0; pos--) {
            ImMessageWrapper model = (ImMessageWrapper) nimMessages.get(pos);
            if (model.getModule().getMsgType().getValue() == MsgTypeEnum.custom.getValue() && (model.getAttachment2() instanceof SuperMessageAttachment)) {
                SuperMessagePayload attachment = ((SuperMessageAttachment) model.getAttachment2()).getPayload();
                // type 3 entries from the last three days
                if (attachment.subType == 3 && attachment.timestamp != 0 && ((RtmRoomManager.getTimeOffset()) + System.currentTimeMillis()) - attachment.timestamp <= 259200000) {
                    attachment.prizeSended = 1;
                }
            }
        }
    }

    /**
     * With a null session, the user info for sessionId is fetched and applied in the callback, so
     * models get their status callback only after that fetch completes.
     */
    public void bindSession(UserInfoModule session) {
        if (session == null) {
            FollowedUserRepository.fetchFollowUserInfo(String.valueOf(this.sessionId), new FollowedUserRepository.UserInfoCallback() {
                @Override
                public void onUserLoaded(@NonNull UserInfoModule userInfo) {
                    ImChatAdapter.this.updateSession(userInfo);
                }
            });
        } else {
            updateSession(session);
        }
    }

    private void refresh() {
        notifyDataSetChanged();
    }

    /**
     * new Handler() binds to the calling thread's looper, so this must run on a looper thread. The
     * redraw is posted rather than run inline, so it happens after the current call returns.
     */
    @Override
    public void deleteMessage(NimMessageModel message) {
        synchronized (this.lock) {
            this.messages.remove(message);
        }
        new Handler().post(new Runnable() {
            @Override
            public final void run() {
                ImChatAdapter.this.refresh();
            }
        });
    }

    /**
     * With cancel true, each existing model equal to an incoming one takes that model's message,
     * and nothing is added. Otherwise the batch is appended without prize marking and each message
     * is registered in pendingMessages so onStatusChange can update it.
     */
    @Override
    public void sendMyMessage(List<NimMessageModel> imMessages, boolean cancel) {
        try {
            if (cancel) {
                synchronized (this.lock) {
                    for (int i = this.messages.size() - 1; i >= 0; i--) {
                        for (int j = imMessages.size() - 1; j >= 0; j--) {
                            if (this.messages.get(i).equals(imMessages.get(j))) {
                                this.messages.get(i).setMessage((IMMessage) imMessages.get(j).getModule());
                            }
                        }
                    }
                }
            } else {
                addNewMessages(imMessages, false);
                for (int i = imMessages.size() - 1; i >= 0; i--) {
                    this.pendingMessages.put((IMMessage) imMessages.get(i).getModule(), imMessages.get(i));
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * Needs a known session and at least 2 messages. A recommendation is sent only when the
     * recommendation was not closed within the last seven days, none was recorded today, the
     * latest outgoing and incoming times fall on the same day, and the fragment listener supplies
     * a non-empty list.
     */
    public void checkGameRecommend() {
        NimMessageModel model;
        if (this.session == null || this.messages == null) {
            return;
        }
        int len = this.messages.size();
        if (len < 2) {
            return;
        }
        try {
            model = this.messages.get(len - 1);
        } catch (Exception e) {
            e.printStackTrace();
            model = null;
        }
        if (model == null) {
            return;
        }
        updateTimestamps(len, model);
        long closeTime = PreferenceStore2.getInstance("sp_logout_not_clear").getLong("SP_IM_GAME_RECOMMEND_CLOSE");
        // closed within the last seven days
        if (System.currentTimeMillis() - closeTime <= 604800000L) {
            return;
        }
        if (!DateUtils2.isSameDay(PreferenceStore2.getInstance("sp_logout_not_clear").getLong(TODAY_GAME_RECOMMEND_PREFIX + this.session.getUserId()), System.currentTimeMillis()) && DateUtils2.isSameDay(this.myLastTime, this.otherLastTime) && this.fragmentListener != null) {
            List<InteractionListInfo> list = this.fragmentListener.getRecommendGame();
            if (list != null && !list.isEmpty()) {
                // Using the last message's create time plus 1 gives the recommendation a time just
                // after the newest row.
                sendGameRecommend(this.session.getUserId(), list, model.getCreateTime() + 1);
            }
        }
    }

    /**
     * Stores the last message's time for its own side, then walks back from count-2 and skips at
     * most 20 earlier messages from that same side. The first message from the other side sets
     * that side's time and stops. For example, with [in@100, out@200, out@300], myLastTime becomes
     * 300, out@200 is skipped and otherLastTime becomes 100.
     */
    private void updateTimestamps(int count, NimMessageModel model) {
        if (model == null) {
            return;
        }
        if (this.messages.size() < 2) {
            return;
        }
        boolean outgoing = model.isOutgoing();
        if (outgoing) {
            this.myLastTime = model.getCreateTime();
        } else {
            this.otherLastTime = model.getCreateTime();
        }
        int handledCount = 0;
        for (int i = count - 2; i >= 0; i--) {
            if (handledCount >= 20) {
                return;
            }
            NimMessageModel msg = this.messages.get(i);
            if (msg.isOutgoing() == outgoing) {
                handledCount++;
            } else if (outgoing) {
                this.otherLastTime = msg.getCreateTime();
                return;
            } else {
                this.myLastTime = msg.getCreateTime();
                return;
            }
        }
    }

    /**
     * Read when a type 34 row binds, so only rows bound after this call use the new listener.
     */
    public void setGameClickListener(OnTorreNorClickListener gameClickListener) {
        this.gameClickListener = gameClickListener;
    }

    /**
     * Gives every model the session as its status callback under the lock, then redraws
     * everything. The session field itself is assigned outside the lock.
     */
    private void updateSession(UserInfoModule session) {
        this.session = session;
        synchronized (this.lock) {
            for (NimMessageModel model : this.messages) {
                model.setStatusCallback(session);
            }
        }
        notifyDataSetChanged();
    }
}
