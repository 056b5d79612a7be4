package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import account.ImAccountStore;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.responsep.LoginResponse;
import chat.meme.inke.schema.LoginType;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The app's start under Robolectric, its host here (build/start.sh; not part of the test run).
 * It does the host's part only: the backend stand-in is started and the app pointed at it, the
 * manifest's application is created, the launcher intent (or the VIEW intent of -Dstart.link)
 * starts its activity, the main looper runs, and each activity that is started in turn is
 * followed until none is; each screen's class is printed and its screenshot saved under
 * target/screens/. The phone is PhoneApplication's (robolectric.properties), the tests' phone too.
 * With -Dstart.user=NAME the phone has been signed in before: a guest sign-in of NAME on the
 * stand-in is stored the way the app stores its sign-in answer and the IM login after it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static final int MAX_SCREENS = 12;
    private static final long WAIT_MS = 8000;
    private static final long SETTLE_MS = 1000;
    private static final long STEP_MS = 50;
    private static final long FRAME_MS = 250;

    @Test
    public void start() throws Exception {
        System.setProperty("config.server", backend.BackendServer.start());
        // A slow display: every frame is drawn with native graphics, and a view that redraws on
        // every frame (the main screen's blurred bottom bar) would otherwise hold the host.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(FRAME_MS));
        ShadowChoreographer.setPaused(true);
        System.setProperty("funbank.server", backend.BackendServer.start());
        System.setProperty("translate.server", backend.BackendServer.start());
        Application app = ApplicationProvider.getApplicationContext();
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) {
            storeSignIn(backend.Store.get().signInGuest(user));
        }
        String link = System.getProperty("start.link", "");
        Intent intent = link.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
        ResolveInfo target = intent == null ? null : app.getPackageManager().resolveActivity(intent, 0);
        if (target == null) {
            throw new IllegalStateException("no activity of the manifest takes " + (link.isEmpty() ? "the launcher intent" : link));
        }
        intent.setComponent(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
        File screens = new File("target/screens");
        screens.mkdirs();
        for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            // The orientation the manifest gives, which the system applies on a phone.
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null) {
                controller.get().setRequestedOrientation(info.activityInfo.screenOrientation);
            }
            Activity activity = controller.setup().get();
            run(app);
            File shot = new File(screens, n + "-" + type.getSimpleName() + ".png");
            save(activity.getWindow().getDecorView(), shot);
            System.out.println("screen " + n + ": " + type.getName() + (activity.isFinishing() ? " (finished)" : "") + " -> " + shot);
            intent = shadowOf(app).getNextStartedActivity();
            while (intent != null && intent.getComponent() == null) {
                ResolveInfo next = app.getPackageManager().resolveActivity(intent, 0);
                if (next != null) {
                    intent.setComponent(new ComponentName(next.activityInfo.packageName, next.activityInfo.name));
                } else {
                    System.out.println("started, but not an activity of the app: " + intent);
                    intent = shadowOf(app).getNextStartedActivity();
                }
            }
        }
        System.out.println("IM: " + NIMClient.getStatus());
    }

    /**
     * Runs the main looper the way a phone does, in step with the clock, since the app's timers and
     * network calls run on background threads in real time: until an activity is started (and a
     * moment more, for the starter to finish) or, on a screen that waits for the user, for a while.
     */
    private static void run(Application app) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            Thread.sleep(STEP_MS);
            if (shadowOf(app).peekNextStartedActivity() != null) {
                end = Math.min(end, System.currentTimeMillis() + SETTLE_MS);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Stores a guest sign-in's answer as the app does after one (UserManager.setLoginData), and the
     * IM login as IMRequest.fetchImToken stores it (the uid as account, the stand-in's IM token).
     */
    private static void storeSignIn(backend.Store.Session session) {
        JsonObject answer = new JsonObject();
        answer.addProperty("uid", session.uid);
        answer.addProperty("sessionToken", session.token);
        answer.addProperty("key", session.keyBase64());
        answer.addProperty("iv", session.ivBase64());
        answer.addProperty("guestType", 1);
        SettingsHandler.setLoginType2(LoginType.TYPE_GUEST.toSettingLoginType());
        UserManager.setLoginData(JsonUtils.fromJsonString(answer.toString(), LoginResponse.class), false);
        ImAccountStore.INSTANCE.saveLoginInfo(new LoginInfo(String.valueOf(session.uid), backend.Store.get().imToken(session.uid)));
    }

    private static void save(View root, File file) throws Exception {
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
