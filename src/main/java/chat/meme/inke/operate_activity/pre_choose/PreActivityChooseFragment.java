/*
 * Fragment that lets a streamer pick one activity from a two-column grid. Its arguments select an
 * expandable or a normal layout and supply the uid and stream type used to load the list through
 * ActChoosePresenter. The fragment acts as the adapter's listener. It keeps its own list of
 * selected activities, refuses a check while one is selected, and in the expandable layout shows
 * the selected names in a header. An empty or failed load hides the whole view.
 */
package chat.meme.inke.operate_activity.pre_choose;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.LifecycleListHelper;
import chat.meme.inke.operate_activity.pre_choose.model.ActInfo;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;

import toast.ToastUtils;

public class PreActivityChooseFragment extends Fragment implements View.OnClickListener,
        BaseContract.BaseLifecycleListView<ActInfo>, ActChooseAdapter.OnActChooseListener {

    private boolean expandable;
    private long uid;
    private int streamType;

    private TextView nameTextView;

    private RecyclerView recyclerView;
    private ActChooseAdapter adapter;
    private View arrowView, lineView;

    private boolean hasLoaded;
    /**
     * Starts true, and a header click flips it after choosing the list visibility and arrow angle.
     */
    private boolean expanded = true;

    /**
     * Filled from the server's selected flags on load, then updated through onChooseChanged.
     */
    private final ArrayList<ActInfo> selectedInfos = new ArrayList<>();

    /**
     * Only the expandable layout shows names. Several names are joined with "/", so A and B give
     * "A/B". An empty selection shows the placeholder string instead.
     */
    private void refreshSelectedNames() {
        if (!expandable) {
            return;
        }
        if (selectedInfos.isEmpty()) {
            nameTextView.setText(R.string.chooseactivity2);
        } else {
            StringBuilder sb = new StringBuilder();
            int count = selectedInfos.size();
            for (int i = 0; i < count; i++) {
                ActInfo info = selectedInfos.get(i);
                sb.append(info.getActName());
                if (i != count - 1) {
                    sb.append("/");
                }
            }
            nameTextView.setText(sb.toString());
        }
    }

    private void updateSelection(ActInfo info, boolean isChecked) {
        if (isChecked) {
            selectedInfos.add(info);
        } else {
            selectedInfos.remove(info);
        }
    }

    /**
     * The keys must match saveArguments. A missing key reads as false or 0.
     */
    private void restoreArguments(@NonNull Bundle arguments) {
        expandable = arguments.getBoolean("expandable");
        uid = arguments.getLong("uid");
        streamType = arguments.getInt("stream_type");
    }

    private static void saveArguments(@NonNull Bundle bundle, boolean expandable, long uid, int streamType) {
        bundle.putBoolean("expandable", expandable);
        bundle.putLong("uid", uid);
        bundle.putInt("stream_type", streamType);
    }

    /**
     * Empties the adapter and hides the fragment's whole view.
     */
    @Override
    public void onBusinessFailed(String message) {
        if (adapter != null) {
            adapter.setItems(null);
        }
        if (getView() != null) {
            getView().setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemOffset() {
        return LifecycleListHelper.getLifecycleItemCount(this);
    }


    @Override
    public void onChooseChanged(ActInfo info, boolean isChecked) {
        if (info == null) {
            return;
        }
        updateSelection(info, isChecked);
        refreshSelectedNames();
    }

    @Override
    public void onClick(View v) {
        // The current flag picks list visibility and a 180 or 0 degree arrow angle before it
        // flips. Any running animation is cancelled so rapid taps do not stack rotations.
        if (v.getId() == R.id.act_choose_expandable_click_placeholder && arrowView != null) {
            recyclerView.setVisibility(expanded ? View.VISIBLE : View.GONE);
            lineView.setVisibility(!expanded ? View.GONE : View.VISIBLE);
            if (arrowView.animate() != null) {
                arrowView.animate().cancel();
            }
            arrowView.animate().rotation(expanded ? 180 : 0).setDuration(200).start();
            expanded = !expanded;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            restoreArguments(bundle);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Saved state overrides the arguments so the layout choice survives recreation.
        if (savedInstanceState != null) {
            restoreArguments(savedInstanceState);
        }
        int layoutId = expandable ?
                R.layout.fragment_pre_activity_choose_expandable :
                R.layout.fragment_pre_activity_choose_normal;
        return inflater.inflate(layoutId, container, false);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the arrow rotation so it does not keep running on a detached view.
        if (arrowView != null && arrowView.animate() != null) {
            arrowView.animate().cancel();
        }
    }

    @Override
    public boolean onInterceptCheck() {
        // Any remaining selection blocks the new check and shows a toast. The adapter clears
        // earlier checks before asking, so this normally sees an empty list.
        boolean choose = selectedInfos.size() >= 1;
        if (choose) {
            ToastUtils.makeText(getContext(), R.string.chooseactivity6).show();
        }
        return choose;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        saveArguments(outState, expandable, uid, streamType);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is a field that survives view recreation, so it is reset here before the reload
        // fills it from server flags.
        selectedInfos.clear();
        nameTextView = view.findViewById(R.id.act_choose_name_tv);
        recyclerView = view.findViewById(R.id.act_choose_list);

        if (expandable) {
            view.findViewById(R.id.act_choose_expandable_click_placeholder).setOnClickListener(this);
            arrowView = view.findViewById(R.id.act_choose_arrow_iv);
            lineView = view.findViewById(R.id.act_choose_line);
        }

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new ActChooseAdapter(this);
        recyclerView.setAdapter(adapter);

        // The presenter takes this fragment's lifecycle. It loads with refresh set, so the stream
        // type is sent unmapped.
        ActChoosePresenter presenter = new ActChoosePresenter(this);
        presenter.loadActivities(uid, streamType, true);
    }

    @Override
    public void onBusinessSuccess(List<ActInfo> list) {
        if (list == null || list.isEmpty()) {
            if (getView() != null) {
                getView().setVisibility(View.GONE);
            }
            return;
        }
        hasLoaded = true;
        // The selection is seeded from the server flags before setItems, so the header and the
        // adapter's selected positions agree from the first display.
        for (ActInfo info : list) {
            if (info.isSelected()) {
                updateSelection(info, true);
            }
        }
        refreshSelectedNames();
        if (adapter != null) {
            adapter.setItems(list);
        }
    }

}
