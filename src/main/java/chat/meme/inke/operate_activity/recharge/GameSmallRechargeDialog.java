/*
 * Purchase popup for a game offer. It shows the offer's currency and amount and starts a Google
 * Play purchase of the product listed under the first platform key. When that key is
 * "googleplayiab", the dialog registers as a pay-result listener in onViewCreated and unregisters
 * in onDestroyView. A successful payment posts BoolStringPair(true) on the EventBus, shows a toast
 * and closes the dialog. A "close today" toggle stores or removes a timestamp in a preference
 * store. Each dismiss path first calls the listener's no-argument onDismiss. setLinkData must be
 * called before the view is created, or the dialog closes at once.
 */
package chat.meme.inke.operate_activity.recharge;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import chat.meme.inke.pay.OnPayResultListener;
import chat.meme.inke.pay.PayClient;
import chat.meme.inke.pay.PayManager;
import chat.meme.inke.pay.google.GooglePlayClient;
import chat.meme.inke.utils.NetworkUtils;
import app.click.ThrottledClickListener;

import com.chika.live.R;

import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

import java.util.TreeMap;

import app.model.BoolStringPair;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import pay.PayResultHelper;

import toast.ToastUtils;

public class GameSmallRechargeDialog extends AppCompatDialogFragment implements View.OnClickListener,OnPayResultListener {
    private OnDialogDismissListener dismissListener;
    private GameSmallRechargeLinkData linkData;
    private View closeButton;
    private View closeTodayButton;
    private View closeTodaySelectView;

    private TextView priceView;
    private View buyNowButton;

