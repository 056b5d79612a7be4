/*
 * Receives an incoming link intent in an activity that shrinks its window to one pixel and
 * finishes itself at once, then routes the link. Links containing "from=adjust" go to the login
 * chooser when no user id is set (after being stored in AppState.pendingUri, and not at all if a
 * live session has started), or to the splash screen otherwise. Other links must yield Facebook
 * AppLinkData; they are then parsed by LinkManager.parseDeepLink and stored as LinkManager's
 * pending link. A cold start opens the splash screen, while a running app opens the pending link
 * at once for a logged-in user.
 */
package chat.meme.inke.link;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.SplashActivity;
import chat.meme.inke.login.LoginChooseActivity;
import chat.meme.inke.utils.UserManager;

import com.facebook.applinks.AppLinkData;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.config.AppState;
import app.locale.LocaleManager;
import logging.Logger2;
import app.timer.ActivityTimerManager;

public class DeepLinkStartActivity extends FragmentActivity {

    private void handleDeepLink(Intent intent) {
        if (intent == null) return;
        Uri data = intent.getData();

        // An empty data string counts as no link, so nothing is routed.
        if (data == null || data.toString().length() < 1) {
            return;
        }
        // During a live broadcast without picture-in-picture this shows a toast and returns false,
        // and the link is dropped rather than kept for later.
        if (!LinkManager.checkCanLeaveLive(this)) {
            return;
        }
        String deepLinkUri = data.toString();
        Log.e("Adjust", "oncreate: " + deepLinkUri);
        if (LinkManager.isAdjustLink(deepLinkUri)) {
            if (UserManager.getUid() <= 0) {
                // Stored before the liveStarted check, so the URI is kept even when no login
                // screen is launched.
                AppState.pendingUri = data;
                if (AppState.liveStarted) {
                    return;
                }
                Intent adjust = new Intent(this, LoginChooseActivity.class);
                adjust.setData(data);
                startActivity(adjust);
            } else {
                Intent adjust = new Intent(this, SplashActivity.class);
                adjust.setData(data);
                startActivity(adjust);
            }
            return;
        }
        // Non-Adjust links go on only when AppLinkData.createFromAlApplinkData returns something for this intent.
        AppLinkData appLinkData = AppLinkData.createFromAlApplinkData(intent);
        if (appLinkData == null) return;
        if (appLinkData.getTargetUri() != null) {
            String[] split = deepLinkUri.split(";end");
            if (split.length > 1) {
                deepLinkUri = split[0];
            }
        }
        LinkManager.LinkData linkData = LinkManager.parseDeepLink(deepLinkUri);
        if (linkData == null) {
            return;
        }
        LinkManager.setPendingLink(linkData);
        if (ActivityTimerManager.getInstance().getCreatedActivityCount() == 1) {
            // 没有任何 Activity (就是app没启动)，是全新的，就先进入欢迎界面
            Intent splashIntent = new Intent(this, SplashActivity.class);
            splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(splashIntent);
        } else {
            // app已经启动过， 直接进入app处理
            if (UserManager.getUid() > 0) {
                // When no user is logged in, the link stays pending for a later openPendingLink
                // call.
                LinkManager.openPendingLink(DeepLinkStartActivity.this, 0l);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Falls back to the unwrapped context if locale wrapping throws, so the activity can still
        // attach.
        try {
            LocaleManager i = new LocaleManager();
            super.attachBaseContext(i.wrapContext(newBase));
        } catch (Exception e) {
            super.attachBaseContext(newBase);
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            FirebaseCrashlytics.getInstance().log("start from deep link");
        }catch (Exception e){
            e.printStackTrace();
        }
        StreamingApplication.getInstance().checkAndInit();
        try {
            // A 1x1 window pinned to the top-left corner keeps this routing activity from showing
            // anything on screen.
            Window window = getWindow();
            window.setGravity(Gravity.TOP | Gravity.LEFT);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.x = 0;
            params.y = 0;
            params.height = 1;
            params.width = 1;
            window.setAttributes(params);
            // finish() only schedules the close, so handleDeepLink below still runs and can start
            // other activities.
            finish();
            handleDeepLink(getIntent());
        }catch (Exception e){
            Logger2.error(e);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A link delivered to an existing instance is only logged here, not routed.
        Log.e("Adjust", "onNewIntent: " + intent.getDataString());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Together with onStart, this suppresses the transition animations so the pass-through
        // activity is not seen.
        overridePendingTransition(0, 0);//去除切换动画
    }

    @Override
    protected void onStart() {
        super.onStart();
        overridePendingTransition(0, 0);
    }
}
