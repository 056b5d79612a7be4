/*
 * Shows a dialog that can't be cancelled, listing bet entries for one game, and lets the user
 * open, cancel or continue trusteeship, with the title and button labels chosen by mode. configure
 * must run before the view is built, because onViewCreated reads titleRes and mode. Network
 * buttons send a ConfigClient request on the io scheduler and handle the reply on the main thread.
 * On success the BooleanCache entry for the game id is updated, events are posted on the default
 * EventBus, and the dialog dismisses. On failure the dialog stays open.
 */
package chat.meme.inke.game.custody;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.game.cocos_game.bet_common.BaseBetUserInfo;
import chat.meme.inke.game.custody.model.GameInfoModel;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.responsep.JavaBaseResponse;

import com.chika.live.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import holder.BooleanCache;
import holder.FlagPair;
import custody.TrusteeshipStateEvent;

public class CustodyAlertDialog extends DialogFragment {

    private List<BaseBetUserInfo> betUsers;
    private GameInfoModel gameInfo;
    /**
     * Tracks only the latest request: each tap unsubscribes the previous one first, so after a
     * double tap only the second reply runs.
     */
    private Subscription subscription;
    /**
     * Stays 0 until configure is called.
     */
    private int titleRes;
    // 1 opens trusteeship, 2 and 4 cancel it, 3 asks whether to continue it
    private int mode;
    private CustodyAdapter adapter;

    public CustodyAlertDialog(List<BaseBetUserInfo> betUsers, GameInfoModel gameInfo) {
        this.betUsers = betUsers;
        this.gameInfo = gameInfo;
    }

    /**
     * Returns this for chaining before show; calling it after the view exists doesn't change
     * labels that are already set.
     */
    public CustodyAlertDialog configure(@StringRes int titleRes, int mode) {
        this.titleRes = titleRes;
        this.mode = mode;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A transparent window background, so only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Back presses and outside taps won't close it; only the button handlers call dismiss.
        setCancelable(false);

        View v = inflater.inflate(R.layout.dialog_custody, container, false);

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending request so its success callback can't dismiss or write the cache after
        // the fragment is gone.
        if(subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        RecyclerView recyclerView = view.findViewById(R.id.custodyRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Without gameInfo no adapter is set and the list stays empty.
        if(gameInfo != null) {
            adapter = new CustodyAdapter(getContext(), betUsers, gameInfo.getGameId());
            // Runs before setAdapter, so a subclass can still set a text color that every view
            // holder picks up.
            onAdapterReady(adapter);
            recyclerView.setAdapter(adapter);
        }

        TextView custodyTitleView = view.findViewById(R.id.dialogCustodyTitleView);
        custodyTitleView.setText(titleRes);

        TextView confirmBtn = view.findViewById(R.id.dialogConfirmBtn);
        TextView cancelBtn = view.findViewById(R.id.dialogCancel);

        // Mode 1 gets confirm/cancel, mode 3 gets continue/closed, and any other mode gets
        // closed/cancel.
        if(mode == 1) {
            confirmBtn.setText(R.string.confirm);
        } else if(mode == 3) {
            confirmBtn.setText(R.string.game_custody_continue);
        } else {
            confirmBtn.setText(R.string.game_custody_closed);
        }

        if(mode == 3) {
            cancelBtn.setText(R.string.game_custody_closed);
        } else {
            cancelBtn.setText(R.string.cancel);
        }

        confirmBtn.setOnClickListener(this::handleConfirm);
        cancelBtn.setOnClickListener(this::handleCancel);

    }

    /**
     * Empty hook for subclasses to style the adapter, called only when gameInfo is non-null.
     */
    protected void onAdapterReady(CustodyAdapter adapter) {

    }

    /**
     * For a mode outside 1 to 4 this does nothing and the dialog stays open.
     */
    private void handleConfirm(View view) {

        if(subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        // Opening posts FlagPair(true) first and then stores true in BooleanCache.
        if(mode == 1) {

            subscription = ConfigClient.getInstance().openTrusteeship(gameInfo)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new chat.meme.inke.network.response.ResponseSubscriber<JavaBaseResponse>() {
                        @Override
                        public void onResponseSucceed(JavaBaseResponse responseP) {
                            super.onResponseSucceed(responseP);
                            EventBus.getDefault().post(new FlagPair(true));
                            BooleanCache.getInstance().setState(gameInfo.getGameId(), true);
                            dismiss();
                        }

                        @Override
                        public void onResponseFailed(int errorCode, String errorMessage) {
                            // Only the base handler runs, so the dialog stays open for another
                            // try.
                            super.onResponseFailed(errorCode, errorMessage);
                        }
                    });

        } else if((mode == 2 || mode == 4)) {

            subscription = ConfigClient.getInstance().trusteeshipCancel(gameInfo)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new chat.meme.inke.network.response.ResponseSubscriber<JavaBaseResponse>() {
                        @Override
                        public void onResponseSucceed(JavaBaseResponse responseP) {
                            super.onResponseSucceed(responseP);
                            BooleanCache.getInstance().setState(gameInfo.getGameId(), false);
                            // The second flag is true only in mode 4, which lets receivers tell
                            // the two cancel modes apart.
                            EventBus.getDefault().post(new FlagPair(false, mode == 4));
                            dismiss();

                        }

                        @Override
                        public void onResponseFailed(int errorCode, String errorMessage) {
                            super.onResponseFailed(errorCode, errorMessage);
                        }
                    });
        } else if(mode == 3) {
            // Continuing sends no request; it only posts the event and closes.
            EventBus.getDefault().post(new TrusteeshipStateEvent());
            dismiss();
        }


    }

    /**
     * Only mode 3 sends a request here, since its cancel button carries the closed label; other
     * modes just dismiss.
     */
    private void handleCancel(View view) {
        if(mode == 3) {

            if(subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }

            // Like modes 2 and 4, this success path clears the cached state in BooleanCache.
            subscription = ConfigClient.getInstance().trusteeshipCancel(gameInfo)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new chat.meme.inke.network.response.ResponseSubscriber<JavaBaseResponse>() {
                        @Override
                        public void onResponseSucceed(JavaBaseResponse responseP) {
                            super.onResponseSucceed(responseP);
                            BooleanCache.getInstance().setState(gameInfo.getGameId(), false);
                            // The single-argument FlagPair is posted, and TrusteeshipStateEvent
                            // follows, so both answers to the mode 3 prompt post that event.
                            EventBus.getDefault().post(new FlagPair(false));
                            EventBus.getDefault().post(new TrusteeshipStateEvent());
                            dismiss();

                        }

                        @Override
                        public void onResponseFailed(int errorCode, String errorMessage) {
                            super.onResponseFailed(errorCode, errorMessage);
                        }
                    });

        } else {
            dismiss();
        }
    }

    public int getMode() {
        return mode;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
