package chat.meme.inke.pay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import backend.BackendServer;
import backend.Store;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.responsep.LoginResponse;
import chat.meme.inke.utils.UserManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.HandlerPoster;
import org.robolectric.shadows.ShadowToast;
import rx.Subscription;

/**
 * The tests' one sign-in helper: a phone user signed in at the backend stand-in, with the session
 * stored the way the app stores it after a login, and the app pointed at the stand-in
 * (config.server, funbank.server for the payment service and translate.server for the chat's
 * translation); with the waits and view lookups the tests share.
 */
public final class WalletTestUser {
    private WalletTestUser() {
    }

    /** Signs in a new user of the stand-in and waits until the app has loaded its info. */
    public static long signIn(String number) {
        String url = BackendServer.start();
        System.setProperty("config.server", url);
        System.setProperty("funbank.server", url);
        System.setProperty("translate.server", url);
        Store.Session session = FeedTesting.phoneUser(number);
        JsonObject json = new JsonObject();
        json.addProperty("uid", session.uid);
        json.addProperty("sessionToken", session.token);
        json.addProperty("key", session.keyBase64());
        json.addProperty("iv", session.ivBase64());
        UserManager.setLoginData(new Gson().fromJson(json, LoginResponse.class), false);
        UserManager.setSessionToken(session.token);
        // Requests still running from an earlier test may have cached the earlier user's key while
        // the login was swapped: drop it, so the new session's key is used from here on.
        UserManager.clear();
        // Asked again only while no fetch is in flight (setLoginData starts one): a fetch cancels
        // the one in flight, and OkHttp 3.14 can then hand that call's closed connection to the
        // next call, which retries it forever on its scheduler thread.
        await(() -> {
            if (PersonalInfoHandler.getCachedUserInfo() != null && PersonalInfoHandler.getCachedUserInfo().getUid() == session.uid) {
                return true;
            }
            if (!userInfoRequestInFlight()) {
                PersonalInfoHandler.fetchUserInfo();
            }
            return false;
        });
        return session.uid;
    }

    /** Asks for the user's info again once the fetch in flight, if any, has ended (see signIn). */
    public static void refreshUserInfo() {
        await(() -> !userInfoRequestInFlight());
        PersonalInfoHandler.fetchUserInfo();
    }

    private static boolean userInfoRequestInFlight() {
        try {
            Field field = PersonalInfoHandler.class.getDeclaredField("userInfoSubscription");
            field.setAccessible(true);
            Subscription request = (Subscription) field.get(null);
            return request != null && !request.isUnsubscribed();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and its frames) until done, for at most thirty seconds (a loaded machine is slow). */
    public static void await(BooleanSupplier done) {
        await(done, Duration.ofMillis(50));
    }

    /** await, with the main looper's clock moved by the step between two checks. */
    public static void await(BooleanSupplier done, Duration step) {
        resendEventBusMessage();
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(step);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * EventBus keeps its main-thread poster across the tests of a JVM. A post that arrives as a
     * test ends leaves the poster's message on the looper that the next test starts empty; the
     * poster then waits for that message for good and delivers no main-thread event again. Sends
     * the message the poster waits for.
     */
    private static void resendEventBusMessage() {
        try {
            Field field = EventBus.class.getDeclaredField("mainThreadPoster");
            field.setAccessible(true);
            Object poster = field.get(EventBus.getDefault());
            if (!(poster instanceof HandlerPoster)) {
                return;
            }
            Field active = HandlerPoster.class.getDeclaredField("handlerActive");
            active.setAccessible(true);
            HandlerPoster handler = (HandlerPoster) poster;
            synchronized (handler) {
                if (active.getBoolean(handler) && !handler.hasMessages(0)) {
                    handler.sendMessage(handler.obtainMessage());
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The shown TextView under root whose text is text, or null. */
    public static TextView findText(View root, String text) {
        return findText(root, text, true);
    }

    /** The latest toast's TextView whose text is text, or null (a toast's view is in no window, so never shown). */
    public static TextView findToastText(String text) {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : findText(toast.getView(), text, false);
    }

    private static TextView findText(View root, String text, boolean shown) {
        if (root instanceof TextView && (root.isShown() || !shown) && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text, shown);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /** Taps the item that shows the view. */
    public static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** A finger's tap at the view's centre, which its window gives to whatever view lies there. */
    public static void fingerTap(View view) {
        touch(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** fingerTap's touch, whose effects are left on the main looper for the caller to run. */
    public static void touch(View view) {
        await(() -> view.isLaidOut() && !view.isLayoutRequested());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
