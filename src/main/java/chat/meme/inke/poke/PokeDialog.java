/*
 * Shows a dialog for answering a received poke, either for free (following the target first if
 * needed) or by paying diamonds. The PokeBean given to newInstance travels through the fragment
 * arguments and is read in initViews. The option clicks and performPoke then update it before it
 * goes to the presenter. The mode field links the option chosen in onClick to the poke button, and
 * pokeType in both the bean and the request follows it: 2 for free, 3 for diamonds. Success from
 * the presenter, some recharge results or a cast-finish event close the dialog, and dismiss tears
 * down the presenter and the EventBus registration.
 */
package chat.meme.inke.poke;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;

import chat.meme.infrastructure.ui.BaseDialogFragment;
import chat.meme.inke.app_body_resource.BodyResourceManager;
import chat.meme.inke.bean.parameter.FollowParams;
import chat.meme.inke.bean.response.GetProductResponse;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.FunbankClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.pay.PayManager;
import chat.meme.inke.poke.bean.PokeBean;
import chat.meme.inke.poke.proto.CPlusCommonParams;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.view.FollowAnimView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model.CastFinishEvent;
import events.FollowSuccessEvent;
import events.PokeDialogStateEvent;
import events.RechargeResultEvent;
import app.click.ThrottledClickListener;
import logging.Logger2;
import toast.ToastUtils;

/**
 * 收到戳一戳弹层
 */
public class PokeDialog extends BaseDialogFragment implements View.OnClickListener, IPokePresenter.OnViewCallBackListener {
    @BindView(R.id.close)
    ImageButton mClose;
    @BindView(R.id.btn_poke)
    Button mPokeBtn;
    @BindView(R.id.icon_head)
    MeMeDraweeView mHead;
    @BindView(R.id.poke_free)
    View mFreeView;
    @BindView(R.id.poke_money)
    View mMoneyView;

    @BindView(R.id.item_bg_free)
    ImageView mImageViewFree;
    @BindView(R.id.item_bg_money)
    ImageView mImageViewMoney;

    @BindView(R.id.item_icon_money)
    MeMeDraweeView mMeMeDraweeViewMoney;

    @BindView(R.id.poke_free_desc)
    TextView mTextViewFree;
    @BindView(R.id.poke_money_desc)
    TextView mTextViewMoney;

    @BindView(R.id.poke_coin_tv)
    TextView mPokeCoinText;
    @BindView(R.id.poke_coin_iv)
    ImageView mPokeCoinIview;


    /**
     * Built when the field is set, with this fragment's lifecycle; initViews registers the dialog
     * as its view callback.
     */
    private final IPokePresenter presenter = new PokeAudiencePresenter(getLifecycle());
    public OnCloseLsn closeListener;
    public OnDismissLsn dismissListener;
    /**
     * Starts at 1, the diamond poke, so tapping the button before choosing an option sends a paid
     * poke; initViews sets pokeType 3 to match.
     */
    int mode = 1;
    protected PokeBean pokeBean;

    public static PokeDialog newInstance(PokeBean pokebean) {
        Bundle args = new Bundle();
        PokeDialog fragment = new PokeDialog();
        // The "data" key must match the one initViews reads back.
        args.putSerializable("data", pokebean);
        fragment.setArguments(args);
        return fragment;
    }

