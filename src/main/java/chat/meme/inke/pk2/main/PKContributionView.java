/*
 * Shows the top three gift contributors for each side of a PK match in two horizontal lists, plus
 * each side's total score, and changes the cells once the match result is known. bindPk stores the
 * match ids and fills both lists with three empty placeholders. For a running match with a
 * positive id it also asks the server for the ranking. applyResponse and onRtmUpdate pass incoming
 * lists through applyContributors, which pads them to three entries and gives them to the two
 * adapters. setPkResult records the outcome that the adapters read to choose each cell's type and
 * MVP label, and reset, also run on detach, clears the ids and stops the request.
 */
package chat.meme.inke.pk2.main;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.cynedor.ui.HotItemColumnDecoration;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.pk.live.PkContributionActivity;
import chat.meme.inke.pk.live.model.PkContributionModel;
import chat.meme.inke.pk.live.model.PkContributionParams;
import chat.meme.inke.pk.live.model.PkContributionResponse;
import chat.meme.inke.pk.model.PkUpdateRtm;
import chat.meme.inke.pk.model.PkResult;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import api.InkeApi;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.model.LongHolderB;

import rx.Subscription;

import app.util2.DisplayUtil;
import app.util2.UiUtil;

public class PKContributionView extends FrameLayout {

    @BindView(R.id.pk_me_hot_contribution_view)
    View mPkContributionMeView;
    @BindView(R.id.pk_hot_me_root_view)
    View mPkHotMeRootView;
    @BindView(R.id.pk_hot_me_title_view)
    TextView mPkHotMeTitleView;
    @BindView(R.id.pk_hot_me_score_view)
    TextView mPkHotMeScoreView;
    @BindView(R.id.pk_me_sofa_recycler_view)
    RecyclerView mPkHotMeRecyclerView;
    @BindView(R.id.pk_other_hot_contribution_view)
    View mPkContributionOtherView;
    @BindView(R.id.pk_hot_other_root_view)
    View mPkHotOtherRootView;
    @BindView(R.id.pk_hot_other_title_view)
    TextView mPkHotOtherTitleView;
    @BindView(R.id.pk_hot_other_score_view)
    TextView mPkHotOtherScoreView;
    @BindView(R.id.pk_other_sofa_recycler_view)
    RecyclerView mPkHotOtherRecyclerView;
    /**
     * Both adapters are inner classes because they read the outer view's pkResult and call
     * getTopContributor while binding.
     */
    private PkContributionAdapter adapterOpp;
    private PkContributionAdapter adapterMe;
    /**
     * pkId, oppUid and meUid are set by bindPk and zeroed by reset; the header click handlers do
     * nothing while the matching uid is not positive.
     */
    private long pkId;
    private long oppUid;
    private long meUid;
    /**
     * When true at bindPk time, no request is sent and both lists keep their placeholders.
     */
    private boolean finished = false;
    /**
     * Null until setPkResult is called; getItemViewType treats null the same as a draw.
     */
    private PkResult pkResult;

    private ValueAnimator animator;

    /**
     * The pending ranking request; bindPk and reset unsubscribe it, so a reply for an earlier
     * match is not delivered to this view.
     */
    private Subscription subscription;

    public PKContributionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Appends new models until the list holds three entries; the adapter shows them as sofa seats
     * when their uid is not positive. For example, a list of one gets placeholders at positions 1
     * and 2. The list is changed in place, so it must be mutable, and longer lists are left as
     * they are because the adapter only shows the first three.
     */
    private void padToThree(List<PkContributionModel> list) {
        if (list == null || list.isEmpty()) {
            list = newPlaceholders();
            return;
        }

        final int size = 3;
        if (list.size() >= size) {
            return;
        }

        for (int s = list.size(); s < size; ++s) {
            list.add(new PkContributionModel());
        }
    }

