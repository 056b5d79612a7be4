// Part of the backend stand-in (stubs/backend): stands in for the VIP / SVIP service (J22): the
// products with their prices (getVipList), buying one with the user's balance (buyVip: the price
// taken from Store's balance and the role set; too low a balance: code NO_MONEY and nothing
// changes) and the user's state (getVipState), which getUserInfo's userRole reflects too.
package backend;

import com.google.gson.JsonObject;

final class VipHandler {
    static final int NO_MONEY = 1000110;
    static final int NO_PRODUCT = 100001;

    /** {id, price, months, role bit}: VIP sets role bit 1, SVIP bit 2. */
    private static final int[][] PRODUCTS = {{1, 1200, 1, 1}, {2, 3000, 3, 1}, {11, 9000, 1, 2}};

    private VipHandler() {
    }

    static void register(Router router) {
        // VipInfoResp {vipList, svipList}.
        router.secure("/rest/api/gift/getVipList", (call, session, params) -> {
            JsonObject answer = Router.withEmptyLists("vipList", "svipList");
            for (int[] p : PRODUCTS) {
                JsonObject product = new JsonObject();
                product.addProperty("id", p[0]);
                product.addProperty("price", p[1]);
                product.addProperty("mouths", p[2]);
                product.addProperty("returnValue", 0);
                product.addProperty("recommend", p[0] == 1 ? 1 : 0);
                answer.getAsJsonArray(p[3] == 1 ? "vipList" : "svipList").add(product);
            }
            return answer;
        });
        // SVipBuyReq {id, byChannel} -> CodeFpnnResponse {code}.
        router.secure("/rest/api/gift/buyVip", (call, session, params) -> {
            long id = Call.number(params, "id");
            JsonObject answer = new JsonObject();
            int[] product = null;
            for (int[] p : PRODUCTS) {
                if (p[0] == id) {
                    product = p;
                }
            }
            if (product == null) {
                answer.addProperty("code", NO_PRODUCT);
            } else if (!Store.get().pay(session.uid, product[1], "VIP product " + id)) {
                answer.addProperty("code", NO_MONEY);
            } else {
                Store.User user = Store.get().user(session.uid);
                synchronized (Store.get()) {
                    user.userRole |= product[3];
                }
                answer.addProperty("code", 0);
            }
            return answer;
        });
        // SVipState {dailyRefund, firstRefund, userRole}.
        router.secure("/rest/api/gift/getVipState", (call, session, params) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("dailyRefund", 0);
            answer.addProperty("firstRefund", 0);
            answer.addProperty("userRole", Store.get().user(session.uid).userRole);
            return answer;
        });
    }
}
