// Part of the backend stand-in (stubs/backend): stands in for the backend's start-up calls: the
// system config (rest/system/config), the control switches (rest/control; the recruitment pop-up's
// switch, BlendToast, is on with its page once a run sets one: ConfigHandler.setRecruitPage), the
// splash ad list and the splash/main screens' side calls, which get valid empty answers.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class ConfigHandler {
    /** The recruitment pop-up's page: none, and its switch is off. */
    private static volatile String recruitPage;

    private ConfigHandler() {
    }

    /** Turns the recruitment pop-up on for every user, showing the page at url (a run's own call). */
    public static void setRecruitPage(String url) {
        recruitPage = url;
    }

    static void register(Router router, String baseUrl) {
        // SystemConfig.ConfigData. No webapi (the app would switch to https://<host>), no checkip:
        // the app keeps calling this server; gameRtm is the link stand-in (link.LinkServer).
        // smscheckapi carries its scheme, because the app puts the host before the SMS path as it is.
        router.on("/rest/system/config", call -> {
            JsonObject data = new JsonObject();
            JsonObject sms = new JsonObject();
            sms.addProperty("host", baseUrl);
            data.add("smscheckapi", sms);
            JsonObject gameRtm = new JsonObject();
            gameRtm.addProperty("host", link.LinkServer.HOST);
            gameRtm.addProperty("port", link.LinkServer.start());
            gameRtm.addProperty("ssl", false);
            data.add("gameRtm", gameRtm);
            JsonObject gameLink = new JsonObject();
            gameLink.addProperty("available", true);
            data.add("gameLink", gameLink);
            data.addProperty("smsToken", "");
            data.addProperty("smsParam", "");
            JsonArray logins = new JsonArray();
            logins.add("mobile");
            logins.add("guest");
            data.add("openThirdsLogin", logins);
            data.addProperty("verifySmsLen", Store.SMS_CODE_LENGTH);
            data.addProperty("ip", call.remoteAddress());
            data.addProperty("utcTime", System.currentTimeMillis() / 1000);
            ConcertHandler.addTo(data);
            call.ok(data);
        });
        // ControlInfo: of the codes asked for, the switches of Store.OPEN_CONTROLS are on.
        router.on("/rest/control", call -> {
            JsonArray list = new JsonArray();
            for (String code : String.valueOf(call.query("code")).split(",")) {
                if (Store.OPEN_CONTROLS.contains(code) || code.equals("BlendToast") && recruitPage != null) {
                    JsonObject control = new JsonObject();
                    control.addProperty("code", code);
                    JsonObject payload = new JsonObject();
                    payload.addProperty("open", true);
                    RedPacketHandler.addTypes(code, payload);
                    PkHandler.addLevel(code, payload);
                    GameHandler.addGames(code, payload);
                    RoomOperateHandler.addWish(code, call.queryLong("streamId", 0), payload);
                    ShareHandler.addInvitePage(code, call.queryLong("userid", 0), control);
                    MyTaskHandler.addCoinTask(code, call.queryLong("userid", 0), payload);
                    WalletHandler.addRecharge(code, payload);
                    if (code.equals("BlendToast")) {
                        payload.addProperty("isShow", true);
                        control.addProperty("url", recruitPage);
                    }
                    control.add("payload", payload);
                    list.add(control);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            call.ok(data);
        });
        // ADSplashManager: no splash ad.
        router.empty("/rest/system/splash", "list");
        router.on("/rest/system/sensitive_words/", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("needUpdate", false);
            data.addProperty("version", Long.parseLong(call.path.substring(call.path.lastIndexOf('/') + 1)));
            call.ok(data);
        });
        router.empty("/rest/api/activity/preloadChatArea");
        router.empty("/rest/window/config/getWindowConfigByCode");
        router.empty("/rest/gifts/config/tabsAllValidGiftids", "list");
        router.empty("/rest/gifts/config/bigfansenternew", "Test", "India", "Perky", "Default");
        router.empty("/rest/api/baseservice/isCerted");
    }
}
