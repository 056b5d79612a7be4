// Part of the backend stand-in (stubs/backend): the live quiz (J25, rest/api/riddle/aq/*). Rounds
// (questions with their options and answer key) are put in by a test's or a run's own call
// (schedule); a round is waiting before its begin time, running until its end time and over after.
// Per user: subscriptions, progress through the running round, revive cards, invitation code,
// whether a friend's code was entered, the invite task and the bonus won, which ranks the players.
// The quiz room on the link (groupId/streamId) hears the online count when the status is asked.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import link.LinkServer;

public final class QuizHandler {
    /** The quiz's room on the link. */
    static final long GROUP_ID = 9_000_001L;
    /** Seconds to answer a question, and to decide on a revive card. */
    static final int ANSWER_TIME = 10, REVIVE_TIME = 10;
    /** getQues on a round that is not running; writeCode with a code that can't be used. */
    static final int ROUND_OVER = 8000004, BAD_CODE = 8000015;

    public static final class Question {
        final String id;
        final String text;
        final String[] options;
        final String answer;

        /** options are shown as A, B, C...; answer is the right one's letter. */
        public Question(String id, String text, String answer, String... options) {
            this.id = id;
            this.text = text;
            this.answer = answer;
            this.options = options;
        }
    }

    private static final class Round {
        final String id;
        final long begin;
        final long end;
        final long bonus;
        final List<Question> questions;
        final Set<Long> subscribers = new HashSet<>();

        Round(String id, long begin, long end, long bonus, List<Question> questions) {
            this.id = id;
            this.begin = begin;
            this.end = end;
            this.bonus = bonus;
            this.questions = questions;
        }

        int status() {
            long now = now();
            return now < begin ? 0 : now < end ? 1 : 2;
        }
    }

    private static final class Player {
        /** Per round: the index of the question the player is at; -1 once out. */
        final Map<String, Integer> progress = new HashMap<>();
        final Set<String> revived = new HashSet<>();
        int reviveCount;
        long bonus;
        boolean invited;
        /** The invite task: 0 open, 1 done (a friend used the code), 2 claimed. */
        int taskStatus;
    }

    private static final List<Round> ROUNDS = new ArrayList<>();
    private static final Map<Long, Player> PLAYERS = new HashMap<>();

    private QuizHandler() {
    }

    /** A test's or a run's own call: puts a round of questions in the store. */
    public static synchronized void schedule(String sContentId, long beginSeconds, long endSeconds, long bonus,
                                             Question... questions) {
        ROUNDS.add(new Round(sContentId, beginSeconds, endSeconds, bonus, java.util.Arrays.asList(questions)));
        Store.get().log("quiz round %s from %d to %d, %d questions", sContentId, beginSeconds, endSeconds, questions.length);
    }

