// Part of the backend stand-in (stubs/backend): stands in for the wallet (J21): the account's coins
// and income (gift/bank/accountinfo: the user's balance in Store, and the beans of the gifts
// received) and, under the Funbank payment
// service's paths (the app's funbank.server setting points here), the product list the store holds
// and the web gateways' deposit page. No payment is made here: a gateway deposit ends unpaid and
// credits nothing, a Google Play pre-order is recorded and its deposit refused (no purchase is
// ever confirmed), so a balance grows only through the earning paths or a test's own call.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class WalletHandler {
    /** The deposit was not paid. */
    static final int UNPAID = 100030;

    /** product_id -> {amount, base coins, bonus coins} of the web gateway "payu" and of Google Play. */
    private static final String[][] PACKAGES = {{"p1", "0.99", "100", "10"}, {"p2", "4.99", "520", "60"}};
    private static final Map<String, Long> PRE_ORDERS = new HashMap<>();
    private static long nextPreOrder = 1;

    private WalletHandler() {
    }

    /** The session of a plain call (X-MeMe-Session header); a stale one is answered 401. */
    static Store.Session session(Call call) throws java.io.IOException {
        Store.Session session = call.session();
        if (session == null) {
            Store.get().log("%s %s: no live session", call.method, call.path);
            call.invalidSession();
        }
        return session;
    }

    static void register(Router router) {
        // AccountInfo: the coins are the user's balance, the beans its income.
        router.on("/rest/api/gift/bank/accountinfo", call -> {
            Store.Session session = session(call);
            if (session != null) {
                JsonObject info = new JsonObject();
                info.addProperty("mcoin", Store.get().balance(session.uid));
                info.addProperty("mbean", Store.get().beans(session.uid));
                info.addProperty("gamecoin", 0);
                call.ok(info);
            }
        });
        // GetProductResponse {code, body {gateways_order, gateways, user}}.
        router.on("/api/v1/vendor/gateway/products", call -> {
            JsonObject gateways = new JsonObject();
            JsonArray order = new JsonArray();
            for (String name : new String[]{"payu", "googleplayiab"}) {
                order.add(name);
                JsonArray packages = new JsonArray();
                for (String[] p : PACKAGES) {
                    JsonObject pack = new JsonObject();
                    pack.addProperty("product_id", p[0]);
                    pack.addProperty("amount", p[1]);
                    pack.addProperty("currency", "USD");
                    pack.addProperty("currency_symbol", "$");
                    pack.addProperty("gateway_name", name);
                    JsonObject attributes = new JsonObject();
                    attributes.add("base_mcoin", single(p[2]));
                    attributes.add("bonus_mcoin", single(p[3]));
                    pack.add("attributes", attributes);
                    pack.add("bundle", new JsonObject());
                    packages.add(pack);
                }
                JsonObject gateway = new JsonObject();
                gateway.add("packages", packages);
                gateway.add("attributes", new JsonObject());
                gateways.add(name, gateway);
            }
            JsonObject body = new JsonObject();
            body.add("gateways_order", order);
            body.add("gateways", gateways);
            JsonObject user = new JsonObject();
            user.addProperty("is_first_time_purchase", true);
            body.add("user", user);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.add("body", body);
            call.send(200, answer);
        });
        // A web gateway's deposit page (<payWay>/deposit/initial): nothing is paid or credited.
        router.on("/api/v1/vendor/gateway/", call -> {
            Store.get().log("deposit page %s for uid %s product %s: unpaid", call.path, call.query("uid"), call.query("product_id"));
            call.sendBytes("text/html; charset=UTF-8",
                    "<html><body><p>Payment not completed: this order stays unpaid.</p></body></html>".getBytes(StandardCharsets.UTF_8));
        });
        // PreOrderResponse {preorderId}: kept for the user's product.
        router.secure("/rest/api/usergate/preOrder", (call, session, params) -> {
            JsonObject answer = new JsonObject();
            synchronized (PRE_ORDERS) {
                String id = "pre" + nextPreOrder++;
                PRE_ORDERS.put(id, session.uid);
                answer.addProperty("preorderId", id);
            }
            Store.get().log("uid %d pre-order %s for %s", session.uid, answer.get("preorderId").getAsString(), Call.string(params, "productId"));
            return answer;
        });
        // A Google Play deposit: no purchase is confirmed here, so none is credited.
        router.secure("/rest/api/usergate/deposit", (call, session, params) -> {
            Store.get().log("uid %d deposit %s refused: unpaid", session.uid, Call.string(params, "preorderId"));
            call.error(400, UNPAID, "payment not confirmed");
            return null;
        });
    }

    private static JsonArray single(String value) {
        JsonArray array = new JsonArray();
        array.add(value);
        return array;
    }
}