    /**
     * Holds the same map as linkData.payinfo.android and is set only after the link data passes
     * validation. While it is null, a buy tap shows the bad-network toast instead.
     */
    private TreeMap<String, GameSmallRechargeLinkData.AndroidD> androidProducts;

    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
    };


    @Override
    public int getTheme() {
        return R.style.Theme_Dialog;
    }

    @Override
    public void dismiss() {
        // The listener is notified before the fragment closes. Any exception is printed and
        // swallowed.
        try {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Used by the close button, payment success and invalid link data. It notifies the
        // listener and then closes, even if the state has already been saved.
        try {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean shouldApplyWindowFlags() {
        return true;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Window setup runs inside setContentView, and regaining focus re-applies the focusable
        // and immersive flags. Unlike the large dialog, back presses keep their default behavior.
        return new Dialog(requireContext(), getTheme()) {
            @Override
            public void setContentView(@NonNull View contentView) {
                try {
                    setupDialogWindow();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                super.setContentView(contentView);
            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                super.onWindowFocusChanged(hasFocus);
                if (hasFocus && getWindow() != null && shouldApplyWindowFlags()) {
                    try {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        DisplayUtil.setWindowImmersive(getWindow()); // 全屏模式
                    } catch (Exception e) {
                    }
                }
            }
        };
    }

    /**
     * Must run before content is attached, because requestFeature has to come before any content
     * is added. Centers the window, removes its title and background, and ignores outside taps.
     */
    protected void setupDialogWindow() {
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(layoutParams);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_game_small_recharge, container, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_today_view:
                // The check mark's visibility is the toggle state: GONE means unchecked. Checking
                // it stores the current epoch milliseconds under the close-today key, and
                // unchecking it removes that key.
                if (closeTodaySelectView.getVisibility() == View.GONE) {
                    closeTodaySelectView.setVisibility(View.VISIBLE);
                    PreferenceStore2.getInstance("sp_logout_not_clear")
                            .putLong("SP_GAME_SMALL_RECHARGE_TODAY_CLOSE",
                                    System.currentTimeMillis());
                } else {
                    closeTodaySelectView.setVisibility(View.GONE);
                    PreferenceStore2.getInstance("sp_logout_not_clear")
                            .remove("SP_GAME_SMALL_RECHARGE_TODAY_CLOSE");
                }
                break;
            case R.id.button_close_view:
                dismissAllowingStateLoss();
                break;
            case R.id.button_buy_now_view:
                // Offline taps show a connection-failed toast and start no purchase.
                if (!NetworkUtils.isEnabled()) {
                    ToastUtils.makeText(getContext(), R.string.network_connection_failed).show();
                    return;
                }
                if (androidProducts == null) {
                    ToastUtils.makeText(getContext(), R.string.networkbad).show();
                    return;
                }
                // TreeMap orders keys, so firstKey is the smallest platform key. It must be the
                // same key onViewCreated checked, and the map must not be empty, because firstKey
                // throws NoSuchElementException on an empty TreeMap.
                String platform = linkData.payinfo.android.firstKey();
                GameSmallRechargeLinkData.AndroidD android = androidProducts.get(platform);
                // Only "googleplayiab" is handled. Any other platform key makes the tap do
                // nothing.
                switch (platform) {
                    case "googleplayiab":
                        if (PayManager.isGooglePlayAvailable()) {
                            // payClient is set only by registerPayListener, which runs only when
                            // the first key is "googleplayiab", the same key that reaches this
                            // branch.
                            GooglePlayClient client = (GooglePlayClient) payClient;
                            // Example: passthrough "abc" gives the payload {"abc":1}. If building
                            // the JSON fails, the payload stays empty.
                            String payload = "";
                            try {
                                JSONObject payloadJSON = new JSONObject();
                                payloadJSON.put(linkData.passthrough, 1);
                                payload = payloadJSON.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // amount must be an integer string, because Long.parseLong rejects
                            // values such as "4.99".
                            client.pay(getActivity(), android.product_id,
                                    Long.parseLong(linkData.payinfo.amount), false, payload);
                        } else {
                            ToastUtils.makeText(getContext(), getResources().getString(R.string.iap_error)).show();
                        }

                        break;
                }

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Landscape sizes the window to a square of the real screen height, and portrait uses full
        // width with height wrapping the content.
        if (!isLandscape()) {
            applyPortraitLayout();
            return;
        }
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            getDialog().getWindow()
                    .setLayout(displayMetrics.heightPixels, displayMetrics.heightPixels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean isLandscape() {
        int orientation = Configuration.ORIENTATION_UNDEFINED;

        try {
            orientation = getActivity().getResources().getConfiguration().orientation;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }

    protected void applyPortraitLayout() {
        if (getDialog() == null) {
            return;
        }

        try {
            getDialog().getWindow()
                    .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeTodayButton = view.findViewById(R.id.close_today_view);
        closeTodaySelectView = view.findViewById(R.id.close_today_select_view);
        priceView = view.findViewById(R.id.price_view);
        buyNowButton = view.findViewById(R.id.button_buy_now_view);
        closeButton = view.findViewById(R.id.button_close_view);
        closeButton.setOnClickListener(clickListener);
        closeTodayButton.setOnClickListener(clickListener);
        buyNowButton.setOnClickListener(clickListener);
        // Listeners are attached before this check. Without pay info for Android, the dialog
        // closes and no price is shown.
        if (linkData == null || linkData.payinfo == null || linkData.payinfo.android == null) {
            dismissAllowingStateLoss();
            return;
        }
        // Displays currency and amount joined by a space, e.g. "USD 5".
        priceView.setText(linkData.payinfo.currency + " " + linkData.payinfo.amount);
        androidProducts = linkData.payinfo.android;
        if (androidProducts != null) {
            // Pay results are listened for only when the first platform key is Google Play.
            String s = androidProducts.firstKey();

            if(TextUtils.equals(s,"googleplayiab")){
                registerPayListener();
            }
        }

    }

    public void setLinkData(GameSmallRechargeLinkData linkData) {
        this.linkData = linkData;
    }

    public void setOnDismissListener(OnDialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    private PayClient payClient;
    /**
     * Gets the "GooglePay" client on first use and adds this dialog as a result listener.
     */
    private void registerPayListener() {
        if(payClient==null){
            payClient = PayManager.getPayClient("GooglePay");
        }
        payClient.addOnPayResultListener(this);
    }

    /**
     * Removes the listener when the view is destroyed, so results stop reaching this dialog.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(payClient!=null){
            payClient.removePayResultListener(this);
        }
    }

    @Override
    public void onPayFailed(String orderId, int status_code) {

    }

    @Override
    public void onPaySucceed(String orderId) {
        // Notifies EventBus subscribers of the success, shows a toast, then closes the dialog.
        EventBus.getDefault().post(new BoolStringPair(true));
        ToastUtils.makeText(getContext(), R.string.recharge_pop_toast_successful).show();
        dismissAllowingStateLoss();
    }

    @Override
    public void onBeforeCallPayClient() {
        // Registers this dialog with PayResultHelper before the pay client is called.
        PayResultHelper.registerListener(this);
    }

    @Override
    public void onPaySucceed(String orderId, String orderSn) {
        // Registers this dialog with PayResultHelper under the order id and order number.
        PayResultHelper.registerListenerWithIdAndTag(this, orderId, orderSn);
    }

}
