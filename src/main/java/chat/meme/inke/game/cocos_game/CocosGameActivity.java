/*
 * Prepares and hosts a Cocos game as a full-screen activity that fills R.id.cocos_game_container
 * with a fragment. onCreate reads the intent extras. With a game code, it hands resource
 * preparation to GameResMiddleman: that listener first shows a placeholder fragment, and on
 * success stores a class name and bundle that showGameFragment turns into the game fragment.
 * Without a game code, it instantiates the fragment class named in the intent directly. A fragment
 * that implements GameBackPressHandler is kept so back presses can reach it. Immersive mode is
 * applied again on resume and on focus gain, and the middleman is released in onDestroy.
 */
package chat.meme.inke.game.cocos_game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.game.notification.TrackPage;
import app.locale.LocaleManager;
import app.util2.DisplayUtil;

import chat.meme.inke.game.custody.CustodyProxy;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.pip.PipManager;

import com.chika.live.R;
import com.fenvonor.meme.common.utils.permission.PermissionHelper;

import holder.BooleanCache;
import holder.OutsidePanelClickEvent;

import org.greenrobot.eventbus.EventBus;

public abstract class CocosGameActivity extends AppCompatActivity {
    /**
     * Game identifier from the "game_code" extra; -1 selects the direct fragment-class path
     * instead of resource preparation.
     */
    private int gameCode;

    private long streamId;
    private long anchorId;
    private boolean handleBackPress;
    /**
     * Set only by showGameFragment when the created fragment implements the interface; it stays
     * null while the placeholder from onPrepareStart is shown.
     */
    private GameBackPressHandler backPressHandler;
    private GameResMiddleman resMiddleman;

    /**
     * Class name and arguments of the game fragment, filled from intent extras or by
     * onPrepareSuccess before showGameFragment runs.
     */
    private String fragmentClassName;
    private Bundle fragmentData;

    /**
     * Read in onCreate, onResume and onWindowFocusChanged; changing it after onCreate only affects
     * later resume and focus events.
     */
    public boolean immersive = true;

    /**
     * Instantiates fragmentClassName with fragmentData and swaps it into the container; a null
     * class name or any instantiation error finishes the activity, so this path closes the
     * activity rather than leaving the container empty.
     */
    private void showGameFragment() {
        try {
            Fragment fragment = null;
            if (fragmentClassName != null) {
                fragment = Fragment.instantiate(this, fragmentClassName, fragmentData);
                if (fragment instanceof GameBackPressHandler) {
                    backPressHandler = (GameBackPressHandler) fragment;
                }
            }
            if (fragment != null) {
                // commitAllowingStateLoss lets the swap go through even if it is committed after
                // the activity's state was saved, for example when preparation finishes while the
                // activity is in the background.
                getSupportFragmentManager().beginTransaction()
                                           .replace(R.id.cocos_game_container, fragment)
                                           .commitAllowingStateLoss();
            } else {
                finish();
            }
        } catch (Exception e) {
            Log.e("", "create game impl fragment error: ", e);
            finish();
        }
    }

    /**
     * Builds a GameResMiddleman for this game code, stream and anchor, registers the three
     * callbacks and only then calls start().
     */
    private void prepareGameResources() {
        resMiddleman = new GameResMiddleman(gameCode, this);
        resMiddleman.setStreamId(streamId);
        resMiddleman.setStreamOptions(true, streamId, anchorId);
        resMiddleman.setPrepareListener(new GameResMiddleman.OnPrepareListener() {
            @Override
            public void onPrepareStart(Fragment fragment) {
                // The placeholder is not committed once the activity is finishing, so no
                // transaction runs on an activity that is closing.
                if (isFinishing()) {
                    return;
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.cocos_game_container, fragment).commitAllowingStateLoss();
            }

            @Override
            public void onPrepareSuccess(String fragmentClassName, Bundle bundle) {
                // An empty class name leaves whatever onPrepareStart showed in place and skips
                // showGameFragment.
                if (TextUtils.isEmpty(fragmentClassName)) {
                    return;
                }
                CocosGameActivity.this.fragmentData = bundle;
                CocosGameActivity.this.fragmentClassName = fragmentClassName;
                showGameFragment();
            }

            @Override
            public void onPrepareFailed() {
                GamePrepareListenerHelper.clearPrepareListener(this);
            }
        });
        resMiddleman.start();
    }

