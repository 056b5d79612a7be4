/*
 * Shows medals in a three-column grid through AchievementMedalAdapter, with no header and a
 * full-width footer row on tab type 2. newInstance passes title, uid, tab type and landscape flag
 * as arguments; onCreate reads the type and the landscape flag. onCreateView builds the adapter
 * over whatever list setMedals supplied before that point. refreshByDatas, the
 * AchievementMedalFragment.RefreshAnchorFragmentByDatas callback, sets the total from the second
 * list, which also makes the adapter count the rows of its own list.
 */
package chat.meme.inke.achievement.medal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.infrastructure.ui.BaseFragment;

import com.chika.live.R;

import model.MedalInfo;

import java.util.ArrayList;

public class AchievementMedalAnchorFragment extends BaseFragment implements AchievementMedalContract.IDetailView,
        AchievementMedalFragment.RefreshAnchorFragmentByDatas {
    private boolean isLandscape;

    public static AchievementMedalAnchorFragment newInstance(String title, long uid, int tabtype, boolean isLand) {
        AchievementMedalAnchorFragment fragment = new AchievementMedalAnchorFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putLong("uid", uid);
        args.putInt("type", tabtype);
        args.putBoolean("isLand", isLand);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stays 2 when no arguments exist, so a fragment made without newInstance gets the footer.
     */
    private int tabType = 2;
    RecyclerView recyclerView;
    private AchievementMedalAdapter adapter;
    private ArrayList<MedalInfo> medals;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            tabType = bundle.getInt("type", 2);
            isLandscape = bundle.getBoolean("isLand", false);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_achievement_medal_detail_anchor, container, false);
        recyclerView = view.findViewById(R.id.achievement_list_view_anchor);
        // The landscape flag becomes allowDialog, tab type 1 turns on sharing, and 5 is passed as
        // the medal level. The adapter keeps the list reference given here, so a later setMedals
        // does not reach it.
        adapter = new AchievementMedalAdapter(medals, isLandscape, tabType == 1, 5);
        final boolean footer = tabType == 2;
        adapter.setHasFooter(footer);
        adapter.setHasHeader(false);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        // The footer spans the whole row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // layoutManager.getItemCount() is the adapter's count, so its last position is the
                // footer. For example, with 4 medals plus a footer, position 4 spans all 3
                // columns.
                if (footer && (position == layoutManager.getItemCount() - 1)) {
                    return 3;
                }

                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_achievement_medal_detail_anchor;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void onInitialize(BaseFragment.PageState pageState, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onRuleGot(String rule) {

    }

    @Override
    public void onBusinessSuccess(ArrayList<MedalInfo> broadcastMedalsResponse, ArrayList<MedalInfo> fan_medalsResponse, int privilegeType) {

    }

    @Override
    public void onBusinessFailed(String msg) {

    }


    public void setMedals(ArrayList<MedalInfo> medals) {
        this.medals = medals;
    }

    @Override
    public void refreshByDatas(ArrayList<MedalInfo> datasType1, ArrayList<MedalInfo> datasType2, int uid) {
        // Only the size of the second list is used. It must be non-null, and the view must already
        // exist, since adapter is set only in onCreateView.
        ArrayList<MedalInfo> medalResults = datasType2;
        int totalCount = medalResults.size();
        adapter.setTotalMedalCount(totalCount);
    }
}
