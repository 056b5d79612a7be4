/*
 * Shows the caller's post-call screen: the talk time, the passed avatar, a five-step rating and a
 * grid of impression topics, and sends the rating and chosen topics to the server. launch packs
 * the time, stream id, uid and avatar into the intent. onCreate reads them, fills commentParams,
 * loads the topic list from the config service and starts playing the chat_finished raw resource.
 * Rating state lives in each rating view's selected flag and topic state in each TopicItem;
 * onSubmitClick reads both back into commentParams. A successful submit opens MainActivity and
 * closes this screen.
 */
package chat.meme.inke.p2pchat.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.bean.request.FetchConfigRequest;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.live.choose.model.StartCastTitleData;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.p2pchat.model.P2PChatPriceInfo;
import chat.meme.inke.p2pchat.model.SetCommentRequestParams;
import androidx.core.view.WindowCompat;

import chat.meme.inke.view.WindowInsetsHelper;

import call.support.RingtonePlayer;
import rx.android.schedulers.AndroidSchedulers;
import app.scheduler.Schedulers;
import toast.ToastUtils;
import app.util2.DisplayUtil;
import graphics.DisplayUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class P2PChatCallerFinishedActivity extends BaseActivity {

    @BindView(R.id.bg_draweeview)
    MeMeDraweeView bgDraweeView;
    @BindView(R.id.avatar_draweeview)
    MeMeDraweeView avatarDraweeView;
    @BindView(R.id.timer_view)
    TextView timerView;
    @BindView(R.id.appraiseRecyclerView)
    RecyclerView appraiseRecyclerView;

    /**
     * The list order is rating_1 to rating_5; onRatingClick and the submit score depend on each
     * index matching the view's position.
     */
    @BindViews({R.id.rating_1, R.id.rating_2, R.id.rating_3, R.id.rating_4, R.id.rating_5})
    List<ImageView> ratingViews;
    private AppraiseAdapter appraiseAdapter;
    /**
     * Created in onCreate with the performer uid and stream id; score and topics are added only at
     * submit time.
     */
    private SetCommentRequestParams commentParams;
    /**
     * Started in onCreate and stopped in onDestroy.
     */
    private RingtonePlayer finishedAnimation;

    /**
     * A null context makes this a no-op. The oppositeUser extra carries the price info, but
     * onCreate reads only chatTime, streamId, uid and avatar.
     */
    public static void launch(Context context, P2PChatPriceInfo priceInfo, String chatTime,
        long streamId, long uid, String userAvatar) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, P2PChatCallerFinishedActivity.class);
        intent.putExtra("oppositeUser", priceInfo);
        intent.putExtra("chatTime", chatTime);
        intent.putExtra("streamId", streamId);
        intent.putExtra("uid", uid);
        intent.putExtra("avatar", userAvatar);
        context.startActivity(intent);
    }


    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.fragment_p2p_caller_finished);
        // The decor no longer fits system windows, so WindowInsetsHelper handles the root view's
        // insets instead.
        WindowInsetsHelper.applyMarginInsetsSelf(findViewById(R.id.rootView), false);
        ButterKnife.bind(this);

        String chatTime = getIntent().getStringExtra("chatTime");
        timerView.setText(chatTime);
        commentParams = new SetCommentRequestParams();
        // Missing extras default to 0 for both the uid and the stream id.
        commentParams.performUid = getIntent().getLongExtra("uid", 0);
        commentParams.streamId = getIntent().getLongExtra("streamId", 0);

        String avatar = getIntent().getStringExtra("avatar");
        // The same avatar URL feeds both the blurred background, sized to the screen's short side,
        // and the 70dp avatar.
        ImageLoader.with(bgDraweeView).resize(DisplayUtil.getShortSide()).blur(10).load(avatar);
        ImageLoader.with(avatarDraweeView).resize(DisplayUtil.dpToPx(70.0F)).load(avatar);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        appraiseRecyclerView.setLayoutManager(layoutManager);
        appraiseAdapter = new AppraiseAdapter();
        appraiseRecyclerView.setAdapter(appraiseAdapter);
        // Topic titles come from the config service under the P2P topic kind. The work is
        // subscribed on the computation scheduler and the result is handled on the main thread.
        ConfigClient.getInstance().getCastTitle(FetchConfigRequest.ConfigKind.KIND_P2P_CHAR_TOPIC.name)
            .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ResponseSubscriber<StartCastTitleData>() {
                @Override public void onResponseSucceed(StartCastTitleData startCastTitleData) {
                    super.onResponseSucceed(startCastTitleData);
                    // A null result, a null title list or a finishing activity leaves the grid
                    // empty.
                    if (startCastTitleData == null || P2PChatCallerFinishedActivity.this.isFinishing()) {
                        return;
                    }
                    List<String> titleList = startCastTitleData.getTitleList();
                    if (titleList == null) {
                        return;
                    }
                    List<TopicItem> topicItems = new ArrayList<>(titleList.size());
                    for (String s : titleList) {
                        TopicItem item = new TopicItem(s);
                        topicItems.add(item);
                    }

                    // Rows are the ceiling of count / 3, matching the 3-span grid; for 7 topics, 7
                    // / 3 = 2 with remainder 1, giving 3 rows.
                    int rows = topicItems.size() / 3;
                    if (topicItems.size() % 3 != 0) {
                        rows = rows + 1;
                    }
                    updateRecyclerHeight(rows);
                    appraiseAdapter.replaceItems(topicItems);
                }
            });

        // The returned player is kept so onDestroy can stop it.
        finishedAnimation = RingtonePlayer.playWithLooping(this, R.raw.chat_finished, false);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        finishedAnimation.stop();
    }

    /**
     * Toggles the tapped view, selects every view before it and clears every view after it.
     * Tapping rating_3 while it is off selects views 1 to 3 and clears 4 and 5. Tapping it again
     * clears only view 3, leaving 1 and 2 selected.
     */
    @OnClick({R.id.rating_1, R.id.rating_2, R.id.rating_3, R.id.rating_4, R.id.rating_5})
    void onRatingClick(View view) {
        view.setSelected(!view.isSelected());
        int selectedPosition = -1;
        // Finds the tapped view's index by id; only the five rating views call this, so the index
        // is 0 to 4.
        for (int i = 0; i < ratingViews.size(); i++) {
            if (ratingViews.get(i).getId() == view.getId()) {
                selectedPosition = i;
                break;
            }
        }
        for (int i = 0; i < selectedPosition; i++) {
            ImageView imageView = ratingViews.get(i);
            imageView.setSelected(true);
        }

        for (int i = selectedPosition + 1; i < ratingViews.size(); i++) {
            ImageView imageView = ratingViews.get(i);
            imageView.setSelected(false);
        }
    }

    @OnClick(R.id.submit_button)
    void onSubmitClick() {
        // Back or an outside touch only hides the dialog; it does not stop the request.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
        // the score is the number of leading selected rating views
        int score = 0;
        // For example, with views 1 and 2 selected and view 3 not, the loop stops at view 3 and
        // the score is 2; a selected view after a gap is not counted.
        for (ImageView imageView : ratingViews) {
            if (imageView.isSelected()) {
                score++;
            } else {
                break;
            }
        }
        commentParams.score = score;
        commentParams.topics = appraiseAdapter.getSelectedTopics();
        FpnnClient.setComment(commentParams, new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
            @Override public void onNext(ObjectReturn<CodeFpnnResponse> objectReturn) {
                super.onNext(objectReturn);
                // The result is ignored once the activity is finishing or destroyed, so neither
                // the dialog nor navigation is touched after teardown.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                progressDialog.dismiss();
                // On success the screen opens MainActivity and finishes, without inspecting the
                // returned object.
                Intent i = new Intent(P2PChatCallerFinishedActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }

            @Override public void onError(Throwable e) {
                super.onError(e);
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // On failure the screen stays open, so the user can submit again.
                ToastUtils.makeText(P2PChatCallerFinishedActivity.this, R.string.networkbad).show();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * The height is 44dp per row plus 12dp, converted to pixels; 3 rows give 144dp. The value is
     * written into the view's existing layout params object.
     */
    private void updateRecyclerHeight(int rows) {
        ViewGroup.LayoutParams layoutParams = appraiseRecyclerView.getLayoutParams();
        int totalHeight = DisplayUtils.dpToPx(this, 44d) * rows + DisplayUtils.dpToPx(this, 12d);
        layoutParams.height = totalHeight;
    }

    /**
     * Each TopicItem carries its own selected flag, so a recycled holder restores the right look
     * in bind.
     */
    public class AppraiseAdapter extends RecyclerView.Adapter {
        private List<TopicItem> topics;
        /**
         * Counts the topics currently selected and is shared by every holder. The click listener
         * keeps it between 0 and 3.
         */
        private int selectedCount = 0;

        /**
         * Copies the given items into the adapter's own list, which is created on first use, then
         * redraws the whole grid.
         */
        public void replaceItems(List<TopicItem> topics) {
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
         * Returns the titles of selected topics in list order; the list is empty before any items
         * arrive.
         */
        public List<String> getSelectedTopics() {
            List<String> selectedTopics = new ArrayList<>();
            if (topics != null) {
                for (TopicItem t : topics) {
                    if (t.selected) {
                        selectedTopics.add(t.title);
                    }
                }
            }
            return selectedTopics;
        }

        @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TopicItem topicItem = topics.get(position);
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.bind(topicItem);
        }

        @NonNull @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_chat_style, parent, false);
            return new ItemHolder(view);
        }

        @Override public int getItemCount() {
            // Stays zero until replaceItems first runs, because topics starts as null.
            return topics == null ? 0 : topics.size();
        }

        class ItemHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.item_style_tv)
            TextView styleTv;
            @BindView(R.id.item_topic_background_tv)
            TextView backgroundTv;
            private TopicItem topic;

            public ItemHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                // Each cell takes a third of the screen's short side, for example 360 px on a 1080
                // px short side, to match the 3 columns.
                layoutParams.width = DisplayUtil.getShortSide() / 3;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {

                        // Tapping a selected topic always deselects it. Tapping an unselected
                        // topic selects it only while fewer than 3 are selected; otherwise a toast
                        // is shown and nothing changes.
                        if (topic.selected) {
                            topic.selected = false;
                            updateBackground(topic);
                            selectedCount--;
                        } else {
                            if (selectedCount >= 3) {
                                ToastUtils.makeText(getApplicationContext(), R.string.chat_prompt_impression).show();
                            } else {
                                topic.selected = true;
                                updateBackground(topic);
                                selectedCount++;
                            }
                        }
                    }

                });
            }

            /**
             * A selected topic gets the brand background at full opacity; any other topic gets the
             * white background at 0.2 alpha.
             */
            private void updateBackground(TopicItem topic) {
                if (topic.selected) {
                    backgroundTv.setBackgroundResource(R.drawable.bg_corner_18dp_brand);
                    backgroundTv.setAlpha(1.0f);
                } else {
                    backgroundTv.setBackgroundResource(R.drawable.bg_corner_18dp_white_a20);
                    backgroundTv.setAlpha(0.2f);
                }
            }

            /**
             * Runs on each rebind; storing the item lets the click listener change that item's
             * flag.
             */
            void bind(TopicItem item) {
                this.topic = item;
                updateBackground(item);
                styleTv.setText(item.title);
            }
        }
    }

    /**
     * An inner, non-static class that holds a topic title and whether the user picked it.
     */
    class TopicItem {
        public TopicItem(String s) {
            this.title = s;
        }

        public boolean selected;
        public String title;
    }

    /**
     * Leaves the screen without submitting a rating.
     */
    @OnClick(R.id.close_view)
    void onCloseClick() {
        finish();
    }
}
