/*
 * Shows a grid of room topics built from a configuration response and keeps its adapter's selected
 * topic in step with the room. bindTopicList parses the JSON into TopicBean items, gives them to
 * the GroupStyleAdapter and then asks chatRoomListener for room info. bindChatRoomInfo and
 * changeTopicResult set the selected id and pass the matching bean to topicListener. configKind
 * decides the JSON shape, whether room info may change the selection, and whether the height
 * follows the row count.
 */
package chat.meme.inke.groupchat.ui;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.groupchat.notify.GroupChatTopicViewNotifier;
import chat.meme.inke.bean.request.FetchConfigRequest;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.FetchConfigResponse;
import chat.meme.inke.groupchat.listeners.OnGetTopicListener;
import chat.meme.inke.groupchat.model.TopicBean;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatTopicListener;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.party.store.model.RoomBkImgResponse;

import com.chika.live.R;

import app.util2.DisplayUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class GroupChatTopicView extends FrameLayout implements IGroupChatTopicListener.IGroupChatTopicViewListener {

    @BindView(R.id.group_chat_style_recyclerview)
    RecyclerView chatStyleView;
    GroupStyleAdapter styleAdapter;
    GridLayoutManager gridLayoutManager;
    IGroupChatTopicListener.ITopicListener chatRoomListener;
    OnGetTopicListener topicListener;
    boolean canScroll;
    boolean useSettingsTopic;
    FetchConfigRequest.ConfigKind configKind;

    /**
     * The adapter asks isCanClickTopic before a tap changes anything, then passes onTopicClick the
     * resulting id, which is 0 after a deselect or an unparsable key.
     */
    public interface OnTopicClickListener {
        boolean isCanClickTopic();
        void onTopicClick(int topicId);
    }


    /**
     * Each row is 44dp and 12dp is added once for bottom padding, so 3 rows need 132dp + 12dp =
     * 144dp, converted to pixels.
     */
    private void setViewHeight(int rowCnt){

        int itemViewHeight = DisplayUtil.dpToPxWithContext(getContext(), 44.0F) * rowCnt;
        int paddingBottom = DisplayUtil.dpToPxWithContext(getContext(), 12.0F);


        int topicHeight = itemViewHeight + paddingBottom;
        chatStyleView.getLayoutParams().height = topicHeight;

    }

    @Override
    public void bindChatRoomInfo(ChatRoomResp chatRoomResp) {


        if (chatRoomResp == null) return;
        // For the chat-topic kind the room's topic is ignored, since bindTopicList selects the
        // first topic itself.
        if (configKind == FetchConfigRequest.ConfigKind.KIND_CHAT_TOPIC) return;

        int topicId = chatRoomResp.topic;
        // 获取配置topic
        // 如果服务器还没有topicId
        // 1、服务器给接口里没topic的值，2、接口给0值，并且开启了配置topic的值
        if (SettingsHandler.getGroupChatTopicId()!=0 && chatRoomResp.topic == 0 && useSettingsTopic) {
            topicId = SettingsHandler.getGroupChatTopicId();
        }

        // Only the id is stored and no row is redrawn here; if no loaded topic has this key, the
        // listener receives null.
        styleAdapter.setSelectedTopicId(topicId);
        if (topicListener!=null) {
            topicListener.onGetTopic(styleAdapter.findTopicById(topicId));
        }
    }

    @Override
    public void bindTopicList(FetchConfigResponse response) {
        if (response == null) return;
        try {
            List<TopicBean> topicBeans = new ArrayList<>();
            // Keys are topic ids. For the chat-topic and party-video kinds each value is an object
            // with name and url; for other kinds it is a plain name. A value of the wrong type
            // throws and ends the parse in the catch below, before setTopics, so the adapter keeps
            // its old list.
            JSONObject object = new JSONObject(response.getContent());
            Iterator<String> iterator = object.keys();
            while(iterator.hasNext()) {
                String key = iterator.next();
                TopicBean topicBean = new TopicBean();
                topicBean.key = key;
                TopicBean.TopicContentBean topicInfo = new TopicBean.TopicContentBean();
                if (configKind == FetchConfigRequest.ConfigKind.KIND_CHAT_TOPIC || configKind == FetchConfigRequest.ConfigKind.KIND_PARTY_VIDEO_TOPIC) {
                    JSONObject jsonObject = object.getJSONObject(key);

                    topicInfo.name = jsonObject.optString("name");
                    topicInfo.url = jsonObject.optString("url");
                } else {
                    topicInfo.name = object.getString(key);
                }
                topicBean.roomTopicInfo = topicInfo;
                topicBeans.add(topicBean);

            }

            styleAdapter.setTopics(topicBeans);
            // Room info is requested only once the adapter holds the new topics, so a topic lookup
            // made from that info can find them.
            chatRoomListener.getChatRoomInfo();

            if (configKind == FetchConfigRequest.ConfigKind.KIND_RADIO){
                //电台有多少个tag 的view高度固定
                int rowCnt = topicBeans.size()/3;
                // Rows are the count divided by 3, rounded up: 7 topics give 2 rows plus 1 for the
                // remainder, so 3 rows.
                int remainder = topicBeans.size()%3;

                if(remainder!=0){
                    ++rowCnt;
                }

                setViewHeight(rowCnt);

            } else if (configKind == FetchConfigRequest.ConfigKind.KIND_CHAT_TOPIC){
                if (topicListener != null) {
                    topicListener.changeCover(response.isChangeImg(),topicBeans.size());
                    // An empty list or a non-numeric first key throws here and is caught below,
                    // after setTopics has already run.
                    setSelectTopic(Integer.parseInt(topicBeans.get(0).key));
                    topicListener.onGetTopic(topicBeans.get(0));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void changeTopicResult(CodeFpnnResponse response, int topicId) {
        if (response != null) {
            // Only code 0 is taken as success; a null or failed response leaves the selection
            // unchanged.
            if (response.code == 0) {
                styleAdapter.setSelectedTopicId(topicId);
                styleAdapter.notifyDataSetChanged();
                if (topicListener != null) {
                    topicListener.onGetTopic(styleAdapter.findTopicById(topicId));
                }
            }
        }
    }

    public long getSelectTopicId(){
        if (styleAdapter==null){
            return 0;
        }
        return styleAdapter.getSelectedTopicId();
    }

    public String getSelectTopicName(){
        if(styleAdapter==null){
            return "";
        }
        return styleAdapter.getSelectedTopicName();
    }

    public int getSelectTopicPosition(){
        if (styleAdapter==null){
            return 0;
        }
        return styleAdapter.getSelectedPosition();
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
        chatStyleView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Unlike bindChatRoomInfo, this also redraws all rows, so the selected background moves at
     * once.
     */
    public void setSelectTopic(int topicId){
        if (styleAdapter==null){
            return;
        }
        styleAdapter.setSelectedTopicId(topicId);
        styleAdapter.notifyDataSetChanged();
    }

    @Override
    public void bindPartyRoomBk(RoomBkImgResponse response) {
        GroupChatTopicViewNotifier.showBackgroundImage(GroupChatTopicView.this, response);
    }

    /**
     * The value is in pixels once setViewHeight has run; before that it may be a LayoutParams
     * constant such as WRAP_CONTENT.
     */
    public int getViewHeight() {
        return chatStyleView.getLayoutParams().height;
    }

    public void setOnGetTopicListener(OnGetTopicListener topicListener) {
        this.topicListener = topicListener;
    }

    protected GroupChatTopicView() {
        super(null);
    }

}
