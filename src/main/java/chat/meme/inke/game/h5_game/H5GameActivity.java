/*
 * Shows an embedded web game full-screen inside its own activity. An H5GameImpl fragment is
 * restored from saved state or built from the intent's "url" extra, then placed in a bare
 * FrameLayout. Closing the game, by the back key or by onGameClose, asks the presenter to exit and
 * finishes the activity. Start results go to GameBusinessNotifier, and exit results are ignored.
 * onResume and onPause record whether the user is in a game page.
 */
package chat.meme.inke.game.h5_game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.game.notification.TrackPage;
import app.locale.LocaleManager;
import app.util2.DisplayUtil;
import chat.meme.inke.handler.SettingsHandler;

import com.chika.live.R;

/**
 * 内嵌网页游戏
 */
public class H5GameActivity extends AppCompatActivity implements H5GameCommunication, GameBusinessContract.GameBusiness {

    private H5GameImpl gameFragment;
    private GameStartPresenter presenter;

    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            // Wraps the base context for the app's chosen locale. If wrapping throws, the plain
            // context is attached instead, so the activity still starts.
            super.attachBaseContext(new LocaleManager().wrapContext(newBase));
        } catch (Exception e) {
            super.attachBaseContext(newBase);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The base call handles back navigation first, and then the exit request is sent through
        // onGameClose.
        super.onBackPressed();
        onGameClose();
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View vg = new FrameLayout(this);
        // The container needs a fixed id so the fragment transaction below, and a restore after
        // recreation, can find it.
        vg.setId(R.id.empty_root);
        setContentView(vg);

        if (savedInstanceState != null) {
            // After recreation, the fragment saved under "game_frag_impl" is reused so the running
            // game is not rebuilt from the url.
            gameFragment = (H5GameImpl) getSupportFragmentManager().getFragment(savedInstanceState, "game_frag_impl");
        }
        String url = getIntent().getStringExtra("url");
        if (gameFragment == null) {
            gameFragment = H5GameImpl.newInstance(url);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.empty_root, gameFragment)
                .commitNowAllowingStateLoss();
        presenter = new GameStartPresenter(this);
    }

    @Override
    public void onGameClose() {
        // Guards against onGameClose arriving before onCreate has built the presenter.
        if (presenter == null) {
            presenter = new GameStartPresenter(this);
        }
        // The exit request is sent before finish, and its outcome arrives later on the main
        // thread.
        presenter.exitGame();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stores the ordinal of the page enum; onResume switches it back to the game value.
        SettingsHandler.setUserWhere(TrackPage.OTHER_PAGE.ordinal());
    }

    @Override
    protected void onResume() {
        super.onResume();
        SettingsHandler.setUserWhere(TrackPage.GAME_OR_LIVE_ROOM.ordinal());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, "game_frag_impl", gameFragment);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start so immersive mode is restored after the activity returns from the
        // background.
        DisplayUtil.setImmersiveSticky(getWindow());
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

    }

    @Override
    public void onExitGameFailed(String msg) {

    }

    @Override
    public void onBusinessSuccess(GameData data) {

    }

    @Override
    public void onBusinessFailed(String msg) {

    }

    @Override
    public boolean enableJumpOut() {
        // Leaving the game is allowed only when the feature switch is on.
        return GameFeatureSwitch.isEnabled(this);
    }
}
