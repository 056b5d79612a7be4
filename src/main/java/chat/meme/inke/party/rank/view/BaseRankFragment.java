/*
 * Base for rank pages. Arguments written by createArguments are read back in onCreate, the
 * subclass presenter is created in onViewCreated, and loadRankList asks it for the list with the
 * stored rankType and chartType.
 */
package chat.meme.inke.party.rank.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import chat.meme.inke.party.rank.constant.RankContract;

import app.ranking.RankType;

public abstract class BaseRankFragment<T extends RankContract.IBaseRankPresenter<?>> extends Fragment {
    protected String title;
    protected String titleBiItem;
    protected RankType chartType;
    protected long uid;
    protected int rankType = 1;
    protected T presenter;

    protected BaseRankFragment() {}

    @NonNull
    protected static Bundle createArguments(String title, RankType type, long uid, int rankType) {
        // type must be non-null because its label is stored as the BI title item. The keys must
        // match those read in readArguments.
        Bundle args = new Bundle();
        args.putString("extraTitle", title);
        args.putString("extraTitleBIItem", type.getLabel());
        args.putInt("extraRankType", rankType);
        args.putLong("extraUid", uid);
        args.putSerializable("extraChartType", type);
        return args;
    }

    protected void readArguments(Bundle args) throws Exception {
        // With no arguments every field keeps its default, so rankType stays 1 and chartType stays
        // null.
        if (args == null) {
            return;
        }
        title = args.getString("extraTitle");
        titleBiItem = args.getString("extraTitleBIItem");
        chartType = (RankType) args.getSerializable("extraChartType");
        uid = args.getLong("extraUid");
        rankType = args.getInt("extraRankType");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Any exception while reading, such as a failed RankType cast, is printed, and the
            // fields keep whatever was read before it.
            readArguments(getArguments());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = createPresenter();
    }

    @NonNull
    protected abstract T createPresenter();

    protected void loadRankList() {
        // presenter is only set in onViewCreated, so this must not run earlier.
        presenter.getRankList(rankType, chartType);
    }
}
