/*
 * Runs the wallet screen: a view pager whose first tab is always the coin purchase fragment,
 * followed by income and withdrawal web tabs that appear only when the control config supplies
 * their URLs. On creation it builds the tabs, moves to the tab the intent asks for, and then asks
 * the config server for the IAP_GUIDE control entry. When that entry is open and all its fields
 * have the expected types, a guide model is stored. For charged users it also posts an event and
 * schedules a guide dialog ten seconds later on the close button's handler. The dialog can also
 * come from a payment-failure event, from returning to the first tab while a show is deferred, or
 * from a back press on the first tab once a stored per-user count reaches three. Each successful
 * display clears both guide flags.
 */
package chat.meme.inke.pay.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.model.CancelVipGuideEvent;
import app.model.PayFailedEvent;
import app.model.VipGuideEvent;
import app.payment.helper.IapGuideDialog;
import app.util2.PreferenceStore2;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.response.ControlInfo;
import chat.meme.inke.foundation.FragmentStateAdapter;
import chat.meme.inke.fragment.WebFragment;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.OldResponseSubscriber;
import chat.meme.inke.pay.model.IapGuideModel;
import chat.meme.inke.utils.AppInstallUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.view.indicator.MeMeMagicIndicator;

import com.chika.live.R;

import logging.Logger2;

import java.util.Iterator;

