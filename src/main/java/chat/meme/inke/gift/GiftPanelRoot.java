/*
 * Hosts the gift panel as a fragment and connects its views, child fragments, view models and
 * senders. onCreate reads the anchor, room type, country code and offline flag from the arguments.
 * onViewCreated then gets the activity-scoped view models, binds views, installs child fragments
 * such as the tab fragment, group-chat toolbar, guest view and banner, and starts observing
 * balances and the selected gift. The selected gift in GiftVM drives the send button, the left
 * count view and the combo state. A send click runs a chain of checks, then goes to sendProp or to
 * the bag or normal sender presenter, whose results return through onSendSuccess, onSendFailed,
 * onMessageBuilder and onNode. Visibility changes go through setPanelVisible, which moves the
 * container and fans out to onPanelVisibility and the visibility listeners.
 */
package chat.meme.inke.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import chat.meme.inke.bean.FansBorderInfo;
import chat.meme.inke.bean.request.SendPropRequest;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ErrorStatus;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.gift.db.Batch;
import chat.meme.inke.gift.db.GiftDesc;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.gift.free.FreeGiftVM;
import chat.meme.inke.gift.naming_rights.GiftNamingRightsFragment;
import chat.meme.inke.gift.panel.BaseFrag;
import chat.meme.inke.gift.panel.GiftParentTabFragment;
import chat.meme.inke.gift.panel.combo.ComboHelper;
import chat.meme.inke.gift.panel.combo.IComboView;
import chat.meme.inke.gift.panel.ext.GiftBannerFragment;
import chat.meme.inke.gift.panel.ext.GiftTextInputFragment;
import chat.meme.inke.gift.panel.group_chat.GroupChatTooBarFragment;
import chat.meme.inke.gift.sender.BagGiftSenderPresenter;
import chat.meme.inke.gift.sender.BaseSenderPresenter;
import chat.meme.inke.gift.sender.NormalGiftSenderPresenter;
import chat.meme.inke.gift.sender.SenderContract;
import chat.meme.inke.gift.sender.TargetVm;
import chat.meme.inke.gift.sender.TransData;
import chat.meme.inke.gift.show.ChainNode;
import chat.meme.inke.gift.show.GiftDisplayParams;
import chat.meme.inke.gift.show.GiftMessageSender;
import chat.meme.inke.gift.show.GiftShowState;
import chat.meme.inke.gift.show.NodeExtension;
import chat.meme.inke.gift.show.NodeManager;
import chat.meme.inke.gift.show.dock.GiftDockManager;
import chat.meme.inke.gift.view.GiftPanelContainerView;
import chat.meme.inke.gift.view.GiftSendChoiceGroupView;
import chat.meme.inke.gift.view.GiftSendLeftView;
import chat.meme.inke.gift.view.IGiftSendChoiceGroup;
import chat.meme.inke.gift.view.OnChoiceGroupGiftListener;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.live.guest.LandGuestFragment;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.operate_activity.act_520.GiftAct520Extension;
import chat.meme.inke.pay.firstcharge.ReChargeGiftBannerView;
import chat.meme.inke.pay.firstcharge.RechargeManager;
import chat.meme.inke.rtm.GiftSendMessage;
import chat.meme.inke.user.BalanceViewModel;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.view.CountDownButton;

import com.chika.live.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenvonor.meme.common.BaseApplication;

import api.GiftSenderInfo;
import api.InkeApi;

import app.config.AppConstants;
import app.config.AppState;
import discount.GiftManager;
import app.util2.DisplayUtil;
import app.model.TimedAssetChange;
import app.model.AssetChangeType;
import event.BannerDismissEvent;
import event.ComboResetEvent;
import event.FirstPayEvent;
import event.GiftChangedEvent;
import app.model.DeprecatedCodeText;
import app.gift.extension.TextNodeExtension;
import family.FamilyInfoFiller;
import app.gift2.GiftDisplayInfo;
import app.gift2.GiftSenderUtils;
import gift3.NamingRightsManager;
import app.imageloader.ImageLoaderManager;
import logging.KibanaFactory;
import ui.menu.MenuItem2;
import app.pip.util.PipManager;
import scheme.SchemeRouter;
import app.gift.tabs.GiftTab;
import toast.ToastUtils;
import app.tourist.TouristManager;
import finder.ViewFinder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

/**
 * Serves as the view for the sender presenters and as the callback target for gift display,
 * through SenderContract and IGiftPanelCommunication.
 */
