/*
 * Full-width dialog for buying one prop card, either for the current user or for another user
 * whose numeric id is typed in. The host calls setProduct before the view is created;
 * onViewCreated finds and wires the views, and fillViews shows the name, image, tips and price.
 * The two radio buttons are kept mutually exclusive by hand, and the id field gets focus and the
 * keyboard only when the other-user option is chosen. Confirming checks the id, balance and
 * network, then asks a lazily created ShopPresenter to buy, and the presenter's callbacks turn the
 * order result into toasts, navigation or dismissal.
 */
package chat.meme.inke.shop.prop;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.DialogFragment;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.profile.pretty.MyPrettyActivity;
import chat.meme.inke.shop.bean.GameMallListResp;
import chat.meme.inke.shop.presenter.IShopPresenter;
import chat.meme.inke.shop.presenter.ShopPresenter;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import mall.GameBusRegistry;

import shop.purchase.PurchaseOrder;

import callback.ListFailureHub;

import toast.ToastUtils;

public class BuyProbDialog extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView subView, forOtherView, titleView, tipsView, priceView, errorView;
    private SimpleDraweeView iconIv;
    private EditText targetEt;

    /**
     * Card being sold; while it is null, fillViews leaves the views untouched and confirming does
     * nothing.
     */
    private GameMallListResp.PropCardInfo product;

    /**
     * Created on the first confirm, reused for later ones, and tied to this fragment's lifecycle.
     */
    private ShopPresenter shopPresenter;
    private AppCompatRadioButton selfRb, targetRb;
    // target of the latest purchase request, read by the presenter callbacks
    private long targetUid;

    @Override
    public int getTheme() {
        return R.style.Theme_Dialog_FullWidth;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_prop_buy, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.buy_card_title);
        priceView = view.findViewById(R.id.buy_card_price_tv);
        errorView = view.findViewById(R.id.buy_card_input_error);
        tipsView = view.findViewById(R.id.buy_card_tips);
        subView = view.findViewById(R.id.buy_card_sub_tv);

        view.findViewById(R.id.buy_card_close).setOnClickListener(this);

        forOtherView = view.findViewById(R.id.buy_card_for_other);
        view.findViewById(R.id.buy_card_conform).setOnClickListener(this);

        iconIv = view.findViewById(R.id.buy_card_img_iv);

        targetEt = (EditText) view.findViewById(R.id.buy_card_for_other_input);
        // The input starts without focus; once the listeners below are attached, focusing it
        // checks the other-user radio.
        targetEt.clearFocus();
        selfRb = view.findViewById(R.id.buy_card_self);
        targetRb = view.findViewById(R.id.buy_card_for_other_rb);

        targetEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing any characters hides the invalid-id message; a pure deletion has count 0
                // and leaves the message as it is.
                if (count > 0)
                    errorView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Giving the field focus or pressing it both select the other-user option.
        targetEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    targetRb.setChecked(true);
                }
            }
        });
        targetEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    targetRb.setChecked(true);
                }
                // Returning false lets the EditText go on handling the touch as usual, such as
                // placing the cursor.
                return false;
            }
        });


        // Starts unselected; onCheckedChanged and onClick switch this highlight as the choice
        // changes.
        forOtherView.setSelected(false);
        forOtherView.setOnClickListener(this);
        selfRb.setOnCheckedChangeListener(this);
        targetRb.setOnCheckedChangeListener(this);

        // Runs last because it writes into the views found above.
        fillViews();
    }

    /**
     * propCount 5 and 6 each set their own tips and validity text; any other count leaves those
     * two views as the layout defines them. Without a propTag, count 5 loads the cpcard drawable
     * and every other count loads separationcard; otherwise propTag is loaded as the image source.
     */
    private void fillViews() {
        if (null == product)
            return;

        titleView.setText(product.propName);
        if (product.propCount == 5) {
            tipsView.setText(R.string.cp_mall_msg);
            subView.setText(getString(R.string.cp_effective_time, product.propDuration));
        } else if (product.propCount == 6) {
            subView.setText(getString(R.string.separation_card_validity, 1));
            tipsView.setText(R.string.separation_buy_reminder);
        }
        if (TextUtils.isEmpty(product.propTag)) {
            ImageLoader.with(iconIv).loadResource(product.propCount == 5 ? R.drawable.cpcard : R.drawable.separationcard);
        } else {
            ImageLoader.with(iconIv).load(product.propTag);
        }

        priceView.setText(CommonUtils.formatInt(product.mcoin));
    }

    /**
     * Must be called before the view is created, because fillViews runs only from onViewCreated.
     */
    public void setProduct(GameMallListResp.PropCardInfo product) {
        this.product = product;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking self unchecks the other radio, makes the id field unfocusable, hides the error
        // and closes the keyboard.
        if (buttonView == selfRb && isChecked) {
            forOtherView.setSelected(false);
            targetEt.setFocusableInTouchMode(false);
            targetEt.setFocusable(false);
            targetEt.clearFocus();
            buttonView.requestFocus();
            errorView.setVisibility(View.GONE);
            targetRb.setChecked(false);
            CommonUtils.hideKeyboard(targetEt);
        } else if (buttonView == targetRb && isChecked) {
            selfRb.setChecked(false);
            forOtherView.setSelected(true);
            targetEt.setFocusable(true);
            targetEt.setFocusableInTouchMode(true);
            targetEt.requestFocus();
            CommonUtils.showKeyboard(targetEt);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buy_card_close) {
            // Allowing state loss lets the dialog close even after the host's state has been
            // saved.
            dismissAllowingStateLoss();
        } else if (id == R.id.buy_card_for_other) {
            // Same outcome as checking the other radio; if it was not already checked, setChecked
            // also runs the targetRb branch of onCheckedChanged.
            forOtherView.setSelected(true);
            targetRb.setChecked(true);
            targetEt.requestFocus();
            targetEt.setFocusableInTouchMode(true);
            CommonUtils.showKeyboard(targetEt);
        } else if (id == R.id.buy_card_conform) {
            purchase();
        }
    }

    private void purchase() {
        // Without a product or an attached context there is nothing to buy or show.
        if (null == product || getContext() == null)
            return;
        // Stays 0 for a purchase for oneself, and that 0 is sent as the target id.
        long uid = 0L;
        if (targetRb.isChecked()) {
            try {
                Editable idText = targetEt.getText();
                // Empty or non-numeric text makes parseLong throw and lands in the catch; a parsed
                // value of zero or below, such as 0 or -5, shows the same inline error.
                uid = Long.parseLong(idText.toString());
                if (TextUtils.isEmpty(idText) || uid <= 0) {
                    errorView.setVisibility(View.VISIBLE);
                    return;
                }
            } catch (Exception e) {
                errorView.setVisibility(View.VISIBLE);
                return;
            }
        }
        // Checked locally against the cached user balance: a 500-coin card with a balance of 300
        // shows the no-money toast and opens the account screen without sending a request.
        if (product.mcoin > PersonalInfoHandler.getUserInfo().getBalance()) {
            ToastUtils.makeText(getContext(), R.string.bullet_no_money, Toast.LENGTH_SHORT).show();
            IntentUtil.openAccount(getContext(), true, 0);
            return;
        }
        if (!NetworkUtils.isEnabled()) {
            new ToastUtils(getContext(), getString(R.string.cast_network_state), Gravity.CENTER, 0, 0).show();
            return;
        }
        // Stored before the request so that the callbacks compare against the target of this
        // purchase.
        targetUid = uid;
        if (shopPresenter == null) {
            shopPresenter = new ShopPresenter(getLifecycle());
            // The callback is registered only once; later confirms reuse it and rely on targetUid
            // to know the current target.
            shopPresenter.setOnViewCallBack(new IShopPresenter.OnViewCallBack() {
                @Override
                public void onCallBackBuy(PurchaseOrder order) {
                    // Results are ignored once the dialog is detached or has no view, because the
                    // handlers touch views and the context.
                    if (isDetached() || getView() == null)
                        return;
                    // The order id is saved whatever the business code is.
                    GameBusRegistry.getInstance().saveOrderId(order.orderId);
                    // Code 0 is handled as success: the toast uses the application context, and a
                    // purchase for oneself (target 0 or the user's own uid) opens MyPrettyActivity
                    // at tab 6 before the dialog closes.
                    if (order.businessCode == 0) {
                        ToastUtils.makeText(StreamingApplication.getInstance2(), R.string.game_purchased, Toast.LENGTH_LONG).show();
                        long uid = targetUid;
                        if (uid == 0L || uid == UserManager.getUid()) {
                            MyPrettyActivity.startWithTab(getContext(), 6);
                        }
                        dismissAllowingStateLoss();
                    } else if (order.businessCode == 1000110L) {
                        ToastUtils.makeText(getContext(), R.string.bullet_no_money, Toast.LENGTH_SHORT).show();
                        IntentUtil.openAccount(getContext(), true, 0);
                    } else if (order.businessCode == 1000111L) {
                        ToastUtils.makeText(getContext(), R.string.game_purchased_failed, Toast.LENGTH_SHORT).show();
                    } else if (order.businessCode == 1000113L) {
                        ToastUtils.makeText(getContext(), R.string.mall_purchase_failed, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCallBackBuyError(long errCode) {
                    if (isDetached() || getView() == null)
                        return;
                    // Error 20000010 on a purchase for another user shows the inline id error; any
                    // other error, or that code on a purchase for oneself, shows a generic failure
                    // toast.
                    if (errCode == 20000010L && targetUid != 0L) {
                        errorView.setVisibility(View.VISIBLE);
                    } else
                        ToastUtils.makeText(getContext(), R.string.op_failed).show();
                }

                @Override
                public void onCallBackGameMallList(GameMallListResp resp) {
                    // Mall-list results are passed straight to ListFailureHub together with this
                    // callback.
                    ListFailureHub.onCallBackGameMallList(this, resp);
                }

                @Override
                public void onCallBackGameMallListFailed() {
                    ListFailureHub.onCallBackGameMallListFailed(this);
                }
            });
        }
        // Product type 7 and count 0 are fixed; the title comes from GameBusRegistry and uid is 0
        // when buying for the current user.
        shopPresenter.doBuyGameProductNew(7, product.pid, GameBusRegistry.getInstance().getTitle(), 0, uid);
    }
}