    /**
     * Inflating into this view and binding here means every bound field is set before any public
     * method runs.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_pk_contribution_new, this, true);
        ButterKnife.bind(this);

        // reverseLayout is true only for the 'me' list, so its position 0 sits at the end edge,
        // while the other list starts at the start edge; both get the same decoration arguments.
        mPkHotMeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, true));
        mPkHotMeRecyclerView.addItemDecoration(new HotItemColumnDecoration(DisplayUtil.dpToPx(8.0F), 3, 0));

        mPkHotOtherRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mPkHotOtherRecyclerView.addItemDecoration(new HotItemColumnDecoration(DisplayUtil.dpToPx(8.0F), 3, 0));
    }

    /**
     * A fresh mutable list of three empty models, used as the starting content before any data
     * arrives.
     */
    private List<PkContributionModel> newPlaceholders() {
        final List<PkContributionModel> placeholders = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            placeholders.add(new PkContributionModel());
        }
        return placeholders;
    }

    /**
     * Opens the web fan ranking page for the 'me' side, with pkId and meUid in the query string.
     */
    @OnClick(R.id.pk_hot_me_root_view)
    public void clickMeContribution() {
        if (meUid <= 0) {
            return;
        }
        String url = FlavorConfig.getWebBaseHost() + "/html/pkfansrank/index.html?pkid=" + pkId + "&performUid=" + meUid;
        PkContributionActivity.launch(getContext(), url);
    }

    /**
     * Same page for the other side, but it uses oppUid, which bindPk takes from its roomUid
     * argument.
     */
    @OnClick(R.id.pk_hot_other_root_view)
    public void clickOppContribution() {
        if (oppUid <= 0) {
            return;
        }
        String url = FlavorConfig.getWebBaseHost() + "/html/pkfansrank/index.html?pkid=" + pkId + "&performUid=" + oppUid;
        PkContributionActivity.launch(getContext(), url);
    }

    /**
     * Always shows three cells for one side. Each cell's type depends on whether the entry has a
     * positive uid and on the outer pkResult. One class serves both sides: isMe picks the colors
     * and decides which result counts as this side's win.
     */
    public class PkContributionAdapter extends RecyclerView.Adapter {
        private static final int VIEW_TYPE_SOFA = 1;
        private static final int VIEW_TYPE_IMAGE = 2;
        private static final int VIEW_TYPE_SUCCESS = 3;
        private static final int VIEW_TYPE_DRAW = 4;

        /**
         * Public so getTopContributor can read the first entry of each side.
         */
        public List<PkContributionModel> contributors;
        private boolean isMe;

        public PkContributionAdapter(List<PkContributionModel> contributors, boolean isMe) {
            this.contributors = contributors;
            this.isMe = isMe;
        }

        public void setContributors(List<PkContributionModel> contributors) {
            this.contributors = contributors;
            notifyDataSetChanged();
        }


        /**
         * A seat without a positive uid is a sofa. For a real contributor, a null or DRAW result
         * gives DRAW. Otherwise the winning side gets SUCCESS and the losing side gets IMAGE. With
         * WIN the 'me' adapter returns SUCCESS and the other adapter IMAGE; with any other result
         * it is the reverse.
         */
        @Override
        public int getItemViewType(int position) {
            // A missing list or a position past its end falls back to the default type 0, which
            // onCreateViewHolder handles through its last branch.
            if (contributors == null || contributors.isEmpty() || position >= contributors.size()) {
                return super.getItemViewType(position);
            }

            if (contributors.get(position).uid <= 0) {
                return VIEW_TYPE_SOFA;
            } else {
                if (pkResult == null || pkResult == PkResult.DRAW) {
                    return VIEW_TYPE_DRAW;
                }
                if (isMe) {
                    if (pkResult == PkResult.WIN) {
                        return VIEW_TYPE_SUCCESS;
                    } else {
                        return VIEW_TYPE_IMAGE;
                    }
                } else {
                    if (pkResult == PkResult.WIN) {
                        return VIEW_TYPE_IMAGE;
                    } else {
                        return VIEW_TYPE_SUCCESS;
                    }
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Only the sofa type has its own layout. SUCCESS gets PKSuccessViewHolder; IMAGE, DRAW
            // and any other value get PkNormalViewHolder.
            if (viewType == VIEW_TYPE_SOFA) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pk_contribution_sofa, parent, false);
                return new PkSofaViewHolder(view);
            } else if (viewType == VIEW_TYPE_IMAGE) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pk_contribution_normal, parent, false);
                return new PkNormalViewHolder(view);
            } else if (viewType == VIEW_TYPE_SUCCESS) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pk_contribution_normal, parent, false);
                return new PKSuccessViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pk_contribution_normal, parent, false);
                return new PkNormalViewHolder(view);
            }
        }

        @Override
        public int getItemCount() {
            // Fixed at three, so each bound list needs at least three entries; newPlaceholders and
            // padToThree supply them.
            return 3;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Every holder made by onCreateViewHolder extends PKBaseViewHolder, so the cast holds,
            // and the subclass's bindItem does the work for its type.
            PKBaseViewHolder viewHolder = (PKBaseViewHolder) holder;
            viewHolder.bindItem(position);
        }

        /**
         * Both item layouts must contain pk_sofa_root_view; its background is set by side once,
         * when the holder is created.
         */
        public class PKBaseViewHolder extends RecyclerView.ViewHolder {
            LinearLayout rootView;

            public PKBaseViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView.findViewById(R.id.pk_sofa_root_view);
                rootView.setBackgroundResource(isMe ? R.drawable.bg_pk_contribution_sofa_me_new : R.drawable.bg_pk_contribution_sofa_other_new);
            }

            /**
             * Installs a click listener that posts a LongHolderB with the contributor's uid on the
             * default EventBus. Clicks are ignored when NobilityUtil.isLevelOne reports the
             * entry's invisible value, and for seats without a positive uid. The position used is
             * the one from this bind.
             */
            public void bindItem(int position) {
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (itemView.getContext() == null) {
                            return;
                        }
                        if (NobilityUtil.isLevelOne(contributors.get(position).invisible)) {
                            return;
                        }
                        if (itemView.getContext() == null
                                || contributors == null
                                || contributors.isEmpty()
                                || contributors.get(position).uid <= 0) {
                            return;
                        }
                        EventBus.getDefault().post(new LongHolderB(contributors.get(position).uid));
                    }
                });
            }
        }

        public class PkNormalViewHolder extends PKBaseViewHolder {
            MeMeDraweeView portraitView;
            TextView mvpText;
            TextView scoreText;

            public PkNormalViewHolder(@NonNull View itemView) {
                super(itemView);
                portraitView = itemView.findViewById(R.id.pk_contribution_portrait_view);
                scoreText = itemView.findViewById(R.id.pk_contribution_score_view);
                mvpText = itemView.findViewById(R.id.pk_contribution_mvp_view);
            }

            /**
             * Scores under 1000 are shown as they are. Below a million they are divided by 1000
             * and get a 'k'; for example, 12345 becomes 12.345 before the '#,###.0' format. From a
             * million up, a user whose country is cn gets a divisor of 10000 and a 'w', so 2500000
             * becomes 250. Everyone else gets a divisor of a million and an 'm', so 2500000
             * becomes 2.5.
             */
            private void bindScore(PkContributionModel contributor) {
                if (contributor == null) {
                    return;
                }

                long score = contributor.score;

                if (score < 1000) {
                    scoreText.setText(String.valueOf(score));
                } else if (score < 1000000) {
                    scoreText.setText(CommonUtils.formatDecimal(contributor.score / 1000f, "#,###.0") + "k");
                } else {
                    if ("cn".equalsIgnoreCase(PersonalInfoHandler.getUserInfo().country)) {
                        scoreText.setText(CommonUtils.formatDecimal(contributor.score / 10000f, "#,###.0") + "w");
                    } else {
                        scoreText.setText(CommonUtils.formatDecimal(contributor.score / 1000000f, "#,###.0") + "m");
                    }
                }
            }

            /**
             * Invisible contributors get the NobilityUtil avatar in place of their portrait. An
             * empty portrait loads default_cover directly; otherwise default_cover is only the
             * placeholder while the image loads.
             */
            @Override
            public void bindItem(int position) {
                super.bindItem(position);
                final PkContributionModel contributor = contributors.get(position);

                if (NobilityUtil.isLevelOne(contributor.invisible)) {
                    ImageLoader.with(portraitView).loadResource(NobilityUtil.getInvisibleAvatarResId());
                } else {
                    if (TextUtils.isEmpty(contributor.portrait)) {
                        ImageLoader.with(portraitView).loadResource(R.drawable.default_cover);
                    } else {
                        ImageLoader.with(portraitView).placeholder(R.drawable.default_cover).load(contributor.portrait);
                    }
                }
                bindScore(contributor);
                // The score badge is a rounded rectangle in the side's color, with a drawable
                // resource used if creating it returns null.
                ShapeDrawable rectDrawable = UiUtil.createRoundRectDrawable(Color.parseColor(isMe ? "#ff1165" : "#0360de"), DisplayUtil.dpToPx(6.0F));
                if (rectDrawable != null) {
                    scoreText.setBackground(rectDrawable);
                } else {
                    scoreText.setBackgroundResource(R.drawable.bg_pk_hot_score_default);
                }

                // The comparison is by reference, so the label shows only on the exact model
                // object getTopContributor picks from either adapter.
                if (pkResult != null && getTopContributor(pkResult) == contributor) {
                    mvpText.setVisibility(VISIBLE);
                } else {
                    mvpText.setVisibility(GONE);
                }
            }
        }

        /**
         * An empty seat showing its 1-based rank, so position 2 shows 3.
         */
        public class PkSofaViewHolder extends PKBaseViewHolder {
            ImageView sofaImage;
            TextView positionText;

            public PkSofaViewHolder(@NonNull View itemView) {
                super(itemView);
                positionText = itemView.findViewById(R.id.pk_contribution_position_view);
                sofaImage = itemView.findViewById(R.id.pk_contribution_sofa_view);
                sofaImage.setImageResource(R.drawable.new_mg_icon_sofa);
            }

            @Override
            public void bindItem(int position) {
                positionText.setText(String.valueOf(position + 1));
                rootView.setBackgroundResource(R.drawable.bg_new_pk_contribution_sofa);
            }
        }

        /**
         * Used for the winning side's cells: after the normal binding it applies its own MVP rule.
         */
        public class PKSuccessViewHolder extends PkNormalViewHolder {
            public PKSuccessViewHolder(@NonNull View itemView) {
                super(itemView);
            }

            @Override
            public void bindItem(int position) {
                super.bindItem(position);
                // Only the first entry, and only when it has a positive uid, shows the label,
                // whatever getTopContributor returns.
                if (contributors.get(position).uid > 0 && position == 0) {
                    mvpText.setVisibility(VISIBLE);
                } else {
                    mvpText.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Picks the one MVP across both sides from each list's first entry. WIN returns the 'me'
     * entry, FAIL returns the opponent's, and a null result returns null. Because lists are
     * padded, the result may be a placeholder.
     */
    public PkContributionModel getTopContributor(PkResult pkResult) {
        if (pkResult == null) {
            return null;
        }
        switch (pkResult) {
            case WIN:
                if (adapterMe == null || adapterMe.contributors == null || adapterMe.contributors.isEmpty()) {
                    return null;
                }
                return adapterMe.contributors.get(0);
            case FAIL:
                if (adapterOpp == null || adapterOpp.contributors == null || adapterOpp.contributors.isEmpty()) {
                    return null;
                }
                return adapterOpp.contributors.get(0);
            case DRAW:
                // On a draw the higher score wins; with equal scores the earlier sender wins.
                PkContributionModel contributionModel1 = null, contributionModel2 = null;
                try {
                    if (adapterMe != null && adapterMe.contributors != null && !adapterMe.contributors.isEmpty()) {
                        contributionModel1 = adapterMe.contributors.get(0);
                    }
                    if (adapterOpp != null && adapterOpp.contributors != null && !adapterOpp.contributors.isEmpty()) {
                        contributionModel2 = adapterOpp.contributors.get(0);
                    }
                    // If either side has no list, the 'me' entry is returned, which may itself be
                    // null.
                    if (contributionModel1 == null || contributionModel2 == null) {
                        return contributionModel1;
                    }
                    // A seat without a positive uid loses to a real one; if neither side has a
                    // real contributor there is no MVP.
                    if (contributionModel1.uid <= 0 && contributionModel2.uid <= 0) {
                        return null;
                    } else if (contributionModel1.uid > 0 && contributionModel2.uid <= 0) {
                        return contributionModel1;
                    } else if (contributionModel2.uid > 0 && contributionModel1.uid <= 0) {
                        return contributionModel2;
                    } else {
                        // Example: scores 500 and 500 with send times 10 and 20 give the 'me'
                        // entry, because it sent first. Equal send times as well give null, so
                        // neither side shows the label.
                        if (contributionModel1.score >= contributionModel2.score) {
                            if (contributionModel1.score == contributionModel2.score) {
                                if (contributionModel1.sendTime > contributionModel2.sendTime) {
                                    return contributionModel2;
                                } else if (contributionModel1.sendTime == contributionModel2.sendTime) {
                                    return null;
                                } else {
                                    return contributionModel1;
                                }
                            } else {
                                return contributionModel1;
                            }
                        } else {
                            return contributionModel2;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return contributionModel1;
                }
        }
        return null;
    }


    /**
     * Starts the view over for a new match. Both new adapters begin on one shared placeholder
     * list, so they show the same three sofas until data arrives. The stored oppUid comes from
     * roomUid, while the oppUid argument goes into the request. Any earlier request is cancelled.
     * A new one is made only for a positive pkId on an unfinished match, and an error leaves the
     * placeholders in place.
     */
    public void bindPk(long meUid, long oppUid, long roomUid, long pkId, boolean finished) {
        this.pkId = pkId;
        this.meUid = meUid;
        this.oppUid = roomUid;
        this.finished = finished;
        final List<PkContributionModel> placeholders = newPlaceholders();
        adapterMe = new PkContributionAdapter(placeholders, true);
        mPkHotMeRecyclerView.setAdapter(adapterMe);

        adapterOpp = new PkContributionAdapter(placeholders, false);
        mPkHotOtherRecyclerView.setAdapter(adapterOpp);

        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (pkId > 0 && !finished) {
            final PkContributionParams params = new PkContributionParams(meUid, oppUid, pkId);
            subscription = InkeApi.getInstance().getPKContributorListTop32(params, new SimpleSubscriber<ObjectReturn<PkContributionResponse>>(BaseApplication.getAppContext()) {
                @Override
                public void onNext(ObjectReturn<PkContributionResponse> pkContributionModelObjectReturn) {
                    final PkContributionResponse response = pkContributionModelObjectReturn.getReturnObject(PkContributionResponse.class);
                    applyResponse(response);
                }

                @Override
                public void onError(Throwable e) {
                    applyResponse(null);
                }
            });
        }
        // Sets the same header backgrounds that setPkResultTxt keeps for the side that did not
        // lose.
        mPkHotMeRootView.setBackgroundResource(R.drawable.bg_pk_hot_other);
        mPkHotOtherRootView.setBackgroundResource(R.drawable.bg_pk_hot_me);
    }

    /**
     * Only non-empty lists replace an adapter's data, so a null or empty side keeps what it
     * showed. Each list is padded in place, and the adapter then keeps a reference to it.
     */
    private void applyContributors(List<PkContributionModel> meList, List<PkContributionModel> otherList) {
        if (meList != null && !meList.isEmpty()) {
            padToThree(meList);
            if (adapterMe != null) {
                adapterMe.setContributors(meList);
            }
        }
        if (otherList != null && !otherList.isEmpty()) {
            padToThree(otherList);
            if (adapterOpp != null) {
                adapterOpp.setContributors(otherList);
            }
        }
    }

    /**
     * A null response, which is also what the error path passes, or a nonzero code leaves both
     * lists unchanged.
     */
    public void applyResponse(PkContributionResponse response) {
        if (response == null) {
            return;
        }
        if (response.code != 0) {
            return;
        }

        final List<PkContributionModel> meList = response.contributors;
        final List<PkContributionModel> otherList = response.oppContributors;

        applyContributors(meList, otherList);
    }


    /**
     * Clears the match state and stops the request; the adapters and their lists stay as they are.
     */
    public void reset() {
        pkId = 0;
        oppUid = 0;
        meUid = 0;
        finished = false;
        pkResult = null;
        if (animator != null) {
            animator.cancel();
        }
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    // Refreshes both lists again a while after the result was set.
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Removing any other queued what-1 messages before refreshing collapses repeated
            // setPkResult calls into one delayed refresh.
            if (msg.what == 1) {
                handler.removeMessages(1);
                refreshAdapters();
            }
        }
    };

    /**
     * WIN and FAIL change the header backgrounds, while any other result leaves them. Both lists
     * are redrawn at once, so cell types and MVP labels follow the new result, and again after
     * 5000 ms through handler.
     */
    public void setPkResult(PkResult pkResult) {
        this.pkResult = pkResult;
        switch (pkResult) {
            case WIN:
                setPkResultTxt(true);
                break;
            case FAIL:
                setPkResultTxt(false);
                break;
            default:
                break;
        }
        refreshAdapters();
        handler.sendEmptyMessageDelayed(1, 5000);
    }

    /**
     * notifyDataSetChanged makes getItemViewType run again, which is how a new pkResult changes
     * the cell layouts.
     */
    private void refreshAdapters() {
        if (adapterMe != null) {
            adapterMe.notifyDataSetChanged();
        }

        if (adapterOpp != null) {
            adapterOpp.notifyDataSetChanged();
        }
    }

    /**
     * On a win the opponent header gets the fail background, and on a loss the 'me' header does.
     * The other header gets back the background bindPk gave it.
     */
    private void setPkResultTxt(boolean isMePKResultSuccess) {
        if (isMePKResultSuccess) {
            mPkHotOtherRootView.setBackgroundResource(R.drawable.bg_pk_hot_fail);
            mPkHotMeRootView.setBackgroundResource(R.drawable.bg_pk_hot_other);
        } else {
            mPkHotMeRootView.setBackgroundResource(R.drawable.bg_pk_hot_fail);
            mPkHotOtherRootView.setBackgroundResource(R.drawable.bg_pk_hot_me);
        }
    }

    /**
     * A negative value skips that side, so (120, -1) updates only the 'me' total; the null checks
     * cover calls after the bound views were cleared.
     */
    public void updateScores(int meScore, int oppScore) {
        if (meScore >= 0 && mPkHotMeScoreView != null) {
            mPkHotMeScoreView.setText(CommonUtils.formatInt(meScore));
        }
        if (oppScore >= 0 && mPkHotOtherScoreView != null) {
            mPkHotOtherScoreView.setText(CommonUtils.formatInt(oppScore));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
    }

    /**
     * Live updates go through the same path as the server reply, so a side with an empty list in
     * the message keeps its current cells.
     */
    public void onRtmUpdate(PkUpdateRtm rtm) {
        if (rtm == null) {
            return;
        }

        applyContributors(rtm.getContributors(), rtm.getOppContributors());
    }
}
