/*
 * Shows one ludo ranking list, chosen by rankType: type 1 loads the income rank and shows coin
 * marks, and any other type loads the plain rank. A LudoRankPresenter supplies the list the
 * adapter shows. onViewCreated builds the views and starts a load, and the presenter answers
 * through onBusinessSuccess, onBusinessFailed and onSelfRank. itemOffset counts the loaded rows,
 * and 0 marks a fresh load that redraws everything and toggles the empty view. The empty view
 * doubles as a retry button, and a separate self row shows the user's own rank.
 */
package chat.meme.inke.game.cocos_game.ludo.rank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.utils.DrawableUtils;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.ui.DividerDecoration;

import app.util2.DisplayUtil;

import java.util.List;

import app.rank.ui.RankTitleFormatter;

public class LudoRankListFragment extends Fragment implements ILudoRankView, View.OnClickListener {

    /**
     * Created together with the fragment, with the fragment as its view; its data list is handed
     * to the adapter in onViewCreated.
     */
    private final LudoRankPresenter presenter = new LudoRankPresenter(this);
    private LudoRankAdapter adapter;
    private View emptyView;
    private LinearLayoutManager layoutManager;
    /**
     * Rows already loaded. 0 means a first or fresh load, and it is updated after each successful
     * load.
     */
    private int itemOffset = 0;
    /**
     * Base count for incremental updates; it is written only in the incremental branch of
     * onBusinessSuccess.
     */
    private int lastItemCount;
    /**
     * 1 selects the income rank with coin display; any other value selects the plain rank.
     */
    private int rankType;
    private static final String ARG_RANK_TYPE = "rank_type";
    private RecyclerView recyclerView;

    private View selfRankView;
    private TextView selfRankText;
    private SimpleDraweeView selfPortrait;
    private TextView selfNameText;
    private TextView selfScoreText;
    private View selfCoinView;