    /**
     * Notifies the custody proxy that the live room is ready, using the stream id as its room id;
     * it runs only when the intent sets "enable_custody".
     */
    private void startCustodyProxy(){
        CustodyProxy proxy = new CustodyProxy(this);
        proxy.setRoomId(streamId);
        proxy.notifyLiveReady();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleManager so resources resolve in the app's chosen
        // locale; if wrapping throws, the plain context is attached so the activity can still
        // start.
        try {
            LocaleManager localeManager = new LocaleManager();
            super.attachBaseContext(localeManager.wrapContext(newBase));
        } catch (Exception e) {
            super.attachBaseContext(newBase);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The game fragment is asked first only when the intent enabled it and a handler exists.
        // When it declines, a set BooleanCache flag turns back into an OutsidePanelClickEvent for
        // the bet game (its custody question) instead of leaving the activity.
        if (!handleBackPress || (backPressHandler == null || !backPressHandler.onBackPressed())) {
            if (BooleanCache.getInstance().hasAnyTrue()) {
                EventBus.getDefault().post(new OutsidePanelClickEvent());
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cocos_game);
        // keep the screen on while the game is shown
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (immersive) {
            DisplayUtil.setFullScreen(true, this);
        }

        Intent intent = getIntent();
        // Missing extras fall back to false or -1; for gameCode, -1 means the fragment-class
        // branch below.
        handleBackPress = intent.getBooleanExtra("activity_handle_backpress", false);
        gameCode = intent.getIntExtra("game_code", -1);
        streamId = intent.getLongExtra("stream_id", -1);
        anchorId = intent.getLongExtra("anchor_id", -1);

        if (getIntent().getBooleanExtra("enable_custody",false)){
            startCustodyProxy();
        }

        if (gameCode != -1) {
            prepareGameResources();
        } else {
            fragmentClassName = intent.getStringExtra("fragment_class_key");
            if (intent.hasExtra("fragment_data_key")) {
                fragmentData = intent.getBundleExtra("fragment_data_key");
            }
            // Without a game code or a fragment class there is nothing to show, so the activity
            // closes; the return also skips the picture-in-picture dismissal below.
            if (fragmentClassName == null) {
                finish();
                return;
            }
            showGameFragment();
        }
        // A showing picture-in-picture window is dismissed when the game opens.
        if (PipManager.getInstance().isShowing()) {
            PipManager.getInstance().dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null on the fragment-class path, because only prepareGameResources creates it.
        if (resMiddleman != null) {
            resMiddleman.release();
        }
        try {
            // Any failure while clearing the keep-screen-on flag is ignored.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the user as away from the game page; onResume sets it back to GAME_OR_LIVE_ROOM,
        // storing the enum ordinal.
        SettingsHandler.setUserWhere(TrackPage.OTHER_PAGE.ordinal());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to the shared PermissionHelper so the requests it started get their
        // answers.
        PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full-screen and sticky immersive are applied again on resume, and sticky immersive again
        // on each focus gain, because the system bars can reappear after the activity was paused
        // or lost focus.
        if (immersive) {
            DisplayUtil.setFullScreen(true, this);
            DisplayUtil.setImmersiveSticky(getWindow());
        }
        SettingsHandler.setUserWhere(TrackPage.GAME_OR_LIVE_ROOM.ordinal());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && immersive) {
            DisplayUtil.setImmersiveSticky(getWindow());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }
}
