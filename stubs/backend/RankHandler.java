// Part of the backend stand-in (stubs/backend): stands in for the backend's ranks (J19), computed
// from what the store records: streamers' income (beans of the gifts they received) per day, week
// and month, time live per week (minutes, from the rooms' open and close times), big fans (beans of
// the gifts they sent), jewels (won from diamond envelopes), a user's contributors (ticketRank) and
// the hourly rank of anchors. Free coins and party rooms the store doesn't hold: those lists are
// empty.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class RankHandler {
    private RankHandler() {
    }

    static void register(Router router) {
        router.on("/rest/rank/income/daily", call -> call.ok(rank(call, received(period("daily")))));
        router.on("/rest/rank/income/weekly", call -> call.ok(rank(call, received(period("weekly")))));
        router.on("/rest/rank/income/monthly", call -> call.ok(rank(call, received(period(call.query("category"))))));
        router.on("/rest/rank/duration/currentWeek", call -> call.ok(rank(call, liveTime(period("weekly")))));
        router.on("/rest/rank/duration/lastWeek", call -> call.ok(rank(call, liveTime(period("last_week")))));
        router.on("/rest/api/ranks/bigFansRank", call -> call.ok(rank(call, sent(period(call.query("category"))))));
        // type 1, 2, 3: the day, week, month; another: all time.
        router.on("/rest/api/ranks/jewelRank", call -> call.ok(rank(call, RedPacketHandler.jewelsWon(
                period(new String[]{"total", "daily", "weekly", "monthly"}[(int) Math.max(0, Math.min(3, call.queryLong("type", 0)))])))));
        router.empty("/rest/api/ranks/multi/master", "list");
        router.empty("/rest/api/ranks/multi/fans", "list");

        // TickerRankRequestParams {uid, category} -> UserCardList of who gave that user most.
        router.secure("/rest/api/usergate/ticketRank", (call, session, params) -> {
            long uid = Call.number(params, "uid");
            long[] since = period(Call.string(params, "category"));
            Map<Long, Long> givers = new HashMap<>();
            long total = 0;
            for (Store.Gift gift : Store.get().gifts()) {
                if (gift.toUid == uid && gift.at >= since[0] && gift.at < since[1]) {
                    givers.merge(gift.fromUid, gift.beans, Long::sum);
                    total += gift.beans;
                }
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<Long, Long> entry : ordered(givers)) {
                Store.User user = Store.get().user(entry.getKey());
                JsonObject card = new JsonObject();
                card.addProperty("uid", user.uid);
                card.addProperty("nickName", user.nickName);
                card.addProperty("portraitUrl", user.portraitUrl);
                card.addProperty("level", 1);
                card.addProperty("contributions", entry.getValue());
                list.add(card);
            }
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            answer.addProperty("accumulatedTickets", total);
            return answer;
        });
        router.secureEmpty("/rest/api/usergate/vdiamondRank", "list");

        // RankListResponse {rankList, currentUser, remainingSeconds}: anchors by beans received
        // this hour (lastHour -1: the hour before).
        router.on("/rest/activity/hourRank", call -> {
            long hour = ZonedDateTime.now().truncatedTo(ChronoUnit.HOURS).toInstant().toEpochMilli();
            long start = hour + call.queryLong("lastHour", 0) * 3_600_000L;
            Map<Long, Long> earnings = received(new long[]{start, start + 3_600_000L});
            long anchorId = call.queryLong("anchorId", 0);
            JsonArray rankList = new JsonArray();
            JsonObject current = null;
            int rank = 0;
            for (Map.Entry<Long, Long> entry : ordered(earnings)) {
                Store.User user = Store.get().user(entry.getKey());
                JsonObject row = new JsonObject();
                row.addProperty("uid", user.uid);
                row.addProperty("name", user.nickName);
                row.addProperty("avatar", user.portraitUrl);
                row.addProperty("earnings", entry.getValue());
                row.addProperty("rank", ++rank);
                row.addProperty("live", Store.get().roomOf(user.uid) != null);
                rankList.add(row);
                if (user.uid == anchorId) {
                    current = row;
                }
            }
            JsonObject data = new JsonObject();
            data.add("rankList", rankList);
            if (current != null) {
                data.add("currentUser", current);
            }
            data.addProperty("remainingSeconds", (hour + 3_600_000L - System.currentTimeMillis()) / 1000);
            call.ok(data);
        });
        router.on("/rest/activity/hourConfig", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("open", false);
            call.ok(data);
        });
        router.empty("/rest/activity/hourStatus");
    }

    /** [start, end) in ms of a period name of the app (StatPeriod values); total for others. */
    static long[] period(String name) {
        ZonedDateTime today = LocalDate.now().atStartOfDay(ZoneId.systemDefault());
        ZonedDateTime week = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        ZonedDateTime month = today.withDayOfMonth(1);
        ZonedDateTime start;
        ZonedDateTime end = null;
        switch (String.valueOf(name)) {
            case "daily":
                start = today;
                break;
            case "weekly":
            case "this_week":
                start = week;
                break;
            case "last_week":
                start = week.minusWeeks(1);
                end = week;
                break;
            case "monthly":
                start = month;
                break;
            case "lastMonth":
                start = month.minusMonths(1);
                end = month;
                break;
            case "period":
                start = today.minusDays(29);
                break;
            default:
                return new long[]{0, Long.MAX_VALUE};
        }
        return new long[]{start.toInstant().toEpochMilli(), end == null ? Long.MAX_VALUE : end.toInstant().toEpochMilli()};
    }

    /** Beans each user received in [period[0], period[1]). */
    static Map<Long, Long> received(long[] period) {
        return giftSums(period, gift -> gift.toUid);
    }

    private static Map<Long, Long> sent(long[] period) {
        return giftSums(period, gift -> gift.fromUid);
    }

    private static Map<Long, Long> giftSums(long[] period, Function<Store.Gift, Long> who) {
        Map<Long, Long> sums = new HashMap<>();
        for (Store.Gift gift : Store.get().gifts()) {
            if (gift.at >= period[0] && gift.at < period[1]) {
                sums.merge(who.apply(gift), gift.beans, Long::sum);
            }
        }
        return sums;
    }

    /** Milliseconds each user was live within the period, open rooms counted up to now. */
    private static Map<Long, Long> liveTime(long[] period) {
        List<Store.Room> rooms = Store.get().endedRooms();
        rooms.addAll(Store.get().rooms());
        long now = System.currentTimeMillis();
        Map<Long, Long> times = new HashMap<>();
        for (Store.Room room : rooms) {
            long from = Math.max(room.startedAt, period[0]);
            long to = Math.min(room.endedAt == 0 ? now : room.endedAt, period[1]);
            if (to >= from) {
                times.merge(room.uid, to - from, Long::sum);
            }
        }
        return times;
    }

    private static List<Map.Entry<Long, Long>> ordered(Map<Long, Long> sums) {
        List<Map.Entry<Long, Long>> entries = new ArrayList<>(sums.entrySet());
        entries.sort((a, b) -> b.getValue().equals(a.getValue())
                ? Long.compare(a.getKey(), b.getKey()) : Long.compare(b.getValue(), a.getValue()));
        return entries;
    }

    /**
     * RankUserDataList {list, total, userInfo}: the users by their sum, highest first, and the
     * caller's own row (rank 0 when not listed). Live time goes out in minutes.
     */
    private static JsonObject rank(Call call, Map<Long, Long> sums) {
        boolean minutes = call.path.startsWith("/rest/rank/duration/");
        Store.Session session = call.session();
        JsonArray list = new JsonArray();
        JsonObject own = null;
        for (Map.Entry<Long, Long> entry : ordered(sums)) {
            JsonObject row = entry(Store.get().user(entry.getKey()), list.size() + 1,
                    minutes ? entry.getValue() / 60_000L : entry.getValue());
            list.add(row);
            if (session != null && session.uid == entry.getKey()) {
                own = row;
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", list.size());
        if (own == null && session != null && Store.get().user(session.uid) != null) {
            own = entry(Store.get().user(session.uid), 0, 0);
        }
        if (own != null) {
            data.add("userInfo", own);
        }
        return data;
    }

    /** RankUserEntry fields (Gson names). */
    private static JsonObject entry(Store.User user, int rank, long score) {
        JsonObject row = new JsonObject();
        row.addProperty("uid", user.uid);
        row.addProperty("nick", user.nickName);
        row.addProperty("avatar", user.portraitUrl);
        row.addProperty("level", 1);
        row.addProperty("rank", rank);
        row.addProperty("score", score);
        row.addProperty("online", Store.get().roomOf(user.uid) != null);
        return row;
    }
}
