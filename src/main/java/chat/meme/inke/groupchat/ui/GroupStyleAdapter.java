/*
 * Adapter for a grid of topic cells, each sized from a third of the screen's short side, that
 * tracks one selected topic by id. Each row compares its key with selectedTopicId to pick the
 * selected or normal background. A tapped row updates the id, position and name, redraws every row
 * and tells the click listener the new id. configKind picks the row layout and cell width.
 * setSelectedTopicId lets outside code set the selection but leaves the redraw to the caller.
 */
package chat.meme.inke.groupchat.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.bean.request.FetchConfigRequest;
import chat.meme.inke.groupchat.model.TopicBean;

import com.chika.live.R;

import app.util2.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupStyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TopicBean> topics;
    private int selectedTopicId;
    private int selectedPosition;
    /**
     * When true, tapping the already selected topic clears the selection instead of keeping it.
     */
    private boolean allowDeselect;
    private GroupChatTopicView.OnTopicClickListener topicClickListener;
    /**
     * Set when the selected row is bound or a topic is tapped, so it is null until one of those
     * happens.
     */
    private String selectedTopicName;
    private FetchConfigRequest.ConfigKind configKind;

    /**
     * The kind picks the row layout and width, so it is fixed before any row is made.
     */
    public GroupStyleAdapter(FetchConfigRequest.ConfigKind configKind) {
        this.configKind = configKind;
    }

    @Override
    public int getItemCount() {
        return topics == null ? 0 : topics.size();
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not show here.
     */
    public void setTopics(List<TopicBean> topics) {
        if (this.topics == null) {
            this.topics = new ArrayList<>();
        }
        if (!this.topics.isEmpty()) {
            this.topics.clear();
        }
        this.topics.addAll(topics);
        notifyDataSetChanged();
    }

    /**
     * Stores only the id. The rows are not redrawn, and the position and name stay stale until a
     * click or a rebind of the matching row.
     */
    public void setSelectedTopicId(int topicId) {
        this.selectedTopicId = topicId;
    }

    public void setTopicClickListener(GroupChatTopicView.OnTopicClickListener topicClickListener) {
        this.topicClickListener = topicClickListener;
    }

    /**
     * Matches keys as strings, so an id of 7 finds key "7" but not "07"; returns null when the
     * list is unset or nothing matches.
     */
    public TopicBean findTopicById(int topicId) {
        if (topics == null) {
            return null;
        }
        for (int i = 0; i< topics.size() ; i++) {
            if (TextUtils.equals(topics.get(i).key, String.valueOf(topicId))) {
                return topics.get(i);
            }
        }
        return null;
    }

    private boolean isChatTopicStyle() {
        return configKind == FetchConfigRequest.ConfigKind.KIND_CHAT_TOPIC;
    }

    private boolean isPartyVideoTopicStyle() {
        return configKind == FetchConfigRequest.ConfigKind.KIND_PARTY_VIDEO_TOPIC;
    }

    class StyleHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_style_tv)
        TextView styleTv;

        @BindView(R.id.item_topic_background_tv)
        TextView backgroundTv;

        public StyleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            if (isChatTopicStyle()){
                    // Each cell is a third of the short side after removing a margin: with a short
                    // side of 1080 and 36dp at 108, each cell is (1080 - 108) / 3 = 324.
                    itemView.getLayoutParams().width = (DisplayUtil.getShortSide() - DisplayUtil.dpToPx(36.0F)) / 3;
            } else if (isPartyVideoTopicStyle()) {
                itemView.getLayoutParams().width = (DisplayUtil.getShortSide() - DisplayUtil.dpToPx(72.0F)) / 3;
            } else {
                itemView.getLayoutParams().width = DisplayUtil.getShortSide() / 3;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the root view layout params, which
        // StyleHolder needs to set its width.
        View view = LayoutInflater.from(parent.getContext()).inflate(isChatTopicStyle()
                ? R.layout.item_party_topical
                :isPartyVideoTopicStyle() ? R.layout.item_party_video_topical:  R.layout.item_group_chat_style, parent, false);
        return new StyleHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TopicBean bean = topics.get(position);
        // A non-numeric key stays -1, so that row is drawn as unselected unless the selected id is
        // itself -1.
        long beanKey = -1;
        try {
            beanKey = Long.parseLong(bean.key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (beanKey == selectedTopicId){
            TopicBean.TopicContentBean topicInfo = bean.roomTopicInfo;
            if (topicInfo != null){
                selectedTopicName = topicInfo.name;
            }
            ((StyleHolder)holder).backgroundTv.setBackgroundResource(R.drawable.bg_party_topic_select);
        }else{
            ((StyleHolder)holder).backgroundTv.setBackgroundResource(R.drawable.bg_party_topic_normal);
        }

        TopicBean.TopicContentBean topicInfo = bean.roomTopicInfo;
        if (topicInfo != null) {
            ((StyleHolder)holder).styleTv.setText(topicInfo.name);
        }

        ((StyleHolder)holder).styleTv.setOnClickListener(v -> onTopicItemClick(bean, position, v));
    }

    /**
     * The position here is the one captured when the row was bound; every selection change calls
     * notifyDataSetChanged, so the rebind refreshes it.
     */
    private void onTopicItemClick(TopicBean bean, int position, View v) {
        // With no listener set, taps are always allowed.
        if (topicClickListener != null && !topicClickListener.isCanClickTopic()) return;
        try {
            if (TextUtils.equals(String.valueOf(selectedTopicId), bean.key) && allowDeselect) {
                selectedTopicId = 0;
                selectedPosition = 0;
                selectedTopicName = "";
            } else {
                selectedTopicId = Integer.valueOf(bean.key);
                selectedPosition = position;
                TopicBean.TopicContentBean topicInfo = bean.roomTopicInfo;
                if (topicInfo != null) {
                    selectedTopicName = topicInfo.name;
                }
            }
        } catch (NumberFormatException e) {
            // A non-numeric key clears the whole selection, the same as a deselect.
            selectedTopicId = 0;
            selectedPosition = 0;
            selectedTopicName = "";
        }

        // Every row is redrawn because both the old and the new selected row change background.
        notifyDataSetChanged();
        if (topicClickListener != null) {
            topicClickListener.onTopicClick(selectedTopicId);
        }
    }

    /**
     * Stays 0 until a topic is tapped, since setSelectedTopicId does not move it.
     */
    public int getSelectedPosition(){
        return selectedPosition;
    }

    public long getSelectedTopicId() {
        return selectedTopicId;
    }

    public String getSelectedTopicName(){
        return selectedTopicName;
    }

}
