// Part of the backend stand-in (stubs/backend): stands in for the backend's account-security
// service (job J03): the bound accounts list (getLoginInfos), binding a phone in two steps (the
// path rest/api/usergate/bindPhone sends the SMS, verifyBindCode checks it; the app's method names
// are the other way round), binding and unbinding other accounts, and deleting the account (an
// SMS to the account's phone, its check and the cancel; WalletHandler answers the balances
// summary). SMS codes go to the server's log as AuthHandler's do. A provider's token can't be
// checked here: a bind with one is recorded as given.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class SecurityHandler {
    /** BindProviders.ProviderType ids the list offers: phone, Facebook, Twitter, LINE, WeChat, QQ, Google, WhatsApp. */
    private static final int[] TYPES = {1, 2, 3, 5, 6, 7, 11, 12};
    private static final int PHONE = 1;
    /** PhoneBindActivity: a wrong bind code shows verify_code_error. */
    static final int BIND_CODE_WRONG = 100015;
    /** PhoneConfigActivity: the number is not the account's (login_wrongbindingno). */
    static final int NOT_BOUND_NUMBER = 1005;

    /** This handler's own state: other accounts bound per uid, deletion SMS seqIds and checks. */
    private static final Map<Long, Set<Integer>> bound = new HashMap<>();
    private static final Map<Long, String> deletionSeqIds = new HashMap<>();
    private static final Set<Long> deletionVerified = new HashSet<>();

    private SecurityHandler() {
    }

    static void register(Router router) {
        // AccountBindStateResp {list[{type, isBound, isPrimary, param}]}.
        router.secure("/rest/api/usergate/getLoginInfos", (call, session, params) -> {
            Store.User user = Store.get().user(session.uid);
            String phone = Store.get().phoneOf(session.uid);
            JsonArray list = new JsonArray();
            for (int type : TYPES) {
                JsonObject item = new JsonObject();
                item.addProperty("type", type);
                if (type == PHONE) {
                    item.addProperty("isBound", phone != null);
                    item.addProperty("isPrimary", !user.guest && phone != null ? 1 : 0);
                    item.addProperty("param", phone == null ? "" : phone.substring(phone.indexOf(':') + 1));
                } else {
                    item.addProperty("isBound", boundTypes(session.uid).contains(type));
                    item.addProperty("isPrimary", 0);
                }
                list.add(item);
            }
            JsonObject answer = code(0);
            answer.add("list", list);
            return answer;
        });

        // PhoneBindRequest {number, countryCode, verifyCode, type} -> AccountBindRes {code, seqId}:
        // code 1 when another account has the number.
        router.secure("/rest/api/usergate/bindPhone", (call, session, params) -> {
            String countryCode = Call.string(params, "countryCode");
            String number = Call.string(params, "number");
            if (number == null || !number.matches("[0-9]{5,15}") || countryCode == null || !countryCode.matches("[0-9]{1,4}")) {
                call.error(400, AuthHandler.PHONE_NUMBER_WRONG, "phone number is not valid");
                return null;
            }
            Long owner = Store.get().phoneOwner(countryCode, number);
            if (owner != null && owner != session.uid) {
                return code(1);
            }
            JsonObject answer = code(0);
            answer.addProperty("seqId", Store.get().sendSms(countryCode, number));
            return answer;
        });

        // PhoneVerifyBindRequest {number, countryCode, verifyCode, seqId, type} -> CodeFpnnResponse.
        router.secure("/rest/api/usergate/verifyBindCode", (call, session, params) -> {
            String countryCode = Call.string(params, "countryCode");
            String number = Call.string(params, "number");
            if (!Store.get().useSms(countryCode, number, Call.string(params, "seqId"), Call.string(params, "verifyCode"))) {
                call.error(400, BIND_CODE_WRONG, "wrong verify code");
                return null;
            }
            return code(Store.get().bindPhone(session.uid, countryCode, number) ? 0 : 1);
        });

        // AccountBindReq {type, accessToken, openid, ...} -> CodeFpnnResponse; 2 (binding_own)
        // without a token.
        router.secure("/rest/api/usergate/bind", (call, session, params) -> {
            int type = (int) Call.number(params, "type");
            String token = Call.string(params, "accessToken");
            if (type == PHONE || token == null || token.isEmpty()) {
                return code(2);
            }
            synchronized (bound) {
                boundTypes(session.uid).add(type);
            }
            Store.get().log("uid %d bound account type %d", session.uid, type);
            return code(0);
        });

        // AccountUnBindReq {type} -> CodeFpnnResponse; 1 when that type is not bound.
        router.secure("/rest/api/usergate/unBind", (call, session, params) -> {
            int type = (int) Call.number(params, "type");
            boolean removed;
            synchronized (bound) {
                removed = boundTypes(session.uid).remove(type);
            }
            Store.get().log("uid %d unbinds account type %d: %s", session.uid, type, removed);
            return code(removed ? 0 : 1);
        });

        // PhoneBindStateRequest {uid} -> BindPhoneStateRes {code, number}: 0 while no phone is bound.
        router.secure("/rest/api/usergate/bindPhoneState", (call, session, params) -> {
            String phone = Store.get().phoneOf(session.uid);
            JsonObject answer = code(phone == null ? 0 : 1);
            answer.addProperty("number", phone == null ? "" : phone.substring(phone.indexOf(':') + 1));
            return answer;
        });
        router.secureEmpty("/rest/api/usergate/waBindSignInfo");

        // Deletion, step 1: an SMS to the account's own phone (?country=&mobile=&smsType=).
        router.on("/rest/api/activity/delAccount/requireVerifyCode", call -> {
            Store.Session session = call.session();
            if (session == null) {
                call.invalidSession();
                return;
            }
            String country = call.query("country");
            String mobile = String.valueOf(call.query("mobile")).replaceAll("[^0-9]", "").replaceFirst("^0+", "");
            if (!(country + ":" + mobile).equals(Store.get().phoneOf(session.uid))) {
                call.fail(NOT_BOUND_NUMBER, "not the account's phone");
                return;
            }
            String seqId = Store.get().sendSms(country, mobile);
            synchronized (bound) {
                deletionSeqIds.put(session.uid, seqId);
            }
            call.ok(new JsonObject());
        });

        // Step 2: PhoneLoginRequest {number, countryCode, verifyCode} -> LoginOutVerify {code}.
        router.on("/rest/api/usergate/cancel/verify", call -> {
            Store.Session session = call.session();
            if (session == null) {
                call.invalidSession();
                return;
            }
            JsonObject request = call.body();
            boolean ok;
            synchronized (bound) {
                ok = Store.get().useSms(Call.string(request, "countryCode"), Call.string(request, "number"),
                        deletionSeqIds.get(session.uid), Call.string(request, "verifyCode"));
                if (ok) {
                    deletionSeqIds.remove(session.uid);
                    deletionVerified.add(session.uid);
                }
            }
            call.ok(code(ok ? 0 : 1));
        });

        // Step 3: FpnnSecureRequest<SecureParams> -> ResponseWrapper<LoginOutAccount {code}>, in the
        // clear; 1 unless this session's user passed the SMS check.
        router.on("/rest/api/usergate/cancel", call -> {
            Store.Session session = call.session();
            if (session == null) {
                call.invalidSession();
                return;
            }
            boolean verified;
            synchronized (bound) {
                verified = deletionVerified.remove(session.uid);
            }
            if (verified) {
                Store.get().user(session.uid).cancelled = true;
                Store.get().log("uid %d deleted the account", session.uid);
            }
            call.ok(code(verified ? 0 : 1));
        });
    }

    private static Set<Integer> boundTypes(long uid) {
        synchronized (bound) {
            return bound.computeIfAbsent(uid, key -> new HashSet<>());
        }
    }

    private static JsonObject code(int code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        return answer;
    }
}
