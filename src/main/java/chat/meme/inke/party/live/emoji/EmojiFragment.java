/*
 * One page of party emojis in a five-column grid. setEmojiList must run before the view is built,
 * because onViewCreated hands that list to a new EmojiAdapter. A tap goes to the OnMemeEmojiSelect
 * listener if one is set. Otherwise the fragment builds an RTM chat message for the current user
 * carrying the emoji's pic2 URL, and sends it itself, both to the local group chat dispatcher and
 * to the room over RTM.
 */
package chat.meme.inke.party.live.emoji;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import idgen.IdGenerator;

import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.party.cast.OnPartyListener;
import chat.meme.inke.party.live.model.PartyEmojResListResp;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.BroadcastGroupCallback;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import java.util.List;

import org.json.JSONObject;

public class EmojiFragment extends Fragment{

    private RecyclerView recyclerView;
    private EmojiAdapter adapter;
    private List<PartyEmojResListResp.EmojiPanelRes> emojiList;
    private OnMemeEmojiSelect listener;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emoji_list, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.emoji_recycler_view);
        // Five columns per row, so EmojiTabFragment's page size of ten fills two rows per page.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        adapter = new EmojiAdapter(emojiList);
        adapter.setListener(new OnPartyListener() {
            @Override
            public void onPartyEmojiClick(PartyEmojResListResp.EmojiPanelRes emoji) {
                // Read at click time, so a listener set after the view is built still takes
                // effect.
                if(listener != null){
                    listener.onMemetEmojiClick(emoji);
                }else{
                    // No external handler: send the emoji to the room directly
                    try {
                        RTMMessage message = buildRtmMessage(emoji.pic2);
                        long msgId = IdGenerator.generate();
                        String value = message.toString();
                        // Reparsing the serialized message adds the operate field only to the copy
                        // dispatched locally. The string sent over RTM below is the unmodified
                        // value. If the value is not a JSON object, this line throws before
                        // anything is dispatched or sent.
                        JSONObject object = new JSONObject(value);
                        object.put("operate","emoji_client");
                        GroupChatManager.getInstance().dispatchPkMessage("chat",object.toString());
                        // The message id comes from IdGenerator, and the byte type passed here
                        // matches the type that buildRtmMessage sets on the message.
                        RtmRoomManager.sendGroupMessage(RtmRoomManager.getRoomId(), msgId, (byte) 61,value, new BroadcastGroupCallback());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fills the sender fields from PersonalInfoHandler's current user, uses a localized string as
     * the text body, and tags the message as an emoji message whose image is url.
     */
    private RTMMessage buildRtmMessage(String url){
        UserLiteInfo info = PersonalInfoHandler.getUserInfo();
        RTMMessage message = new RTMMessage<>(info.getUid(),
                info.getNickName(),
                info.getLevel(),
                info.getCustomId(),
                info.getUserRole(),
                BaseApplication.getAppContext().getString(R.string.partyroom_meme_upgraded));
        message.portraitUrl = info.getPortraitUrl();
        message.chatEmojiUrl = url;
        message.type = 61;
        message.extensionType = "msg_type_emoji";
        return message;
    }
    public static EmojiFragment newInstance(){
        return new EmojiFragment();
    }

    public void setListener(OnMemeEmojiSelect listener) {
        this.listener = listener;
    }

    public void setEmojiList(List<PartyEmojResListResp.EmojiPanelRes> emojiList) {
        this.emojiList = emojiList;
    }

    public interface OnMemeEmojiSelect{
        void onMemetEmojiClick(PartyEmojResListResp.EmojiPanelRes emoji);
    }
}
