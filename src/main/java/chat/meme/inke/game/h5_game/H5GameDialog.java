/*
 * Shows the embedded web game in a bottom sheet that the user cannot drag away. Arguments carry
 * the game url and a cast flag. When the flag is set, enableJumpOut refuses navigation and shows a
 * toast. The H5GameImpl child fragment is restored or created in onViewCreated and sized from the
 * screen's short side. Cancelling or closing dismisses the sheet and sends an exit request. Start
 * results and exit results are both forwarded to GameBusinessNotifier.
 */
package chat.meme.inke.game.h5_game;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.DisplayUtil;
import toast.ToastUtils;

import com.chika.live.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.fenvonor.meme.common.ui.BaseBottomSheet;

public class H5GameDialog extends BaseBottomSheet implements H5GameCommunication, GameBusinessContract.GameBusiness {

    private H5GameImpl gameFragment;
    private String url;
    private GameStartPresenter presenter;
    /**
     * Read from the "is_cast" argument in onCreate; it stays false when no arguments are set.
     */
    private boolean isCast;

    /**
     * Arguments are used instead of constructor parameters so the fragment manager can restore url
     * and flag when it recreates the dialog.
     */
    public static H5GameDialog newInstance(String url, boolean isCast) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("is_cast", isCast);
        H5GameDialog dialog = new H5GameDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public boolean enableJumpOut() {
        // The toast and the refusal come from the same flag, so the user always sees why
        // navigation was blocked.
        if(isCast) {
            ToastUtils.makeText(getContext(), getString(R.string.tip_cant_leave_live), Toast.LENGTH_SHORT).show();
        }
        return !isCast;
    }

    @Override
    protected void onBehaviorReady(BottomSheetBehavior<View> bottomSheetBehavior) {
        super.onBehaviorReady(bottomSheetBehavior);
        try {
            // The sheet cannot be swiped to the hidden state, so it is closed only by cancel or
            // onGameClose. Any exception from the behavior is caught and printed.
            bottomSheetBehavior.setHideable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean shouldExpandFully() {
        return true;
    }

    @Override
    protected boolean shouldSkipCollapsed() {
        return true;
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetOpaque;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // presenter is set in onCreate, which runs before the dialog can be cancelled.
        presenter.exitGame();
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString("url");
            isCast = args.getBoolean("is_cast");
        }
        presenter = new GameStartPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_h5_game, container, false);
    }

    @Override
    public void onGameClose() {
        // Dismisses first and then sends the exit request. onCancel uses the opposite order.
        dismissAllowingStateLoss();
        presenter.exitGame();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the child fragment manager because the game fragment is nested inside this dialog.
        getChildFragmentManager().putFragment(outState, "game_frag_dialog_impl", gameFragment);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            // Reuses the fragment saved under "game_frag_dialog_impl" so a recreated dialog keeps
            // the running game.
            gameFragment = (H5GameImpl) getChildFragmentManager().getFragment(savedInstanceState, "game_frag_dialog_impl");
        }
        if (gameFragment == null) {
            gameFragment = H5GameImpl.newInstance(url);
        }
        int dp8 = DisplayUtil.dpToPx(8.0F);
        // Passes 8dp to the first two radii and 0 to the last two.
        gameFragment.setCornerRadii(dp8, dp8, 0, 0);
        ViewGroup.LayoutParams p = view.findViewById(R.id.h5_game_root).getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        p.width = DisplayUtil.getShortSide();
        // The height is the width scaled by a fixed ratio and truncated. For example, a 1080px
        // short side gives 1080 × 0.81733334 ≈ 882.7, so the height is 882px.
        p.height = (int) (p.width * 0.81733334F);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.h5_game_root, gameFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onStartGameSuccess(GameData data) {
        GameBusinessNotifier.notifyBusinessSuccess(this, data);
    }

    @Override
    public void onStartGameFailed(String msg) {
        GameBusinessNotifier.notifyBusinessError(this, msg);
    }

    @Override
    public void onExitGameSuccess() {
        // Unlike the activity, the dialog forwards exit results: success goes to
        // notifyBusinessStarted and failure to notifyBusinessFailed.
        GameBusinessNotifier.notifyBusinessStarted(this);
    }

    @Override
    public void onExitGameFailed(String msg) {
        GameBusinessNotifier.notifyBusinessFailed(this, msg);
    }

    @Override
    public void onBusinessSuccess(GameData data) {
    }

    @Override
    public void onBusinessFailed(String msg) {
    }
}