    static void register(Router router) {
        router.on("/rest/api/riddle/aq/status", call -> answer(call, QuizHandler::status));
        router.on("/rest/api/riddle/aq/sub", call -> answer(call, (uid, c) -> {
            Round round = round(c.query("sContentId"));
            if (round == null || round.status() == 2) {
                return fail(c, ROUND_OVER, "round over");
            }
            round.subscribers.add(uid);
            return new com.google.gson.JsonPrimitive("ok");
        }));
        router.on("/rest/api/riddle/aq/contents", call -> answer(call, (uid, c) -> {
            JsonArray list = new JsonArray();
            for (Round round : ROUNDS) {
                if (round.status() != 2) {
                    list.add(content(round, uid));
                }
            }
            JsonObject data = new JsonObject();
            data.add("contentInfos", list);
            return data;
        }));
        router.on("/rest/api/riddle/aq/getQues", call -> answer(call, (uid, c) -> {
            Round round = round(c.query("sContentId"));
            Integer at = round == null ? null : player(uid).progress.getOrDefault(round.id, 0);
            if (round == null || round.status() != 1 || at < 0 || at >= round.questions.size()) {
                return fail(c, ROUND_OVER, "round over");
            }
            player(uid).progress.put(round.id, at);
            JsonObject data = new JsonObject();
            data.addProperty("currTime", now());
            data.add("questionInfo", question(round, at));
            return data;
        }));
        router.on("/rest/api/riddle/aq/putGetQues", call -> answer(call, (uid, c) -> {
            JsonObject body = c.body();
            Round round = round(Call.string(body, "sContentId"));
            Player player = player(uid);
            Integer at = round == null ? null : player.progress.get(round.id);
            if (round == null || round.status() != 1 || at == null || at < 0
                    || !round.questions.get(at).id.equals(Call.string(body, "sQuestionId"))) {
                return fail(c, ROUND_OVER, "round over");
            }
            Question question = round.questions.get(at);
            String bet = Call.string(body, "betOption");
            boolean right = question.answer.equals(bet);
            boolean last = at == round.questions.size() - 1;
            JsonObject data = new JsonObject();
            data.addProperty("isRight", right ? 1 : 0);
            data.addProperty("isEnd", last ? 1 : 0);
            data.addProperty("winOption", question.answer);
            data.addProperty("currTime", now());
            int reason = 0;
            if (right) {
                player.progress.put(round.id, at + 1);
            } else if (player.revived.contains(round.id)) {
                reason = 2002;
            } else if (player.reviveCount == 0) {
                reason = bet == null || bet.isEmpty() ? 2001 : 2003;
            } else {
                reason = 1;
            }
            if (reason > 1) {
                player.progress.put(round.id, -1);
            }
            data.addProperty("reasonCode", reason);
            long bonus = right && last ? round.bonus : 0;
            player.bonus += bonus;
            data.addProperty("bonus", String.valueOf(bonus));
            data.addProperty("aqBean", right && last ? round.questions.size() : 0);
            data.addProperty("reviveCount", player.reviveCount);
            if (!last) {
                data.add("nextQuestionInfo", question(round, at + 1));
            }
            return data;
        }));
        router.on("/rest/api/riddle/aq/useRevive", call -> answer(call, (uid, c) -> {
            Round round = round(c.query("sContentId"));
            Player player = player(uid);
            Integer at = round == null ? null : player.progress.get(round.id);
            if (at == null || at < 0 || player.reviveCount == 0 || player.revived.contains(round.id)
                    || !round.questions.get(at).id.equals(c.query("sQuestionId"))) {
                return fail(c, ROUND_OVER, "no revive");
            }
            player.reviveCount--;
            player.revived.add(round.id);
            player.progress.put(round.id, at + 1);
            return reviveCount(player);
        }));
        router.on("/rest/api/riddle/aq/rank", call -> answer(call, (uid, c) -> {
            List<Map.Entry<Long, Player>> ranked = new ArrayList<>();
            for (Map.Entry<Long, Player> entry : PLAYERS.entrySet()) {
                if (entry.getValue().bonus > 0) {
                    ranked.add(entry);
                }
            }
            ranked.sort((a, b) -> Long.compare(b.getValue().bonus, a.getValue().bonus));
            JsonArray list = new JsonArray();
            JsonObject own = rankRow(uid, 0, 0);
            for (int i = 0; i < ranked.size() && i <= c.queryLong("end", 99); i++) {
                JsonObject row = rankRow(ranked.get(i).getKey(), i + 1, ranked.get(i).getValue().bonus);
                row.addProperty("followed", Store.get().isFollowing(uid, ranked.get(i).getKey()) ? 1 : 0);
                list.add(row);
                if (ranked.get(i).getKey() == uid) {
                    own = row;
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.add("userInfo", own);
            return data;
        }));
        router.on("/rest/api/riddle/aq/reviveInfo", call -> answer(call, (uid, c) -> {
            Player player = player(uid);
            JsonObject data = new JsonObject();
            data.addProperty("code", code(uid));
            data.addProperty("isInvited", player.invited);
            data.addProperty("isFinish", player.taskStatus == 0 ? 0 : 1);
            JsonObject task = new JsonObject();
            task.addProperty("id", 1);
            task.addProperty("description", "A friend enters your code");
            task.addProperty("status", player.taskStatus);
            data.add("taskInfo", task);
            return data;
        }));
        router.on("/rest/api/riddle/aq/writeCode", call -> answer(call, (uid, c) -> {
            Player player = player(uid);
            Long inviter = null;
            for (Store.User user : Store.get().users()) {
                if (code(user.uid).equalsIgnoreCase(String.valueOf(c.query("code"))) && user.uid != uid) {
                    inviter = user.uid;
                }
            }
            if (inviter == null || player.invited) {
                return fail(c, BAD_CODE, "code can't be used");
            }
            player.invited = true;
            player.reviveCount++;
            if (player(inviter).taskStatus == 0) {
                player(inviter).taskStatus = 1;
            }
            return reviveCount(player);
        }));
        router.on("/rest/api/riddle/aq/awardRevive", call -> answer(call, (uid, c) -> {
            Player player = player(uid);
            if (player.taskStatus != 1) {
                return fail(c, BAD_CODE, "task not done");
            }
            player.taskStatus = 2;
            player.reviveCount++;
            return reviveCount(player);
        }));
    }

    private interface Answer {
        com.google.gson.JsonElement data(long uid, Call call) throws Exception;
    }

    /** Answers with data for the signed-in user; null data means fail() has answered. */
    private static void answer(Call call, Answer answer) throws Exception {
        Store.Session session = call.session();
        if (session == null) {
            call.invalidSession();
            return;
        }
        com.google.gson.JsonElement data;
        synchronized (QuizHandler.class) {
            data = answer.data(session.uid, call);
        }
        if (data != null) {
            call.ok(data);
        }
    }

    private static com.google.gson.JsonElement fail(Call call, int code, String message) throws Exception {
        call.fail(code, message);
        return null;
    }

    private static JsonObject status(long uid, Call call) {
        Player player = player(uid);
        Round current = null;
        Round next = null;
        for (Round round : ROUNDS) {
            if (round.status() == 1 && current == null) {
                current = round;
            } else if (round.status() == 0 && (next == null || round.begin < next.begin)) {
                next = round;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", current == null ? 0 : 1);
        data.addProperty("isAnswered", current != null && player.progress.containsKey(current.id) ? 1 : 0);
        data.addProperty("currTime", now());
        data.addProperty("currencySymbol", "$");
        data.addProperty("bonus", String.valueOf(player.bonus));
        data.addProperty("rank", rank(uid));
        data.addProperty("reviveCount", player.reviveCount);
        data.addProperty("seqIdCount", current == null ? 0 : current.questions.size());
        data.addProperty("answerTime", ANSWER_TIME);
        data.addProperty("useReviveTime", REVIVE_TIME);
        data.addProperty("groupId", GROUP_ID);
        data.addProperty("streamId", GROUP_ID);
        data.addProperty("online", LinkServer.members(GROUP_ID).size());
        data.add("banners", new JsonArray());
        data.add("withdrawList", new JsonArray());
        if (current != null) {
            data.add("contentInfo", content(current, uid));
        }
        if (next != null) {
            data.add("nextContentInfo", content(next, uid));
            data.addProperty("isSub", next.subscribers.contains(uid) ? 1 : 0);
        }
        JsonObject online = new JsonObject();
        online.addProperty("action", "aq_online_count");
        JsonObject count = new JsonObject();
        count.addProperty("online", LinkServer.members(GROUP_ID).size());
        online.add("data", count);
        LinkServer.pushToGroup(GROUP_ID, 0, 0, online.toString());
        return data;
    }

    private static JsonObject content(Round round, long uid) {
        JsonObject content = new JsonObject();
        content.addProperty("sContentId", round.id);
        content.addProperty("begin", round.begin);
        content.addProperty("end", round.end);
        content.addProperty("bonus", String.valueOf(round.bonus));
        content.addProperty("isSub", round.subscribers.contains(uid) ? 1 : 0);
        content.addProperty("status", round.status());
        return content;
    }

    private static JsonObject question(Round round, int index) {
        Question question = round.questions.get(index);
        JsonObject info = new JsonObject();
        info.addProperty("sQuestionId", question.id);
        info.addProperty("seqId", index + 1);
        info.addProperty("question", question.text);
        info.addProperty("beginTime", now());
        info.addProperty("endTime", now() + ANSWER_TIME);
        JsonArray options = new JsonArray();
        for (int i = 0; i < question.options.length; i++) {
            JsonObject option = new JsonObject();
            option.addProperty("answer", question.options[i]);
            option.addProperty("betOption", String.valueOf((char) ('A' + i)));
            options.add(option);
        }
        info.add("option", options);
        return info;
    }

    private static JsonObject rankRow(long uid, int rank, long score) {
        Store.User user = Store.get().user(uid);
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.addProperty("nick", user == null ? "" : user.nickName);
        row.addProperty("avatar", user == null ? "" : user.portraitUrl);
        row.addProperty("rank", rank);
        row.addProperty("score", score);
        row.addProperty("followed", 0);
        return row;
    }

    private static int rank(long uid) {
        long own = player(uid).bonus;
        if (own == 0) {
            return 0;
        }
        int rank = 1;
        for (Player other : PLAYERS.values()) {
            if (other.bonus > own) {
                rank++;
            }
        }
        return rank;
    }

    private static JsonObject reviveCount(Player player) {
        JsonObject data = new JsonObject();
        data.addProperty("reviveCount", player.reviveCount);
        return data;
    }

    /** The user's own invitation code: six characters. */
    private static String code(long uid) {
        return String.format("Q%05d", uid);
    }

    private static Round round(String id) {
        for (Round round : ROUNDS) {
            if (round.id.equals(id)) {
                return round;
            }
        }
        return null;
    }

    private static Player player(long uid) {
        return PLAYERS.computeIfAbsent(uid, key -> new Player());
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
