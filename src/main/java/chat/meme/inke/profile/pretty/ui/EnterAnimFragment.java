/*
 * Shows the entry animations the user owns or is allowed to see, and lets the user switch the
 * active one through the presenter. When the view is destroyed, it also caches the assets of a
 * newly chosen entry. initView installs the adapter and asks the presenter for list type 2.
 * onCallBackDressUpList then merges the preloaded entry catalogue with the server's usable list
 * into the rows shown. A row toggle goes through the listener to doSelectDressUp, and
 * onCallBackSelectDressUp either updates the adapter or shows a failure toast and reloads.
 * onDestroyView compares selectedEnterId with usedEnterId, so assets are fetched only for a choice
 * that differs from the one the server reported.
 */
package chat.meme.inke.profile.pretty.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.foundation.Dir;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.log.IKibana;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.inke.profile.pretty.BigWebPActivity;
import chat.meme.inke.profile.pretty.model.PrettyCanUseResponse;
import chat.meme.inke.profile.pretty.model.PrettyPreLoadData;
import chat.meme.inke.profile.pretty.presenter.IPrettyPresenter;
import chat.meme.inke.profile.pretty.presenter.OnEnterAdapterListener;
import chat.meme.inke.profile.pretty.presenter.PrettyPresenter;

import com.chika.live.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenvonor.meme.common.image.ImageLoader;

import logging.KibanaFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import pretty.EnterApi;
import pretty.PrettyApi;
import pretty.PrettyPreloadManager;
import shop.purchase.PurchaseItem;
import toast.ToastUtils;

@SuppressLint("ValidFragment")
public class EnterAnimFragment extends BaseDressUpListFragment implements IPrettyPresenter.OnPrettyViewCallBack {
    /**
     * Id the server reports as in use: 0 while a list is being built, -1 when no usable list came
     * back, otherwise data.selectedId.
     */
    private int usedEnterId;
    private EnterAnimAdapter adapter;
    /**
     * Last id the user switched on in this screen. Switching a toggle off does not reset it, so
     * preloadSelected still sees the earlier choice.
     */
    private int selectedEnterId;

    /**
     * Receives row actions from the adapter. Only the toggle goes through the presenter; the other
     * actions call EnterApi or open BigWebPActivity.
     */
    private OnEnterAdapterListener listener = new OnEnterAdapterListener() {
        @Override
        public void onClickUseToChange(int id, boolean userLargerNow) {
            // Creates the presenter if a toggle arrives before onInitialize has run; otherwise the
            // presenter call below would throw on null.
            if (presenter == null) {
                onInitialize(null, null);
            }
            // Only switching on records a choice; switching off keeps the previous value.
            if (userLargerNow) {
                selectedEnterId = id;
            }
            // Type 2 is the code this fragment uses for every presenter request and filters every
            // callback by.
            presenter.doSelectDressUp(2, id, userLargerNow);
        }

        @Override
        public void onClickEnterCardBackground(PurchaseItem item) {
            EnterApi.notifyEnter(this, item);
        }

        @Override
        public void onClickEnterWebp(String wubpUrl, String lottieUrl, boolean isPackage, long millis, String text_bg, int what, int delayMillis, int viewType) {
            // A viewType of 1 becomes true in the final flag; any other value passes false.
            BigWebPActivity.startBigWebp(getContext(), wubpUrl, lottieUrl, isPackage, millis, text_bg, what, delayMillis, viewType == 1);
        }

        @Override
        public void onClickLevelEnterWebp(String level, String nickname, boolean isFromPressetEnter, String bg, String webPurl, int what, long timer) {
            BigWebPActivity.startLevelWebp(getContext(), level, nickname, isFromPressetEnter, bg, webPurl, timer, what);
        }

        @Override
        public void onClickTop(int id_of_eid, boolean setCardVisible) {
            EnterApi.setCardVisible(this, id_of_eid, setCardVisible);
        }
    };

    /**
     * 预加载所点击的进场礼物
     */
    private void preloadSelected() {
        // Nothing is fetched when the choice matches the id the server already reports, or when no
        // positive id was chosen. That includes the 0 default when the user never switched
        // anything on.
        if (usedEnterId == selectedEnterId || selectedEnterId <= 0) {
            return;
        }
        // The preload catalogue is keyed by entry id; an absent or empty map means no assets can
        // be looked up.
        HashMap<Integer, PrettyPreLoadData.BigFansEnters> map = PrettyPreloadManager.getInstance().getBigFansEnterMap();
        if (map == null || map.isEmpty()) return;
        final PrettyPreLoadData.BigFansEnters enters = map.get(selectedEnterId);
        if (enters != null) {
            // For eid 12 this gives newcomer_12.webp inside the new_comer_res cache folder, the
            // same file that downloadSelectedRes tests and writes.
            String webpAnimSave = Dir.getInstance().getCacheSubDir("new_comer_res") + "newcomer_" + enters.eid + ".webp";
            downloadSelectedRes(webpAnimSave, enters);
        }
    }

