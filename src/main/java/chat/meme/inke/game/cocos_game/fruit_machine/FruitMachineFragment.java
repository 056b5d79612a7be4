/*
 * Hosts the fruit-machine web game and links it to the app. Game events come from
 * FruitMachineJSBridge through FMJsListener, attached in onViewCreated; the fragment handles
 * settings, top-up, exit and balance pushes itself and passes setup and bets to
 * FruitMachinePresenter, which is built with this fragment as its view. Each IFruitMachineView
 * callback forwards its arguments to the JavaScript function of the same name via callJS. From
 * onCreateView to onDestroyView the fragment listens on the default EventBus for audio toggles and
 * balance changes.
 */
package chat.meme.inke.game.cocos_game.fruit_machine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.foundation.ViewHelper;
import chat.meme.inke.game.cocos_game.GameBackPressHandler;
import chat.meme.inke.game.cocos_game.GamePermissionHelper;
import chat.meme.inke.game.cocos_game.bet_common.ToggleFlag;
import chat.meme.inke.game.cocos_game.bet_common.ToggleState;
import chat.meme.inke.game.cocos_game.fruit_machine.settings.FruitMachineSettingsFragment;
import chat.meme.inke.game.cocos_game.webview.BaseCocosGameWeb;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.chika.live.R;

import app.util2.PreferenceStore2;

