/*
 * Shows a family rank list in one of two styles picked by the "style_type" argument, which
 * newInstance stores and onCreate reads back, defaulting to 1. Style 1 inflates the common
 * refreshable list layout and puts 4dp transparent gaps between rows. Style 2 inflates its own
 * layout and gaps only the first rows by 8dp. It also fills a self-rank row, whose views
 * onViewCreated looks up before calling super. onSelfRank writes into that row, so it has an
 * effect only when styleType is 2 and those views were found. The adapter gets the presenter's
 * data list plus a flag that is true only in style 2.
 */
package chat.meme.inke.family.index.rank;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.family.index.rank.model.IFamilyRank;
import chat.meme.inke.nobility.NobilityUtil;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.ui.DividerDecoration;

public class FamilyRankListFragment extends BaseRankListFragment {

    @SuppressLint("SetTextI18n")
    @Override
    public void onSelfRank(IFamilyRank rank) {
        // Only style 2 fills the row. A null rank hides it. A non-null rank under style 1 is
        // ignored, because the self-rank views are never looked up there.
        if (styleType == 2 && rank != null && selfRankView != null) {
            selfRankView.setVisibility(View.VISIBLE);
            int rankNumber = rank.getRank();
            // Rank 0 and any rank above 50 both display as "50+". For example, 51 shows "50+" and
            // 7 shows "7".
            rankView.setText(rankNumber > 50 || rankNumber == 0 ? "50+" : String.valueOf(rankNumber));
            int rankColor;
            // Ranks 1 to 3 each get their own text color. Every other rank, including 0 and
            // anything shown as "50+", takes the last fallback color.
            if (rankNumber == 1) {
                rankColor = 0xFFFF7D0D;
            } else if (rankNumber == 2) {
                rankColor = 0xFF81B6FF;
            } else if (rankNumber == 3) {
                rankColor = 0xFFD7844A;
            } else {
                rankColor = 0xFFBCBCBC;
            }
            rankView.setTextColor(rankColor);
            String contribution = rank.getContribution();
            // The contribution string is shown as received, unlike list rows, which try to parse
            // and format it as a number.
            contentView.setText(getString(R.string.family_scorerank_score) + " " + contribution);

            // For a level-one invisible user, the name and avatar come from NobilityUtil: a hidden
            // nickname for the uid and a local avatar resource. The portrait URL is not loaded in
            // that case.
            if (NobilityUtil.isLevelOne(rank.getIsInvisible())) {
                titleView.setText(NobilityUtil.getHiddenNickname(getContext(), rank.getUid()));
                ImageLoader.with(avatarView).loadResource(NobilityUtil.getInvisibleAvatarResId());
            } else {
                titleView.setText(rank.getNickName());
                ImageLoader.with(avatarView).placeholder(R.drawable.default_head_round).load(rank.getPortraitUrl());
            }
        } else if (rank == null && selfRankView != null) {
            selfRankView.setVisibility(View.GONE);
        }
    }

    /**
     * type and familyId go into the base class's argument bundle. style_type is added on top and
     * read back in onCreate.
     */
    public static FamilyRankListFragment newInstance(String type, int styleType, long familyId) {
        Bundle bundle = BaseRankListFragment.createArguments(type, familyId);
        bundle.putInt("style_type", styleType);
        FamilyRankListFragment fragment = new FamilyRankListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void configureRecyclerView(RecyclerView recyclerView) {
        super.configureRecyclerView(recyclerView);
        // With style 1, the exclusion filter leaves adapter position 0 out of the 4dp transparent
        // divider, and every later row gets it.
        if (styleType == 1) {
            DividerDecoration.Builder dcb = new DividerDecoration.Builder(getContext());
            dcb.setSizeDp(4).setColor(Color.TRANSPARENT).setExclusionFilter(new DividerDecoration.ExclusionFilter() {
                @Override
                public boolean isExcluded(int position, View view) {
                    return position == 0;
                }
            });
            recyclerView.addItemDecoration(dcb.build());
        } else if (styleType == 2) {
            DividerDecoration.Builder dcb = new DividerDecoration.Builder(getContext());
            // With style 2, only positions 0 to 2 get the 8dp gap. Positions from 3 on are
            // excluded and are also given an item style whose extra is 0.
            dcb.setSizeDp(8).setColor(Color.TRANSPARENT).setExclusionFilter(new DividerDecoration.ExclusionFilter() {
                @Override
                public boolean isExcluded(int position, View view) {
                    return position > 2;
                }
            }).setItemStyleProvider(new DividerDecoration.ItemStyleProvider() {

                @Override
                public boolean hasItemStyle(int adapterPosition) {
                    return adapterPosition > 2;
                }

                @Override
                public DividerDecoration.ItemStyle getItemStyle(int adapterPosition) {
                    DividerDecoration.ItemStyle itemStyle = new DividerDecoration.ItemStyle();
                    itemStyle.setExtra(0);
                    return itemStyle;
                }
            });
            recyclerView.addItemDecoration(dcb.build());
        }
    }

    /**
     * This is 1 when there are no arguments. Any value other than 1 or 2 gets the style-2 layout
     * from onCreateView, but no decoration, no self-rank views, a false adapter flag and the
     * non-style-2 empty text color.
     */
    private int styleType = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            styleType = arguments.getInt("style_type", 1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(styleType == 1 ? R.layout.common_refreshable_list_layout : R.layout.fragment_family_rank_list, container, false);
    }

    /**
     * These stay null unless styleType is 2, and onSelfRank checks selfRankView for null before
     * touching any of them.
     */
    private View selfRankView;
    private TextView rankView;
    private MeMeDraweeView avatarView;
    private TextView titleView;
    private TextView contentView;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Style 2 shows the current user's own rank below the list.
        if (styleType == 2) {
            selfRankView = view.findViewById(R.id.family_self_rank);

            rankView = view.findViewById(R.id.rankBottomNumView);
            avatarView = view.findViewById(R.id.avatarBottomView);
            titleView = view.findViewById(R.id.userBottomTitleView);
            contentView = view.findViewById(R.id.contentBottomView);
        }
        // The lookups come before super.onViewCreated, so the fields are already set during any
        // setup the base class does in that call.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int getEmptyTextColor() {
        // Style 2 gets its own empty-text color. Every other style reuses the fallback color that
        // onSelfRank uses for ranks outside the top three.
        return styleType == 2 ? 0xFFFFFFFF : 0xFFBCBCBC;
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        return new FamilyRankAdapter(presenter.getBaseData(), styleType == 2);
    }
}
