/*
 * Shows one tab of medals as a three-column grid, built from a list handed in through setMedals
 * before the view exists. onCreateView builds the adapter around that list and adds a full-width
 * footer when the medal type is 2. When a load finishes, refreshByDatas only updates the adapter's
 * total from the size of the user's list. The contract callbacks and the base-class hooks are left
 * empty.
 */
package chat.meme.inke.achievement.medal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.infrastructure.ui.BaseFragment;

import com.chika.live.R;

import java.util.ArrayList;

import model.MedalInfo;

public class AchievementMedalMySelfFragment extends BaseFragment implements AchievementMedalContract.IDetailView, AchievementMedalFragment.RefreshMySelfFragmentByDatas {
    private ArrayList<MedalInfo> medals;
    private AchievementMedalAdapter adapter;
    private int medalType = 2;
    RecyclerView recyclerView;
    private boolean landscape = false;

    /**
     * Of these arguments, only "type" and "isLand" are read back in this class.
     */
    public static AchievementMedalMySelfFragment newInstance(String title, long uid, int type, boolean landscape) {
        AchievementMedalMySelfFragment fragment = new AchievementMedalMySelfFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putLong("uid", uid);
        bundle.putInt("type", type);
        bundle.putBoolean("isLand", landscape);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_achievement_medal_detail_myself;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            medalType = bundle.getInt("type", 2);
            landscape = bundle.getBoolean("isLand", false);
        }
    }

    @Override
    protected void initView() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_achievement_medal_detail_myself, container, false);
        recyclerView = view.findViewById(R.id.achievement_list_view_myself);
        // The adapter gets whatever list setMedals stored earlier, so setMedals must run before
        // the view is created or the adapter receives null.
        adapter = new AchievementMedalAdapter(medals, landscape, medalType == 1, 4);
        final boolean hasFooter = medalType == 2;
        adapter.setHasFooter(hasFooter);
        adapter.setHasHeader(false);
        // With the footer on, the last item takes all three columns. Example: 7 medals plus the
        // footer make 8 items, so position 7 gets span 3 and the rest get span 1.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return hasFooter && position == layoutManager.getItemCount() - 1 ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return view;
    }


    @Override
    public void onBusinessSuccess(ArrayList<MedalInfo> dataSet, ArrayList<MedalInfo> anchorDataSet, int totalCount) {

    }

    @Override
    public void onBusinessFailed(String message) {

    }

    @Override
    public void onRuleGot(String ruleText) {

    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void onInitialize(PageState savedState, @Nullable Bundle arguments) {

    }

    @Override
    public void refreshByDatas(ArrayList<MedalInfo> dataSet, ArrayList<MedalInfo> anchorDataSet, int totalCount) {
        if (adapter != null) {
            adapter.setTotalMedalCount(dataSet.size());
        }
    }

    /**
     * Stores the reference as given; the presenter later refills this same list in place.
     */
    public void setMedals(ArrayList<MedalInfo> medals) {
        this.medals = medals;
    }
}
