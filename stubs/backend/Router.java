// Part of the backend stand-in (stubs/backend): dispatches each HTTP call by its path to the route
// a handler registered (ConfigHandler, AuthHandler, UserHandler, FeedHandler, RoomHandler; a job
// adds its endpoints in its own handler). A path ending in "/" also takes the paths below it.
// Calls no handler knows get HTTP 404 with ErrorStatus {code 404, ex}, which the app reads as a
// failed call (a purchase no handler serves is not paid), and a log line naming the path. The side
// calls the screens make that no area answers are registered here (side) with the empty answer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.util.HashMap;
import java.util.Map;

public final class Router implements HttpHandler {
    /** Side calls of the screens (home, rooms, profile) that no area's handler answers. */
    private static final String[] SIDE_CALLS = {
            "/rest/api/activity/select/list/", "/rest/api/activity/sticker/list", "/rest/prop/info",
            "/rest/api/thirdway/gamecoin/status",
            "/rest/api/usergate/getLiveStatus", "/rest/api/activity/speak/report",
            "/rest/api/activity/vod/curInfo", "/rest/api/activity/preload",
    };

    public interface Route {
        void handle(Call call) throws Exception;
    }

    /**
     * A secure route answers the JSON that goes, encrypted, into ObjectReturn.result, or null when
     * it has sent an error itself.
     */
    public interface SecureRoute {
        JsonElement answer(Call call, Store.Session session, JsonObject params) throws Exception;
    }

    private final Map<String, Route> routes = new HashMap<>();

    public Router() {
        // The screens' side calls (seen in the tests' and runs' logs) that no handler answers.
        side(SIDE_CALLS);
    }

    public void on(String path, Route route) {
        routes.put(path, route);
    }

    /** A call that must carry a live session; its params are decrypted with the session's key. */
    public void secure(String path, SecureRoute route) {
        on(path, call -> {
            Store.Session session = call.session();
            if (session == null) {
                call.invalidSession();
            } else {
                JsonElement answer = route.answer(call, session, call.params(session));
                if (answer != null) {
                    call.secure(session, answer);
                }
            }
        });
    }

    /** A side call whose answer is data with the named lists empty. */
    public void empty(String path, String... lists) {
        on(path, call -> call.ok(withEmptyLists(lists)));
    }

    /** A secure side call whose result has the named lists empty. */
    public void secureEmpty(String path, String... lists) {
        secure(path, (call, session, params) -> withEmptyLists(lists));
    }

    /** Side calls that get the empty answer: errorCode 0, or an encrypted {} for a signed-in secure call. */
    public void side(String... paths) {
        for (String path : paths) {
            on(path, call -> {
                Store.Session session = call.session();
                if (session != null && call.body().has("params")) {
                    call.secure(session, new JsonObject());
                } else {
                    call.ok(new JsonObject());
                }
            });
        }
    }

    public static JsonObject withEmptyLists(String... lists) {
        JsonObject data = new JsonObject();
        for (String list : lists) {
            data.add(list, new JsonArray());
        }
        return data;
    }

    @Override
    public void handle(HttpExchange exchange) {
        try {
            Call call = new Call(exchange);
            try {
                Route route = find(call.path);
                if (route != null) {
                    route.handle(call);
                } else {
                    Store.get().log("no route for %s %s: 404", call.method, call.path);
                    call.error(404, 404, "no such path: " + call.path);
                }
            } catch (Exception e) {
                Store.get().log("%s %s failed: %s", call.method, call.path, e);
                call.error(500, 100010, String.valueOf(e));
            }
        } catch (Exception e) {
            Store.get().log("answer failed: %s", e);
        } finally {
            exchange.close();
        }
    }

    private Route find(String path) {
        Route route = routes.get(path);
        String prefix = path;
        while (route == null && prefix.lastIndexOf('/') > 0) {
            prefix = prefix.substring(0, prefix.lastIndexOf('/'));
            route = routes.get(prefix + "/");
        }
        return route;
    }
}
