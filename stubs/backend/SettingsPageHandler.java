// Part of the backend stand-in (stubs/backend): stands in for the backend's calls from the
// settings screen (job J26) that no other handler answers: the language the user chose (the
// report after a language change, kept per user; the report state says whether there is one) and
// the push devices (kept by ImHandler).
// Sign-out itself is AuthHandler's; the push switch only talks to the NIM stand-in.
package backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class SettingsPageHandler {
    /** The language each user reported, by uid. */
    private static final Map<Long, String> LANGUAGES = new ConcurrentHashMap<>();

    private SettingsPageHandler() {
    }

    static void register(Router router) {
        // ConfigService.reportLanguageChoose: GET ?name= -> ResponseWrapper<Void>.
        router.on("/rest/api/latestrank/home/tagSelect", call -> {
            Store.Session session = call.session();
            if (session == null) {
                call.invalidSession();
                return;
            }
            Store.get().log("uid %d chose language %s", session.uid, call.query("name"));
            LANGUAGES.put(session.uid, String.valueOf(call.query("name")));
            call.ok(new JsonObject());
        });
        // ConfigService.getLanguageReportState -> ResponseWrapper<ReportState>: select 1 once the
        // user reported a language, 0 before.
        router.on("/rest/api/latestrank/home/myTags", call -> {
            Store.Session session = call.session();
            if (session == null) {
                call.invalidSession();
                return;
            }
            JsonObject state = new JsonObject();
            state.addProperty("select", LANGUAGES.containsKey(session.uid) ? 1 : 0);
            call.ok(state);
        });
        // ConfigService.registerDevices / unregisterDevices: rest/users/{uid}/devices (ImHandler);
        // the follows of rest/users/{uid}/subs/new (FollowHandler); the other stream subscriptions
        // below rest/users/{uid}/subs are not read: empty answers.
        router.on("/rest/users/", call -> {
            if (call.path.endsWith("/subs/new")) {
                FollowHandler.followMany(call);
            } else if (call.path.endsWith("/devices")) {
                ImHandler.device(call);
            } else {
                call.ok(new JsonObject());
            }
        });
    }
}
