package chat.meme.inke.home.main;

import backend.BackendServer;
import backend.Store;
import chat.meme.inke.pay.WalletTestUser;
import chat.meme.inke.utils.UserManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shared steps of the Live tab's, search and rank tests: the stand-in and sign-in. */
public final class FeedTesting {
    private FeedTesting() {
    }

    public static void startBackend() {
        System.setProperty("config.server", BackendServer.start());
    }

    /** A phone account of the stand-in, signed in with the code its SMS log holds. */
    public static Store.Session phoneUser(String number) {
        String seqId = Store.get().sendSms("63", number);
        return Store.get().signInPhone("63", number, seqId, smsCode(number));
    }

    /** The latest SMS code the stand-in wrote to its log for the number, or null. */
    public static String smsCode(String number) {
        String code = null;
        for (String line : Store.get().logLines()) {
            Matcher m = Pattern.compile("SMS to \\+\\d+ " + number + ": code (\\d+)").matcher(line);
            if (m.find()) {
                code = m.group(1);
            }
        }
        return code;
    }

    /** The app signed in as a new phone user (WalletTestUser.signIn), and that user's session. */
    public static Store.Session signInApp(String number) {
        WalletTestUser.signIn(number);
        return Store.get().session(UserManager.getSessionToken());
    }
}
