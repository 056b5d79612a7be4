package chat.meme.inke.profile;

import backend.BackendServer;
import backend.Store;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.pay.WalletTestUser;
import chat.meme.inke.responsep.LoginResponse;
import chat.meme.inke.utils.UserManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * For the profile, follow and family tests: a phone user signed in at the backend stand-in, its
 * session stored as AccountHandler stores it after a phone login (the session token first, then
 * the login data), so that a second sign-in in the same run replaces the first.
 */
final class ProfileTestUser {
    private ProfileTestUser() {
    }

    static long signIn(String number) {
        System.setProperty("config.server", BackendServer.start());
        String seqId = Store.get().sendSms("63", number);
        String code = null;
        for (String line : Store.get().logLines()) {
            Matcher m = Pattern.compile("code (\\d+) \\(seqId " + seqId + "\\)").matcher(line);
            if (m.find()) {
                code = m.group(1);
            }
        }
        Store.Session session = Store.get().signInPhone("63", number, seqId, code);
        JsonObject json = new JsonObject();
        json.addProperty("uid", session.uid);
        json.addProperty("sessionToken", session.token);
        json.addProperty("key", session.keyBase64());
        json.addProperty("iv", session.ivBase64());
        UserManager.setSessionToken(session.token);
        UserManager.setLoginData(new Gson().fromJson(json, LoginResponse.class), false);
        WalletTestUser.await(() -> PersonalInfoHandler.getCachedUserInfo() != null
                && PersonalInfoHandler.getCachedUserInfo().getUid() == session.uid);
        return session.uid;
    }
}