    // 防止dismiss crash
    @Override
    public void dismiss() {
        try {
            if (presenter != null) {
                // The presenter is torn down before the dialog closes. Unregistering here stops
                // recharge and cast-finish events from reaching a closed dialog.
                presenter.onDestroy();
            }
            super.dismiss();
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_poke_audience_view;
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        if (null != dismissListener) {
            dismissListener.onDismiss();
        }
    }

    @Override
    protected void setupWindow() {
        // Tapping outside does not close the dialog; the close button, a poke success or an event
        // must do it.
        setOutsideCancelable(false);
    }

    @Override
    protected void initViews() {
        Bundle arg = getArguments();
        if (arg != null) {
            // Without a "data" argument pokeBean stays null and the diamond price text is not set.
            if (arg.getSerializable("data") != null) {
                pokeBean = (PokeBean) arg.getSerializable("data");
                pokeBean.setPokeType(3);
            }
        }

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing notifies the optional listener, posts PokeDialogStateEvent(false),
                // dismisses, then logs the close.
                if (closeListener != null)
                    closeListener.onClose();
                EventBus.getDefault().post(new PokeDialogStateEvent(false));
                dismiss();
                AnalyticsTracker.trackBasicEvent("poke_close_button", 0L, 0L, "", "", 0L, "");
            }
        });
        mFreeView.setOnClickListener(this);
        mMoneyView.setOnClickListener(this);
        // The mode is read when the tap happens, so the latest option picked in onClick applies.
        mPokeBtn.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performPoke(mode);
            }
        }));
        // This must be set before any poke so the presenter can report onCallBackSuccess back
        // here.
        presenter.setOnViewCallBackListener(this);


        ImageLoader.with(mHead).load(PersonalInfoHandler.getUserInfo().getUserPortraitUrl());
        ImageLoader.with(mMeMeDraweeViewMoney).load(BodyResourceManager.getInstance().getUrl("gift_chuo"));
        // The price is turned into a String because setText with an int would treat it as a
        // resource id.
        if (mPokeCoinText != null && pokeBean != null)
            mPokeCoinText.setText(pokeBean.getPokeDiamond() + "");
    }

    @Override
    protected void registerEventBus(@Nullable Bundle state) {
        // The guard matters because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * @param mode 点击回调，0：免费回赠，1：消耗钻石回赠
     */
    private void performPoke(int mode) {
        // A positive stream id from RtmRoomManager wins; when it is 0 the bean's own id is sent.
        // For example, room id 0 and bean id 42 give streamId 42.
        if (RtmRoomManager.getStreamId() > 0) {
            pokeBean.setStreamId(RtmRoomManager.getStreamId());
        }
        CPlusCommonParams pokeParams = new CPlusCommonParams(pokeBean.getPerformUid());
        pokeParams.pokeId = pokeBean.getPokeId() + "";
        pokeParams.streamId = RtmRoomManager.getStreamId();
        if (RtmRoomManager.getStreamId() == 0)
            pokeParams.streamId = pokeBean.getStreamId();
        if (mode == 0) {
            // 免费回赠
            pokeParams.pokeType = 2;
            pokeBean.setPokeType(2);
            long followUserId;
            // The follow target is the room anchor when there is one, otherwise the user who sent
            // the poke.
            if (RtmRoomManager.getAnchorId() == 0) {
                followUserId = pokeBean.getPerformUid();
            } else {
                followUserId = RtmRoomManager.getAnchorId();
            }
            // The follow request is not awaited: the poke is sent in both branches, and
            // FollowSuccessEvent is posted only if the follow succeeds.
            if (!PersonalInfoHandler.isFollowing(followUserId)) {
                //未关注发起关注动作
                PersonalInfoHandler.followWithListener(new FollowParams(followUserId, 1), new PersonalInfoHandler.FollowListener() {
                    @Override
                    public void onActionResult(FollowAnimView view, boolean isSucess) {
                        if (isSucess) {
                            EventBus.getDefault().post(new FollowSuccessEvent());
                        }
                    }
                });
                presenter.pokePerformer(pokeParams, mode, pokeBean);
            } else {
                presenter.pokePerformer(pokeParams, mode, pokeBean);
            }
            // Only the free path posts this, and it does so right away without waiting for the
            // poke result.
            EventBus.getDefault().post(new PokeDialogStateEvent(false));


        } else if (mode == 1) {
            //钻石回赠
            pokeParams.pokeType = 3;
            pokeBean.setPokeType(3);
            // The check is strict: a balance of 10 against a price of 10 pays, while 9 opens the
            // charge screen and sends no poke.
            if (PersonalInfoHandler.getUserInfo().getBalance() < pokeBean.getPokeDiamond()) {
                //余额不足弹出充值弹层
                loadProducts();
                PayManager.checkPendingPayData();
            } else {
                //余额充足进行戳一戳扣费
                pokeParams.isPotentials = pokeBean.getIsPotentials();
                presenter.pokePerformer(pokeParams, mode, pokeBean);
            }
        }
    }

    @Override
    public void onCallError(long error) {

    }

    @Override
    public void onCallBackSuccess(int data) {
        Logger2.debug("用户回戳成功");
        // Any presenter success closes the dialog.
        dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RechargeResultEvent event) {
        // Results -1 and 1 close the dialog, 2 shows a failure toast, and any other value is
        // ignored.
        switch (event.result) {
            case -1:
            case 1:
                dismiss();
                break;
            case 2:
                ToastUtils.makeText(getContext(), R.string.game_exchange_failed, Toast.LENGTH_SHORT).show();
                break;
        }
    }


    public interface OnCloseLsn {
        void onClose();
    }

    public interface OnDismissLsn {
        void onDismiss();
    }

    public void setCloseListener(OnCloseLsn closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.poke_free:
                //免费回赠
                mImageViewFree.setVisibility(View.VISIBLE);
                mImageViewMoney.setVisibility(View.INVISIBLE);
                // The chosen option gets full #ff1e76 text; the other gets the same colour at
                // alpha 0x66, about 40% opacity.
                mTextViewFree.setTextColor(Color.parseColor("#ff1e76"));
                mTextViewMoney.setTextColor(Color.parseColor("#66ff1e76"));
                mode = 0;
                long followUserId;
                // This uses the same target rule as performPoke, so the label matches whether the
                // free poke will also follow.
                if (RtmRoomManager.getAnchorId() == 0) {
                    followUserId = pokeBean.getPerformUid();
                } else {
                    followUserId = RtmRoomManager.getAnchorId();
                }
                //按钮文案显示处理
                if (PersonalInfoHandler.isFollowing(followUserId)) {
                    mPokeBtn.setText(getString(R.string.poke_pop_pokeback));
                } else {
                    mPokeBtn.setText(getString(R.string.poke_pop_followpokeback));
                }
                pokeBean.setPokeType(2);
                AnalyticsTracker.trackBasicEvent("poke_gift_free_button", 0L, 0L, "", "", 0L, "");
                break;
            case R.id.poke_money://钻石回赠
                mImageViewFree.setVisibility(View.INVISIBLE);
                mImageViewMoney.setVisibility(View.VISIBLE);
                mTextViewFree.setTextColor(Color.parseColor("#66ff1e76"));
                mTextViewMoney.setTextColor(Color.parseColor("#ff1e76"));
                mode = 1;
                //按钮文案
                mPokeBtn.setText(getString(R.string.poke_pop_pokeback));
                pokeBean.setPokeType(3);
                AnalyticsTracker.trackBasicEvent("poke_girt_pay_button", 0L, 0L, "", "", 0L, "");
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != mClose) {
            // Clearing the listener stops the destroyed close button from holding the anonymous
            // listener, which refers to this fragment.
            mClose.setOnClickListener(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastFinishEvent(CastFinishEvent event) {
        // The dialog is dismissed only while it is showing.
        if (getDialog() != null && getDialog().isShowing()) {
            dismiss();
        }
    }

    private void loadProducts() {
        FunbankClient.getProduction(new SimpleSubscriber<GetProductResponse>(getActivity()) {
            @Override
            public void onNext(GetProductResponse getProductResponse) {
                super.onNext(getProductResponse);
                // The charge screen opens only for code 0 with a body, passing pokeBean and 0; any
                // other response opens nothing.
                if (getProductResponse != null && getProductResponse.code == 0 && getProductResponse.body != null) {
                    PokeChargeDialogActivity.start(PokeDialog.this.getActivity(), getProductResponse.body, pokeBean, 0);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

}