public class GiftPanelRoot extends BaseFrag implements View.OnClickListener,
        SenderContract.IBaseSenderView, SenderContract.BagSenderView,
        SenderContract.OfflineSenderView, IGiftPanelCommunication {

    private static final String TAG = GiftPanelRoot.class.getSimpleName();

    //The container whose background set or swapped.
    private View backgroundView;

    /**
     * Filled from the arguments in onCreate and passed on to the tab fragment and the sender
     * presenters.
     */
    private long anchorId;
    private int roomType;
    private String countryCode;
    /**
     * True only for instances made by newOfflineInstance. It blocks message broadcasting in
     * onMessageBuilder, target resets, background setup and deposit tracking, tints the text input
     * and resumes the image loader in onResume.
     */
    @Deprecated
    private boolean offlineMode;

    /**
     * Stays 0 unless newOfflineInstance sets it. prepareSession returns at once while it is 0, so
     * naming rights are fetched only for instances with a non-zero send type.
     */
    private int sendType = 0;
    private long momentId;

    /*Panel hierarchy*/
    private ViewGroup panelContainer;
    /**
     * A click on this area hides the panel through onClick.
     */
    private View emptyView;

    /**
     * Shown only when the host reports a land guest room; it then holds LandGuestFragment.
     */
    private View guestContainer;

    /**
     * Created in onViewCreated. Its isPanelShown() decides between the bag and normal sender paths
     * and whether combos are keyed by bag gift id or gift id.
     */
    private GiftParentTabFragment parentTabFragment;

    /**
     * Its on-screen position is reported through reportTopLinePosition on every global layout pass
     * while the panel is visible.
     */
    private View barrierTop;
    /**
     * Height is set by adjustBottomSpace: 20dp on long screens in portrait, otherwise 0.
     */
    private Space screenBottomSpace;


    /**
     * Legacy single listener. It is the only receiver of onPanelTopLinePosition, and notifyVisible
     * gives it onVisible but never onVisibleByInput.
     */
    @Deprecated
    private OnVisibleChangeListener visibleChangeListener;
    /**
     * Copy-on-write, so a listener can add or remove listeners from inside onVisible without
     * breaking the loop in notifyVisible. Duplicates are ignored, and the set is cleared in
     * onDestroyView.
     */
    private final CopyOnWriteArraySet<OnVisibleChangeListener> visibleChangeListeners = new CopyOnWriteArraySet<>();
    /**
     * Includes this.toString(), so each panel instance gets its own key for ViewFinder lookups of
     * the recharge banner and choice group stubs.
     */
    private final String stubKey = "gift_panel_stub_" + this;

    /**
     * Returns the same per-instance key that the ViewFinder lookups in this class use.
     */
    @Override
    protected String getStubAnchor() {
        return stubKey;
    }

    /**
     * -1 means unset. bindViews applies the resource when set and falls back to backgroundColor
     * otherwise, so values given before the view exists still take effect.
     */
    @DrawableRes
    private int backgroundResId = -1;
    /**
     * -1 marks unset, so a color value equal to -1 is treated as unset and skipped in bindViews.
     */
    @ColorInt
    private int backgroundColor = -1;

    @DrawableRes
    private int topBackgroundResId = -1;
    /**
     * Takes priority over backgroundResId for the top container in bindViews.
     * setTopBackgroundColor applies it at once if the container exists.
     */
    @ColorInt
    private int topBackgroundColor = -1;

    /**
     * -1 means no pending tab selection. onPanelVisibility resets a positive value to -1 when the
     * panel hides, and onViewCreated re-applies a value set before the tab fragment existed.
     */
    private long selectedTabItemId = -1L;

    /**
     * Receives successful sends, except discount gifts, which only refresh the discount manager.
     */
    private OnGiftSendListener giftSendListener;

    /**
     * Created only when roomType is not 16 and the banner container exists in the layout. It is
     * also registered as a visibility listener.
     */
    private GiftBannerFragment bannerFragment;
    /**
     * Kept so a banner given before bannerFragment exists is passed on when onViewCreated creates
     * the fragment.
     */
    private MenuItem2 bannerInfo;

    /**
     * Created lazily by showTextInputIfNeeded the first time a text gift is selected, and then
     * reused.
     */
    @Nullable
    private GiftTextInputFragment textInputFragment;
    private GroupChatTooBarFragment groupChatTooBarFragment;
    /**
     * Non-null only in land guest rooms. When visible, it can block sending and suppress the
     * recharge banner.
     */
    private LandGuestFragment landGuestFragment;

    /**
     * Taken from the host activity in onAttach when it implements the interface, or set through
     * setCommunication. It may stay null, and callers check for that.
     */
    private IGiftCommunication communication;


    /**
     * Null until the first setAndGetCombo call, so every other use first checks for null.
     */
    private ComboHelper comboHelper;

    /**
     * Created on the first onMessageBuilder call and reused for every broadcast after that.
     */
    private GiftMessageSender messageCollector;

    //Sender Group
    private BaseSenderPresenter senderPresenter;
    /**
     * Both presenters are built lazily on first need; senderPresenter points to whichever one the
     * latest send chose.
     */
    private BagGiftSenderPresenter bagSenderPresenter;
    private NormalGiftSenderPresenter normalSenderPresenter;
    //交易或交互的目标对象
    private TargetVm targetVm;
    /**
     * Read in onCreateView and onViewCreated, so it must be set before the view is created to have
     * any effect.
     */
    private boolean forceVisible; //Force set the panel visible.


    /**
     * All three view models are scoped to the activity, so their state is shared with any other
     * fragment of that activity that uses them.
     */
    private GiftVM giftVm;
    private FreeGiftVM freeGiftVm;
    private BalanceViewModel balanceViewModel;

    /**
     * References are kept so that onDestroyView can pass them to removeObservers.
     */
    private LiveData<IGiftItem> selectedItemLiveData;
    private LiveData<Pair<Long, Boolean>> freeGiftStateLiveData;
    private LiveData<Long> beanBalanceLiveData;
    private LiveData<Long> vcurrencyBalanceLiveData;

    /**
     * Looked up only when roomType is not 16. While it is null, updateNamingRights returns early
     * and isNamingRightsVisible reports false.
     */
    private View namingRightsContainer;
    @Nullable
    private GiftNamingRightsFragment namingRightsFragment;


    private ViewGroup topCommonContainer;

    private ViewGroup giftBtnContainer;

    /**
     * Visible only when the "MyTask" control config is open. checkBalanceInsufficient also clicks
     * it from code to open the wish task.
     */
    private View vCurrencyRoot;
    private TextView beanBalanceView;
    private TextView vcurrencyBalanceView;

    /**
     * Kept so onDestroyView can remove the same listener instance from barrierTop's observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * Starts disabled in bindViews. Only updateSendButton enables it, based on level and free-gift
     * state, and the combo callbacks switch it between send text and a countdown.
     */
    private CountDownButton sendGiftButton;
    private GiftSendLeftView sendLeftView;

    /**
     * True from the start to the end of an animated show or hide, and false after any non-animated
     * change.
     */
    private boolean animating;
    /**
     * Mirrors whether the selected gift is a super lucky gift. While true, TimedAssetChange events
     * skip the 200 ms debounce.
     */
    private boolean superLuckyMode;

    /**
     * Both click listeners can return true to consume the click before the default handling in
     * onClick.
     */
    private OnSendButtonClickListener sendButtonClickListener;
    private OnWishButtonClickListener wishButtonClickListener;
    /**
     * Holds only the latest prop request; onDestroyView unsubscribes it.
     */
    private Subscription sendPropSubscription;

    /**
     * When it returns true, onNode and getExtension stop before building any display node.
     */
    private OnNodeInterceptorListener nodeInterceptorListener;
    /**
     * One instance is shared by sendLeftView and the batch choice group view. It keeps the chosen
     * count in giftVm and toggles the picker.
     */
    OnChoiceGroupGiftListener choiceGroupGiftListener = new OnChoiceGroupGiftListener() {
        @Override
        public void onChoiceGroupGift(int count, int price) {
            sendLeftView.setNumberState(1, String.valueOf(count));
            giftVm.setCount(count);
        }

        @Override
        public void onClickChoiceButton(GiftItem iGiftItem) {
            boolean positiveResult = false;
            IGiftSendChoiceGroup groupView = null;

            //免费礼物（超级幸运）没有可选数量
            if (iGiftItem != null && iGiftItem.isSuperLuckyGift()) {
                positiveResult = true;
            } else {
                // The first lookup passes false; only if it returns null is the view looked up
                // again with true.
                groupView = ((IGiftSendChoiceGroup) ViewFinder.getInstance()
                        .findView(stubKey, R.id.choice_group_gift_view, false));
            }

            // A second click while the picker is open closes it instead of reloading it.
            if (groupView != null && groupView.getVisibility() == View.VISIBLE) {
                groupView.setVisibility(View.GONE);
                return;
            }

            if (groupView == null) {
                if (!positiveResult)
                    groupView = ((IGiftSendChoiceGroup) ViewFinder.getInstance()
                            .findView(stubKey, R.id.choice_group_gift_view, true));

                // The listener is attached only when the view had to come from the second lookup.
                if (groupView != null)
                    groupView.setChoiceGroupGiftListener(choiceGroupGiftListener);
            }

            // The picker stays hidden unless the gift has a description with at least one batch.
            if (groupView != null && iGiftItem != null) {
                GiftDesc giftDesc = iGiftItem.getDesc();
                if (giftDesc == null) return;
                List<Batch> batchList = giftDesc.getBatches();
                if (batchList == null || batchList.isEmpty()) {
                    return;
                }
                groupView.initData(iGiftItem);
                groupView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onResetChoiceButton(boolean show) {
            if (!show) {
                GiftSendChoiceGroupView view = (GiftSendChoiceGroupView) ViewFinder.getInstance()
                        .findView(GiftPanelRoot.this.stubKey, R.id.choice_group_gift_view, false);
                if (view != null) view.setVisibility(View.GONE);
            }
        }
    };


    /**
     * LiveData delivers values only once the view lifecycle is at least started, so the current
     * value is also written directly to show a balance at once.
     */
    private void observeBalance() {
        vcurrencyBalanceLiveData = balanceViewModel.getPayBalanceLiveData();
        vcurrencyBalanceLiveData.observe(getViewLifecycleOwner(),
                this::updateVCurrencyBalance);
        setBalanceText(vcurrencyBalanceView, vcurrencyBalanceLiveData.getValue());

        beanBalanceLiveData = balanceViewModel.getGiftBalanceLiveData();
        beanBalanceLiveData.observe(getViewLifecycleOwner(),
                this::updateBeanBalance);
        setBalanceText(beanBalanceView, beanBalanceLiveData.getValue());
    }

    /**
     * A null value shows "0"; other values go through CommonUtils.formatLong.
     */
    private void setBalanceText(TextView textView, @Nullable Long value) {
        textView.setText(value == null ? "0" : CommonUtils.formatLong(value));
    }

    /**
     * Portrait uses the panel drawable and landscape a fixed color. Both go through the setters,
     * so the choice is also stored in the background fields.
     */
    private void applyBackground() {
        if (isPortrait()) {
            setBackgroundRes(R.drawable.bg_gift_view);
        } else {
            setBackgroundColor(0xDC000000);
        }
    }

    /**
     * Must run after bindViews, because updateSendButton writes to sendGiftButton and
     * sendLeftView.
     */
    private void observeGiftState() {
        freeGiftStateLiveData = freeGiftVm.getLiveData();
        selectedItemLiveData = giftVm.getSelectedGiftLiveData();

        selectedItemLiveData.observe(getViewLifecycleOwner(),
                this::onSelectedItemChanged);

        updateSendButton(selectedItemLiveData.getValue());


        //Re-evaluates the send button when the free gift's state changes
        freeGiftStateLiveData.observe(getViewLifecycleOwner(), new Observer<Pair<Long, Boolean>>() {
            @Override
            public void onChanged(@Nullable Pair<Long, Boolean> freeGiftState) {
                IGiftItem item = selectedItemLiveData.getValue();
                updateSendButton(item);
                onPanelVisibility(true);

                IGiftItem sentItem = giftVm.getPendingGiftLiveData().getValue();
                Pair<Long, Boolean> state = freeGiftStateLiveData.getValue();
                if (sentItem != null && state != null
                        && state.first == sentItem.getId() && !state.second) {
                    giftVm.setPendingGift(null);
                }
            }
        });

        // lastValue starts at 1, matching resetGiftVm's setCount(1). A change such as 1 to 10
        // resets the combo with id 0, while 10 to 10 does nothing, and null values are skipped.
        giftVm.getCountLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            private Integer lastValue = 1;

            @Override
            public void onChanged(Integer integer) {
                if (null == integer) return;
                if (lastValue.intValue() != integer && comboHelper != null) {
                    comboHelper.onGiftIdChanged(0L);
                }
                lastValue = integer;
            }
        });

    }

    /**
     * The naming-rights fragment is created once with commitNow, so it is attached before
     * refreshRights runs. Later selections only swap its gift. A null gift or a non-naming-rights
     * gift hides the container.
     */
    private void updateNamingRights(IGiftItem iGiftItem) {
        if (namingRightsContainer == null || getActivity() == null) return;
        if (iGiftItem == null) {
            namingRightsContainer.setVisibility(View.GONE);
            return;
        }
        if (iGiftItem.isNamingRights()) {
            if (namingRightsFragment == null) {
                namingRightsFragment = new GiftNamingRightsFragment();
                namingRightsFragment.setGift(iGiftItem);
                getChildFragmentManager().beginTransaction().replace(R.id.naming_rights_container,
                        namingRightsFragment).commitNowAllowingStateLoss();
            } else {
                namingRightsFragment.setGift(iGiftItem);
            }
            namingRightsContainer.setVisibility(View.VISIBLE);
            namingRightsFragment.refreshRights();
        } else {
            namingRightsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * In group chat rooms it shows the top container and installs a fresh GroupChatTooBarFragment.
     * If the container id is missing, it only sends a log message; in other rooms the container is
     * hidden.
     */
    private void updateTopContainer() {
        if (isGroupChatRoom() && getView() != null) {
            if (getView().findViewById(R.id
                    .gift_panel_top_common_container) != null) {
                topCommonContainer.setVisibility(View.VISIBLE);
                getChildFragmentManager().beginTransaction().replace(R.id
                        .gift_panel_top_common_container, new GroupChatTooBarFragment()).commitAllowingStateLoss();
            } else {
                KibanaFactory.createKibana(TAG).rootSubFlow("showOfflineView")
                        .rootFlowMsg("R.id.gift_panel_top_common_container not found").send();
            }
        } else {
            topCommonContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The translation is reset because an animated hide leaves the container moved down by its
     * height. Without the reset, an immediate show would keep it off screen.
     */
    private void setPanelVisibleInternal(boolean visible) {
        onPanelVisibility(visible);
        panelContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        panelContainer.setTranslationY(0);
        notifyVisible(visible);
    }


    /**
     * onCreate reads these keys back; they must stay in step with it.
     */
    private static Bundle createArguments(long anchorId, int roomType, String countryCode, boolean offlineMode) {
        Bundle args = new Bundle();
        args.putLong("anchor_id", anchorId);
        args.putInt("room_type", roomType);
        args.putString("country_code", countryCode);
        args.putBoolean("offline_mode", offlineMode);
        return args;
    }


    /**
     * Reports only to the legacy single listener, and only while the container is visible.
     * barrierTop's screen coordinates go out as a two-element array.
     */
    private void reportTopLinePosition() {
        final View view = barrierTop;
        if (null != view && isPanelShown()) {
            int[] locs = new int[2];
            view.getLocationOnScreen(locs);
            OnVisibleChangeListener list = visibleChangeListener;
            if (null != list) {
                list.onPanelTopLinePosition(locs);
            }
        }

    }

    /**
     * With a non-zero send type, it starts a naming-rights fetch unless isInitialLoadPending()
     * reports true; onDestroyView resets that state.
     */
    private void prepareSession() {
        if (sendType == 0) return;
        if (!NamingRightsManager.getInstance().isInitialLoadPending()) {
            NamingRightsManager.getInstance().fetchNamingRights();
        }
    }


    /**
     * Returns false when it changed nothing, because views are missing or a gift is selected, so
     * updateSendButton can fall back. Otherwise a tab with category "4" switches the button to
     * large mode and hides sendLeftView.
     */
    private boolean updateLargeMode() {
        if (parentTabFragment == null || sendGiftButton == null) {
            return false;
        }
        if (giftVm.getSelectedGiftLiveData().getValue() != null) {
            return false;
        }
        GiftTab currentGift = parentTabFragment.getCurrentGift();
        boolean isLarge = currentGift != null && TextUtils.equals(currentGift.getCategory(), "4");
        sendGiftButton.setAsLargeMode(isLarge);
        if (sendLeftView != null) {
            sendLeftView.setVisibility(isLarge ? View.GONE : View.VISIBLE);
        }
        return true;
    }

    private void hideRechargeBanner() {
        View view = ViewFinder.getInstance().findView(stubKey, R.id.recharge_banner_view, false);
        if (view != null) view.setVisibility(View.GONE);
    }

    /**
     * Null when no text input fragment has been created.
     */
    private String getTextInputContent() {
        return textInputFragment != null ? textInputFragment.getInputText() : null;
    }

    /**
     * Gives the batch size for a send. Super lucky gifts use giftVm's count; otherwise a visible
     * sendLeftView gives its number and closes an open picker; anything else gives 1. For example,
     * a null gift gives 1, and a normal gift with the left view hidden also gives 1.
     */
    private int getGroupGiftCount(IGiftItem iGiftItem) {
        if (iGiftItem == null) {
            return 1;
        }
        if (iGiftItem.isSuperLuckyGift()) {
            return giftVm.getCount();
        }
        if (sendLeftView != null && sendLeftView.getVisibility() == View.VISIBLE) {
            View view = ViewFinder.getInstance().findView(stubKey, R.id.choice_group_gift_view, false);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
            }
            return sendLeftView.getGroupGiftNumber();
        }
        return 1;
    }


    /**
     * Seeds the balances from the cached user info when present. resetGiftVm clears the shared
     * GiftVM, because the activity-scoped model can still hold a selection, pending gift or count
     * from before.
     */
    private void initViewModels() {
        balanceViewModel = new ViewModelProvider(getActivity()).get(BalanceViewModel.class);
        UserInfo vo = PersonalInfoHandler.getUserInfo();
        if (vo != null) {
            balanceViewModel.setPayBalance(vo.getvDiamonds());
            balanceViewModel.setGiftBalance(vo.getBalance());
        }

        giftVm = new ViewModelProvider(getActivity()).get(GiftVM.class);
        resetGiftVm();

        freeGiftVm = new ViewModelProvider(getActivity()).get(FreeGiftVM.class);
        targetVm = new ViewModelProvider(getActivity()).get(TargetVm.class);

    }

    /**
     * Applies the background fields stored earlier, wires the click targets and inflates the
     * stubs. It must run before the observers, which update sendGiftButton and sendLeftView.
     */
    private void bindViews(@NonNull final View view) {
        emptyView = view.findViewById(R.id.gift_panel_empty_view);

        barrierTop = view.findViewById(R.id.gift_panel_barrier_top);

        screenBottomSpace = view.findViewById(R.id.screen_gift_bottom_space);
        backgroundView = view.findViewById(R.id.gift_panel_background);
        if (backgroundResId != -1) {
            backgroundView.setBackgroundResource(backgroundResId);
        } else if (backgroundColor != -1) {
            backgroundView.setBackgroundColor(backgroundColor);
        }

        topCommonContainer = view.findViewById(R.id.gift_panel_top_common_container);

        if (topBackgroundColor != -1) {
            topCommonContainer.setBackgroundColor(topBackgroundColor);
        } else if (backgroundResId != -1) {
            topCommonContainer.setBackgroundResource(backgroundResId);
        }

        guestContainer = view.findViewById(R.id.guest_container);

        giftBtnContainer = view.findViewById(R.id.gift_btn_container);

        view.findViewById(R.id.bean_outer_layout).setOnClickListener(this);

        // The "MyTask" switch decides once, at bind time, whether the wish/currency entry is
        // shown.
        boolean enableWishTask = ControlConfigManager.getInstance().isOpen("MyTask");

        vCurrencyRoot = view.findViewById(R.id.v_currency_root);
        vCurrencyRoot.setVisibility(enableWishTask ? View.VISIBLE : View.GONE);
        vCurrencyRoot.setOnClickListener(this);

        beanBalanceView = view.findViewById(R.id.bean_balance_tv);
        vcurrencyBalanceView = view.findViewById(R.id.vcurrency_balance_tv);

        // The recharge banner stub is inflated here only in portrait; updateRechargeBanner may
        // later look it up with the flag set to true.
        if (isPortrait()) {
            inflateStub(R.id.recharge_banner_view,
                    (ViewStub) view.findViewById(R.id.recharge_banner_view));
        }

        sendGiftButton = view.findViewById(R.id.send_gift_btn);
        sendGiftButton.setOnClickListener(this);
        sendGiftButton.setButton(getString(R.string.send));
        sendGiftButton.setEnabled(false);

        sendLeftView = view.findViewById(R.id.send_left_btn);
        // The choice group stub is inflated up front, so the lookups with false in the choice
        // listener can find it.
        inflateStub(R.id.choice_group_gift_view, (ViewStub) view.findViewById(R.id.choice_group_gift_view));
        sendLeftView.setListener(choiceGroupGiftListener);
        if (null != emptyView) {
            emptyView.setOnClickListener(this);
        }
        // Returns false so touches keep their normal dispatch. It only forwards ACTION_DOWN in
        // portrait to an active text input, so that it can react to touches outside itself.
        if (view instanceof GiftPanelContainerView) {
            ((GiftPanelContainerView) view).setOnDispatchEventListener(new GiftPanelContainerView.OnDispatchEventListener() {
                @Override
                public boolean dispatchTouchEvent(MotionEvent ev) {
                    if (isPortrait() && ev.getAction() == MotionEvent.ACTION_DOWN && isTextInputActive()
                            && textInputFragment != null) {
                        textInputFragment.handleTouchOutside(ev);
                    }
                    return false;
                }
            });
        }
        // Reports the top line again on each layout pass while the panel is visible; the listener
        // is removed in onDestroyView.
        if (barrierTop != null) {
            globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (panelContainer.getVisibility() == View.VISIBLE) {
                        reportTopLinePosition();
                    }
                }
            };
            barrierTop.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    //To trigger sendGiftButton.enabled
    private boolean isFreeGiftUnlocked(IGiftItem item) {
        // Non-free gifts, a missing state, or a state without an id all count as unlocked. Only a
        // state that names this gift decides, through its Boolean. For example, (7, false) locks
        // gift 7 but leaves gift 8 unlocked.
        if (!item.isFreeGift()) {
            return true;
        }
        LiveData<Pair<Long, Boolean>> state = freeGiftStateLiveData;
        if (state == null) {
            return true;
        }
        Pair<Long, Boolean> value = state.getValue();
        if (value == null || value.first == null) {
            return true;
        }

        if (value.first == item.getId()) {
            return value.second;
        } else {
            return true;
        }

    }

    /**
     * Decides by the item's type string, whereas showTextInputIfNeeded uses the item's
     * isTextGift().
     */
    private boolean isTextGift(IGiftItem iGiftItem) {
        if (iGiftItem == null) return false;
        return TextUtils.equals(iGiftItem.getType(), "text gift");
    }

    /**
     * Same category "4" test as updateLargeMode. It decides whether sendLeftView is hidden after
     * selection and after a combo.
     */
    private boolean isSpecialTabSelected() {
        if (parentTabFragment != null) {
            GiftTab currentGift = parentTabFragment.getCurrentGift();
            if (currentGift != null) {
                return TextUtils.equals(currentGift.getCategory(), "4");
            }
        }
        return false;
    }

    /**
     * The panel pieces are told they are hidden while a naming-rights gift is selected, which also
     * hides the recharge banner, and a session fetch starts for that gift.
     */
    private void onSelectedItemChanged(IGiftItem iGiftItem) {
        updateSendButton(iGiftItem);
        showTextInputIfNeeded(iGiftItem);
        updateNamingRights(iGiftItem);
        onPanelVisibility(iGiftItem == null || !iGiftItem.isNamingRights());
        if (iGiftItem != null && iGiftItem.isNamingRights()) {
            prepareSession();
        }
    }

    /**
     * Builds an online panel; the offline flag in the arguments is false.
     */
    public static GiftPanelRoot newInstance(long anchorId, int roomType, String countryCode) {
        GiftPanelRoot root = new GiftPanelRoot();
        root.setArguments(createArguments(anchorId, roomType, countryCode, false));
        return root;
    }

    /**
     * Room type 64 and an empty country code go into the arguments. sendType and momentId are set
     * directly on the fields instead.
     */
    public static GiftPanelRoot newOfflineInstance(int sendType, long momentId, long anchorId) {
        GiftPanelRoot root = new GiftPanelRoot();
        root.setSendType(sendType);
        root.setMomentId(momentId);
        root.setArguments(createArguments(anchorId, 64, "", true));
        return root;
    }


    /**
     * Creates the text input at most once, on the first text gift while the view exists. A missing
     * container is only logged, and exceptions are recorded to Crashlytics instead of thrown.
     */
    void showTextInputIfNeeded(IGiftItem iGiftItem) {
        if (iGiftItem != null && iGiftItem.isTextGift()
                && getView() != null && textInputFragment == null) {
            try {
                if (getView().findViewById(R.id.gift_text_input_container) != null) {
                    textInputFragment = new GiftTextInputFragment();
                    textInputFragment.setTinted(offlineMode);
                    getChildFragmentManager().beginTransaction().replace(R.id.gift_text_input_container,
                            textInputFragment).commitAllowingStateLoss();
                } else {
                    KibanaFactory.createKibana(TAG).rootSubFlow("onViewCreated")
                            .rootFlowMsg("R.id.gift_text_input_container not found").send();
                }
            } catch (Exception ignore) {
                FirebaseCrashlytics.getInstance().recordException(ignore);
            }
        }
    }

    @Deprecated
    public void refreshParentTab() {
        if (parentTabFragment != null) {
            parentTabFragment.onBagTabClicked();
        }
    }

    /**
     * The info is stored for a banner fragment created later. If the fragment exists, it is given
     * the banner at once, and a visible recharge banner is hidden, matching updateRechargeBanner's
     * rule that the two do not show together.
     */
    public void setBannerInfo(MenuItem2 bannerInfo) {
        this.bannerInfo = bannerInfo;
        if (bannerFragment != null) {
            bannerFragment.setPendingBanner(bannerInfo);

            ReChargeGiftBannerView cover = (ReChargeGiftBannerView) ViewFinder.getInstance()
                    .findView(stubKey, R.id.recharge_banner_view, false);
            if (cover != null && cover.getVisibility() == View.VISIBLE) {
                cover.hideBanner();
            }
        }
    }

    /**
     * Account info reloads on every show request, even before the view exists. When animating, a
     * show makes the container visible at animation start and a hide sets it to GONE only at the
     * end, so isPanelShown stays true during a hide.
     */
    public void setPanelVisible(final boolean visible, boolean animated) {
        if (visible && balanceViewModel != null) {
            balanceViewModel.loadAccountInfo();
        }

        if (null == panelContainer) {
            return;
        }

        if (animated) {
            panelContainer.animate()
                    .translationY(visible ? 0 : panelContainer.getHeight())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            animating = false;
                            if (visible) {
                                onPanelVisibility(true);
                            } else {
                                onPanelVisibility(false);
                                panelContainer.setVisibility(View.GONE);
                                notifyVisible(false);
                            }
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            animating = true;
                            if (visible) {
                                //The container should be visible after the animation start.
                                panelContainer.setVisibility(View.VISIBLE);
                                notifyVisible(true);
                            }
                        }
                    }).start();
        } else {
            animating = false;
            setPanelVisibleInternal(visible);
        }
    }


    /**
     * 重新选择礼物tab
     */
    public void selectTabItem(long selectedTabItemId) {
        // The id is kept even when the tab fragment is missing, so onViewCreated can apply it
        // later; -1 means none. Exceptions from the tab fragment are printed, not thrown.
        this.selectedTabItemId = selectedTabItemId;
        if (null != parentTabFragment && selectedTabItemId != -1) {
            try {
                parentTabFragment.selectTabForAnchor(selectedTabItemId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public NodeExtension getExtension(IGiftItem gift, GiftShowState state) {
        OnNodeInterceptorListener l = this.nodeInterceptorListener;
        if (l != null && l.onNodeIntercept()) {
            return null;
        }

        final UserInfo uinfo = PersonalInfoHandler.getUserInfo();
        if (uinfo == null || gift.isRandomGift()) return null;

        // The receiver name is looked up by the show time; without a state it is empty.
        String nick = state != null ? targetVm.getTargetName(state.showTime) : "";
        GiftSenderInfo senderInfo = new GiftSenderInfo(gift, gift.getId(),
                uinfo.getUid(), uinfo.getInvisible(), nick, uinfo.getNickName(),
                uinfo.getPortraitUrl(), gift.getTitle(),
                new FansBorderInfo(uinfo.giftIconUrl, uinfo.giftBroadCastUrl));

        if (TextUtils.equals(gift.getType(), "dear")) {
            IGiftCommunication c1 = communication;
            if (c1 == null) return senderInfo;
            boolean isPrivate = c1.getRoomType() == 8
                    || communication.getRoomType() == 8
                    || this.communication.getRoomType() == 16;

            try {
                if (communication.getCastUserInfo() == null || isPrivate) return senderInfo;

                String avatar = communication.getCastUserInfo().getPortraitUrl();
                String myUrl = uinfo.getUserPortraitUrl();
                // For level-one nobility the sender's avatar is replaced with the default image.
                if (NobilityUtil.isLevelOne(uinfo.getInvisible())) {
                    myUrl = NobilityUtil.getDefaultImageUrl();
                }
                return new GiftAct520Extension(avatar, myUrl, senderInfo);
            } catch (Exception ignore) {
                ignore.printStackTrace();
                return null;
            }
        } else if (gift.isTextGift()) {
            return new TextNodeExtension(state != null ? state.tag : null,
                    senderInfo);
        } else {
            return senderInfo;
        }
    }


    /**
     * Spends one prop at a time. The count is lowered at once and the item redrawn; when a success
     * leaves 0, the bag is reloaded. An error restores the count, shows a toast for two known
     * codes, and reloads. A count at or below 0 only reloads. For example, count 1 shows 0, then a
     * success reloads and an error brings back 1.
     */
    public void sendProp(final IGiftItem gift) {
        if (gift == null || !gift.isProp()) return;
        if (gift.getCount() <= 0) {
            reloadBagGift();
            return;
        }
        gift.setCount(gift.getCount() - 1);
        onNotifyItem(gift.getId());

        int number = (int) gift.getId();
        SendPropRequest request = new SendPropRequest(number, null, null);
        sendPropSubscription =
                InkeApi.getInstance().sendProp2(request, new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
                    @Override
                    public void onNext(ObjectReturn<CodeFpnnResponse> response) {
                        super.onNext(response);
                        if (gift != null && gift.getCount() == 0) {
                            reloadBagGift();
                        }
                    }

                    @Override
                    public void onError(Throwable th) {
                        super.onError(th);
                        ErrorStatus status = this.errorStatus;
                        // A missing error status maps to code 0, which takes the default branch
                        // with no toast.
                        int code = status == null ? 0 : status.code;
                        switch (code) {
                            case 100030://pk卡-添加失败
                                ToastUtils.makeText(BaseApplication.getAppContext(), R.string.pk_card_error_toast, Toast.LENGTH_SHORT).show();
                                break;
                            case 100031://pk卡-已经使用
                                ToastUtils.makeText(BaseApplication.getAppContext(), R.string.pk_card_false_toast, Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }

                        if (gift != null) {
                            gift.setCount(gift.getCount() + 1);
                            onNotifyItem(gift.getBagGiftId());
                            reloadBagGift();
                        }
                    }
                });
    }


    /**
     * The resource id is stored so bindViews can apply it if the view does not exist yet.
     */
    public void setBackgroundRes(@DrawableRes int backgroundRes) {
        this.backgroundResId = backgroundRes;
        if (null != backgroundView) {
            backgroundView.setBackgroundResource(backgroundRes);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity becomes the communication target only when it implements
        // IGiftCommunication; otherwise setCommunication is the only way to set it.
        if (context instanceof IGiftCommunication) {
            communication = (IGiftCommunication) context;
        }
    }

    @Override
    public void onClick(View v) {
        // Send clicks go through this order: diamond balance, discount expiry, the external send
        // listener, the guest block, then props through sendProp and everything else through
        // sendSelectedGift.
        int vid = v.getId();
        if (vid == R.id.bean_outer_layout) {
            // Guests are blocked before tracking and before the account screen opens.
            if (TouristManager.getInstance().blockGuestOperation(getContext())) {
                return;
            }
            trackDepositShow();
            IntentUtil.openAccountFrom(getContext(), true, 0, "gift");
        } else if (vid == R.id.v_currency_root) {
            if (wishButtonClickListener != null && wishButtonClickListener.onWishClick()) {
                return;
            }
            // Without a communication object, the parent fragment is used when it implements the
            // interface; otherwise the click does nothing.
            if (communication != null) {
                communication.openWishTask();
            } else if (getParentFragment() instanceof IGiftCommunication) {
                ((IGiftCommunication) getParentFragment()).openWishTask();
            }
        } else if (vid == R.id.send_gift_btn) {
            IGiftItem item = selectedItemLiveData.getValue();
            if (checkBalanceInsufficient(item)) {
                return;
            }
            if (GiftManager.getInstance().isDiscountGift(item) && !GiftManager.getInstance().isDiscountAvailable()) {
                ToastUtils.makeText(getContext(), R.string.discountgift_expired).show();
                GiftManager.getInstance().refresh();
                return;
            }
            if (sendButtonClickListener != null && sendButtonClickListener.onSendClick()) {
                return;
            }
            if (TouristManager.getInstance().blockGuestOperation(getContext())) {
                return;
            }
            //道具礼物需要走新的业务逻辑
            if (item.isProp()) {
                // Props bypass the presenters, and the pending gift is cleared so no combo
                // follows.
                sendProp(item);
                giftVm.setPendingGift(null);
            } else {
                sendSelectedGift();
            }
        } else if (vid == R.id.gift_panel_empty_view) {
            hide();
        }


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            anchorId = args.getLong("anchor_id");
            roomType = args.getInt("room_type");
            countryCode = args.getString("country_code");
            offlineMode = args.getBoolean("offline_mode");
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The parent container stands for the whole panel. Its visibility and translation are what
        // setPanelVisible changes and what isPanelShown reads. The layout is chosen by
        // orientation.
        this.panelContainer = container;
        if (forceVisible && container != null) {
            container.setVisibility(View.VISIBLE);
        }
        return inflater.inflate(isPortrait() ? R.layout.fragment_gift_panel_root
                : R.layout.fragment_gift_panel_root_land, container, false);
    }

    @Override
    public void onDestroyView() {
        // Undoes everything onViewCreated set up: event bus registration, observers, listeners,
        // the naming-rights load state, the pending prop request and the layout listener. It also
        // clears the shared networkChanged flag.
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        removeObservers(beanBalanceLiveData, vcurrencyBalanceLiveData,
                selectedItemLiveData);
        visibleChangeListeners.clear();
        AppConstants.networkChanged = false;
        NamingRightsManager.getInstance().resetInitialLoad();
        if (sendPropSubscription != null) {
            sendPropSubscription.unsubscribe();
        }
        if (barrierTop != null && globalLayoutListener != null) {
            barrierTop.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }


    }

    /**
     * Removes only observers registered with this fragment as owner; null arrays and entries are
     * skipped.
     */
    private void removeObservers(LiveData... liveData) {
        if (liveData == null) return;
        for (LiveData data : liveData) {
            if (data != null) {
                data.removeObservers(this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDismissBanner(BannerDismissEvent event) {
        // When another banner is dismissed while the panel is visible, the recharge banner may now
        // be shown.
        if (isPanelShown()) {
            updateRechargeBanner(true);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ComboResetEvent e) {
        // Id -1 resets the combo only when the event is enabled and a combo helper exists.
        if (isDetached()) return;
        if (e != null && e.enabled && comboHelper != null) {
            comboHelper.onGiftIdChanged(-1L);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFirstPayEvent(FirstPayEvent pair) {
        if (pair.enabled) {
            hideRechargeBanner();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftEvent(GiftChangedEvent event) {
        updateRechargeBanner(true);
        updateLargeMode();
    }

    @Override
    public void onMessageBuilder(GiftDisplayParams params) {
        if (offlineMode) return;

        IGiftCommunication c1 = communication;
        if (c1 != null) {
            params.setGiftLevel(c1.getRoomType());
            params.setSendIndex(communication.getGuestSize());
            params.setIdentities(communication.getLiveRoomIdentitys());
        }

        params.setMessageText(targetVm.getTargetName(params.getGiftId()));
        GiftSendMessage sendMessage = params.toRtmInfo();
        if (communication != null) {
            boolean isRoomOwner = RtmRoomManager.getAnchorId() == UserManager.getUid();
            FamilyInfoFiller.fillFamilyInfo(sendMessage, communication.getCastUserInfo(), isRoomOwner);
        }

        if (messageCollector == null) {
            messageCollector = new GiftMessageSender();
        }
        messageCollector.send2(sendMessage);

        //send dock
        GiftDockManager.getInstance().addDock(sendMessage);

        try {
            if (sendMessage.boom <= 0) return;
            GiftSendMessage comboMessage = (GiftSendMessage) sendMessage.clone();
            comboMessage.count = comboMessage.extraCount = sendMessage.boom;
            comboMessage.setNumber(1L);
            comboMessage.setComboId(System.currentTimeMillis());
            GiftDockManager.getInstance().addDock(comboMessage);

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNode(ChainNode<NodeExtension> chainNode, IGiftItem giftItem, GiftShowState state) {
        if (null == chainNode) {
            return;
        }
        OnNodeInterceptorListener l = this.nodeInterceptorListener;
        if (l != null && l.onNodeIntercept()) {
            return;
        }
        if (null == chainNode.extension) {
            chainNode.extension = getExtension(giftItem, state);
        }
        NodeManager.getInstance().add(chainNode);
    }

    @Override
    public void onNotifyItem(long giftId) {
        if (parentTabFragment != null) {
            parentTabFragment.onNotifyItem(giftId);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (offlineMode) {
            ImageLoaderManager.getInstance().resume();
        }
    }

    @Override
    public void onSendSuccess(IGiftItem gift, int giftType, int batchSize, TransData data) {
        if (GiftManager.getInstance().isDiscountGift(gift)) {
            GiftManager.getInstance().refresh();
        } else {
            if (null != giftSendListener) {
                if (null != data && !TextUtils.isEmpty(data.getTransId()))
                    giftSendListener.onSendSuccess(gift, giftType, batchSize, data);
                else
                    giftSendListener.onSendSuccess(gift, giftType, batchSize);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViewModels();
        bindViews(view);
        adjustBottomSpace();
        updateTopContainer();


        if (offlineMode) {
            parentTabFragment = GiftParentTabFragment.newOfflineInstance(anchorId, sendType);
        } else {
            parentTabFragment = GiftParentTabFragment.newInstance(anchorId, roomType,
                    countryCode);
        }


        // A forced-visible panel tells the new tab fragment it is visible before any show call
        // happens.
        if (forceVisible) {
            parentTabFragment.onUserVisibilityChanged(true);
        }
        if (selectedTabItemId != -1) {
            selectTabItem(selectedTabItemId);
        }

        getChildFragmentManager().beginTransaction().replace(R.id.gift_container, parentTabFragment).commitAllowingStateLoss();


        observeBalance();
        observeGiftState();


        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Rooms with neither flag reset targets and take the normal background when online.
        // Flagged rooms get the group toolbar, first created with its visible hint off, and a
        // fixed dark background.
        if (!AppState.FlagMatchers.isType8(roomType)
                && !AppState.FlagMatchers.isType4096Group(roomType)) {
            if (!offlineMode) {
                resetTargets();
                applyBackground();
            }
        } else {
            topCommonContainer.setVisibility(View.VISIBLE);
            groupChatTooBarFragment = new GroupChatTooBarFragment();
            groupChatTooBarFragment.setUserVisibleHint(false);
            groupChatTooBarFragment.setRoomMode(roomType);
            getChildFragmentManager().beginTransaction().replace(R.id.gift_panel_top_common_container
                    , groupChatTooBarFragment).commitAllowingStateLoss();

            setBackgroundColor(0xDC000000);
        }

        // In land guest rooms the guest fragment is installed and the background fixed. Other
        // online rooms without the flags reset targets and the background again.
        if (communication != null && communication.isLandGuestRoom()) {
            guestContainer.setVisibility(View.VISIBLE);
            landGuestFragment = new LandGuestFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.guest_container, landGuestFragment).commitAllowingStateLoss();
            setBackgroundColor(0xDC000000);
        } else if (!offlineMode && !AppState.FlagMatchers.isType8(roomType)
                && !AppState.FlagMatchers.isType4096Group(roomType)) {

            resetTargets();
            applyBackground();
        }

        // Rooms of type 16 get no gift banner and no naming-rights container.
        if (16 != roomType) {
            try {
                if (view.findViewById(R.id.gift_banner_container) != null) {
                    bannerFragment = new GiftBannerFragment();
                    getChildFragmentManager().beginTransaction().replace(R.id.gift_banner_container,
                            bannerFragment).commitNowAllowingStateLoss();
                    bannerFragment.setPendingBanner(bannerInfo);
                    addVisibleChangeListener(bannerFragment);
                } else {
                    FirebaseCrashlytics.getInstance()
                            .log("can't find R.id.gift_banner_container in " + view);
                }

            } catch (Exception ignore) {
                FirebaseCrashlytics.getInstance().recordException(ignore);
            }

            namingRightsContainer = view.findViewById(R.id.naming_rights_container);
        }


    }

    /**
     * The color is stored for bindViews and applied at once if the view exists.
     */
    public void setBackgroundColor(@ColorInt int backgroundColor) {
        this.backgroundColor = backgroundColor;
        if (null != backgroundView) {
            backgroundView.setBackgroundColor(backgroundColor);
        }
    }

    @Override
    public void reloadBagGift() {
        // The selection and pending gift are cleared first, so the send button is not left on a
        // bag item that the reload replaces.
        resetGiftVm();
        if (parentTabFragment != null) {
            parentTabFragment.reloadBagGift();
        }
    }

    @Override
    public long setAndGetCombo(IGiftItem gift, int clickCount) {
        ensureComboHelper();
        comboHelper.startCombo(gift, parentTabFragment.isPanelShown() ?
                gift.getBagGiftId() : gift.getId());
        return comboHelper.getStartTime(clickCount);
    }

    public void setTopBackgroundColor(@ColorInt int topBackgroundColor) {
        this.topBackgroundColor = topBackgroundColor;
        if (topCommonContainer != null) {
            topCommonContainer.setBackgroundColor(topBackgroundColor);
        }
    }

    @Deprecated
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeprecatedCodeText event) {
        if (isDetached()) return;
        if (event != null && panelContainer != null && parentTabFragment != null) {
            if (panelContainer.getVisibility() == View.VISIBLE) {
                hide();
                return;
            }
            if (parentTabFragment.isTabAvailable(event.code)) {
                showPanel();
                parentTabFragment.selectTabId(event.code);
            } else {
                SchemeRouter.handleUrlOnMain(getActivity(), event.label);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimedAssetChange event) {
        if (event != null && (event.type == AssetChangeType.blance_changed || event.type == AssetChangeType.vcurrency_changed || event.type == AssetChangeType.diamond_changed)) {
            if (event.timestamp == UserManager.getUid() && balanceViewModel != null) {
                final UserInfo self = PersonalInfoHandler.getUserInfo();
                if (self == null) return;

                // Ignores an event that arrives shortly after the cached balance was updated.
                if (!superLuckyMode) {
                    // Example: the view model updated at 1000 and the event uptime is 1150, so 150
                    // ≤ 200. If the panel is shown, notify is set, and the cached balance is not
                    // below either stored value, the event is dropped.
                    long timeCache = event.uptimeMillis - balanceViewModel.getUpdateTime();
                    if (timeCache <= 200 && event.notify && isPanelShown()) {
                        if (self.getBalance() >= balanceViewModel.getGiftBalance() || self.getvDiamonds() >= balanceViewModel.getPayBalance()) {
                            return;
                        }
                    }
                }
                balanceViewModel.setGiftBalance(self.getBalance());
                balanceViewModel.setPayBalance(self.getvDiamonds());
                if (event.type == AssetChangeType.diamond_changed) {
                    balanceViewModel.setJewelCount(self.jewel);
                }
            }
        }
    }

    /**
     * Both presenters are built once with the room type read at creation; later changes to
     * roomType do not reach them.
     */
    private void ensureBagPresenter() {
        if (bagSenderPresenter == null) {
            bagSenderPresenter = new BagGiftSenderPresenter(getActivity(), this, roomType);
        }
    }

    private void ensureNormalPresenter() {
        if (normalSenderPresenter == null) {
            normalSenderPresenter = new NormalGiftSenderPresenter(getActivity(), this, roomType);
        }
    }

    private void setPanelVisibleAnimated(boolean visible) {
        this.setPanelVisible(visible, true);
    }

    /**
     * Fans visibility out to the guest stream sync (show only), the tab fragment, the group
     * toolbar and the recharge banner. On show it also prepares the session, re-evaluates large
     * mode and reports the top line.
     */
    private void onPanelVisibility(boolean visible) {
        if (landGuestFragment != null && visible) {
            landGuestFragment.syncLandScreenStream();
        }
        if (parentTabFragment != null) {
            parentTabFragment.onUserVisibilityChanged(visible);
        }

        if (groupChatTooBarFragment != null) {
            groupChatTooBarFragment.setUserVisibleHint(visible);
            groupChatTooBarFragment.onPanelVisibilityChanged(visible);
        }

        if (!visible && selectedTabItemId > 0)
            selectedTabItemId = -1;

        updateRechargeBanner(visible);
        if (visible) {
            prepareSession();
            updateLargeMode();
            reportTopLinePosition();
        }
    }

    /**
     * The combo callbacks drive the send button. Start hides the left view and switches to
     * countdown, progress shows "X n", and finish restores the send text. The left view comes back
     * unless the gift is super lucky or the special tab is active. The combo is tied to the
     * fragment lifecycle, not the view lifecycle.
     */
    private void ensureComboHelper() {
        if (comboHelper == null) {
            comboHelper = new ComboHelper(new IComboView() {
                @Override
                public void onComboFinish() {
                    if (sendGiftButton != null) {
                        sendGiftButton.setButton(getString(R.string.send));
                    }
                    if (sendLeftView != null) {
                        IGiftItem item = selectedItemLiveData.getValue();
                        boolean isSuperLucky = item != null && item.isSuperLuckyGift();
                        sendLeftView.setVisibility(isSuperLucky || isSpecialTabSelected() ? View.GONE : View.VISIBLE);
                    }
                }

                @SuppressLint("DefaultLocale")
                @Override
                public void onComboProgress(int lowerProgress, int combo) {
                    if (sendGiftButton != null) {
                        sendGiftButton.startCountDown(lowerProgress, String.format("X %d", combo));
                    }
                }

                @Override
                public void onComboStart() {
                    if (sendLeftView != null) {
                        sendLeftView.setVisibility(View.GONE);
                    }
                    if (sendGiftButton != null) {
                        sendGiftButton.setCountDownMode(true);
                    }
                }

                @Override
                public void onSuspend(boolean suspended) {
                    if (sendGiftButton != null) {
                        sendGiftButton.setSuspend(suspended);
                    }
                }

                @Override
                public Lifecycle getLifeCycle() {
                    return GiftPanelRoot.this.getLifecycle();
                }
            });
        }
    }

    private boolean checkBalanceInsufficient(IGiftItem item) {
        // Only diamond-priced gifts are checked, against the jewel count. For example, 5 jewels
        // and a price of 10 open the wish entry, hide the panel and stop the send.
        if ("diamond".equals(item.getCurrency())
                && balanceViewModel != null && balanceViewModel.getJewelCount() < item.getPrice()) {
            vCurrencyRoot.performClick();
            hide();
            return true;
        }
        return false;
    }

    private void trackDepositShow() {
        // Offline panels track nothing; the event uses the live room's anchor and stream ids.
        if (offlineMode) {
            return;
        }

        long anchorId = RtmRoomManager.getAnchorId();
        long streamId = RtmRoomManager.getStreamId();
        AnalyticsTracker.trackBasicEvent("finance_deposit_show", anchorId, streamId, "", "",
                0L, "live_room");
    }


    private void resetGiftVm() {
        // Clears the pending gift and selection and sets the count back to 1, the value the count
        // observer starts from.
        if (giftVm != null) {
            giftVm.setPendingGift(null);
            giftVm.selectGift(null);
            giftVm.setCount(1);
        }
    }


    private void updateSendButton(IGiftItem iGiftItem) {
        // Send is enabled only when the user level, 0 with no cached user, reaches the gift's
        // limit and a free gift is unlocked. A failed level check shows a toast on every such
        // selection. The combo is re-keyed to the new gift (0 for none), and superLuckyMode is
        // updated last.
        if (iGiftItem == null) {
            sendGiftButton.setEnabled(false);
            if (!updateLargeMode()) {
                sendGiftButton.setAsLargeMode(false);
            }
        } else {
            UserInfo userInfo = PersonalInfoHandler.getUserInfo();
            boolean levelMatch = (userInfo != null ? userInfo.getLevel() : 0) >= iGiftItem.getLevelLimit();

            sendGiftButton.setEnabled(levelMatch && isFreeGiftUnlocked(iGiftItem));

            if (!levelMatch) {
                new ToastUtils(getContext(), getString(R.string.gift_level_less,
                        iGiftItem.getLevelLimit())).show();
            }
            sendGiftButton.setAsLargeMode(iGiftItem.isSuperLuckyGift());
        }
        if (comboHelper != null) {
            long giftId = iGiftItem == null ? 0L : parentTabFragment.isPanelShown() ?
                    iGiftItem.getBagGiftId() : iGiftItem.getId();
            comboHelper.onGiftIdChanged(giftId);
        }
        boolean notSuperLucky = iGiftItem == null || !iGiftItem.isSuperLuckyGift();
        boolean showLeftView = notSuperLucky && !isSpecialTabSelected();
        sendLeftView.bindGift((iGiftItem != null && iGiftItem.isBatch()), showLeftView, iGiftItem);
        superLuckyMode = !notSuperLucky;
    }

    private void sendSelectedGift() {
        // Stops early when a visible group toolbar or guest view shows a "select a receiver" hint
        // instead.
        if(
                (groupChatTooBarFragment != null && groupChatTooBarFragment.isVisible() && groupChatTooBarFragment.showSelectHintIfNeeded())
                ||
                (landGuestFragment != null && landGuestFragment.isVisible() && landGuestFragment.showSelectGiftTipIfEmpty())
        ) return;

        //Checks Normal or Bag
        if (parentTabFragment.isPanelShown()) {
            ensureBagPresenter();
            senderPresenter = bagSenderPresenter;
        } else {
            ensureNormalPresenter();
            senderPresenter = normalSenderPresenter;
        }

        List<Long> targets = targetVm.getTargetUids().getValue();

        IGiftItem iGiftItem = selectedItemLiveData.getValue();

        GiftDisplayInfo displayInfo = null;
        if (isTextGift(iGiftItem)) {
            displayInfo = new GiftDisplayInfo();
            displayInfo.name = getTextInputContent();
        }

        // The first send passes combo count 1, and later ones pass the helper's count plus 1.
        if (senderPresenter.sendGift(iGiftItem,
                comboHelper != null ? comboHelper.getComboCount() + 1 : 1,
                getGroupGiftCount(iGiftItem),
                targets,
                parentTabFragment.isPanelShown(), false, "board", displayInfo)) {
            // Only combo-capable, non-bag, unlocked gifts become pending after success, with the
            // typed text as the hint for text gifts; all other sends clear the pending gift.
            if (iGiftItem != null && iGiftItem.isCombo() && !iGiftItem.isBagGift()
                    && isFreeGiftUnlocked(iGiftItem)) {
                giftVm.setHint(isTextGift(iGiftItem) ? getTextInputContent() : null);
                giftVm.setPendingGift(iGiftItem);
            } else {
                giftVm.setPendingGift(null);
            }
        } else {
            Log.e("GiftPanelRoot", "disable send Gift!");
        }


    }

    private void adjustBottomSpace() {
        // For the full screen
        try {
            boolean landscape = DisplayUtil.isLongScreen(getActivity());
            if (screenBottomSpace != null && landscape && isPortrait()) {
                screenBottomSpace.getLayoutParams().height = DisplayUtil.dpToPx(20.0F);
            } else if (screenBottomSpace != null) {
                screenBottomSpace.getLayoutParams().height = DisplayUtil.dpToPx(0.0F);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void updateRechargeBanner(boolean panelOpen) {
        // With the panel open, the banner shows only for a live stream, no picture-in-picture, a
        // viewer who is not the anchor, no other visible overlay, and a recharge stage above 0;
        // stage 2 also refreshes the countdown. Every other case, and any close, hides it.
        boolean noShow;
        if (panelOpen) {
            noShow = RtmRoomManager.getStreamId() <= 0 ||
                    PipManager.getInstance().isPipActive() ||
                    RtmRoomManager.getAnchorId() == UserManager.getUid() ||
                    (landGuestFragment != null && landGuestFragment.isVisible()) ||
                    (bannerFragment != null && bannerFragment.isBannerVisible()) ||
                    (textInputFragment != null && textInputFragment.isPanelVisible()) ||
                    isNamingRightsVisible();
            if (!noShow && RechargeManager.getInstance().getRechargeStage() > 0) {
                ReChargeGiftBannerView banner = (ReChargeGiftBannerView) ViewFinder.getInstance()
                        .findView(stubKey, R.id.recharge_banner_view, true);
                if (banner != null) {
                    banner.setVisibility(View.VISIBLE);
                    if (RechargeManager.getInstance().getRechargeStage() == 2) {
                        banner.refreshCountdown();
                    }
                }
                return;
            }
        }
        hideRechargeBanner();
    }

    private void notifyVisible(boolean visible) {
        // The legacy listener gets only onVisible. Each listener in the set also gets
        // onVisibleByInput, with the text input's state read again for each one.
        if (visibleChangeListener != null) {
            visibleChangeListener.onVisible(visible);
        }

        for (OnVisibleChangeListener l : visibleChangeListeners) {
            l.onVisible(visible);
            boolean panelVisibleByInput = textInputFragment != null && textInputFragment.isPanelVisible();
            l.onVisibleByInput(visible, panelVisibleByInput);
        }
    }

    @Deprecated
    public boolean isTextInputActive() {
        return textInputFragment != null && textInputFragment.isInputActive();
    }

    public boolean isAnimating() {
        return animating;
    }

    public String getStubKey() {
        return stubKey;
    }

    @Override
    public long getMomentId() {
        return momentId;
    }


    @Override
    public int getSendType() {
        return sendType;
    }


    @Override
    public void hide() {
        setPanelVisibleAnimated(false);
    }


    @Override
    public boolean isPanelShown() {
        return panelContainer != null && panelContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onSendFailed(IGiftItem iGiftItem) {
        GiftSenderUtils.onGiftSent(this, iGiftItem);
    }

    public void setCommunication(IGiftCommunication communication) {
        this.communication = communication;
    }

    @Override
    public void resetSelected() {
        //Does not clear the sent gift.
        if (giftVm != null) {
            giftVm.selectGift(null);
        }
    }

    @Override
    public void resetSent() {
        if (giftVm != null) {
            giftVm.setPendingGift(null);
        }
    }

    public void setGiftSendListener(OnGiftSendListener giftSendListener) {
        this.giftSendListener = giftSendListener;
    }

    public void setNodeInterceptorListener(OnNodeInterceptorListener listener) {
        this.nodeInterceptorListener = listener;
    }

    public void setSendButtonClickListener(OnSendButtonClickListener l) {
        this.sendButtonClickListener = l;
    }

    @Deprecated
    public void setVisibleChangeListener(OnVisibleChangeListener visibleChangeListener) {
        this.visibleChangeListener = visibleChangeListener;
    }

    public void setWishButtonClickListener(OnWishButtonClickListener l) {
        this.wishButtonClickListener = l;
    }

    public void addVisibleChangeListener(OnVisibleChangeListener l) {
        // Null is ignored; adding the same listener twice has no effect because the set keeps one
        // copy.
        if (null == l) {
            return;
        }
        this.visibleChangeListeners.add(l);
    }

    public void setForceVisible(boolean forceVisible) {
        this.forceVisible = forceVisible;
    }

    private void updateVCurrencyBalance(Long vCoins) {
        setBalanceText(vcurrencyBalanceView, vCoins);
    }

    private void updateBeanBalance(Long balance) {
        setBalanceText(beanBalanceView, balance);
    }

    private boolean isGroupChatRoom() {
        return 8 == roomType || 8 == roomType;
    }

    private void resetTargets() {
        // Clears both target lists in the shared TargetVm, so the next send uses whatever targets
        // are set after this.
        targetVm.setTargets(null, null);
    }

    private void setMomentId(long momentId) {
        this.momentId = momentId;
    }

    private void setSendType(int sendType) {
        this.sendType = sendType;
    }

    private boolean isNamingRightsVisible() {
        return namingRightsContainer != null && namingRightsContainer.getVisibility() == View.VISIBLE;
    }

    public void showPanel() {
        // Always animated; showPanelAnimated lets callers choose.
        setPanelVisibleAnimated(true);
    }

    public void showPanelAnimated(boolean animated) {
        setPanelVisible(true, animated);
    }

    /**
     * Returning true consumes the click and skips the built-in handling.
     */
    public interface OnWishButtonClickListener {
        boolean onWishClick();
    }

    public interface OnSendButtonClickListener {
        boolean onSendClick();
    }

    /**
     * The TransData overload is used only when the transaction id is non-empty.
     */
    public interface OnGiftSendListener {
        void onSendSuccess(IGiftItem gift, int actualGiftType, int batchSize, TransData data);

        void onSendSuccess(IGiftItem gift, int actualGiftType, int batchSize);
    }

    public interface OnVisibleChangeListener {
        void onVisible(boolean isVisible);
        /**
         * The default does nothing, so implementers need only onVisible and
         * onPanelTopLinePosition.
         */
        default void onVisibleByInput(boolean panelVisible, boolean textInputVisible) {
        }
        void onPanelTopLinePosition(int[] locs);
    }

    /**
     * Returning true stops both node creation and extension building for gift displays.
     */
    public interface OnNodeInterceptorListener {
        boolean onNodeIntercept();
    }
}
