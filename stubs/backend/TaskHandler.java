// Part of the backend stand-in (stubs/backend): stands in for the task and daily sign-in service
// (J23): each user's task list with its progress and status (taskInfo), each task from 0 and
// advanced from what Store records (the minutes watched in rooms the user has left, the gifts the
// user sent), claiming a finished task's award once (gotTaskAward: status 2 and the award's coins
// added to the balance in Store), the
// seven-day sign-in calendar (sign/display) and signing in once a day (sign/do: today's day
// marked and its coins added). A run may make a day of a user's calendar a gift day
// (TaskHandler.setGiftDay): the day offers that gift (claimable on the day itself), and signing in
// on it puts the gift in the user's bag instead of coins. sign/display answers the same days also in
// the task page's seven-day form (data). The task and sign-in state is kept here per user.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

public final class TaskHandler {
    /** TaskAwardResp.code of a task that is not (or no longer) claimable. */
    static final int NOT_CLAIMABLE = 100001;
    static final int DAYS = 7;

    /** The task of minutes watched; the other counts the gifts sent. */
    static final long WATCH_TASK = 1;

    /** One user's task: {taskId, target, award coins, claimed}; its progress is read from Store. */
    private static final class Task {
        final long taskId;
        final String title;
        final String schema;
        final int target;
        final int awardCnt;
        boolean claimed;

        Task(long taskId, String title, String schema, int target, int awardCnt) {
            this.taskId = taskId;
            this.title = title;
            this.schema = schema;
            this.target = target;
            this.awardCnt = awardCnt;
        }

        /** The progress up to the target: minutes watched in rooms left, or gifts sent. */
        int cur(long uid) {
            long done = 0;
            if (taskId == WATCH_TASK) {
                done = Store.get().watchedMillis(uid) / 60000;
            } else {
                for (Store.Gift gift : Store.get().gifts()) {
                    done += gift.fromUid == uid && !gift.notSent ? 1 : 0;
                }
            }
            return (int) Math.min(target, done);
        }

        /** 0 todo, 1 claimable, 2 claimed. */
        int status(long uid) {
            return claimed ? 2 : cur(uid) >= target ? 1 : 0;
        }
    }

    /** One user's sign-in record: days signed in a row and the last day signed. */
    private static final class SignIn {
        int days;
        LocalDate last;

        boolean signedToday() {
            return LocalDate.now().equals(last);
        }

        /** The grid's day (1..7) of today: the next one unless today is signed; 1 after a gap. */
        int todayIndex() {
            if (signedToday()) {
                return (days - 1) % DAYS + 1;
            }
            return LocalDate.now().minusDays(1).equals(last) ? days % DAYS + 1 : 1;
        }
    }

    private static final Map<Long, Task[]> TASKS = new HashMap<>();
    private static final Map<Long, SignIn> SIGN_INS = new HashMap<>();
    /** "uid:day" -> {gift id, count} of the user's gift days. */
    private static final Map<String, long[]> GIFT_DAYS = new HashMap<>();

    private TaskHandler() {
    }

    /** Makes day (1..7) of the user's sign-in calendar a gift day of count of the gift (a run's own call). */
    public static void setGiftDay(long uid, int day, long giftId, int count) {
        synchronized (SIGN_INS) {
            GIFT_DAYS.put(uid + ":" + day, new long[]{giftId, count});
        }
    }

    /** Coins of day 1..7 of the sign-in grid. */
    static int dayReward(int day) {
        return 10 * day;
    }

    /** How far uid has come in the kind of task taskId (minutes watched, or gifts sent): the room's task panel (MyTaskHandler) counts the same. */
    static int done(long uid, long taskId) {
        return new Task(taskId, "", "", Integer.MAX_VALUE, 0).cur(uid);
    }

    /** The coins of uid's tasks not yet claimed, done or not (the coin task pop-up, MyTaskHandler). */
    static int unclaimedCoins(long uid) {
        int coins = 0;
        synchronized (TASKS) {
            for (Task task : tasks(uid)) {
                coins += task.claimed ? 0 : task.awardCnt;
            }
        }
        return coins;
    }