import pay.IapGuideGate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountActivity extends BaseActivity implements AccountInterface {
    /**
     * Set from the payload's open flag. Back presses read it, and showing the dialog resets it, so
     * the presses after that close the screen normally.
     */
    private boolean iapGuideOpen = false;
    /**
     * Set when the delayed guide fires while another tab is selected for a charged user;
     * onPageSelected shows the dialog when the user returns to the first tab.
     */
    private boolean pendingShowGuide = false;
    /**
     * Close button. It is also the handler the delayed guide runnable is posted to, so while it is
     * null nothing gets scheduled.
     */
    private ImageView closeView;

    /**
     * Tabs are added in a fixed order so the coin fragment is always index 0, which onReloadOther,
     * the back-press check and the delayed guide rely on. The indicator is made visible only when
     * a second tab is added.
     */
    private void setupTabs() {
        MCoinFragment mCoinFragment = new MCoinFragment();
        // The model is still null here on the first pass, because onCreate calls requestIapGuide
        // after setupTabs.
        if (iapGuideModel != null) mCoinFragment.setGuideModel(iapGuideModel);
        pagerAdapter.addFragment(mCoinFragment, getString(R.string.chat_price_unit_bb));

        String mbeanUrl = ControlConfigManager.getInstance().getControlUrl("MBean2MB");
        if (!TextUtils.isEmpty(mbeanUrl)) {
            indicator.setVisibility(View.VISIBLE);
            pagerAdapter.addFragment(WebFragment.newInstance(mbeanUrl), getString(R.string.me_wallet_income));
        }
        String cashOutUrl = ControlConfigManager.getInstance().getControlUrl("CashOut");
        // Withdrawal needs both the CashOut switch and a non-empty URL, whereas the income tab
        // needs only its URL.
        if (ControlConfigManager.getInstance().isOpen("CashOut") && !TextUtils.isEmpty(cashOutUrl)) {
            indicator.setVisibility(View.VISIBLE);
            pagerAdapter.addFragment(WebFragment.newInstance(cashOutUrl), getString(R.string.door_withdraw));
        }
    }

    /**
     * Reads the current intent, which onNewIntent replaces, so the extras of a re-delivered intent
     * are used.
     */
    private boolean isFromSpeedUpgrade() {
        if (getIntent() == null) {
            return false;
        }
        String from = getIntent().getStringExtra("intent_from");
        return TextUtils.equals(from, "from_speed_upgrade");
    }

    /**
     * A payment failure offers the guide again on the main thread, with the same preconditions as
     * every other display path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showVipActionDialog(PayFailedEvent paymentEvent) {
        showIapGuideDialog();
    }

    /**
     * Shows the dialog only when the given package is installed, the gate is not blocked and a
     * model has been loaded; otherwise it returns without effect. After a show, both flags are
     * cleared so neither a back press nor a page switch repeats it.
     */
    private void showIapGuideDialog() {
        if (!AppInstallUtils.isPackageInstalled(this, "jp.naver.line.android")) return;
        if (IapGuideGate.INSTANCE.isBlocked()) return;
        if (iapGuideModel != null) {
            IapGuideDialog iapGuideDialog = new IapGuideDialog(this);
            iapGuideDialog.setModel(iapGuideModel);
            iapGuideDialog.show();
            iapGuideOpen = false;
            pendingShowGuide = false;
        }

    }

    /**
     * The last guide runnable posted to closeView, kept so that cancelShowVipAction can remove it.
     */
    private Runnable hideVipRunnable;

    /**
     * Cancels a pending delayed guide. The event is never read, which lets onDestroy call this
     * with null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelShowVipAction(CancelVipGuideEvent event) {
        if (closeView != null) {
            if (hideVipRunnable != null) closeView.removeCallbacks(hideVipRunnable);
        }
    }

    /**
     * The callback runs on an io thread and writes iapGuideOpen and iapGuideModel there. It
     * reaches the UI thread only through closeView.postDelayed.
     */
    private void requestIapGuide() {
        OldResponseSubscriber<ControlInfo> iapGuideSubscriber = new OldResponseSubscriber<ControlInfo>() {
            @Override
            public void onResponseSucceed(ControlInfo response) {
                super.onResponseSucceed(response);
                // A null response or a non-zero error code only logs, and the guide flags keep
                // their current values.
                if (response != null && response.getErrorCode() == 0) {
                    // Any failure while reading the payload, such as a null data object or a bad
                    // cast, is logged and leaves the model as it was.
                    try {
                        ControlInfo.ControlDataList controlDataList = response.getData();
                        if (controlDataList.list == null || controlDataList.list.isEmpty())
                            return;
                        Iterator<ControlInfo.ControlData> iterator = controlDataList.list.iterator();

                        // only the first IAP_GUIDE entry is used
                        ControlInfo.ControlData controlData;
                        // Advances until it finds an entry with code IAP_GUIDE; running out of
                        // entries ends the callback.
                        do {
                            if (!iterator.hasNext()) {
                                return;
                            }
                            controlData = iterator.next();
                        } while (!"IAP_GUIDE".equals(controlData.getCode()));

                        if (controlData.getPayload() == null) return;
                        Object open = controlData.getPayload().get("open");
                        // A missing or non-Boolean open value leaves iapGuideOpen unchanged.
                        if (open instanceof Boolean) iapGuideOpen = (boolean) open;
                        Object charged = controlData.getPayload().get("charged");
                        if (charged instanceof Boolean) {
                            // The model is built only when open is true and all five fields carry
                            // the expected types. For example, a payload with open true but a
                            // numeric buttonUrl sets iapGuideOpen yet leaves the model null, so
                            // later show attempts return without a dialog.
                            if (iapGuideOpen
                                    && controlData.getPayload().get("bannerUrl") instanceof String
                                    && controlData.getPayload().get("backgroundUrl") instanceof String
                                    && controlData.getPayload().get("buttonUrl") instanceof String
                                    && controlData.getPayload().get("charged") instanceof Boolean
                                    && controlData.getPayload().get("account") instanceof String) {
                                iapGuideModel = new IapGuideModel((String) controlData.getPayload().get("bannerUrl"), (String) controlData.getPayload().get("backgroundUrl"), (String) controlData.getPayload().get("buttonUrl"), (Boolean) controlData.getPayload().get("charged"), (String) controlData.getPayload().get("account"));

                                // Runs on the UI thread after the delay. It shows the dialog at
                                // once when the first tab is selected; otherwise it defers to the
                                // next time tab 0 is selected.
                                Runnable showIapGuide = new Runnable() {
                                    @Override
                                    public void run() {
                                        if (viewPager != null && viewPager.getCurrentItem() == 0) {
                                            showIapGuideDialog();
                                        } else {
                                            if ((boolean) charged) {
                                                pendingShowGuide = true;
                                            }
                                        }
                                    }
                                };

                                // Uncharged users get the model and the open flag but no event and
                                // no scheduled dialog. They can still reach the dialog through
                                // back presses or a payment failure.
                                if ((boolean) charged) {
                                    EventBus.getDefault().post(new VipGuideEvent(iapGuideModel));
                                } else {
                                    return;
                                }

                                // Schedules the guide ten seconds out and keeps the runnable so it
                                // can be cancelled.
                                if (!IapGuideGate.INSTANCE.isBlocked() && closeView != null) {
                                    closeView.postDelayed(hideVipRunnable = showIapGuide, 10 * 1000);
                                }
                            }
                        }
                    } catch (Throwable t) {
                        Logger2.error(t);
                    }

                } else {
                    Logger2.debug("getControlInfo error");
                }
            }
        };

        // Both subscription and observation use the io scheduler, so onResponseSucceed runs off
        // the main thread.
        ConfigClient.getInstance().getControlInfo("IAP_GUIDE", UserManager.getUid()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.schedulers.Schedulers.io()).subscribe(iapGuideSubscriber);
    }

    @Override
    public void onBackPressed() {

        boolean showGuide = false;

        // Counts back presses per user in a store that logout does not clear, but only when the
        // package is installed, the guide is open, the gate is clear and the first tab is
        // selected. The stored value is incremented before the test, so with stored counts 0, 1
        // and 2 the presses see 1, 2 and 3, and the third one shows the guide instead of closing.
        if (AppInstallUtils.isPackageInstalled(this, "jp.naver.line.android")) {
            if (iapGuideOpen) {
                if (!IapGuideGate.INSTANCE.isBlocked() && viewPager.getCurrentItem() == 0) {
                    int count = PreferenceStore2.getInstance("sp_logout_not_clear").getInt("back_press_my_account_" + UserManager.getUid(), 0);
                    PreferenceStore2.getInstance("sp_logout_not_clear").putInt("back_press_my_account_" + UserManager.getUid(), count + 1);
                    if (++count >= 3) {
                        showGuide = true;
                    }
                }
            }
        }

        // When the guide is chosen the screen stays open. Showing it clears iapGuideOpen, so the
        // next press leaves.
        if (showGuide) {
            showIapGuideDialog();
        } else {
            super.onBackPressed();
            // Callers that opened the screen from a speed upgrade get RESULT_CANCELED.
            if (isFromSpeedUpgrade()) {
                setResult(RESULT_CANCELED, new Intent());
            }
            finish();
        }
    }

    private ViewPager viewPager;
    private MeMeMagicIndicator indicator;
    private FragmentStateAdapter pagerAdapter;

    private IapGuideModel iapGuideModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        // Requested starting tab; onTabChanged ignores it when it is out of range.
        int selectTab = getIntent().getIntExtra("select_tab", 0);
        // The close button runs the same logic as the system back key, including the guide check.
        closeView = findViewById(R.id.account_close);
        closeView.setOnClickListener(v -> onCloseClicked(v));
        viewPager = (ViewPager) findViewById(R.id.account_vp);
        indicator = (MeMeMagicIndicator) findViewById(R.id.account_indicator);

        indicator.setIndicatorColor(Color.WHITE);
        indicator.setSelectedColor(Color.WHITE);
        indicator.setNormalColor(getResources().getColor(R.color.text_color_secondary));
        indicator.setupWithViewPager(viewPager);
        indicator.setCommonNavigatorAdjustMode(true);

        pagerAdapter = new FragmentStateAdapter<>(getSupportFragmentManager(), 0, 1);
        setupTabs();

        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Only a return to the first tab while a guide is deferred shows the dialog.
            @Override
            public void onPageSelected(int position) {
                if (position == 0) { // first page
                    if (pendingShowGuide) {
                        showIapGuideDialog();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tab selection comes after the adapter is set, so getCount reflects the built tabs. The
        // guide request comes last because its callback needs viewPager and closeView.
        onTabChanged(selectTab);
        requestIapGuide();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any scheduled guide so it cannot fire after the activity is destroyed.
        cancelShowVipAction(null);
        CommonUtils.clearInputMethodView(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current so isFromSpeedUpgrade sees the latest extras.
        setIntent(intent);
    }

    private void onCloseClicked(View v) {
        onBackPressed();
    }

    @Override
    public void onReloadOther() {
        // Reloads the coin tab only while it is shown. The cast relies on setupTabs always placing
        // that fragment at index 0.
        if (viewPager.getCurrentItem() == 0) {
            ((ReloadInterface) pagerAdapter.getItem(0)).onReload();
        }
    }

    @Override
    public void onTabChanged(int which) {
        // Out-of-range values are ignored; for example, select_tab 2 with only the coin tab built
        // leaves the pager on 0.
        int count = pagerAdapter.getCount();
        if (which >= 0 && which < count) {
            viewPager.setCurrentItem(which);
        }
    }
}
