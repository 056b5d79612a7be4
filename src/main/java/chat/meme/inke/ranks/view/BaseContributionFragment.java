/*
 * Base fragment for rank lists. A subclass builds its arguments with newArguments, onCreate reads
 * them back into the fields, and onViewCreated asks the subclass for a presenter. loadRankList
 * then asks that presenter for the per-user or the total list, chosen by dataSource. Since
 * presenter is only assigned in onViewCreated, loadRankList must run after it.
 */
package chat.meme.inke.ranks.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import chat.meme.inke.ranks.RankContract;

import app.stats.StatPeriod;

public abstract class BaseContributionFragment<T extends RankContract.IBaseRankPresenter<?>>
    extends Fragment {
    protected String title;
    protected StatPeriod chartType;
    protected String biTitle;
    protected long uid;

    protected T presenter;

    protected int mType;

    // 1 = normal rank list, 2 = total rank list
    protected int dataSource = 1;

    protected BaseContributionFragment() {}

    @NonNull
    protected static Bundle newArguments(String title, StatPeriod chartType, long uid, int dataSource, int mType) {
        Bundle bundle = new Bundle();

        bundle.putString("extra_title", title);
        // chartType must be non-null, since its value is read here as well as serialized below.
        bundle.putString("extra_titleBIItem", chartType.getValue());
        if (dataSource >= 0) {
            bundle.putInt("extra_data_source", dataSource);
        }
        // A zero or negative mType is not stored, so readArguments reads it back as 0.
        if (mType > 0) {
            bundle.putInt("extra_mtype", mType);
        }
        bundle.putLong("extra_uid", uid);
        bundle.putSerializable("extra_ChartType", chartType);
        return bundle;
    }

    protected void beforeLoad() {

    }

    protected void loadRankList() {
        // Subclasses can hook in before either request is sent.
        beforeLoad();
        // Any value other than 1 or 2, such as 0, loads nothing.
        switch (dataSource) {
            case 1:
                presenter.getNormalRankList(getContext(), uid, chartType);
                break;
            case 2:
                presenter.getTotalRankList(mType, chartType);
                break;
            default:
                break;

        }
    }

    protected void readArguments(Bundle arguments) throws Exception {
        if (arguments == null) {
            return;
        }
        title = arguments.getString("extra_title");
        biTitle = arguments.getString("extra_titleBIItem");
        chartType = (StatPeriod) arguments.getSerializable("extra_ChartType");

        mType = arguments.getInt("extra_mtype");
        uid = arguments.getLong("extra_uid");
        // A bundle without this key yields 0, replacing the field's default of 1.
        dataSource = arguments.getInt("extra_data_source");

    }

    @Override
    public void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Exceptions from overrides are only printed, which can leave some fields unset.
        try {
            readArguments(getArguments());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated (@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter = createPresenter();
    }

    @NonNull
    protected abstract T createPresenter();
}
