/*
 * Lists the user's medals in a two-column grid on a dress-up tab and lets the user select or pin a
 * medal. onInitialize creates the presenter with this fragment as its callback; initView builds
 * the grid and requests the list for kind 1, and every presenter callback ignores any other kind.
 * The list callback merges the preloaded medal catalogue with the user's usable medals, putting
 * owned medals first. It then hands the adapter that order, the selected ids and the per-medal use
 * data. Select and pin results update the adapter in place, or show a toast; a failed select also
 * reloads the list.
 */
package chat.meme.inke.profile.pretty.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.cynedor.ui.HotItemColumnDecoration;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.profile.pretty.model.PrettyCanUseResponse;
import chat.meme.inke.profile.pretty.model.PrettyPreLoadData;
import chat.meme.inke.profile.pretty.presenter.IPrettyPresenter;
import chat.meme.inke.profile.pretty.presenter.OnEnterAdapterListener;
import chat.meme.inke.profile.pretty.presenter.PrettyPresenter;

import com.chika.live.R;

import app.util2.DisplayUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import pretty.EnterApi;
import pretty.PrettyApi;
import pretty.PrettyPreloadManager;

import shop.purchase.PurchaseItem;

import toast.ToastUtils;

@SuppressLint("ValidFragment")
public class MedalFragment extends BaseDressUpListFragment implements IPrettyPresenter.OnPrettyViewCallBack {
    private MyMedalAdapter medalAdapter;
    private PrettyPresenter dressUpPresenter;
    /**
     * Adapter taps go to the presenter. If a tap arrives before onInitialize has run, the
     * presenter is created on demand so the calls below do not hit null.
     */
    private OnEnterAdapterListener enterAdapterListener = new OnEnterAdapterListener() {
        @Override
        public void onClickTop(int uid, boolean isTop) {
            if (dressUpPresenter == null)
                onInitialize(null, null);
            dressUpPresenter.doTopDressUp(1, uid, isTop);
        }

        @Override
        public void onClickUseToChange(int dressUpId, boolean isemptyLabel) {
            if (dressUpPresenter == null)
                onInitialize(null, null);
            dressUpPresenter.doSelectDressUp(1, dressUpId, isemptyLabel);
        }

        @Override
        public void onClickEnterCardBackground(PurchaseItem item) {
            EnterApi.notifyEnter(this,item);
        }

        @Override
        public void onClickEnterWebp(String id, String imageUrl, boolean isShow, long duration, String nick, int visibilityFlag, int medalID, int gid) {
            EnterApi.sendEnterMessage(this,  id,  imageUrl,  isShow,  duration,  nick,  visibilityFlag,  medalID,  gid);
        }

        @Override
        public void onClickLevelEnterWebp(String type, String enterRoomImg, boolean isShowEnterRoom, String employID, String remark, int levelInt, long duration) {
            EnterApi.sendEnterBanner(this, type, enterRoomImg, isShowEnterRoom, employID, remark, levelInt, duration);
        }
    };

    @Override
    int getShopType() {
        return 3;
    }

    @Override
    int getRequestCode() {
        return 0;
    }

    public static MedalFragment newInstance() {
        return new MedalFragment();
    }

