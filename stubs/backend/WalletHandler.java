// Part of the backend stand-in (stubs/backend): stands in for the wallet (J21): the account's coins
// and income (gift/bank/accountinfo: the user's balance in Store, and the beans of the gifts
// received) and, under the Funbank payment
// service's paths (the app's funbank.server setting points here), the product list the store holds
// and the web gateways' deposit page. No payment is made here: a gateway deposit ends unpaid and
// credits nothing, a Google Play pre-order is recorded and its deposit refused (no purchase is
// ever confirmed), so a balance grows only through the earning paths or a test's own call. Since
// no deposit is ever paid, every user is offered the first recharge (the switches FirstRecharge and
// GeneralUserRecharge, rechargePopupInfo: a web gateway's package, its banners and picture plain
// images served under /recharge/). The wallet's game coins are bought from the coins
// (gamemall/newtexas: the price list, and an exchange through Store.pay); they are kept here.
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
    /** The game coin packages: {priceId, coins, game coins, bonus share, first exchange's bonus share in percent}. */
    private static final int[][] GAME_COIN_PRICES = {{1, 100, 1000, 0, 50}, {2, 500, 5000, 10, 50}};
    private static final Map<Long, Long> GAME_COINS = new HashMap<>();
    /** "uid:priceId" of the packages a user has exchanged once. */
    private static final java.util.Set<String> EXCHANGED = new java.util.HashSet<>();
    /** The general recharge offer's stage, which the payment's passthrough attribute names. */
    private static final String STAGE = "stage1";
    private static byte[] offerImage;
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
                info.addProperty("gamecoin", gameCoins(session.uid));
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
        router.on("/rest/api/gamemall/newtexas/price/list", call -> {
            Store.Session session = session(call);
            if (session != null) {
                call.ok(gameCoinPrices(session.uid));
            }
        });
        // ExchangeReq {uid, priceId}: the package's coins paid, its game coins (with the first
        // exchange's bonus, or the package's) added.
        router.on("/rest/api/gamemall/newtexas/exchange/gamecoin", call -> {
            Store.Session session = session(call);
            if (session == null) {
                return;
            }
            long priceId = Call.number(call.body(), "priceId");
            for (int[] price : GAME_COIN_PRICES) {
                if (price[0] == priceId) {
                    synchronized (WalletHandler.class) {
                        if (!Store.get().pay(session.uid, price[1], "game coins package " + priceId)) {
                            call.fail(ShopHandler.NO_MONEY, "balance too low");
                            return;
                        }
                        int bonus = EXCHANGED.add(session.uid + ":" + priceId) ? price[4] : price[3];
                        GAME_COINS.merge(session.uid, price[2] + price[2] * bonus / 100L, Long::sum);
                        Store.get().log("uid %d has %d game coins", session.uid, GAME_COINS.get(session.uid));
                    }
                    call.ok(null);
                    return;
                }
            }
            call.fail(ShopHandler.PURCHASE_FAILED, "no package " + priceId);
        });
        // RechargeDialogResponse: the first-pay dialog's picture and its web gateway package.
        router.on("/rest/api/baseservice/recharge/rechargePopupInfo", call -> {
            JsonObject product = new JsonObject();
            product.addProperty("product_id", PACKAGES[0][0]);
            JsonObject channelPay = new JsonObject();
            channelPay.add("payu", product);
            JsonObject android = new JsonObject();
            android.add("channelPay", channelPay);
            JsonObject payinfo = new JsonObject();
            payinfo.add("android", android);
            JsonObject general = new JsonObject();
            general.addProperty("recharged", false);
            general.addProperty("stageFlag", STAGE);
            JsonObject data = new JsonObject();
            data.addProperty("picUrl", BackendServer.start() + "/recharge/offer.png");
            data.addProperty("bannerUrl", BackendServer.start() + "/recharge/room.png");
            data.addProperty("firstRecharge", call.queryLong("type", 1) == 1);
            data.add("generalRecharge", general);
            data.add("payinfo", payinfo);
            call.ok(data);
        });
        router.on("/rest/api/baseservice/recharge/sendMsg", call -> {
            Store.get().log("recharge offer %s told (type %s)", call.query("stageFlag"), call.query("type"));
            call.ok(new JsonObject());
        });
        // The offer's picture and banners: one plain image.
        router.on("/recharge/", call -> call.sendBytes("image/png", offerImage()));
        // A Google Play deposit: no purchase is confirmed here, so none is credited.
        router.secure("/rest/api/usergate/deposit", (call, session, params) -> {
            Store.get().log("uid %d deposit %s refused: unpaid", session.uid, Call.string(params, "preorderId"));
            call.error(400, UNPAID, "payment not confirmed");
            return null;
        });
    }

    /** The recharge switches' payload: the banners of the room's gift panel and the wallet, and the stage. */
    static void addRecharge(String code, JsonObject payload) {
        if (code.equals("FirstRecharge") || code.equals("GeneralUserRecharge")) {
            payload.addProperty("roomBannerUrl", BackendServer.start() + "/recharge/room.png");
            payload.addProperty("rechargeBannerUrl", BackendServer.start() + "/recharge/wallet.png");
            payload.addProperty("passthrough", "passthrough");
            payload.addProperty("stageFlag", STAGE);
            payload.add("enterEffect", new JsonArray());
            payload.add("messageBackgroud", new JsonArray());
        }
    }

    private static synchronized long gameCoins(long uid) {
        return GAME_COINS.getOrDefault(uid, 0L);
    }

    /** GameCoinExchange {priceList, bbCoinTotal, gameCoinTotal}: the packages and both balances. */
    private static synchronized JsonObject gameCoinPrices(long uid) {
        JsonArray prices = new JsonArray();
        for (int[] price : GAME_COIN_PRICES) {
            JsonObject row = new JsonObject();
            row.addProperty("priceId", price[0]);
            row.addProperty("bbCoin", price[1]);
            row.addProperty("gameCoin", price[2]);
            row.addProperty("value", price[3] / 100.0);
            row.addProperty("firstValue", price[4] / 100.0);
            row.addProperty("firstBuy", !EXCHANGED.contains(uid + ":" + price[0]));
            prices.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("priceList", prices);
        data.addProperty("bbCoinTotal", Store.get().balance(uid));
        data.addProperty("gameCoinTotal", gameCoins(uid));
        return data;
    }

    private static synchronized byte[] offerImage() throws java.io.IOException {
        if (offerImage == null) {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(300, 120, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 300; x++) {
                for (int y = 0; y < 120; y++) {
                    image.setRGB(x, y, 0xE0A020);
                }
            }
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            offerImage = png.toByteArray();
        }
        return offerImage;
    }

    private static JsonArray single(String value) {
        JsonArray array = new JsonArray();
        array.add(value);
        return array;
    }
}