    /**
     * rankType is kept in a field and in arguments, so it survives recreation.
     */
    public static LudoRankListFragment newInstance(int rankType) {
        LudoRankListFragment fragment = new LudoRankListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_RANK_TYPE, rankType);
        fragment.setArguments(args);
        // setRankType also writes the arguments again, which at this point already hold the same
        // value.
        fragment.setRankType(rankType);
        return fragment;
    }

    private void loadData() {
        // Only 1 picks the income rank; 2 or any other value falls through to loadRank.
        if (rankType == 1) {
            presenter.loadIncomeRank();
        } else {
            presenter.loadRank();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ludo_rank_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The argument takes priority, with the field as fallback, which restores the type
            // when the system recreates the fragment through its no-argument constructor.
            rankType = args.getInt(ARG_RANK_TYPE, rankType);
        }
        ((TextView) view.findViewById(R.id.ludo_rank_notice)).setText(rankType == 1 ? R.string.game_ludo_text : R.string.week_rank_msg);

        emptyView = view.findViewById(R.id.common_empty_view);
        emptyView.setOnClickListener(this);
        // Stays visible until the first result decides between the list and the empty view.
        emptyView.setVisibility(View.VISIBLE);

        recyclerView = view.findViewById(R.id.ludo_rank_rv);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        DividerDecoration.Builder builder = new DividerDecoration.Builder(getContext());
        builder.setSizeDp(8);
        // Color 0 is fully transparent, so the decoration adds 8dp gaps without a visible line.
        builder.setColor(0);
        recyclerView.addItemDecoration(builder.build());
        // The adapter reads the presenter's list directly, so new data appears once the adapter is
        // notified.
        adapter = new LudoRankAdapter(presenter.getBaseData());
        // Must be set before setAdapter lays out any rows, because each holder reads showCoin only
        // when it is created.
        adapter.setShowCoin(rankType == 1);
        recyclerView.setAdapter(adapter);

        selfRankView = view.findViewById(R.id.ludo_rank_self);
        float radius = DisplayUtil.dpToPx(8.0F);
        // Rounds all four corners of the self row by 8dp.
        selfRankView.setBackground(DrawableUtils.createRoundRectDrawable(0xfffffac6, radius, radius, radius, radius));
        // These are the same view ids that LudoRankAdapter reads in each row, looked up from this
        // fragment's root view.
        selfRankText = view.findViewById(R.id.ludo_rank_tv);
        selfPortrait = view.findViewById(R.id.ludo_rank_portrait);
        selfNameText = view.findViewById(R.id.ludo_rank_name_tv);
        selfScoreText = view.findViewById(R.id.ludo_rank_round_tv);
        selfCoinView = view.findViewById(R.id.ludo_rank_coin);

        // Loading starts only after every view exists, since the result callbacks touch them.
        loadData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_empty_view) {
            // Tapping the empty view retries from the first row.
            refresh();
        }
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
        Bundle args = getArguments();
        // Arguments are updated only if they already exist, which is why newInstance sets them
        // before calling this.
        if (args != null) {
            args.putInt(ARG_RANK_TYPE, rankType);
        }
    }

    private void refresh() {
        // Resetting the offset makes the next success take the full-redraw path.
        itemOffset = 0;
        loadData();
    }

    private void updateEmptyState() {
        int itemCount = this.adapter.getItemCount();
        boolean isEmpty = true;
        if (itemCount > 0) {
            isEmpty = false;
        }
        showEmpty(isEmpty);
        // The empty view and the list are always shown one at a time: with zero rows the empty
        // view shows and the list hides.
        this.recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    private void showEmpty(boolean isEmpty) {
        this.emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemOffset() {
        return itemOffset;
    }

    @Override
    public void onBusinessSuccess(List<LudoRank> list) {
        // The adapter is null before onViewCreated, so results that arrive earlier are dropped.
        if (this.adapter != null) {
            // A fresh load redraws the whole list and re-checks the empty state.
            if (itemOffset == 0) {
                updateEmptyState();
                this.adapter.notifyDataSetChanged();
            } else {
                int oldCount = lastItemCount;
                int newItemCount = this.adapter.getItemCount();
                int addItemCount = newItemCount - oldCount;
                // Example: with lastItemCount 20 and 40 rows now, addItemCount is 20, and the call
                // receives start 39 and count 20.
                this.adapter.notifyItemRangeChanged(Math.max(newItemCount - 1, 0), addItemCount);
                this.lastItemCount = newItemCount;
            }
            // The offset becomes the row count, so later successes take the incremental branch
            // until refresh resets it; an empty result leaves it at 0.
            itemOffset = adapter.getItemCount();
        }
    }

    @Override
    public void onBusinessFailed(String msg) {
        // Only a failed fresh load changes the screen; a failure on a later page keeps the rows
        // already shown. A negative offset is also reset to 0.
        if (itemOffset <= 0) {
            itemOffset = 0;
            updateEmptyState();
        }
    }

    @Override
    public void onSelfRank(LudoRank data) {
        // Results that arrive when no view exists are ignored, because the self-row fields would
        // point to missing views.
        if (getView() == null) {
            return;
        }
        if (data == null) {
            selfRankView.setVisibility(View.GONE);
        } else {
            selfRankView.setVisibility(View.VISIBLE);
            int ranking = data.getRank();
            // Ranks 1 to 99 show as numbers, and 0 or anything above 99 shows 99+. For example, 5
            // shows 5 and 100 shows 99+.
            this.selfRankText.setText(ranking <= 99 && ranking != 0 ? String.valueOf(ranking) : "99+");
            this.selfNameText.setText(data.getNick());
            ImageLoader.with(selfPortrait).load(data.getAvatar());
            int score = data.getScore();

            // A new formatter is built on every call, while the adapter keeps one formatter per
            // holder.
            RankTitleFormatter formatter = new RankTitleFormatter(getContext());
            boolean isCoin = rankType == 1;
            formatter.setRankTitle(selfScoreText, score, isCoin);
            // The coin mark shows only for type 1, matching the adapter's showCoin setting.
            selfCoinView.setVisibility(isCoin ? View.VISIBLE : View.GONE);
        }
    }
}