    private void showEmptyState() {
        showEmptyView();
        // The recycler view may not exist yet, so it is hidden only when present.
        if (getRecyclerView() != null) {
            getRecyclerView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onCallBackDressUpListFailed() {
        // A failed list load asks PrettyApi for the pretty info again instead of showing an error
        // here.
        PrettyApi.requestPrettyInfo(this);
    }

    @Override
    void refreshAfterPurchase() {
        // Stays null before onInitialize, in which case nothing is reloaded.
        if (dressUpPresenter != null)
            dressUpPresenter.doGetMyDressUpList(1);
    }

    @Override
    protected void initView() {
        getRecyclerView().setLayoutManager(new GridLayoutManager(getContext(), 2));
        getRecyclerView().addItemDecoration(new HotItemColumnDecoration(DisplayUtil.dpToPx(8f), 2, DisplayUtil.dpToPx(16f)));
        medalAdapter = new MyMedalAdapter();
        getRecyclerView().setAdapter(medalAdapter);
        //关闭更新动画
        getRecyclerView().setItemAnimator(null);
        medalAdapter.setListener(enterAdapterListener);
        // Relies on onInitialize having already created the presenter; the result comes back in
        // onCallBackDressUpList.
        dressUpPresenter.doGetMyDressUpList(1);
    }

    @Override
    public void onCallBackDressUpList(int pretty_type, PrettyCanUseResponse prettyCanUseResponse) {
        if (pretty_type != 1)
            return;
        // The user's region decides which catalogue medals the user does not own are still shown.
        String region = PersonalInfoHandler.getUserInfo().region;
        List<PrettyPreLoadData.MedalData> medals = PrettyPreloadManager.getInstance().getMedalList();
        if (medals == null || medals.isEmpty()) {
            showEmptyState();
            return;
        }

        // Keyed by medal id in catalogue order. A medal is kept if the user can use it; otherwise
        // it is kept only if it matches the user's region and is visible.
        LinkedHashMap<Integer, PrettyPreLoadData.MedalData> map = new LinkedHashMap<>();
        for (PrettyPreLoadData.MedalData medalData : medals) {
            if (prettyCanUseResponse != null && prettyCanUseResponse.usableMedals != null && PrettyPreloadManager.getInstance().containsUseId(medalData.medalId, prettyCanUseResponse.usableMedals)) {
                map.put(medalData.medalId, medalData);
            } else {
                if (TextUtils.equals(region, medalData.region) && medalData.isVisible2()) {
                    map.put(medalData.medalId, medalData);
                }
            }
        }

        List<PrettyPreLoadData.MedalData> orderList = new ArrayList<>();
        List<Integer> selectMedals = new ArrayList<>();
        LinkedHashMap<Integer, PrettyCanUseResponse.PrettyUseData> subMap = new LinkedHashMap<>();

        try {
            // Moves owned medals out of the map in the order the server lists them, so they come
            // first. subMap records use data for every usable id, even ids missing from the map.
            if (prettyCanUseResponse != null && prettyCanUseResponse.usableMedals != null && !prettyCanUseResponse.usableMedals.isEmpty()) {
                for (PrettyCanUseResponse.PrettyUseData use : prettyCanUseResponse.usableMedals) {
                    if (map.containsKey(use.id)) {
                        orderList.add(map.remove(use.id));
                    }
                    subMap.put(use.id, use);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // The remaining medals follow in catalogue order. Example: catalogue A, B, C with usable C
        // then A gives C, A, B.
        orderList.addAll(map.values());
        if (prettyCanUseResponse != null && prettyCanUseResponse.selectedIds != null && !prettyCanUseResponse.selectedIds.isEmpty())
            selectMedals.addAll(prettyCanUseResponse.selectedIds);
        // The pinned id is updated only when a response exists; with a null response the adapter
        // keeps its previous top medal.
        if (prettyCanUseResponse != null)
            medalAdapter.setTopMedal(prettyCanUseResponse.top);
        // The list can still end up empty after filtering, when nothing is owned and nothing
        // matches the region; that also shows the empty state.
        if (orderList.isEmpty())
            showEmptyState();
        else {
            showContent();
            medalAdapter.setData(orderList, selectMedals, subMap);
        }

    }


    @Override
    public void onCallBackSelectDressUp(int pretty_type, int code, int id, boolean select) {
        if (pretty_type != 1)
            return;
        // Code 0 means success, and only then does the adapter flip that row's selection. Any
        // other code shows a toast and refetches the whole list to resync.
        if (code == 0) {
            if (medalAdapter != null) {
                medalAdapter.updateSelection(id, select);
            }
        } else {
            ToastUtils.makeText(getContext(), R.string.dressup_notice_change_fail, Toast.LENGTH_SHORT).show();
            if (medalAdapter != null)
                dressUpPresenter.doGetMyDressUpList(1);
        }
    }

    @Override
    public void onCallBackTopDressUp(int pretty_type, int code, int id, boolean select) {
        // A null context means the fragment is detached. The toasts below need a context, so the
        // callback is dropped.
        if (pretty_type != 1 || getContext() == null)
            return;
        if (code == 0) {
            if (medalAdapter != null) {
                // Pinning stores the returned id as the top medal; unpinning stores -1 in place of
                // an id.
                if (select) {
                    medalAdapter.setTopMedal(id);
                    ToastUtils.makeText(getContext(), getResources().getString(R.string.pin_bagde), Toast.LENGTH_SHORT).show();
                } else
                    medalAdapter.setTopMedal(-1);
                medalAdapter.notifyDataSetChanged();
            }
        } else if (code == 200804) {
            ToastUtils.makeText(getContext(), getResources().getString(R.string.pin_bagde2), Toast.LENGTH_SHORT).show();
        } else {
            ToastUtils.makeText(getContext(), getResources().getString(R.string.pin_bagde3), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onInitialize(BaseFragment.PageState pageState, @Nullable Bundle savedInstanceState) {
        // Creates the presenter and registers this fragment for its callbacks. The listener above
        // also calls this with nulls when the presenter is missing.
        dressUpPresenter = new PrettyPresenter();
        dressUpPresenter.setViewCallBack(this);
    }

    @Override
    protected void onShow() {

    }



}
