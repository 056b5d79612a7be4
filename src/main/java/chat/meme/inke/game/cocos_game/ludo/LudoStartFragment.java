/*
 * A bottom sheet where the user picks a 2- or 4-player Ludo match and an entry price, then asks
 * the server to create the game. When the view is created it wires the buttons, draws a free-game
 * state and requests the price configuration. That response fills coinPrices and the two win
 * lists, which are all read at the same priceIndex, so the win amount shown matches the chosen
 * entry price. Clicks change playerCount or priceIndex and redraw through updateViews. The start
 * button checks the host activity and the user's balance before createLudo2 sends the request. On
 * success the sheet closes and hands a LudoPlayer for the current user to the attached callback.
 */
package chat.meme.inke.game.cocos_game.ludo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckedTextView;

import chat.meme.inke.activity.LiveShowInterface;
import chat.meme.inke.game.cocos_game.ludo.model.Ludo;
import chat.meme.inke.game.cocos_game.ludo.model.LudoPlayer;
import chat.meme.inke.game.cocos_game.ludo.model.PriceConfig;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.fenvonor.meme.common.ui.BaseBottomSheet;

import app.util2.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import toast.ToastUtils;

public class LudoStartFragment extends BaseBottomSheet implements View.OnClickListener {
    private AppCompatCheckedTextView player2Button;
    private AppCompatCheckedTextView player4Button;

    private View priceDecreaseButton;
    private View priceIncreaseButton;

    private TextView winCoinText;
    private TextView priceLabel;
    private View priceCoinIcon;
    private TextView priceText;

    /**
     * Win amounts per price step for 2- and 4-player games, read at the same index as coinPrices;
     * null until the price config arrives.
     */
    private List<Integer> win2Prices;
    private List<Integer> win4Prices;
    /**
     * Entry prices from the server config, in the order the decrease and increase buttons step
     * through them; empty until the config loads.
     */
    private final ArrayList<Integer> coinPrices = new ArrayList<>();
    /**
     * Price sent with the create request and compared against the balance; it stays 0 until a
     * config is loaded.
     */
    private int selectedPrice;

    /**
     * Kept so a repeated start press cancels the earlier create request, and so onDestroyView can
     * cancel it.
     */
    private Subscription createSubscription;

    private Subscription priceConfigSubscription;

    private static final String TAG = "LudoStartFragment";

    /**
     * Defaults are four players and the second price step; priceIndex 1 only takes effect once
     * coinPrices holds more than one entry.
     */
    private int playerCount = 4;
    private int priceIndex = 1;

    /**
     * Both are set in onAttach only when the host activity implements the interface, so either may
     * stay null and every use checks it first.
     */
    private LudoLifecycleCallback lifecycleCallback;
    private LiveShowInterface liveShow;

    public static LudoStartFragment newInstance() {
        return new LudoStartFragment();
    }

    @Override
    protected boolean useCustomBehavior() {
        return true;
    }

    @Override
    protected boolean isFixedHeight() {
        return true;
    }

    @Override
    protected void configureBehavior(BottomSheetBehavior<View> b) {
        super.configureBehavior(b);

        try {
            b.setHideable(false);
            // Fixed peek height of 408dp, also copied into the root view's layout height so the
            // sheet keeps that size; any exception here, such as a missing view, is only logged.
            b.setPeekHeight(DisplayUtil.dpToPx(408.0F));
            final int height = b.getPeekHeight();
            getView().getLayoutParams().height = height;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetOpaque;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_ludo_start, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(context instanceof LudoLifecycleCallback) {
            this.lifecycleCallback = (LudoLifecycleCallback)context;
        }
        if (context instanceof LiveShowInterface) {
            liveShow = (LiveShowInterface) context;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // Closes the sheet even if the fragment state has already been saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.game_ludo_price_decrease: {
                // Decrease clamps at the first price. Example: with prices [0,100,500] and
                // priceIndex 1, a press gives index 0 and selectedPrice 0.
                this.priceIndex -= 1;
                if (this.priceIndex < 0) {
                    this.priceIndex = 0;
                    this.selectedPrice = 0;
                }
                if (this.coinPrices.size() >= this.priceIndex) {
                    this.selectedPrice = this.coinPrices.get(this.priceIndex);
                }
                updateViews();
                break;
            }
            case R.id.game_ludo_price_increase: {
                // Increase clamps at the last entry. With three prices and index 2, a press keeps
                // index 2 and price 500; updateViews disables both buttons while the list is
                // empty.
                this.priceIndex += 1;
                if (this.priceIndex >= this.coinPrices.size()) {
                    this.priceIndex = this.coinPrices.size() - 1;
                }
                if (this.coinPrices.size() >= this.priceIndex) {
                    this.selectedPrice = this.coinPrices.get(this.priceIndex);
                }
                updateViews();
                break;
            }
            case R.id.game_ludo_start_2_player_btn: {
                // Only the count and the checked states change; priceIndex stays, so updateViews
                // reads the win amount from the other list at the same index.
                this.playerCount = 2;

                player2Button.setChecked(true);
                player4Button.setChecked(false);
                updateViews();

                break;
            }
            case R.id.game_ludo_start_4_player_btn: {
                this.playerCount = 4;

                player2Button.setChecked(false);
                player4Button.setChecked(true);
                updateViews();

                break;
            }
            case R.id.game_ludo_start_btn: {
                // If the host reports a Ludo game already running, or another in-room game
                // visible, the sheet closes without creating anything.
                if (null != liveShow) {
                    if (liveShow.isLudoPlaying()) {
                        Log.w(TAG, "ludo game already start.");
                        dismiss();
                        return;
                    }
                    if (liveShow.isInRoomGameVisible()) {
                        ToastUtils.makeText(getActivity(), R.string.one_game_same_time).show();
                        dismiss();
                        return;
                    }
                }

                // A missing user profile or a price above the balance shows the no-money toast
                // instead of sending a request. Example: price 500 with balance 300 is blocked,
                // while price 0 passes for any loaded user.
                if (PersonalInfoHandler.getUserInfo() == null || selectedPrice > PersonalInfoHandler.getUserInfo().getBalance()) {
                    ToastUtils.makeText(getContext(), R.string.game_no_money).show();
                } else {
                    createLudo2(this.playerCount);
                }
                break;
            }
        }
    }

