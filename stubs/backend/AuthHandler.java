// Part of the backend stand-in (stubs/backend): stands in for the backend's sign-in service: SMS
// codes (sendSms / sendSmsNoBrush; the code goes to the server's log), sign-in with phone and code
// or as a guest (rest/api/usergate/login -> LoginResponse; isCustomer marks a customer-service
// account of Store), sign-out and the IM token. Sign-in through Facebook, Google and the other
// providers can't be checked here and is refused. An account
// banned in Store (its reason and end, a test's own call) is refused with code 100021 and the ban's
// uid, appeal address, reason and seconds left, which the app's banned dialog shows.
package backend;

import com.google.gson.JsonObject;

final class AuthHandler {
    /** SendSmsNoBrushResponse.CODE_VERIFY_LENGTH_WRONG: the app shows the phone number error. */
    static final int PHONE_NUMBER_WRONG = 100016;
    /** SendSmsNoBrushResponse.CODE_VERIFY_CODE_WRONG. */
    static final int VERIFY_CODE_WRONG = 100013;
    /** ErrorStatus.ERROR_UNSUPPORTED. */
    static final int UNSUPPORTED = 100009;
    /** SimpleSubscriber.STATUS_USER_BANNED: ex is the ban's detail, which the banned dialog reads. */
    static final int USER_BANNED = 100021;

    private AuthHandler() {
    }

    static void register(Router router) {
        Router.Route sendSms = call -> {
            String countryCode = call.query("countryCode");
            String number = call.query("number");
            if (number == null || !number.matches("[0-9]{5,15}") || countryCode == null || !countryCode.matches("[0-9]{1,4}")) {
                call.fail(PHONE_NUMBER_WRONG, "phone number is not valid");
                return;
            }
            JsonObject smsRet = new JsonObject();
            smsRet.addProperty("seqId", Store.get().sendSms(countryCode, number));
            smsRet.addProperty("usage", "login");
            JsonObject data = new JsonObject();
            data.addProperty("smsRet", smsRet.toString());
            data.addProperty("showFacebook", false);
            call.ok(data);
        };
        router.on("/rest/api/baseservice/sendSms", sendSms);
        router.on("/rest/system/sendSmsNoBrush", sendSms);

        // PhoneLoginRequest {number, countryCode, verifyCode, seqId, type:"mobile"} or
        // SocialLoginRequest {type, accessToken}, both with LoginBaseRequest {deviceId, ...}.
        router.on("/rest/api/usergate/login", call -> {
            JsonObject request = call.body();
            String type = Call.string(request, "type");
            Store.Session session;
            if ("mobile".equals(type)) {
                session = Store.get().signInPhone(String.valueOf(Call.number(request, "countryCode")),
                        Call.string(request, "number"), Call.string(request, "seqId"), Call.string(request, "verifyCode"));
                if (session == null) {
                    loginFailed(call, VERIFY_CODE_WRONG, "wrong verify code");
                    return;
                }
            } else if ("guest".equals(type)) {
                session = Store.get().signInGuest(String.valueOf(Call.string(request, "deviceId")));
            } else {
                loginFailed(call, UNSUPPORTED, "sign-in with " + type + " is not available");
                return;
            }
            Store.User user = Store.get().user(session.uid);
            if (user.bannedUntil > System.currentTimeMillis()) {
                Store.get().signOut(session);
                JsonObject ban = new JsonObject();
                ban.addProperty("uid", user.uid);
                ban.addProperty("appealMail", "appeal@example.com");
                ban.addProperty("reason", user.banReason);
                ban.addProperty("remain", (user.bannedUntil - System.currentTimeMillis()) / 1000);
                loginFailed(call, USER_BANNED, ban.toString());
                return;
            }
            UserHandler.reportCountry(session.uid, Call.string(request, "country"));
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.addProperty("uid", session.uid);
            answer.addProperty("sessionToken", session.token);
            answer.addProperty("key", session.keyBase64());
            answer.addProperty("iv", session.ivBase64());
            answer.addProperty("isNewUser", session.newUser);
            answer.addProperty("guestType", user.guest ? 1 : 0);
            answer.addProperty("cancelStatus", 0);
            answer.addProperty("isCustomer", Store.get().isCustomerService(session.uid));
            call.send(200, answer);
        });

        // SecureParams in the clear, with the session in it and in X-MeMe-Session.
        router.secure("/rest/api/usergate/logout", (call, session, params) -> {
            Store.get().signOut(session);
            return new JsonObject();
        });

        // IMTokenResponse; the NIM account is the uid.
        router.secure("/rest/api/usergate/getToken", (call, session, params) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("token", Store.get().imToken(session.uid));
            return answer;
        });
    }

    /** CodeFpnnResponse {code, ex}: a code other than 0 fails the sign-in. */
    private static void loginFailed(Call call, int code, String message) throws java.io.IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("ex", message);
        call.send(200, answer);
        Store.get().log("sign-in refused: %s", message);
    }
}
