/*
 * Hosts the concert gift panel: four quick-gift entries and a child ConcertGiftDockFragment that
 * shows sent gifts. On view creation it registers for EventBus asset events, attaches the dock
 * fragment, seeds a BalanceViewModel from the cached user info and, unless emergency mode is on,
 * fetches the concert gift configs. The fetched list fills the entries in order and is also passed
 * to the dock fragment so it can find images by gift id. Asset-change events keep the view model's
 * balances in step with the user info, and emergency mode or view teardown cancels the fetch.
 */
package chat.meme.inke.live.concert.gift;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import app.model.AssetChangeType;
import app.model.TimedAssetChange;
import app.scheduler.Schedulers;

import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.live.concert.BaseConcertFragment;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ListResponseSubscriber;
import chat.meme.inke.network.response.ListResponseWrapper;
import chat.meme.inke.user.BalanceViewModel;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

public class ConcertGiftFragment extends BaseConcertFragment {

    /**
     * Read by each ConcertFastGiftHelper when the configs arrive, so setConcertId affects the
     * helpers only if called before the fetch completes.
     */
    private long concertId;

    private ConcertGiftEntry[] giftEntries;

    private ConcertGiftDockFragment dockFragment;
    private BalanceViewModel balanceViewModel;

    private Subscription configSubscription;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.concert_gift_fragment, container, false);
    }

    @Override
    protected void onEmergencyActivated() {
        super.onEmergencyActivated();
        unsubscribeConfig();
        hideGiftEntries();
    }

    /**
     * True when the lifecycle is DESTROYED or INITIALIZED; used to ignore a config response that
     * arrives after the fragment is gone.
     */
    protected boolean isActivityGone() {
        Lifecycle.State state = getLifecycle().getCurrentState();
        return state == Lifecycle.State.DESTROYED
                || state == Lifecycle.State.INITIALIZED;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unsubscribeConfig();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimedAssetChange evt) {
        if (null == evt) {
            return;
        }
        if (evt.type == AssetChangeType.blance_changed
                || evt.type == AssetChangeType.vcurrency_changed
                || evt.type == AssetChangeType.diamond_changed) {
            if (evt.timestamp == UserManager.getUid()) {
                if (null == balanceViewModel) return;
                UserInfo userInfo = PersonalInfoHandler.getUserInfo();
                if (null == userInfo) {
                    return;
                }
                // Within 200 ms of the view model's last update and with notify set, the event is
                // skipped when either cached balance is at least the view model's value; for
                // example update time 1000, uptimeMillis 1150 and a cached balance of 50 against a
                // gift balance of 40 returns without writing.
                if (evt.uptimeMillis - balanceViewModel.getUpdateTime() <= 200
                        && evt.notify) {
                    if (userInfo.getBalance() >= balanceViewModel.getGiftBalance()
                            || userInfo.getvDiamonds() >= balanceViewModel.getPayBalance()) {
                        return;
                    }
                }
                balanceViewModel.setGiftBalance(userInfo.getBalance());
                balanceViewModel.setPayBalance(userInfo.getvDiamonds());
                // Only diamond changes update the jewel count; the other two types leave it as is.
                if (evt.type == AssetChangeType.diamond_changed) {
                    balanceViewModel.setJewelCount(userInfo.jewel);
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Guarded because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The dock fragment exists before the fetch starts, so the success callback finds
        // dockFragment set.
        initDockFragment();
        initBalance();

        // Configs are assigned in this order, and a fifth or later config gets no entry.
        giftEntries = new ConcertGiftEntry[]{
                view.findViewById(R.id.concert_gift_1),
                view.findViewById(R.id.concert_gift_2),
                view.findViewById(R.id.concert_gift_3),
                view.findViewById(R.id.concert_gift_4),
        };

        if (isEmergencyMode()) {
            hideGiftEntries();
        } else {
            loadGiftConfigs();
        }
    }

    public static ConcertGiftFragment newInstance() {
        return new ConcertGiftFragment();
    }

    public void setConcertId(long concertId) {
        this.concertId = concertId;
    }

    private void initDockFragment() {
        // commitNowAllowingStateLoss runs the replace at once instead of queuing it, and does not
        // throw if state has already been saved.
        dockFragment = new ConcertGiftDockFragment();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.concert_gift_dock_container, dockFragment)
                .commitNowAllowingStateLoss();
    }

    private void loadGiftConfigs() {
        // The request runs on the computation scheduler and results arrive on the main thread,
        // where the views are touched.
        configSubscription = ConfigClient.getInstance().getConcertGift()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ListResponseSubscriber<ConcertGiftCfg>() {
                    @Override
                    public void onResponseSucceed(ListResponseWrapper<ConcertGiftCfg> response) {
                        super.onResponseSucceed(response);
                        if (getActivity() == null ||
                                getActivity().isFinishing() || isActivityGone()) {
                            return;
                        }
                        if (null == response) {
                            return;
                        }
                        List<ConcertGiftCfg> list = response.getList();
                        if (list != null) {
                            int count = list.size();
                            for (int i = 0; i < count; ++i) {
                                ConcertGiftCfg cfg = list.get(i);
                                // A null config ends the fill, leaving later entries with whatever
                                // they showed before.
                                if (null == cfg) {
                                    break;
                                }
                                if (i >= giftEntries.length) {
                                    break;
                                }
                                ConcertGiftEntry settlementGiftEntry = giftEntries[i];
                                settlementGiftEntry.setGiftImage(cfg.giftPicUrl);
                                settlementGiftEntry.setCurrencyIv(R.drawable.cmn_bbmoney_gift);
                                settlementGiftEntry.setValues(cfg.diamond);
                                settlementGiftEntry.setGiftName(cfg.getTitle());
                                settlementGiftEntry.setPriceVisible(true);

                                // Each filled entry gets a new helper bound to it with this config
                                // and the current concertId.
                                new ConcertFastGiftHelper(ConcertGiftFragment.this, cfg, concertId)
                                        .bindContainer(settlementGiftEntry);
                            }
                        }
                        if (null != dockFragment) {
                            // The dock gets the full list, including configs past the fourth, so
                            // it can show any listed gift; a null list leaves the dock's existing
                            // map.
                            dockFragment.setGiftConfigs(list);
                        }
                    }
                });
    }

    private void unsubscribeConfig() {
        // Checking the state first makes repeated calls from onEmergencyActivated and
        // onDestroyView do nothing once unsubscribed.
        if (configSubscription != null && !configSubscription.isUnsubscribed()) {
            configSubscription.unsubscribe();
        }
    }

    private void hideGiftEntries() {
        // giftEntries is null until onViewCreated sets it.
        if (null != giftEntries) {
            for (ConcertGiftEntry entry : giftEntries) {
                entry.setVisibility(View.GONE);
            }
        }
    }

    private void initBalance() {
        // Scoped to this fragment through ViewModelProvider(this); the jewel count is not seeded
        // here, only a diamond_changed event sets it.
        balanceViewModel = new ViewModelProvider(this).get(BalanceViewModel.class);
        UserInfo info = PersonalInfoHandler.getUserInfo();
        if (info != null) {
            balanceViewModel.setPayBalance(info.getvDiamonds());
            balanceViewModel.setGiftBalance(info.getBalance());
        }
    }

}