    private void createLudo2(int playerCount) {
        // The click handler only ever passes 2 or 4.
        if (playerCount <= 0) {
            return;
        }
        // Cancels any pending create request, so only the latest response closes the sheet and
        // reports a game.
        unsubscribeQuietly(createSubscription);
        // The request runs on the io scheduler and its result arrives on the main thread, where
        // views and the dialog can be touched.
        createSubscription = ConfigClient.getInstance().createLudo(RtmRoomManager.getStreamId(), playerCount, selectedPrice).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ResponseSubscriber<Ludo.Create>() {
            @Override
            public void onResponseSucceed(Ludo.Create response) {
                super.onResponseSucceed(response);
                // Skips the result if the fragment has lost its activity or view since the request
                // was sent.
                if (getActivity() == null || getView() == null) {
                    return;
                }

                dismissAllowingStateLoss();

                // Builds the creator's own player entry: fixed board position 3, uid from
                // UserManager, and coin amounts taken from the response.
                LudoPlayer ludoPlayer = new LudoPlayer();
                ludoPlayer.setPlayerPosition(3);
                ludoPlayer.setNickname(response.getNickname());
                ludoPlayer.setAvatar(response.getAvatar());
                ludoPlayer.setUid(UserManager.getUid());
                ludoPlayer.setCoin(response.getWinCoin());
                ludoPlayer.setIntoCoin(response.getIntoCoin());

                if(null != lifecycleCallback) {
                    // Hands the host the action name "create", the player count captured at the
                    // click, and the server's sign key, play id and rank flag.
                    lifecycleCallback.onLudoCreated("create", ludoPlayer, playerCount, response.getSignKey(), response.getLudoPlayId(), response.isRankOpen());
                }
            }

            @Override
            public void onResponseFailed(int code, String msg) {
                super.onResponseFailed(code, msg);
                if (getView() == null) {
                    return;
                }

                // Only code 100010 shows a message to the user, the same no-money toast as the
                // local balance check; other failures show nothing here.
                if (code == 100010) {
                    ToastUtils.makeText(getContext(), R.string.game_no_money).show();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels both pending requests so their callbacks stop arriving once the view is gone.
        unsubscribeQuietly(createSubscription);
        unsubscribeQuietly(priceConfigSubscription);
    }

    private void updateViews() {
        // With no price config yet, both stepper buttons are disabled and dimmed to 0.4 alpha, and
        // the game is shown as free with a win amount of 0.
        if (coinPrices.size() == 0) {
            this.priceDecreaseButton.setEnabled(false);
            this.priceDecreaseButton.setAlpha(0.4f);
            this.priceIncreaseButton.setEnabled(false);
            this.priceIncreaseButton.setAlpha(0.4f);
            this.winCoinText.setText("0");
            this.priceLabel.setVisibility(View.GONE);
            this.priceCoinIcon.setVisibility(View.GONE);
            this .priceText.setText(R.string.game_ludo_free);
            return;
        }

        // Disables and dims the button for any direction that would leave the list: the first
        // entry turns off decrease, the last entry turns off increase.
        if (priceIndex <= 0) {
            this.priceDecreaseButton.setEnabled(false);
            this.priceDecreaseButton.setAlpha(0.4f);
            this.priceIncreaseButton.setEnabled(true);
            this.priceIncreaseButton.setAlpha(1.0f);
        } else if (priceIndex >= coinPrices.size() - 1) {
            this.priceDecreaseButton.setEnabled(true);
            this.priceDecreaseButton.setAlpha(1.0f);
            this.priceIncreaseButton.setEnabled(false);
            this.priceIncreaseButton.setAlpha(0.4f);
        } else {
            this.priceDecreaseButton.setEnabled(true);
            this.priceDecreaseButton.setAlpha(1.0f);
            this.priceIncreaseButton.setEnabled(true);
            this.priceIncreaseButton.setAlpha(1.0f);
        }

        int priceValue = this.selectedPrice;
        // A price of 0 means a free game, so the label and coin icon are hidden and the win amount
        // reads 0.
        if (priceValue == 0) {
            this.priceLabel.setVisibility(View.GONE);
            this.priceCoinIcon.setVisibility(View.GONE);
            this.priceText.setText(R.string.game_ludo_free);
            this.winCoinText.setText("0");
        } else {
            this.priceLabel.setVisibility(View.VISIBLE);
            this.priceCoinIcon.setVisibility(View.VISIBLE);
            String priceStr = CommonUtils.formatInt(priceValue);
            this.priceText.setText(priceStr);

            // The win amount comes from the list matching playerCount at priceIndex, or 0 if that
            // list is missing or too short. Example: with win4 [0,350,1750], index 1 and 4
            // players, it shows 350.
            if (playerCount == 2 && win2Prices != null && win2Prices.size() > priceIndex) {
                winCoinText.setText(CommonUtils.formatInt(win2Prices.get(priceIndex)));
            } else if (playerCount == 4 && win4Prices != null && win4Prices.size() > priceIndex) {
                winCoinText.setText(CommonUtils.formatInt(win4Prices.get(priceIndex)));
            } else {
                winCoinText.setText("0");
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        player2Button = view.findViewById(R.id.game_ludo_start_2_player_btn);
        player2Button.setText(getString(R.string.ludo_players, "2"));
        player2Button.setOnClickListener(this);

        player4Button = view.findViewById(R.id.game_ludo_start_4_player_btn);
        player4Button.setText(getString(R.string.ludo_players, "4"));
        player4Button.setOnClickListener(this);

        priceDecreaseButton = view.findViewById(R.id.game_ludo_price_decrease);
        priceDecreaseButton.setOnClickListener(this);
        priceIncreaseButton = view.findViewById(R.id.game_ludo_price_increase);
        priceIncreaseButton.setOnClickListener(this);

        winCoinText = view.findViewById(R.id.game_ludo_win_coin_tv);
        priceLabel = view.findViewById(R.id.game_ludo_price_label);
        priceCoinIcon = view.findViewById(R.id.game_ludo_price_coin);
        priceText = view.findViewById(R.id.game_ludo_price_tv);

        view.findViewById(R.id.game_ludo_start_btn).setOnClickListener(this);

        // Draws the empty state first, because coinPrices stays empty until the loadPriceConfig
        // response arrives.
        updateViews();

        loadPriceConfig();
    }

    private void unsubscribeQuietly(Subscription subscription) {
        // Does nothing for null or already-finished subscriptions.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private void loadPriceConfig() {
        // Drops any earlier config request so only one response fills the lists.
        unsubscribeQuietly(priceConfigSubscription);
        priceConfigSubscription = ConfigClient.getInstance().getLudoPriceConfig().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ResponseSubscriber<PriceConfig>() {
            @Override
            public void onResponseSucceed(PriceConfig response) {
                super.onResponseSucceed(response);

                if (getActivity() == null || getView() == null) {
                    return;
                }

                // A response missing any of the three lists is ignored, and the current prices and
                // view stay as they were.
                if (response == null || response.coinConfig == null || response.win2Config == null || response.win4Config == null) {
                    return;
                }

                // coinPrices is final, so it is refilled in place; the win lists are replaced by
                // reference.
                coinPrices.clear();
                coinPrices.addAll(response.coinConfig);
                win2Prices = response.win2Config;
                win4Prices = response.win4Config;

                // Applies the current priceIndex to the new list. If the list is too short,
                // selectedPrice keeps its old value.
                if (coinPrices.size() > priceIndex) {
                    selectedPrice = coinPrices.get(priceIndex);
                }
                updateViews();
            }

            @Override
            public void onResponseFailed(int code, String msg) {
                // The base subscriber handles the failure; the prices and view keep the state they
                // already had.
                super.onResponseFailed(code, msg);
                getView();
            }
        });
    }
}
