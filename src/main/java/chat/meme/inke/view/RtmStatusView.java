/*
 * Shows a live-room activity status panel: a background image loaded from a URL, up to three text
 * labels plus a timer text, and a vertical ranked list. The label group and the list live in two
 * ViewStubs found by initViews and are inflated lazily on first use. Each stub reference is set to
 * null once inflated, so each stub inflates at most once. updateActivityStatus and
 * updateCeremonyInfo both fill the labels from the tail of their content list and then pass tag
 * data to showRankList; ceremony tags first go through showRank to pick a string by language.
 * setTimeView acts only when called on the main thread.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.text.PlainTextContent;
import app.text.StyledContent;
import app.util2.CollectionUtil;
import chat.meme.inke.bean.response.ActRtmStatusResp;
import chat.meme.inke.operate_activity.room_view.hour_rank.HourRankAdapter;
import chat.meme.inke.rtm.CeremonyInfo;
import chat.meme.inke.utils.LocaleHelper;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class RtmStatusView extends ConstraintLayout {

    private SimpleDraweeView backgroundView;
    @Nullable
    private View rankTextView;
    /**
     * Filled in inflateLabels in the order text_3, text_2, text_1, so index 0 receives the last
     * content entry; null until the label stub is inflated.
     */
    @Nullable
    List<TextView> labelViews;
    /**
     * Comes from the same stub as labelViews, so the timer and the three labels are always
     * inflated together.
     */
    @Nullable
    public TextView timeView;
    @Nullable
    RecyclerView rankRecyclerView;
    private HourRankAdapter rankAdapter;
    /**
     * Non-null means the label group has not been inflated yet; inflateLabels sets it to null
     * after inflating.
     */
    private ViewStub rankTextStub;
    /**
     * Inflates directly into the RecyclerView; set to null after inflation so rankRecyclerView
     * becomes the only reference.
     */
    private ViewStub leftLabelStub;

    public RtmStatusView(Context context){
        this(context, null);
    }

    public RtmStatusView(Context context, AttributeSet attrs){
        this(context, attrs,  0);
    }

    /**
     * Every constructor funnels here, so initViews runs exactly once per instance and attaches
     * view_rtmstatus to this layout.
     */
    public RtmStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public View getRtmContainer(){
        return this;
    }

    /**
     * Takes whole seconds. Example: 3725 gives hours 1, minutes 62 - 60 = 2 and seconds 5, which
     * formats as "01:02:05". 125 gives "02:05" because the hours part is left out when zero. Hours
     * of 10 or more get no leading zero.
     */
    private String formatDuration(long duration){
        long hours = duration / 3600;
        long minutes = (duration / 60) - (hours * 60);
        long seconds = (duration % 60);
        StringBuilder sb = new StringBuilder();
        if (hours > 0){
            sb.append(hours < 10? "0":"").append(hours).append(":");
        }
        sb.append(minutes < 10? "0":"").append(minutes)
                .append(":").append(seconds < 10?"0":"").append(seconds);
        return sb.toString();
    }

    /**
     * A null or empty list only hides an already inflated list and never inflates the stub.
     * Otherwise the stub is inflated, and the layout manager and adapter are created once; each
     * later call just replaces the adapter items.
     */
    private void showRankList(List<PlainTextContent> rankTags){
        if (rankTags != null && !rankTags.isEmpty()){
            if (leftLabelStub != null && rankRecyclerView == null){
                rankRecyclerView = (RecyclerView) leftLabelStub.inflate();
                leftLabelStub = null;
            }
            // Covers the case where the stub id was not found, so there is nothing to inflate or
            // show.
            if (rankRecyclerView == null){
                return;
            }
            if (rankAdapter == null){
                rankRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                rankAdapter = new HourRankAdapter();
                rankRecyclerView.setAdapter(rankAdapter);
            }
            rankAdapter.setItems(rankTags);

            if (rankRecyclerView.getVisibility() != VISIBLE){
                rankRecyclerView.setVisibility(VISIBLE);
            }
        }else {
            if (rankRecyclerView != null){
                rankRecyclerView.setVisibility(GONE);
            }
        }
    }

    /**
     * Idempotent: it inflates only while the stub is still present and the label group does not
     * exist yet, so the lazy callers can invoke it freely.
     */
    private void inflateLabels(){
        if (rankTextStub != null && rankTextView == null){
            rankTextView = rankTextStub.inflate();
            TextView text3View = rankTextView.findViewById(R.id.view_3_text_3);
            TextView text2View = rankTextView.findViewById(R.id.view_3_text_2);
            TextView text1View = rankTextView.findViewById(R.id.view_3_text_1);
            timeView = rankTextView.findViewById(R.id.view_3_text_4);
            labelViews = new ArrayList<>();
            labelViews.add(text3View);
            labelViews.add(text2View);
            labelViews.add(text1View);
            rankTextStub = null;
        }
    }

    /**
     * Converts each StyledContent into a PlainTextContent that keeps its color and picks one text
     * by the app language. An entry with a null or empty map is still added, with color only and
     * no text. Any exception is printed and swallowed, so a failure leaves the list as it was.
     */
    private void showRank(List<StyledContent> taglist) {
        try {
            if (taglist != null && !taglist.isEmpty()){
                List<PlainTextContent> plainTextList = new ArrayList<>();
                String curLan = LocaleHelper.getAppLanguage();
                for (StyledContent sc : taglist){
                    PlainTextContent item = new PlainTextContent();
                    item.color = sc.color;
                    Map<String, String> content = sc.content;
                    if (content != null && !content.isEmpty()){
                        // Falls back to the "en" key. Example: app language "ja" with a map of en
                        // and ja picks the ja text; a map with only en picks en. If neither key is
                        // present, Map.get yields null content.
                        String targetLan = sc.content.containsKey(curLan)? curLan : "en";
                        item.content = sc.content.get(targetLan);
                    }
                    plainTextList.add(item);
                }
                showRankList(plainTextList);
            }else {
                if (rankRecyclerView != null) {
                    rankRecyclerView.setVisibility(GONE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void initViews(Context context) {
        // With attachToRoot true, inflate returns this layout itself, so the findViewById lookups
        // below search the whole attached tree.
        View rtmstatusView = LayoutInflater.from(context).inflate(R.layout.view_rtmstatus, this, true);
        backgroundView = rtmstatusView.findViewById(R.id.view_rtm_background_view);
        rankTextStub = rtmstatusView.findViewById(R.id.rtmstatus_ranktext_stub);
        leftLabelStub = rtmstatusView.findViewById(R.id.view_rtm_left_label_panel);
    }

    /**
     * info must be non-null. Labels are touched only when the localized list is non-empty, but
     * showRank runs in every case, so tags update even without activityContent.
     */
    public void updateCeremonyInfo(CeremonyInfo info){
        if (info.activityContent != null) {
            List<String> pendingShowText = info.getLocalizedContent();
            if (!CollectionUtil.isCollectionEmpty(pendingShowText)) {
                if (labelViews == null || labelViews.isEmpty()) {
                    inflateLabels();
                }
                if (labelViews != null) {
                    int contentSize = pendingShowText.size();
                    // Label i shows entry size - 1 - i. Example: entries [a, b] give label 0
                    // (text_3) = b and label 1 (text_2) = a, and label 2 is hidden. With more than
                    // three entries, only the last three appear.
                    for (int i = 0; i < 3; i++) {
                        int targetIndex = contentSize - i - 1;
                        if (targetIndex >= 0) {
                            TextView targetView = labelViews.get(i);
                            targetView.setText(pendingShowText.get(targetIndex));
                            targetView.setVisibility(VISIBLE);
                        } else {
                            labelViews.get(i).setVisibility(GONE);
                        }
                    }
                }
            }
        }
        showRank(info.tagList);
    }

    /**
     * Nothing happens when the response or its data is null. An empty background keeps the current
     * image. Tags go straight to showRankList with no language selection.
     */
    public void updateActivityStatus(ActRtmStatusResp rtmStatusResp, String background){
        if (rtmStatusResp != null && rtmStatusResp.data != null){
            if (!CollectionUtil.isCollectionEmpty(rtmStatusResp.data.activityContent)){
                if (labelViews == null || labelViews.isEmpty()){
                    inflateLabels();
                }
                if (labelViews != null) {
                    int contentSize = rtmStatusResp.data.activityContent.size();
                    for (int i = 0; i < 3; i++) {
                        int targetIndex = contentSize - i - 1;
                        if (targetIndex >= 0) {
                            TextView targetView = labelViews.get(i);
                            targetView.setText(rtmStatusResp.data.activityContent.get(targetIndex));
                            targetView.setVisibility(VISIBLE);
                        } else {
                            labelViews.get(i).setVisibility(GONE);
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(background)){
                setBackgroundUrl(background);
            }
            showRankList(rtmStatusResp.data.tagList);
        }
    }

    public void setBackgroundUrl(String backgroundUrl){
        if (this.backgroundView != null){
            ImageLoader.with(this.backgroundView).load(backgroundUrl);
        }
    }

    /**
     * Takes milliseconds and divides by 1000 into whole seconds before formatting. Calls from
     * other threads are silently dropped because views may only be touched on the UI thread.
     */
    public void setTimeView(long duration){
        if (Thread.currentThread() != Looper.getMainLooper().getThread()){
            return;
        }
        if (timeView == null){
            // Inflating for the timer also creates the three labels, with whatever visibility the
            // layout gives them.
            inflateLabels();
        }
        // Still null when the label stub could not be found.
        if (timeView == null){
            return;
        }
        timeView.setText(formatDuration(duration / 1000));
        timeView.invalidate();
        if (timeView.getVisibility() != VISIBLE){
            timeView.setVisibility(VISIBLE);
        }
    }
}