    /**
     * Downloads the voice, animation and text background of the entry when its animation file is missing.
     */
    private void downloadSelectedRes(String webpAnimSave, PrettyPreLoadData.BigFansEnters enters) {
        // The animation file acts as the marker: when it exists, the voice and text background are
        // skipped too, and nothing is logged.
        if (!new File(webpAnimSave).exists()) {
            // The log event collects one detail per queued asset and is sent once at the end, even
            // when no asset field was set.
            IKibana enterViewKibana = KibanaFactory.createKibana("NewComer").
                    rootSubFlow("downLoadComeEffect").
                    detailSubFlow("EnterAnimFragment");
            enterViewKibana.addRootInfo("eid", enters.eid);
            enterViewKibana.rootFlowMsg("animation payload not found :" + webpAnimSave);

            // Same path as webpAnimSave, so a finished animation download makes the existence
            // check above skip the next time.
            String webpAnimSaveDir = Dir.getInstance().getCacheSubDir("new_comer_res") + "newcomer_" + enters.eid + ".webp";
            String textBgImgName = Dir.getInstance().getCacheSubDir("new_comer_res") + "newcomertextbg_" + enters.eid + ".webp";

            // Each asset is fetched only when its URL field is non-empty, so an entry may get any
            // subset of the three files.
            if (!TextUtils.isEmpty(enters.voice)) {
                String voice = ImageLoader.resolveUrl(enters.voice);
                // The voice file keeps the extension of its resolved URL; for eid 12, a URL ending
                // in .mp3 gives newcomer_voice_12.mp3.
                String voiceLagerSave = Dir.getInstance().getCacheSubDir("new_comer_res") + "newcomer_voice_" + enters.eid + "." + MimeTypeMap.getFileExtensionFromUrl(voice);
                LiveRoomResourceHelper.getInstance().downloadNewComerRes(voice, "newcomer_big_voice_" + enters.eid, voiceLagerSave);
                enterViewKibana.addDetailInfo("voice", enters.voice);
            }
            if (!TextUtils.isEmpty(enters.flashScreenAnim)) {
                String webp = ImageLoader.resolveUrl(enters.flashScreenAnim);
                LiveRoomResourceHelper.getInstance().downloadNewComerRes(webp, "newcomer_big_anim_" + enters.eid, webpAnimSaveDir);
                enterViewKibana.addDetailInfo("flashScreenAnim", enters.flashScreenAnim);
            }
            if (!TextUtils.isEmpty(enters.background)) {
                String webpTextBg = ImageLoader.resolveUrl(enters.background);
                LiveRoomResourceHelper.getInstance().downloadNewComerRes(webpTextBg, "newcomer_big_anim_textbg_" + enters.eid, textBgImgName);
                enterViewKibana.addDetailInfo("background", enters.background);
            }
            enterViewKibana.send();
        }
    }

    /**
     * hide list
     */
    private void hideList() {
        // Shows the base class empty view and takes the list itself out of layout.
        showEmptyView();
        getRecyclerView().setVisibility(View.GONE);
    }