    static void register(Router router) {
        // FpnnListResponse<UserTaskInfo> {code, startOffset, list}.
        router.secure("/rest/api/usergate/taskInfo", (call, session, params) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.addProperty("startOffset", 0);
            JsonArray list = new JsonArray();
            synchronized (TASKS) {
                for (Task task : tasks(session.uid)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("uid", session.uid);
                    row.addProperty("deviceId", "");
                    row.addProperty("taskId", task.taskId);
                    row.addProperty("status", task.status(session.uid));
                    row.addProperty("cur", task.cur(session.uid));
                    row.addProperty("target", task.target);
                    row.addProperty("schema", task.schema);
                    row.addProperty("awardCnt", task.awardCnt);
                    row.add("title", localized(task.title));
                    list.add(row);
                }
            }
            answer.add("list", list);
            return answer;
        });
        // TaskAwardReq {taskId} -> TaskAwardResp {code, awardName, awardMsg}: once per task.
        router.secure("/rest/api/usergate/gotTaskAward", (call, session, params) -> {
            long taskId = Call.number(params, "taskId");
            JsonObject answer = new JsonObject();
            synchronized (TASKS) {
                Task claimed = null;
                for (Task task : tasks(session.uid)) {
                    if (task.taskId == taskId && task.status(session.uid) == 1) {
                        claimed = task;
                    }
                }
                if (claimed == null) {
                    Store.get().log("uid %d task %d not claimable", session.uid, taskId);
                    answer.addProperty("code", NOT_CLAIMABLE);
                    return answer;
                }
                claimed.claimed = true;
                Store.get().credit(session.uid, claimed.awardCnt, "task " + taskId);
                answer.addProperty("code", 0);
                answer.add("awardName", localized(claimed.awardCnt + " coins"));
                answer.add("awardMsg", localized(claimed.title));
            }
            return answer;
        });
        // DaySignInCallbacks {errorCode, showInfo {signInDays, statusInfo, signedIn}} (bare).
        router.on("/rest/sign/display", call -> {
            Store.Session session = WalletHandler.session(call);
            if (session == null) {
                return;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("errorCode", 0);
            answer.addProperty("message", "");
            synchronized (SIGN_INS) {
                SignIn signIn = signIn(session.uid);
                JsonObject showInfo = new JsonObject();
                JsonArray days = new JsonArray();
                for (int day = 1; day <= DAYS; day++) {
                    long[] gift = GIFT_DAYS.get(session.uid + ":" + day);
                    String giftName = gift == null ? null : GiftHandler.POOL.get(gift[0]).title;
                    JsonObject row = new JsonObject();
                    row.addProperty("dayIndex", day);
                    // Type 4: a gift the day offers, with its name in the extras the dialogs read.
                    row.addProperty("type", gift == null ? 1 : 4);
                    row.addProperty("rewardType", gift == null ? 1 : 4);
                    row.addProperty("name", gift == null ? "Coins" : giftName);
                    row.addProperty("title", "Day " + day);
                    row.addProperty("count", String.valueOf(gift == null ? dayReward(day) : gift[1]));
                    row.addProperty("rewardNum", gift == null ? dayReward(day) : gift[1]);
                    if (gift != null) {
                        JsonObject extras = new JsonObject();
                        extras.addProperty("giftname", giftName);
                        row.add("extras", extras);
                    }
                    row.addProperty("signed", day < signIn.todayIndex() || day == signIn.todayIndex() && signIn.signedToday());
                    // The same day as the task page's seven-day calendar reads it (SignPrize).
                    row.addProperty("day", day);
                    row.addProperty("sign", row.get("signed").getAsBoolean());
                    row.addProperty("userScore", row.get("rewardNum").getAsLong());
                    days.add(row);
                }
                showInfo.add("signInDays", days);
                JsonObject status = status(signIn);
                status.addProperty("giftAvailable", GIFT_DAYS.containsKey(session.uid + ":" + signIn.todayIndex()));
                showInfo.add("statusInfo", status);
                showInfo.addProperty("signedIn", signIn.signedToday());
                answer.add("showInfo", showInfo);
                // The task page reads the same days as ResponseWrapper<SevenDaySignInfo>.
                JsonObject data = new JsonObject();
                data.add("userSignPrizeInfoList", days);
                data.add("currentSignInfo", status(signIn));
                answer.add("data", data);
            }
            call.send(200, answer);
        });
        // DaySignInStatusHolder {errorCode, result {statusInfo, serverTime (a streamer's uid), signedIn}} (bare).
        router.on("/rest/sign/do", call -> {
            Store.Session session = WalletHandler.session(call);
            if (session == null) {
                return;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("errorCode", 0);
            answer.addProperty("message", "");
            synchronized (SIGN_INS) {
                SignIn signIn = signIn(session.uid);
                if (!signIn.signedToday()) {
                    int day = signIn.todayIndex();
                    signIn.days = LocalDate.now().minusDays(1).equals(signIn.last) ? signIn.days + 1 : 1;
                    signIn.last = LocalDate.now();
                    long[] gift = GIFT_DAYS.get(session.uid + ":" + day);
                    if (gift == null) {
                        Store.get().credit(session.uid, dayReward(day), "sign-in day " + day);
                    } else {
                        GiftHandler.addToBag(session.uid, gift[0], (int) gift[1]);
                        Store.get().log("uid %d signs in on day %d: %d of gift %d in the bag", session.uid, day, gift[1], gift[0]);
                    }
                }
                JsonObject result = new JsonObject();
                result.add("statusInfo", status(signIn));
                // The dialogs' "go live" opens serverTime as the streamer to watch
                // (LiveOpenRouter.openStream): another user's newest open room, 0 (the hot list) when none.
                result.addProperty("serverTime", Store.get().rooms().stream().filter(room -> room.uid != session.uid)
                        .mapToLong(room -> room.uid).findFirst().orElse(0));
                result.addProperty("signedIn", true);
                result.addProperty("wishLimit", 0);
                answer.add("result", result);
            }
            call.send(200, answer);
        });
    }

    private static JsonObject status(SignIn signIn) {
        JsonObject status = new JsonObject();
        status.addProperty("todayIndex", signIn.todayIndex());
        status.addProperty("signInDays", signIn.days);
        status.addProperty("signedIn", signIn.signedToday());
        status.addProperty("needSignIn", !signIn.signedToday());
        status.addProperty("shouldShowDialog", !signIn.signedToday());
        status.addProperty("redPointShown", !signIn.signedToday());
        return status;
    }

    private static Task[] tasks(long uid) {
        return TASKS.computeIfAbsent(uid, k -> new Task[]{
                new Task(WATCH_TASK, "Watch 5 min", "", 5, 20),
                new Task(2, "Send a gift", "meme://open/home", 1, 50)});
    }

    private static SignIn signIn(long uid) {
        return SIGN_INS.computeIfAbsent(uid, k -> new SignIn());
    }

    private static JsonObject localized(String text) {
        JsonObject map = new JsonObject();
        map.addProperty("en", text);
        return map;
    }
}
