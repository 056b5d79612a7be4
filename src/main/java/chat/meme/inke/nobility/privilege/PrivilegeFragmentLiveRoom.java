/*
 * Lists privilege items in a three-column grid in its own layout, under a title that names the
 * user's level. It reads the same argument keys as PrivilegeFragment and builds the adapter on the
 * presenter's lists in onViewCreated. It then either fetches the full configuration (intro mode)
 * or marks the owned items through processData. Both presenter paths end in onSuccess, which
 * refreshes the grid and the title.
 */
package chat.meme.inke.nobility.privilege;

import android.content.Context;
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

import app.noble.NobleInfo.NobleItem;

import com.chika.live.R;

import java.util.ArrayList;

public class PrivilegeFragmentLiveRoom extends Fragment implements PrivilegeContract.IView {

    private boolean introMode;
    private int nobleLevel;
    private int nobleIndex;
    private int nobleId = -1;
    private int userLevel;
    private int becomeLevel;
    private int medal;
    private int[] privilegeIds;
    private ArrayList<NobleItem> privilegeList;
    private TextView titleView;
    private PrivilegeAdapter adapter;
    private final PrivilegeContract.IPresenter<NobleItem> presenter = new PrivilegePresenter(this);

    /**
     * Like PrivilegeFragment.newInstance, this leaves intro_mode and noble_medal unset, so they
     * read back as false and -1.
     */
    public static PrivilegeFragmentLiveRoom newInstance(int index, int id, int userLevel, int becomeLevel, int level,
                                                int[] ids, ArrayList<NobleItem> privilegeList) {

        PrivilegeFragmentLiveRoom fragment = new PrivilegeFragmentLiveRoom();
        Bundle bundle = new Bundle();
        bundle.putInt("noble_index", index);
        bundle.putInt("noble_id", id);
        bundle.putInt("noble_level", level);
        bundle.putInt("noble_user_level", userLevel);
        bundle.putInt("noble_become_level", becomeLevel);
        bundle.putIntArray("privilege_ids", ids);
        bundle.putParcelableArrayList("privilege_list", privilegeList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            introMode = bundle.getBoolean("intro_mode", false);
            nobleIndex = bundle.getInt("noble_index");
            nobleId = bundle.getInt("noble_id");
            nobleLevel = bundle.getInt("noble_level");
            medal = bundle.getInt("noble_medal", -1);
            userLevel = bundle.getInt("noble_user_level", 0);
            becomeLevel = bundle.getInt("noble_become_level", 0);
            privilegeIds = bundle.getIntArray("privilege_ids");
            privilegeList = bundle.getParcelableArrayList("privilege_list");
        }
    }

    @Override
    public void onSuccess() {
        Context context = getContext();
        // The guard covers callbacks that arrive after the fragment has detached or before
        // onViewCreated has built the adapter.
        if (context == null || adapter == null) {
            return;
        }

        adapter.notifyDataSetChanged();

        if (titleView != null) {
            final int resId;
            // userLevel 3 picks the earl title and 2 the viscount; any other value, including 0, 1
            // or 4, falls back to baron.
            switch (userLevel) {
                case 3:
                    resId = R.string.live_mynoble_earl;
                    break;

                case 2:
                    resId = R.string.live_mynoble_viscount;
                    break;

                default:
                    resId = R.string.live_mynoble_baron;
                    break;
            }

            titleView.setText(resId);
        }
    }

    @Override
    public void onFailed(String tips) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_noble_privilege_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.noble_privilege_title_tv);
        RecyclerView recyclerView = view.findViewById(R.id.noble_privilege_rv);
        // The adapter is created before the presenter is asked for data, because processData calls
        // onSuccess at once and that call needs the adapter.
        adapter = new PrivilegeAdapter(getContext(), presenter.getBaseData(), presenter.getOwnedStates());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(adapter);

        if (introMode) {
            presenter.getAllPrivilege();
        } else {
            presenter.processData(privilegeIds, privilegeList);
        }
    }

    @Override
    public boolean isIntroMode() {
        return introMode;
    }
}
