/*
 * Extends the audio settings with a per-game layout, an optional disclaimer link that opens a
 * support article, and a set of custody amount radio buttons. The amount options and the saved
 * selection must be passed in through setAmountState before the view is built, because
 * onViewCreated reads them only once. Checking a button sends that amount to the server. While
 * custody for this game is running, touches on the buttons are blocked.
 */
package chat.meme.inke.game.cocos_game.bet_common.setting;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;

import app.scheduler.Schedulers;
import app.game.resources.GameResources;
import chat.meme.inke.game.custody.CustodyLimitModel;
import chat.meme.inke.game.custody.model.GameInfoModel;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.responsep.JavaBaseResponse;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

import holder.BooleanCache;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

import toast.ToastUtils;

import zendesk.support.SupportEngine;
import zendesk.support.guide.ViewArticleActivity;

public class BetGameAudioSettingFragment extends BaseAudioSettingFragment {

    /**
     * Set from the "game_id" argument; it keys the layout, the audio preference names and the
     * custody lock lookup.
     */
    private int gameId;

    private List<CustodyLimitModel> amountOptions;

    private RadioGroup amountGroup;
    private Group depositGroup;
    private Subscription subscription;

    /**
     * Starts as the value given to setAmountState and afterwards holds the last id the server
     * accepted.
     */
    private int selectedAmountId;

    private boolean hasAmountOptions;

    /**
     * Uses the same argument key that onCreate reads back.
     */
    public static Bundle createArguments(int gameId) {
        final Bundle bundle = new Bundle();
        bundle.putInt("game_id", gameId);
        return bundle;
    }

    /**
     * The support user is identified before the article opens. Any exception is caught and
     * printed, so a failure only leaves the click without effect.
     */
    private void openSupportArticle(View view) {
        try {
            CommonUtils.identifySupportUser();
            final long articleId = Long.valueOf("4408725638553");
            ViewArticleActivity.builder(articleId)
                    .withContactUsButtonVisible(true)
                    .withEngines(SupportEngine.engine())
                    .show(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // While custody runs for this game the amount cannot be changed, so the touch is consumed.
    private boolean onTouchWhenLocked(View v, MotionEvent event) {
        // The lock is looked up in BooleanCache by gameId on every touch, not cached in this
        // fragment.
        if (BooleanCache.getInstance().getState(gameId)) {
            new ToastUtils(getContext(), getResources().getString(R.string.game_custody_cannot_change),
                    Gravity.CENTER, 0, 0)
                    .show();
            return true;
        }
        return false;
    }

    public static BetGameAudioSettingFragment newInstance(int gameId) {
        final BetGameAudioSettingFragment fragment = new BetGameAudioSettingFragment();
        fragment.setArguments(createArguments(gameId));
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            gameId = arguments.getInt("game_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A zero layout id returns no view, so onViewCreated is skipped and nothing is shown.
        final int audioSettingLayout = GameResources.getInstance().getAudioSettingLayout(gameId);
        if (audioSettingLayout == 0) return null;
        return inflater.inflate(audioSettingLayout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Drops a pending setAmount call so its success handler cannot run after the fragment is
        // destroyed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        amountGroup = view.findViewById(R.id.custodyRadioGroup);
        depositGroup = view.findViewById(R.id.depositGroup);

        AppCompatTextView gameExemption = view.findViewById(R.id.game_exemption);
        // The disclaimer view is optional in a layout. depositGroup is not null-checked, so it
        // must exist in every layout, and amountGroup must exist whenever options are shown.
        if (gameExemption != null) {
            // The disclaimer is shown, underlined, only when the "GameStatment" switch in
            // ControlConfigManager is open.
            if (ControlConfigManager.getInstance().isOpen("GameStatment")) {
                gameExemption.getPaint().setFlags(gameExemption.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                gameExemption.setVisibility(View.VISIBLE);
                gameExemption.setOnClickListener(this::openSupportArticle);
            } else {
                gameExemption.setVisibility(View.GONE);
            }
        }

        // With no options, the whole deposit section is hidden and no listeners are attached.
        if (!hasAmountOptions || amountOptions == null || amountOptions.isEmpty()) {
            depositGroup.setVisibility(View.GONE);
            return;
        }

        depositGroup.setVisibility(View.VISIBLE);
        View.OnTouchListener onTouchListener = this::onTouchWhenLocked;

        // Buttons and options are paired by index up to the shorter count. For example, with 4
        // buttons and 3 options, the fourth button keeps its layout state and gets no touch
        // listener.
        int min = Math.min(amountGroup.getChildCount(), amountOptions.size());
        int checkedId = -1;
        for (int i = 0; i < min; i++) {
            // Every child paired here must be an AppCompatRadioButton.
            AppCompatRadioButton rB = (AppCompatRadioButton) amountGroup.getChildAt(i);
            rB.setText(amountOptions.get(i).getName());
            // Each button takes its option's id, so the ids that RadioGroup reports and checks are
            // option ids.
            rB.setId(amountOptions.get(i).getId());
            if (selectedAmountId == amountOptions.get(i).getId()) {
                checkedId = selectedAmountId;
            }
            rB.setVisibility(View.VISIBLE);
            rB.setOnTouchListener(onTouchListener);
        }
        // If the saved id matches none of the paired options, id 1 is checked instead.
        if (checkedId == -1) {
            checkedId = 1;
        }
        // The initial check is made before the listener is set, so showing the saved choice does
        // not submit it.
        amountGroup.check(checkedId);
        amountGroup.setOnCheckedChangeListener(this::onAmountChecked);
    }

    protected void submitAmount(int id) {
        final GameInfoModel gameInfoModel = new GameInfoModel();
        gameInfoModel.setStreamId(RtmRoomManager.getStreamId());
        gameInfoModel.setGameId(gameId);
        gameInfoModel.setAmountId(id);

        final boolean pending = subscription != null && !subscription.isUnsubscribed();
        // Picking the amount that is already saved sends nothing, unless another request is
        // still pending.
        if (selectedAmountId == id && !pending) return;

        // Example: with saved id 2, picking 3 sends a request; picking 2 while that request is
        // pending cancels it and sends 2.
        if (pending) {
            subscription.unsubscribe();
        }
        subscription = ConfigClient.getInstance()
                .setAmount(gameInfoModel)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<JavaBaseResponse>("setAmount") {
                    @Override
                    public void onResponseSucceed(JavaBaseResponse javaBaseResponse) {
                        super.onResponseSucceed(javaBaseResponse);
                        // The saved id changes only here, after a successful reply.
                        selectedAmountId = id;
                    }
                });
    }

    /**
     * Only stores the values; calling this after onViewCreated does not redraw the buttons.
     */
    public void setAmountState(boolean hasAmountOptions, int selectedAmountId, List<CustodyLimitModel> options) {
        this.hasAmountOptions = hasAmountOptions;
        this.selectedAmountId = selectedAmountId;
        this.amountOptions = options;
    }

    private void onAmountChecked(RadioGroup group, int id) {
        submitAmount(id);
    }

    /**
     * Both preference keys are looked up in GameResources by gameId.
     */
    @Override
    public String getBgmKey() {
        return GameResources.getInstance().getBgmName(gameId);
    }

    @Override
    public String getAudioEffectKey() {
        return GameResources.getInstance().getAudioEffectName(gameId);
    }
}
