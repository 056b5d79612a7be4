// Part of the backend stand-in (stubs/backend): stands in for the room's task panel and its welfare
// points (J23): each user's daily tasks (mytask/info), advanced from what Store records as the task
// centre (TaskHandler) counts it, minutes watched in rooms left and gifts sent; a finished task's
// points claimed once (mytask/getscore); the task red bag (mytask/redbag: 5 points, once, after a
// task's points are claimed); the points they add up to, which the mall's welfare draw (ShopHandler)
// and welfare/exchange spend (an exchange lowers the item's stock in Store; none left: 600011, sold
// out); and the coin task switch's pop-up (COINTASK), shown while the task
// centre's tasks still hold coins to claim. Points and claims are kept here per user.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class MyTaskHandler {
    /** getscore failures the panel tells apart: not done yet, and claimed already. */
    static final int NOT_DONE = 600002;
    static final int CLAIMED = 600003;
    /** welfare/exchange: too few points, and no such prize or none left (the app marks it sold out). */
    static final int SHORT_OF_POINTS = 600012;
    static final int NO_PRIZE = 600011;
    static final int RED_BAG_POINTS = 5;

    /** {taskId (TaskHandler's task it follows), taskType (5 watch, 4 gift), needNum, score}. */
    private static final int[][] DAILY = {{1, 5, 5, 10}, {2, 4, 1, 20}};
    private static final Map<Long, Integer> POINTS = new HashMap<>();
    /** "uid:taskId" of the claimed tasks, and the uids whose red bag is opened. */
    private static final Set<String> CLAIMS = new HashSet<>();
    private static final Set<Long> RED_BAGS = new HashSet<>();
    private static String baseUrl;

    private MyTaskHandler() {
    }

    static synchronized int points(long uid) {
        return POINTS.getOrDefault(uid, 0);
    }

    /** Takes the points from uid's welfare points; false, and nothing taken, when they are short. */
    static synchronized boolean spendPoints(long uid, int points) {
        if (points(uid) < points) {
            return false;
        }
        POINTS.put(uid, points(uid) - points);
        Store.get().log("uid %d spends %d welfare points: %d left", uid, points, points(uid));
        return true;
    }

    private static synchronized void addPoints(long uid, int points, String why) {
        POINTS.put(uid, points(uid) + points);
        Store.get().log("uid %d earns %d welfare points (%s): %d", uid, points, why, points(uid));
    }

    /** 1 to do, 2 claimable, 3 claimed. */
    private static synchronized int status(long uid, int[] task) {
        return CLAIMS.contains(uid + ":" + task[0]) ? 3 : TaskHandler.done(uid, task[0]) >= task[2] ? 2 : 1;
    }

    /** COINTASK's pop-up: shown while the task centre's tasks hold coins to claim, its button opening the coin task page. */
    static void addCoinTask(String code, long uid, JsonObject payload) {
        if (code.equals("COINTASK")) {
            int coins = TaskHandler.unclaimedCoins(uid);
            payload.addProperty("showDialog", coins > 0);
            payload.addProperty("url", baseUrl + "/html/cointask?uid=" + uid);
            payload.add("title", localized("Coin tasks"));
            payload.add("content", localized("Finish your tasks to earn"));
            payload.add("btntxt", localized("Go"));
            payload.addProperty("gotCnt", String.valueOf(coins));
            payload.addProperty("currency", "coins");
        }
    }

    static void register(Router router, String url) {
        baseUrl = url;
        // UserTaskInfoResp: the daily tasks with their progress and status, and the points.
        router.on("/rest/api/activity/mytask/info", call -> {
            Store.Session session = WalletHandler.session(call);
            if (session == null) {
                return;
            }
            JsonArray tasks = new JsonArray();
            for (int[] task : DAILY) {
                JsonObject row = new JsonObject();
                row.addProperty("taskId", task[0]);
                row.addProperty("taskType", task[1]);
                row.addProperty("needNum", task[2]);
                row.addProperty("score", task[3]);
                row.addProperty("curNum", Math.min(task[2], TaskHandler.done(session.uid, task[0])));
                row.addProperty("taskStatus", status(session.uid, task));
                tasks.add(row);
            }
            JsonObject data = Router.withEmptyLists("exchangeGifts");
            data.add("dailyTasks", tasks);
            data.addProperty("score", points(session.uid));
            data.addProperty("newUser", 0);
            call.ok(data);
        });
        // GetScoreResp: a finished task's points, once.
        router.on("/rest/api/activity/mytask/getscore", call -> {
            Store.Session session = WalletHandler.session(call);
            if (session == null) {
                return;
            }
            long taskId = call.queryLong("taskId", 0);
            for (int[] task : DAILY) {
                if (task[0] == taskId) {
                    synchronized (MyTaskHandler.class) {
                        int status = status(session.uid, task);
                        if (status != 2) {
                            call.fail(status == 3 ? CLAIMED : NOT_DONE, "task " + taskId + (status == 3 ? " claimed" : " not done"));
                            return;
                        }
                        CLAIMS.add(session.uid + ":" + taskId);
                        addPoints(session.uid, task[3], "task " + taskId);
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("getScoreFlag", true);
                    call.ok(data);
                    return;
                }
            }
            call.fail(NOT_DONE, "no task " + taskId);
        });
        // UserTaskRedBagResp: awardRes 1 with its points the first time after a claim, else 0.
        router.on("/rest/api/activity/mytask/redbag", call -> {
            Store.Session session = WalletHandler.session(call);
            if (session == null) {
                return;
            }
            JsonObject data = new JsonObject();
            synchronized (MyTaskHandler.class) {
                boolean award = !RED_BAGS.contains(session.uid) && CLAIMS.stream().anyMatch(c -> c.startsWith(session.uid + ":"));
                data.addProperty("awardRes", award ? 1 : 0);
                if (award) {
                    RED_BAGS.add(session.uid);
                    addPoints(session.uid, RED_BAG_POINTS, "red bag");
                    data.addProperty("awardType", 1);
                    data.addProperty("awardCount", RED_BAG_POINTS);
                    data.addProperty("awardName", RED_BAG_POINTS + " points");
                }
            }
            call.ok(data);
        });
        // ExchangeBodyReq {addressId, pid} -> ExchangeResp {score, totalCount}: a welfare prize for its
        // points, which lowers its stock (totalCount, the stock left).
        router.on("/rest/api/activity/welfare/exchange", call -> {
            Store.Session session = WalletHandler.session(call);
            if (session == null) {
                return;
            }
            int pid = (int) Call.number(call.body(), "pid");
            ShopHandler.Item item = ShopHandler.item(pid);
            synchronized (MyTaskHandler.class) {
                if (item == null) {
                    call.fail(NO_PRIZE, "no prize " + pid);
                } else if (ShopHandler.stock(item) <= 0) {
                    call.fail(NO_PRIZE, item.name + " is sold out");
                } else if (!spendPoints(session.uid, ShopHandler.points(item))) {
                    call.fail(SHORT_OF_POINTS, "too few points");
                } else {
                    ShopHandler.give(session.uid, item);
                    Store.get().setStock(pid, ShopHandler.stock(item) - 1);
                    Store.get().log("uid %d exchanges welfare points for %s: %d left", session.uid, item.name, ShopHandler.stock(item));
                    JsonObject data = new JsonObject();
                    data.addProperty("score", points(session.uid));
                    data.addProperty("totalCount", ShopHandler.stock(item));
                    call.ok(data);
                }
            }
        });
    }

    private static JsonObject localized(String text) {
        JsonObject map = new JsonObject();
        map.addProperty("en", text);
        return map;
    }
}
