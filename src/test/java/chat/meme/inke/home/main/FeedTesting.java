package chat.meme.inke.home.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import backend.Store;
import chat.meme.inke.responsep.LoginResponse;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;

import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shared steps of the Live tab's, search and rank tests: the stand-in, sign-in, waiting, views. */
public final class FeedTesting {
    private FeedTesting() {
    }

    public static void startBackend() {
        System.setProperty("config.server", BackendServer.start());
    }

    /** A phone account of the stand-in, signed in with the code its SMS log holds. */
    public static Store.Session phoneUser(String number) {
        String seqId = Store.get().sendSms("63", number);
        for (String line : Store.get().logLines()) {
            Matcher m = Pattern.compile("code (\\d+) \\(seqId " + seqId + "\\)").matcher(line);
            if (m.find()) {
                return Store.get().signInPhone("63", number, seqId, m.group(1));
            }
        }
        throw new AssertionError("no SMS code for " + seqId);
    }

    /** Stores the session the way the app does after a login. */
    public static Store.Session signInApp(String number) {
        Store.Session session = phoneUser(number);
        String json = "{\"code\":0,\"uid\":" + session.uid + ",\"sessionToken\":\"" + session.token + "\",\"key\":\""
                + session.keyBase64() + "\",\"iv\":\"" + session.ivBase64() + "\",\"guestType\":0}";
        UserManager.setSessionToken(null);
        UserManager.setLoginData(JsonUtils.fromJsonString(json, LoginResponse.class), false);
        return session;
    }

    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A shown TextView under root whose text is the given text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
