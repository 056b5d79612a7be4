// Part of the backend stand-in (stubs/backend): sharing, invitations, links and the web host (J28,
// J29). The profile share text and URL (preloadEntry's shareInfo, added by ShopHandler), the
// invitation codes (each user's own code, issued on first ask and shown on the invite page), the
// home pop-up with the code form and the code's redemption (an unknown code, one's own code or a
// second redemption are refused with the message the form shows), the links a shared URL comes
// back as (rest/third/openInfo: a URL naming a user, by its aid or /p/<uid>, opens that user's
// profile), the H5 pages under /html/ that the in-app web views load, a room's share link
// (StreamInfo.shareUrl) and the room share award: on while the user has had no award today
// (fetchShareAwardStatus status 1), the first room share of the day earns SHARE_AWARD coins
// (userShareForAward retCode 0, told in the room, rtm 106 userShareForAward), a later one retCode
// ALREADY_AWARDED.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import link.LinkServer;

public final class ShareHandler {
    /** The error a refused invitation code gets (any code but the session ones, 100002 and 100021). */
    static final int BAD_INVITE_CODE = 400101;
    /** LinkManager.resolveLink ends silently on it: the link names nothing known. */
    static final int UNKNOWN_LINK = 100011;

    /** The coins a room share's award brings, once a day. */
    public static final int SHARE_AWARD = 10;
    /** ShareAwardResult.retCode of a share whose user had today's award already. */
    static final int ALREADY_AWARDED = 1;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Long> CODES = new HashMap<>();
    private static final Map<Long, String> CODE_OF = new HashMap<>();
    /** Invited uid to the uid whose code it redeemed. */
    private static final Map<Long, Long> INVITERS = new HashMap<>();
    /** Each user's day of the last share award. */
    private static final Map<Long, LocalDate> AWARDED = new HashMap<>();
    private static String baseUrl;

    private ShareHandler() {
    }

    /** The user's own invitation code, issued on the first ask. */
    public static synchronized String inviteCode(long uid) {
        String code = CODE_OF.get(uid);
        if (code == null) {
            do {
                code = Long.toString(100000 + RANDOM.nextInt(900000), 36).toUpperCase();
            } while (CODES.containsKey(code));
            CODES.put(code, uid);
            CODE_OF.put(uid, code);
            Store.get().log("uid %d has invitation code %s", uid, code);
        }
        return code;
    }

    /** PrettyPreLoadData.ShareInfo2: the profile share text (a %s for the nickname) and URL. */
    static JsonObject shareInfo() {
        JsonObject info = new JsonObject();
        info.addProperty("content", "Watch %s live");
        info.addProperty("url", baseUrl + "/v3/misc/dynamicshare");
        return info;
    }

    /** A room's share link: the streamer's live link, which opens the open room. */
    static String liveLink(long uid) {
        return "https://brand.example/live/" + uid + "/share";
    }

    private static synchronized boolean awardedToday(long uid) {
        return LocalDate.now().equals(AWARDED.get(uid));
    }

    /** The Me tab's invite tiles (controls "InviteShare" and "InvitedShareCode") open the user's invite page. */
    static void addInvitePage(String code, long uid, JsonObject control) {
        if (code.equals("InviteShare") || code.equals("InvitedShareCode")) {
            control.addProperty("url", baseUrl + "/html/" + code.toLowerCase() + "?uid=" + uid);
        }
    }

