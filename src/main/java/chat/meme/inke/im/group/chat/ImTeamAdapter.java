/*
 * Backs a RecyclerView with the ordered list of team chat messages and maps each message's type
 * value to a holder layout. History pages are prepended, or replace the whole list on the first
 * load. New and sent messages are appended. After a first load, binding position 1 asks the data
 * interface for messages older than the first one. Sent messages also wait in pendingMessages
 * until a status update reports success or read. Attachment progress fractions are stored by uuid.
 * Most list reads and writes hold lock, and many updates end in notifyDataSetChanged.
 */
package chat.meme.inke.im.group.chat;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.im.model.MsgStatusModel;
import app.im.model.NimMessageModel;
import app.message.util.ImMessageUiHelper;

import chat.meme.inke.im.base.ImMessageUIInterface;
import chat.meme.inke.im.group.holder.ImMyStringTeamMessageHolder;
import chat.meme.inke.im.group.holder.ImTeamEmojiMessageHolder;
import chat.meme.inke.im.group.holder.ImTeamMyImageMessageHolder;
import chat.meme.inke.im.group.holder.ImTeamVideoMessageHolder;
import chat.meme.inke.im.video.OnAttachmentProgressListener;
import chat.meme.inke.im.viewholders.ImEmojiMessageHolder;
import chat.meme.inke.im.viewholders.ImMeMeHelperMessageHolder;
import chat.meme.inke.im.viewholders.ImMyMeMeHelperMessageHolder;
import chat.meme.inke.im.viewholders.ImNoticeMessageHolder;
import chat.meme.inke.im.viewholders.ImNullMessageHolder;
import chat.meme.inke.im.viewholders.ImOtherImageMessageHolder;
import chat.meme.inke.im.viewholders.ImOtherStringMessageHolder;
import chat.meme.inke.im.viewholders.ImVideoMessageHolder;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.chika.live.R;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import logging.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImTeamAdapter extends RecyclerView.Adapter implements ImMessageUIInterface, OnAttachmentProgressListener {
    /**
     * Guards messages; setHistoryMessages also swaps the list reference while holding it.
     */
    private final Object lock = new Object();
    private List<NimMessageModel> messages = new ArrayList<>();
    /**
     * Sent messages still waiting for a final status, keyed by IMMessage so onStatusChange can
     * match them with isTheSame.
     */
    private Map<IMMessage, NimMessageModel> pendingMessages = new HashMap<>();
    private ImTeamDataInterface dataInterface;
    /**
     * Transfer fraction from 0 to 1 per message uuid; entries are only added, never removed here.
     */
    private Map<String, Float> progressMap = new HashMap<>();
    /**
     * True after a full replace; it blocks the load-more request until position 1 has been bound
     * once.
     */
    boolean firstLoad = true;
    private boolean inLiveRoom;


    public ImTeamAdapter(ImTeamDataInterface dataInterface) {
        this.dataInterface = dataInterface;
    }

    /**
     * Linear scan that returns the first index whose uuid matches, or -1. A failure such as a
     * module that is not an IMMessage is printed and also gives -1.
     */
    private int indexOfUuid(String uuid) {
        try {
            synchronized (lock) {
                for (int i = 0; i < messages.size(); ++i) {
                    IMMessage message = (IMMessage) messages.get(i).getModule();
                    if (TextUtils.equals(message.getUuid(), uuid)) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


    /**
     * Null input is ignored. scrollToBottom true replaces the list and scrolls down; false
     * prepends an older page. An empty list still triggers a refresh.
     */
    public void setHistoryMessages(List<NimMessageModel> datas, boolean scrollToBottom) {
        if (datas == null) {
            return;
        }

        if (scrollToBottom) {
            firstLoad = true;
            // 如果需要滚动到最后面，说明这包数据是第一次加载聊天记录。调用滚动到最底部
            synchronized (lock) {
                // Puts the data into a new ArrayList, so later changes to the adapter's list do
                // not go through the caller's list object.
                messages = new ArrayList<>();
                messages.addAll(datas);
            }
            notifyDataSetChanged();

            if (dataInterface != null) {
                dataInterface.scrollToBottom();
            }
        } else {
            synchronized (lock) {
                // Prepending at index 0 keeps the list ordered oldest first when older pages
                // arrive.
                messages.addAll(0, datas);
            }
            notifyDataSetChanged();
        }
    }

    public void appendMessages(List<NimMessageModel> datas) {
        // A null or empty list causes no refresh and no scroll.
        if (datas == null || datas.size() <= 0) {
            return;
        }
        Logger2.debug("addDatasAtTail:%d", datas.size());

        synchronized (lock) {
            messages.addAll(datas);
        }

        notifyDataSetChanged();
        // Every non-empty append scrolls to the bottom.
        if (dataInterface != null) {
            dataInterface.scrollToBottom();
        }
    }

    /**
     * Returns the oldest loaded message, or null when the list is empty or the conversion throws.
     */
    public IMMessage getFirstMessage() {
        try {
            synchronized (lock) {
                if (!messages.isEmpty()) {
                    return messages.get(0).convertToCompatModule();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void deleteMessage(NimMessageModel message) {
        synchronized (lock) {
            messages.remove(message);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // viewType is the message type value from getItemViewType. Types 1 to 4, 9, 20, 21 and 22
        // get dedicated holders. Every other value, including 0 from a failed lookup, gets
        // ImNullMessageHolder with the notice layout.
        switch (viewType) {
            case 1:
                holder = new ImMyStringTeamMessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_im_team_my_text_message, parent, false));
                break;
            case 2:
                holder = new ImOtherStringMessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_im_other_text_message, parent, false));
                break;
            case 3:
                holder = new ImTeamMyImageMessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_im_team_my_image_message, parent, false));
                break;
            case 4:
                holder = new ImOtherImageMessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_im_other_image_message, parent, false));
                break;
            case 9:
                holder = new ImTeamVideoMessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_im_team_video_message, parent, false));
                ((ImTeamVideoMessageHolder) holder).setAttachmentListener(this);
                break;
            case 20:
                holder = new ImVideoMessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_im_other_video_message, parent, false));
                ((ImVideoMessageHolder) holder).setAttachmentListener(this);
                break;

            case 21:
                holder = new ImTeamEmojiMessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_im_team_emoji_my, parent, false));
                break;

            case 22:
                holder = new ImEmojiMessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_emoji_other, parent, false));
                break;
            default:
                holder = new ImNullMessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_im_notice_message, parent, false));
                break;
        }
        return holder;


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Load-more trigger: with at least 20 items, after the first load, binding position 1
        // requests messages older than messages[0]. For example, once 20 messages have loaded and
        // the user scrolls up to the second row, a request goes out.
        if (getItemCount() >= 20 && !firstLoad && position == 1 && dataInterface != null) {
            IMMessage message;
            synchronized (lock) {
                message = (IMMessage) messages.get(0).getModule();
            }

            dataInterface.requestMoreDatas(message);
        }

        // The first bind of position 1 after a replace only clears the flag, because the check
        // above ran while it was still true; a later bind of position 1 can request more.
        if (firstLoad && position == 1) {
            firstLoad = false;
        }

        NimMessageModel compatModel = messages.get(position);
        // Creation time of the message above, or 0 for the first row, passed to holders for
        // comparison.
        long previousTime = position == 0 ? 0 : messages.get(position - 1).getCreateTime();
        switch (compatModel.getMsgTypeValue()) {
            case 1:
                ((ImMyStringTeamMessageHolder) holder).bindContent(compatModel, previousTime);
                break;


            case 2:
                ((ImOtherStringMessageHolder) holder).bindMessage(compatModel, previousTime);
                break;

            case 3:
                ((ImTeamMyImageMessageHolder) holder).bindContent(compatModel, previousTime);
                break;

            case 4:
                ((ImOtherImageMessageHolder) holder).bindContent(compatModel, previousTime);
                break;

            case 5:
            case 6:
                // Types 5, 6, 7, 10 and 11 are checked with instanceof because onCreateViewHolder
                // gives them the default holder.
                if (holder instanceof ImNoticeMessageHolder) {
                    ((ImNoticeMessageHolder) holder).showNoticeContent(compatModel, previousTime);
                }
                break;
            case 7:
            case 11:
                if (holder instanceof ImMeMeHelperMessageHolder) {
                    ((ImMeMeHelperMessageHolder) holder).bindMessage(compatModel, previousTime);
                }
                break;

            // Type 8 casts safely because the default branch of onCreateViewHolder creates
            // ImNullMessageHolder.
            case 8:
                ((ImNullMessageHolder) holder).bindMemberChange(compatModel);
                break;


            case 9:
                ((ImTeamVideoMessageHolder) holder).bindContent(compatModel, previousTime);
                break;

            case 10:
                if (holder instanceof ImMyMeMeHelperMessageHolder) {
                    ((ImMyMeMeHelperMessageHolder) holder).bindMessage(compatModel, previousTime);
                }
                break;

            case 20:
                ((ImVideoMessageHolder) holder).bindContent(compatModel, previousTime);
                break;
            case 21:
                ((ImTeamEmojiMessageHolder) holder).bindEmojiMessage(compatModel, previousTime);
                break;
            case 22:
                ((ImEmojiMessageHolder) holder).bind(compatModel, previousTime);
                break;
            default:
                break;
        }

    }

    @Override
    public int getItemCount() {
        synchronized (lock) {
            // Reads the size under lock and gives 0 if the list reference is null.
            return messages == null ? 0 : messages.size();
        }
    }

    @Override
    public int getItemViewType(int position) {

        try {
            synchronized (lock) {
                // An out-of-range index or a failing lookup is logged and returns 0, which falls
                // to the default holder.
                return messages.get(position).getMsgTypeValue();
            }
        } catch (Exception e) {
            Logger2.error(e);
        }

        return 0;
    }

    @Override
    public float getProgress(String uuid) {
        // A uuid with no recorded progress reads as 0.
        if (progressMap != null && !progressMap.isEmpty() && progressMap.containsKey(uuid)) {
            return progressMap.get(uuid);
        }
        return 0;
    }

    @Override
    public void onAttachmentProgressChange(AttachmentProgress progress) {
        int index = indexOfUuid(progress.getUuid());
        // Progress for a message not in the list is ignored.
        if (index < 0 || index >= messages.size()) {
            return;
        }
        // Fraction of the transfer done; for example, 512 of 2048 gives 0.25, stored under the
        // uuid before the row refreshes.
        float progressF = (float) progress.getTransferred() / progress.getTotal();
        progressMap.put(progress.getUuid(), progressF);
        notifyItemChanged(index);
    }

    @Override
    public void sendMyMessage(List<NimMessageModel> messageList, boolean isGameEnd) {
        try {
            Logger2.debug("sendMyMessage: " + messageList.size());
            // When isGameEnd is true, already-listed models that equal an incoming one get its
            // IMMessage swapped in, and nothing is appended; every pair is compared.
            if (isGameEnd) {

                synchronized (lock) {
                    for (int i = messages.size() - 1; i >= 0; i--) {
                        for (int j = messageList.size() - 1; j >= 0; j--) {
                            if (messages.get(i).equals(messageList.get(j))) {
                                messages.get(i).setMessage((IMMessage) messageList.get(j).getModule());
                            }

                        }

                    }
                }
            } else {

                // Otherwise the messages are appended, which also scrolls, and each one is tracked
                // as pending until onStatusChange sees a final status.
                appendMessages(messageList);
                for (int i = messageList.size() - 1; i >= 0; i--) {
                    pendingMessages.put((IMMessage) messageList.get(i).getModule(), messageList.get(i));
                }
                Logger2.debug("noFinalStatusMessages put: " + pendingMessages.size());
            }

            // Both branches finish with a full refresh, even after appendMessages has already
            // refreshed.
            notifyDataSetChanged();
        } catch (Exception e) {
            Logger2.error(e);
        }


    }

    @Override
    public void beforeSendDataToNIM(IMMessage message) {
    }

    public void setInLiveRoom(boolean inLiveRoom) {
        this.inLiveRoom = inLiveRoom;
    }

    @Override
    public NimMessageModel onDeleteRevokeMessage(IMMessage message) {
        // A null message returns null and leaves the list unchanged.
        if (message == null) {
            return null;
        }

        synchronized (lock) {
            try {
                // Searches from the newest end and removes the first uuid match, returning it. A
                // failure is sent through KibanaLogBuilder, and the method returns null.
                for (int i = messages.size() - 1; i >= 0; i--) {
                    IMMessage msg = messages.get(i).convertToCompatModule();
                    if (msg != null && TextUtils.equals(msg.getUuid(), message.getUuid())) {
                        NimMessageModel compatMessageModel = messages.remove(i);
                        notifyDataSetChanged();
                        return compatMessageModel;
                    }
                }
            } catch (Exception e) {
                KibanaLogBuilder.create("CocosGameMeCat")
                        .addRootInfo("sub-follow", e.getLocalizedMessage())
                        .send();
                e.printStackTrace();

            }

        }
        return null;
    }

    @Override
    public void onMessageStatus(IMMessage message) {
        int index = indexOfUuid(message.getUuid());
        // An unknown uuid triggers a full refresh. A known one gets its IMMessage replaced, and
        // only that row is refreshed.
        if (index == -1) {
            notifyDataSetChanged();
        } else {
            NimMessageModel compatModel = messages.get(index);

            compatModel.setMessage(message);
            notifyItemChanged(index);
        }
    }


    @Override
    public void onStatusChange(NimMessageModel compatModel) {
        try {
            Logger2.debug("onStatusChange :" + pendingMessages.size());
            Set<IMMessage> keySet = pendingMessages.keySet();
            // Updates the first pending entry that isTheSame matches and drops it once it has
            // succeeded or been read. Returning right after the removal stops the iteration over
            // the changed key set. With no match, nothing is refreshed.
            for (IMMessage tk : keySet) {
                if (((IMMessage) compatModel.getModule()).isTheSame(tk)) {
                    Logger2.debug("onStatusChange isTheSame");
                    NimMessageModel messageContent = pendingMessages.get(tk);
                    if (messageContent != null) {
                        Logger2.debug("onStatusChange messageContent !=null");
                        messageContent.setMessage((IMMessage) compatModel.getModule());
                        if (compatModel.getStatusValue() == MsgStatusModel.STATUS_SUCCESS || compatModel.isRead()) {
                            pendingMessages.remove(tk);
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

    @Override
    public void onMsgCheckFailed(IMMessage message) {

    }

    @Override
    public void onGameResultMessageUpdate(IMMessage message) {
        // Hands game result updates to ImMessageUiHelper with this adapter as the target UI.
        ImMessageUiHelper.onMessageUpdated(this, message);
    }

    @Override
    public void receiveHistoryDatas(List<NimMessageModel> messages, boolean replaceAll) {
        // replaceAll maps directly to scrollToBottom, so a replacing load also scrolls down.
        setHistoryMessages(messages, replaceAll);
    }

    @Override
    public void receiveNewDatas(List<NimMessageModel> messages) {
        appendMessages(messages);
    }
}
