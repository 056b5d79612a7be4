/*
 * Fills a panel provided by BasePanelFragment with a three-column grid of privilege items, in one
 * of two modes. In the default mode, the ids and list from the arguments go to
 * PrivilegePresenter.processData, which marks the owned items; tapping a cell marked owned opens
 * PrivilegeDialog on the owned list. In intro mode, the presenter fetches the whole configuration
 * and sets every cell's state to true, taps are ignored, and the panel uses a fixed layout, a
 * smaller medal and a taller background. The adapter is built on the presenter's own lists, so the
 * presenter's onSuccess callback only has to notify it.
 */
package chat.meme.inke.nobility.privilege;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.noble.NobleInfo.NobleItem;

import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;

import app.util2.DisplayUtil;

import java.util.ArrayList;

import zendesk.support.SupportEngine;
import zendesk.support.guide.ViewArticleActivity;

public class PrivilegeFragment extends BasePanelFragment implements PrivilegeContract.IView {
    private boolean introMode;
    private int nobleLevel;
    private int nobleIndex;
    private int nobleId = -1;
    private int userLevel;
    private int becomeLevel;
    private int medal;
    private int[] privilegeIds;
    private ArrayList<NobleItem> privilegeList;
    private ArrayList<NobleItem> ownedPrivileges;
    private PrivilegeAdapter adapter;
    /**
     * Holds the lists and states the adapter reads, and calls back into this fragment through
     * PrivilegeContract.IView.
     */
    private final PrivilegeContract.IPresenter<NobleItem> presenter = new PrivilegePresenter(this);

    /**
     * Puts neither intro_mode nor noble_medal, so a fragment built here reads introMode as false
     * and medal as -1 in onCreate.
     */
    public static PrivilegeFragment newInstance(int index, int id, int userLevel, int becomeLevel, int level,
                                                int[] ids, ArrayList<NobleItem> privilegeList) {

        PrivilegeFragment fragment = new PrivilegeFragment();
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
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Intro mode hides the shoulder and flash elements and switches the bottom label to the
        // how-to text.
        setShoulderVisible(!introMode);
        setBottomText(getString(introMode ? R.string.noble_how : R.string.noble_description));
        setFlashVisible(!introMode);

        if (introMode) {
            setTopText(getString(R.string.noble_live_all));
        } else {
            // The counter uses the number of ids passed in, not the number matched against the
            // list: 3 ids and 12 items give the own-now text followed by 3/12.
            final int size = privilegeIds == null ? 0 : privilegeIds.length;
            final int allSize = privilegeList == null ? 0 : privilegeList.size();
            setTopText(getString(R.string.noble_own_now) + " " + size + "/" + allSize);
        }

        if (introMode) {
            setStateVisibility(View.GONE);
        } else {
            // INVISIBLE keeps the label's space, while GONE in intro mode removes it. The contains
            // text shows only when the user's level is positive and equal to this panel's level,
            // for example userLevel 2 on a level-2 panel.
            if (userLevel <= 0 || userLevel != nobleLevel) {
                setStateVisibility(View.INVISIBLE);
            } else {
                setStateText(getString(R.string.noble_contain));
                setStateVisibility(View.VISIBLE);
            }
        }

        // In intro mode the medal argument is used as the drawable id. Otherwise level 2 gives the
        // sliver image, levels 3 and up give the gold one, and levels 1, 0 or below keep copper.
        int medalResId = R.drawable.noble_image_copper;
        if (introMode) {
            medalResId = medal;
        } else if (nobleLevel > 0 && nobleLevel != 1) {
            if (nobleLevel == 2) {
                medalResId = R.drawable.noble_image_sliver;
            } else {
                medalResId = R.drawable.noble_image_gold;
            }
        }
        setMedalBackground(medalResId);

        if (introMode) {
            presenter.getAllPrivilege();
        } else {
            // processData calls onSuccess before it returns, and onSuccess touches adapter, so
            // onRecyclerReady must already have created it. The owned list is read only after
            // processData has filled it.
            presenter.processData(privilegeIds, privilegeList);
            ownedPrivileges = presenter.getOwnedPrivileges();
        }
    }

    @Override
    protected boolean onInterceptTouch(View view) {
        // A touch passed here by the base class closes the enclosing dialog when this panel sits
        // inside a DialogFragment, then leaves the return value to the base class.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof DialogFragment) {
            ((DialogFragment) parentFragment).dismiss();
        }
        return super.onInterceptTouch(view);
    }

    @Override
    protected boolean supportsMedalAnimation() {
        return !introMode;
    }

    @Override
    protected void onDefaultBottomClick() {
        // identifySupportUser runs before the help article opens; an exception from either step is
        // printed and the click then does nothing more.
        try {
            CommonUtils.identifySupportUser();
            // Open a single article.
            ViewArticleActivity.builder(Long.parseLong("8567418697871"))
                    .withEngines(SupportEngine.engine())
                    .show(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRecyclerReady(RecyclerView recyclerView) {
        if (recyclerView != null) {
            try {
                // The adapter receives the presenter's own list and state objects, so later
                // presenter updates show after notifyDataSetChanged without a new adapter.
                adapter = new PrivilegeAdapter(getContext(), presenter.getBaseData(), presenter.getOwnedStates());
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                recyclerView.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onMedalReady(View view) {
        super.onMedalReady(view);
        // Intro mode uses the smaller medal size, 130 instead of 180.
        int size = introMode? 130 : 180;
        setMedalSize(size);
    }

    @Override
    protected void onBackgroundReady(ViewGroup container) {
        if (introMode) {
            // Eighty percent of DisplayUtil.getLongSide(), truncated to an int: a long side of
            // 2000 gives 1600.
            final int height = (int) (DisplayUtil.getLongSide() * 0.8);
            adjustBackgroundHeight(height);
        }
    }

    @Override
    protected boolean useFixedLayout() {
        return introMode;
    }

    @Override
    public void onItemClick(int position) {
        if (introMode) {
            return;
        }

        // Positions with no stored state default to true, so when processData stored no states
        // because no ids were passed, every cell opens the dialog. The grid position becomes the
        // dialog's starting page within ownedPrivileges.
        if (presenter.getOwnedStates().get(position, true)) {
            PrivilegeDialog dialog = PrivilegeDialog.newInstance(nobleLevel, nobleId, nobleIndex, position, ownedPrivileges);
            // Shown on the child fragment manager, so the dialog belongs to this fragment.
            dialog.show(getChildFragmentManager(), "privilege_dialog");
        }
    }

    @Override
    public boolean isIntroMode() {
        return introMode;
    }

    @Override
    public void onSuccess() {
        // adapter must be non-null here; onRecyclerReady creates it.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed(String tips) {

    }

    /**
     * Replaces the argument values in place and forces default mode and medal -1. Only the fields
     * change; nothing here rebuilds the view or calls the presenter.
     */
    public void updateArguments(int index, int id, int userLevel, int becomeLevel, int level,
                                int[] ids, ArrayList<NobleItem> privilegeList) {
        nobleLevel = level;
        nobleIndex = index;
        nobleId = id;
        introMode = false;
        medal = -1;
        this.userLevel = userLevel;
        this.becomeLevel = becomeLevel;
        privilegeIds = ids;
        this.privilegeList = privilegeList;
    }

    public int getNobleId() {
        return nobleId;
    }
}