    static void register(Router router, String url) {
        baseUrl = url;
        // PopDataResponse: the code form, while the user has redeemed no code.
        router.on("/rest/api/activity/homePopup", call -> {
            Store.Session session = call.session();
            JsonArray list = new JsonArray();
            if (session != null && inviterOf(session.uid) == null) {
                JsonObject pop = new JsonObject();
                pop.addProperty("id", 7);
                pop.addProperty("type", 2);
                pop.addProperty("pTitle", "Got a code?");
                pop.addProperty("pContent", "Enter a friend's invitation code");
                pop.addProperty("pBgType", 2);
                pop.addProperty("bgContent", "#FFFFFF");
                pop.addProperty("iContent", "Invitation code");
                pop.addProperty("bContent", "Redeem");
                pop.addProperty("toast", "Done");
                pop.addProperty("fontColor", "#333333");
                list.add(pop);
            }
            JsonObject data = new JsonObject();
            data.add("popupList", list);
            call.ok(data);
        });
        router.on("/rest/api/activity/submitInviteCode", call -> {
            Store.Session session = call.session();
            if (session == null) {
                call.invalidSession();
                return;
            }
            String code = String.valueOf(Call.string(call.body(), "code")).trim().toUpperCase();
            String refusal = redeem(session.uid, code);
            if (refusal != null) {
                call.fail(BAD_INVITE_CODE, refusal);
            } else {
                call.ok(new JsonObject());
            }
        });
        // SecureParams -> ShareAwardStatus {status}.
        router.secure("/rest/api/usergate/fetchShareAwardStatus", (call, session, params) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("status", awardedToday(session.uid) ? 0 : 1);
            return answer;
        });
        // ShareAwardRequest {performUid, sharePlatform, streamId, deviceId} -> ShareAwardResult {retCode}.
        router.secure("/rest/api/gift/userShareForAward", (call, session, params) -> {
            long streamId = Call.number(params, "streamId");
            JsonObject answer = new JsonObject();
            synchronized (ShareHandler.class) {
                if (awardedToday(session.uid)) {
                    answer.addProperty("retCode", ALREADY_AWARDED);
                    return answer;
                }
                AWARDED.put(session.uid, LocalDate.now());
            }
            Store.get().credit(session.uid, SHARE_AWARD, "sharing room " + streamId + " to " + Call.string(params, "sharePlatform"));
            answer.addProperty("retCode", 0);
            // AwardInfo2: the room's chat tells who earned what by sharing.
            Store.User user = Store.get().user(session.uid);
            JsonObject message = new JsonObject();
            message.addProperty("action", "userShareForAward");
            message.addProperty("uid", session.uid);
            message.addProperty("nickName", user == null ? "" : user.nickName);
            message.addProperty("awardType", 1);
            message.addProperty("awardAmount", SHARE_AWARD);
            message.addProperty("streamId", streamId);
            message.addProperty("invisible", VipHandler.invisible(session.uid) ? 1 : 0);
            message.addProperty("level", ProfileStore.get().profile(session.uid).level);
            LinkServer.pushToGroup(streamId, 0, 106, message.toString());
            return answer;
        });
        // EventResponse: the scheme a shared link opens.
        router.on("/rest/third/openInfo", call -> {
            long uid = linkedUid(Call.string(call.body(), "srcUrl"));
            if (uid <= 0 || Store.get().user(uid) == null) {
                Store.get().log("openInfo: %s names no user", Call.string(call.body(), "srcUrl"));
                call.fail(UNKNOWN_LINK, "unknown link");
                return;
            }
            JsonObject data = new JsonObject();
            data.addProperty("uid", uid);
            data.addProperty("url", Call.string(call.body(), "srcUrl"));
            data.addProperty("event", "meme://open/profile/" + uid);
            call.ok(data);
        });
        // The web host: a page per path; the invite pages show the asking user's code.
        router.on("/html/", call -> {
            long uid = call.queryLong("uid", 0);
            String body = call.path.startsWith("/html/invite") && Store.get().user(uid) != null
                    ? "<p id=\"code\">" + inviteCode(uid) + "</p>" : "<p>" + call.path + "</p>";
            call.sendBytes("text/html; charset=UTF-8", ("<html><head><title>" + call.path.substring(6)
                    + "</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
        });
    }

    private static synchronized Long inviterOf(long uid) {
        return INVITERS.get(uid);
    }

    /** Binds uid to the code's owner; the refusal message, or null when redeemed. */
    private static synchronized String redeem(long uid, String code) {
        Long owner = CODES.get(code);
        if (owner == null) {
            return "Unknown code";
        } else if (owner == uid) {
            return "That is your own code";
        } else if (INVITERS.containsKey(uid)) {
            return "Code used";
        }
        INVITERS.put(uid, owner);
        Store.get().log("uid %d redeemed the invitation code of uid %d", uid, owner);
        return null;
    }

    /** The uid a shared URL names: its aid parameter, else the number after /p/. */
    private static long linkedUid(String url) {
        if (url == null) {
            return 0;
        }
        Matcher m = Pattern.compile("[?&]aid=(\\d+)").matcher(url);
        if (!m.find()) {
            m = Pattern.compile("/p/(\\d+)").matcher(url);
            if (!m.find()) {
                return 0;
            }
        }
        return Long.parseLong(m.group(1));
    }
}