    @Override
    void refreshAfterPurchase() {
        if (presenter != null) {
            presenter.doGetMyDressUpList(2);
        }
    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void initView() {
        // Relies on presenter having been set by onInitialize. The item animator is removed so row
        // changes redraw without change animations.
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new EnterAnimAdapter();
        getRecyclerView().setAdapter(adapter);
        getRecyclerView().setItemAnimator(null);
        // The reply to this request arrives in onCallBackDressUpList.
        presenter.doGetMyDressUpList(2);
        adapter.setListener(listener);
    }

    @Override
    public void onCallBackDressUpList(int type, PrettyCanUseResponse data) {
        // The presenter reports every list type to this callback; only type 2 belongs to this
        // screen.
        if (type != 2) {
            return;
        }
        String region = PersonalInfoHandler.getUserInfo().region;
        // Insertion-ordered map from eid to entry, so entries left in it keep catalogue order when
        // they are appended after the owned ones.
        LinkedHashMap<Integer, PrettyPreLoadData.BigFansEnters> tempMaplist = new LinkedHashMap<>();
        List<PrettyPreLoadData.BigFansEnters> bigFansEnters = PrettyPreloadManager.getInstance().getBigFansEnters();
        // Without the preloaded catalogue there is nothing to show, whatever the server returned.
        if (bigFansEnters == null || bigFansEnters.isEmpty()) {
            hideList();
            return;
        }
        usedEnterId = 0;
        List<PrettyPreLoadData.BigFansEnters> hasUsedList = null;
        LinkedHashMap<Integer, PrettyCanUseResponse.PrettyUseData> usedMap = null;

        try {
            for (PrettyPreLoadData.BigFansEnters enters : bigFansEnters) {
                // An entry the server lists as usable is kept regardless of region or visibility.
                // Any other entry is kept only if its region equals the user's region and it is
                // visible. The same region and visibility rule applies when no usable list came
                // back.
                if (data != null && data.usableBigFansEnters != null) {
                    if (PrettyPreloadManager.getInstance().containsUseId(enters.eid, data.usableBigFansEnters)) {
                        tempMaplist.put(enters.eid, enters);
                    } else if (!TextUtils.equals(region, enters.region)) {
                    } else if (enters.isVisible()) {
                        tempMaplist.put(enters.eid, enters);
                    }
                } else if (!TextUtils.equals(region, enters.region)) {
                } else if (enters.isVisible()) {
                    tempMaplist.put(enters.eid, enters);
                }
            }
            // Owned entries are moved out of the map in the order of the server's usable list, so
            // they lead the rows. Example: catalogue eids 5, 7 and 9 all kept, with usable ids 9
            // and 5, gives rows 9, 5 and then 7.
            hasUsedList = new ArrayList<>();
            usedEnterId = -1;
            usedMap = new LinkedHashMap<>();

            if (data != null) {
                List<PrettyCanUseResponse.PrettyUseData> canUseResponseList = data.usableBigFansEnters;
                if (canUseResponseList != null) {

                    usedEnterId = data.selectedId;
                    for (PrettyCanUseResponse.PrettyUseData canUseResponse : canUseResponseList) {
                        if (tempMaplist.containsKey(canUseResponse.id)) {
                            hasUsedList.add(tempMaplist.remove(canUseResponse.id));
                        }
                        // usedMap receives every usable record, even one missing from the
                        // catalogue, so the adapter can look up ownership and expiry by id.
                        usedMap.put(canUseResponse.id, canUseResponse);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Entries still in the map are appended after the owned ones. If an exception was caught
        // before hasUsedList was created, it is null and the empty view is shown. A later failure
        // still shows the rows built so far.
        if (hasUsedList != null && tempMaplist.values() != null) {
            hasUsedList.addAll(tempMaplist.values());
        }
        if (hasUsedList == null || hasUsedList.isEmpty()) {
            hideList();
        } else {
            showContent();
            adapter.setData(hasUsedList, usedEnterId, usedMap);
        }
    }

    @Override
    public void onCallBackSelectDressUp(int type, int code, int id, boolean selected) {
        // Drops results that arrive after the fragment has lost its context, and results for other
        // list types.
        if (getContext() == null) return;
        if (type != 2) return;
        // Code 0 means the switch succeeded and only the selection changes. Any other code shows a
        // toast and reloads the list from the presenter.
        if (code == 0) {
            if (adapter != null) {
                adapter.updateSelected(id, selected);
            }
        } else {
            ToastUtils.makeText(getContext(), R.string.dressup_notice_change_fail, Toast.LENGTH_SHORT).show();
            if (adapter != null) {
                presenter.doGetMyDressUpList(2);
            }
        }
    }

    private PrettyPresenter presenter;

    @Override
    protected void onInitialize(BaseFragment.PageState pageState, @Nullable Bundle savedInstanceState) {
        // Registers this fragment as the target of presenter callbacks; the listener also calls
        // this if a toggle arrives first.
        presenter = new PrettyPresenter();
        presenter.setViewCallBack(this);
    }

    public static EnterAnimFragment newInstance() {
        EnterAnimFragment enterAnimFragment = new EnterAnimFragment();

        return enterAnimFragment;
    }

    @Override
    public void onCallBackDressUpListFailed() {
        PrettyApi.requestPrettyInfo(this);
    }

    @Override
    public void onCallBackTopDressUp(int type, int id, int select, boolean setCardVisible) {
        PrettyApi.requestPrettyView(this, type, id, select, setCardVisible);
    }

    @Override
    int getShopType() {
        // This fragment reports shop type 1 to the base class, where the card fragment reports 2.
        return 1;
    }

    @Override
    int getRequestCode() {
        return 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Fetches the assets of a newly chosen entry once the view is gone. Any exception is
            // recorded to Crashlytics instead of leaving the lifecycle call.
            preloadSelected();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
