/*
 * RecyclerView adapter that keeps chat items in its own list, appends them with insert
 * notifications and picks a text or image holder per item. updateMessageStatus writes a delivery
 * status into the matching media item and into the RTM manager's message list.
 */
package chat.meme.inke.p2pchat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import chat.meme.infrastructure.ui.rv.BaseRecyclerViewAdapter;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.inke.p2pchat.holder.ImageMessageHolder;
import chat.meme.inke.p2pchat.holder.TextMessageHolder;
import chat.meme.inke.p2pchat.model.ChatItemBase;
import chat.meme.inke.p2pchat.model.DrawableChatItem;
import chat.meme.inke.p2pchat.model.MediaChatItem;
import chat.meme.inke.p2pchat.model.TextChatItem;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;

public class P2PChatMessageAdapter extends BaseRecyclerViewAdapter<ChatItemBase> {

    /**
     * The adapter's own store; getItem and getItems read from here, so items must be added through
     * addMessage or addMessages.
     */
    private List<ChatItemBase> messages = new ArrayList<>();

    public P2PChatMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // View type 1 inflates the text layout and 2 the image layout; other types return null.
        switch (viewType) {
            case 1:
                View view = inflater.inflate(R.layout.p2p_chat_item_text_message, parent, false);
                return new TextMessageHolder(view);
            case 2:
                view = inflater.inflate(R.layout.p2p_chat_item_image_message, parent, false);
                return new ImageMessageHolder(view);
            default:
                return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        ChatItemBase item = getItem(position);
        // Drawable and text items share the text holder, media items use the image holder, and
        // others fall back to the base type.
        if (item instanceof DrawableChatItem || item instanceof TextChatItem) {
            return 1;
        } else if (item instanceof MediaChatItem) {
            return 2;
        }
        return super.getItemViewType(position);
    }

    public void addMessage(ChatItemBase item) {
        // Size is read before the add, so it is the new item's index; with 3 items the insert is
        // reported at position 3.
        int num = messages.size();
        messages.add(item);
        notifyItemInserted(num);
    }

    public void addMessages(List<ChatItemBase> newMessages) {
        // The range starts at the old size and spans the added count, e.g. 3 existing plus 2 new
        // reports positions 3 and 4.
        int num = messages.size();
        messages.addAll(newMessages);
        notifyItemRangeInserted(num, newMessages.size());
    }

    @Override
    public ChatItemBase getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        if (messages != null && position >= 0 && position < messages.size()) {
            return messages.get(position);
        } else {
            return null;
        }
    }

    @Override
    public List<?> getItems() {
        return messages;
    }

    /**
     * For media items, title is matched against messageId and position receives the status. Only
     * the first match is updated. i counts every item, not just media items, so it stays equal to
     * the adapter position.
     */
    public void updateMessageStatus(String messageId, int status) {
        //update chat adapter message
        if (messages.size() > 0) {
            int i = 0;
            for (ChatItemBase chaItemBase : messages) {
                if (chaItemBase instanceof MediaChatItem) {
                    MediaChatItem imageChatItem = (MediaChatItem) chaItemBase;
                    if (!TextUtils.isEmpty(imageChatItem.title) && TextUtils.equals(imageChatItem.title, messageId)) {
                        imageChatItem.position = status;
                        notifyItemChanged(i);
                        break;
                    }
                }
                i++;
            }
        }

        //update rtm message
        List<RTMMessage> rtmMessageList = TextRTMManager.getInstance().getMessages();
        // In the RTM list, every image message with a matching UUID gets the status, and nothing
        // is redrawn here.
        if (rtmMessageList != null) {
            for (RTMMessage rtmMessage : rtmMessageList) {
                if ("msg_type_image".equals(rtmMessage.action) && TextUtils.equals(messageId, rtmMessage.messageUUID)) {
                    rtmMessage.messageStatus = status;
                }
            }
        }
    }

}