import app.model.AssetChangeType;
import app.model.TimedAssetChange;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FruitMachineFragment extends BaseCocosGameWeb<FruitMachineJSBridge> implements
        FruitMachineContract.IFruitMachineView, FruitMachineJSBridge.FMJsListener, FruitMachineSettingsFragment.SettingsCloseCallback, GameBackPressHandler {

    /**
     * Found in onViewCreated and null before that; its visibility is how onBackPressed tells
     * whether settings are open.
     */
    private View settingsContainer;
    /**
     * Created on the first showSettings; closing removes it from the child fragment manager but
     * keeps this instance for reuse.
     */
    private FruitMachineSettingsFragment settingsFragment;

    private FruitMachinePresenter presenter;


    public FruitMachineFragment() {
        presenter = new FruitMachinePresenter(this);
    }

    private void applyAudioSettings() {
        // Both flags default to true, so with nothing stored, music and effects stay unmuted.
        boolean bgm = PreferenceStore2.getInstance().getBoolean("fm_game_bgm", true);
        boolean audio = PreferenceStore2.getInstance().getBoolean("fm_game_audio_effect", true);
        muteBgm(!bgm);
        muteAudioEffect(!audio);
    }

    private void showSettings() {
        if (settingsFragment == null) {
            settingsFragment = new FruitMachineSettingsFragment();
        }
        if (settingsContainer != null) settingsContainer.setVisibility(View.VISIBLE);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fruit_machine_setting_container, settingsFragment, "settings")
                .show(settingsFragment)
                .commit();
    }


    private void refreshBalance() {
        // With no cached user, nothing is sent to the game.
        UserInfo userInfo = PersonalInfoHandler.getUserInfo();
        if (userInfo != null) {
            long balance = userInfo.getGameAndBalance();
            onAppCallbackBalanceChanged(balance);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back closes a visible settings overlay and consumes the press; otherwise false lets the
        // host handle it.
        if (settingsContainer != null && settingsContainer.getVisibility() == View.VISIBLE) {
            onSettingsClose();
            return true;
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Guarded because the view can be recreated for the same fragment, and EventBus rejects a
        // duplicate registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(R.layout.fragment_cocos_fruit_machine, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToggleFlag event) {
        muteBgm(!event.enabled);
    }

    @Override
    public void onGameExit() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
    @Override
    public void onGameReady() {
        // Arrives on a worker thread per FMJsListener, so only hiding the loading view is posted
        // to the UI thread; initMachine and the audio settings run on the calling thread.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(this::hideLoadingView);
        presenter.initMachine();
        applyAudioSettings();
    }



    @Override
    public void onOpenBalance() {
        // Posted to the UI thread, and skipped when the fragment is detached.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showTopUp();
            }
        });
    }


    @Override
    public void onOpenConfig() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSettings();
                }
            });
        }
    }


    @Override
    public void onRequestToBet(String type , String count, String amount, String flowId) {
        // flowId is read as the bet's cost and checked against the plain balance, not the
        // game-plus-balance total: e.g. flowId "500" with a balance of 300 opens top-up and sends
        // no bet. With no cached user the check is skipped; a non-numeric flowId, count or amount
        // throws NumberFormatException.
        int curBalance = Integer.parseInt(flowId);
        UserInfo user = PersonalInfoHandler.getUserInfo();
        if (user != null && curBalance > user.getBalance()) {
            showTopUp();
            return;
        }
        // count and amount arrive as index strings and become ints for the presenter; flowId is
        // passed on unchanged.
        int countIndex = Integer.parseInt(count);
        int amountIndex = Integer.parseInt(amount);
        presenter.bet(type, countIndex, amountIndex,flowId);
    }


    @Override
    public void onSettingsClose() {
        // Keeps the instance for the next showSettings; hiding the container stops onBackPressed
        // from intercepting back.
        if (settingsFragment != null) {
            getChildFragmentManager().beginTransaction().remove(settingsFragment).commit();
        }
        if (settingsContainer != null) settingsContainer.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FruitMachineJSBridge jsBridge = getJsBridge();
        // Without a bridge no game event reaches this fragment, and the failure is only logged.
        if (jsBridge != null) {
            jsBridge.setFMJsListener(this);
        } else {
            KibanaLogBuilder.create("cocos_game")
                    .addRootInfo("sub-flow", "fruit-machine")
                    .addDetailInfo("flow-result", "error")
                    .addDetailInfo("flow-msg", "jsBridge is null")
                    .send();
        }
        settingsContainer = view.findViewById(R.id.fruit_machine_setting_container);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToggleState event) {
        muteAudioEffect(!event.enabled);
    }

    /**
     * uptimeMillis of the newest balance-change event accepted; starts at 0.
     */
    private long lastBalance ;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimedAssetChange event) {
        if (event.type == AssetChangeType.blance_changed) {
            // Only strictly newer events pass: after one stamped 1000, another at 1000 or 900 is
            // dropped. The stamp is stored before the user check, so an event dropped for a
            // missing user still blocks older ones.
            if (lastBalance < event.uptimeMillis) {
                lastBalance = event.uptimeMillis;
            }else {
                // 避免 拉取到的旧余额覆盖当前值
                return;
            }
            UserInfo user = PersonalInfoHandler.getUserInfo();
            if (user == null) {
                return;
            }
            // The event only signals a change; the value sent comes from the cached user.
            onAppCallbackBalanceChanged(user.getGameAndBalance());
        }
    }

    private void showTopUp() {
        IntentUtil.startAccountFromFragment(this, 5, 0, true);
    }





    @Override
    public void onAppCallbackBalanceChanged(long balance) {
        // Each onAppCallback method calls the same-named JavaScript function; some arguments pass
        // through the base class format helpers first, others go unchanged.
        callJS("onAppCallbackBalanceChanged",formatLong(balance));
    }

    @Override
    public void onAppCallbackBetStart(long endTimeStamp) {
        callJS("onAppCallbackBetStart",endTimeStamp,false);
    }

    @Override
    public void onAppCallbackBetStop() {
        callJS("onAppCallbackBetStop");
    }

    @Override
    public void onAppCallbackGameReset() {
        callJS("onAppCallbackGameReset");
    }

    @Override
    public void onAppCallbackGameResult(String result, int multi, String resultUser, boolean showResult) {
        callJS("onAppCallbackGameResult",result,formatInt(multi),formatString(resultUser),showResult);
    }

    @Override
    public void onAppCallbackInitDockChips(String chips, int selectIndex) {
        callJS("onAppCallbackInitDockChips",chips,selectIndex);
    }

    @Override
    public void onAppCallbackInitHistory(String history) {
        callJS("onAppCallbackInitHistory",history);

    }

    @Override
    public void onAppCallbackRemoteBet(int betId, String amount, boolean chipId) {
        // The boolean is named multi in the contract and chipId here; it is forwarded unchanged.
        callJS("onAppCallbackRemoteBet",betId,formatString(amount),chipId);
    }

    @Override
    public void onAppCallbackSelfBetResult(int betId, String fromId, String amount, boolean chipId) {
        callJS("onAppCallbackSelfBetResult",betId,formatString(fromId),formatString(amount),chipId);
    }

    @Override
    public void onBusinessSuccess(Object result) {
        ViewHelper.showData(this,result);
    }

    @Override
    public void onBusinessFailed(String errMsg) {
        ViewHelper.showMessage(this,errMsg);
    }

    @Override
    public void onBalanceUpdate() {
        refreshBalance();
    }

    /**
     * Empty: the end of the countdown triggers nothing on the app side.
     */
    @Override
    public void onCountdownFinish() {
    }

    @Override
    public boolean onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Delegated to GamePermissionHelper, whose result is returned unchanged.
        return GamePermissionHelper.handlePermissionsResult(this, requestCode, permissions, grantResults);
    }
}
