// Part of the backend stand-in (stubs/backend): stands in for the backend's moments service (the
// Moments tab, J15): photo and video uploads kept in memory and served back by URL, publishing,
// the latest list (everyone's moments), the timeline (moments of the users the viewer follows, from
// Store.isFollowing, and the viewer's own), a user's moments, a moment by id, likes, comments, likers,
// delete, report and block (a like or comment sends the owner an IM notice); the community feed
// (moments as feed cards), its likes and the join flag; paid photos, bought from the store's
// balance; each streamer's live preview (set, listed to followers and others, cancelled); the gift
// list answers empty.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.impl.NimServer;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class MomentsHandler {
    /** ErrorStatus.ERROR_INVALID_PARAMS. */
    static final int INVALID_PARAMS = 100001;
    /** The longest text a moment or a comment may carry (the publish screen's limit). */
    static final int MAX_TEXT = 500;

    private MomentsHandler() {
    }

    static final class Moment {
        final long momentId;
        final long uid;
        final long ctime = System.currentTimeMillis() / 1000;
        final String content;
        final String location;
        final int type;
        final int mtype;
        final int price;
        final float ratio;
        final JsonArray photoUrls;
        final JsonArray covers;
        final JsonArray photoTypes;
        final JsonArray mixRatios;
        final Set<Long> likes = new LinkedHashSet<>();
        final Set<Long> buyers = new HashSet<>();
        final List<Comment> comments = new ArrayList<>();

        Moment(long momentId, long uid, JsonObject p) {
            this.momentId = momentId;
            this.uid = uid;
            this.content = Call.string(p, "content") == null ? "" : Call.string(p, "content");
            this.location = Call.string(p, "location");
            this.type = (int) Call.number(p, "type");
            this.mtype = (int) Call.number(p, "mtype");
            this.price = (int) Call.number(p, "price");
            this.ratio = p.has("ratio") ? p.get("ratio").getAsFloat() : 0;
            this.photoUrls = array(p, "photoUrl");
            this.covers = array(p, "covers");
            this.photoTypes = array(p, "photoTypes");
            this.mixRatios = array(p, "mixRatios");
        }
    }

    static final class Comment {
        final long commentId;
        final long uid;
        final long toUid;
        final String content;
        final long ctime = System.currentTimeMillis() / 1000;

        Comment(long commentId, long uid, long toUid, String content) {
            this.commentId = commentId;
            this.uid = uid;
            this.toUid = toUid;
            this.content = content;
        }
    }

    /** The moments' own state; the users and the follow relation are Store's. */
    private static final Map<Long, Moment> moments = new HashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    private static final Map<Long, Set<Long>> blocked = new HashMap<>();
    private static final Set<Long> joined = new HashSet<>();
    private static long nextMomentId = 1;
    private static long nextCommentId = 1;
    private static long nextLikeId = 1;
    private static long nextFileId = 1;
    /** Each streamer's live preview: {id, uid, appointmentTime, enable}. */
    private static final Map<Long, JsonObject> previews = new HashMap<>();
    private static long nextPreviewId = 1;

    static void register(Router router, String baseUrl) {
        // Files: uploadPhoto (UploadPhotoParams.pic, Base64 JPEG) and uploadVideo (multipart).
        router.secure("/rest/api/usergate/uploadPhoto", (call, session, params) -> {
            String pic = Call.string(params, "pic");
            if (pic == null || pic.isEmpty()) {
                call.error(400, INVALID_PARAMS, "no picture");
                return null;
            }
            String url = baseUrl + "/moments/file/" + store(Base64.getDecoder().decode(pic), "jpg");
            JsonObject answer = new JsonObject();
            answer.addProperty("photoUrl", url);
            answer.addProperty("photoUrlProcessed", url);
            return answer;
        });
        router.on("/rest/video", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("url", baseUrl + "/moments/file/" + store(call.filePart(), "mp4"));
            call.ok(data);
        });
        router.on("/moments/file/", call -> {
            byte[] bytes;
            synchronized (MomentsHandler.class) {
                bytes = files.get(call.path.substring("/moments/file/".length()));
            }
            if (bytes == null) {
                call.error(404, INVALID_PARAMS, "no such file");
            } else {
                call.sendBytes(call.path.endsWith(".mp4") ? "video/mp4" : "image/jpeg", bytes);
            }
        });

        // MomentsPublishParams -> UserMoment.
        router.secure("/rest/api/usergate/publishMomentV2", (call, session, params) -> {
            String content = Call.string(params, "content");
            boolean noText = content == null || content.trim().isEmpty();
            if ((noText && array(params, "photoUrl").size() == 0) || (content != null && content.length() > MAX_TEXT)) {
                call.error(400, INVALID_PARAMS, "empty or over-long moment");
                return null;
            }
            Moment moment;
            synchronized (MomentsHandler.class) {
                moment = new Moment(nextMomentId++, session.uid, params);
                moments.put(moment.momentId, moment);
            }
            Store.get().log("uid %d published moment %d \"%s\"", session.uid, moment.momentId, moment.content);
            return momentJson(moment, session.uid);
        });

        // MomentsRequestParams {offset (-1 first), count} -> UserMomentsResponse {offset, list}.
        router.secure("/rest/api/usergate/getAllMoments", (call, session, params) ->
                page(params, session.uid, m -> true));
        router.secure("/rest/api/usergate/getTimelineV2", (call, session, params) -> {
            return page(params, session.uid, m -> m.uid == session.uid || Store.get().isFollowing(session.uid, m.uid));
        });
        // UserMomentsParams {uid, offset, count}.
        router.secure("/rest/api/usergate/getMomentsV2", (call, session, params) -> {
            long uid = Call.number(params, "uid");
            long owner = uid == 0 ? session.uid : uid;
            return page(params, session.uid, m -> m.uid == owner);
        });
        // MomentInfoParams {uid, momentId} -> UserMoment; an unknown id answers an empty object.
        router.secure("/rest/api/usergate/getMomentV2", (call, session, params) -> {
            Moment moment = moment(params);
            return moment == null ? new JsonObject() : momentJson(moment, session.uid);
        });

        // SetLikeParams {momentId}.
        router.secure("/rest/api/usergate/like", (call, session, params) -> like(call, session.uid, moment(params), true));
        router.secure("/rest/api/usergate/undoLike", (call, session, params) -> like(call, session.uid, moment(params), false));
        // LikeUsersParams {momentId, offset, count} -> LikeUsersResponse {list of LikeInfo, offset}.
        router.secure("/rest/api/usergate/getLikeUser", (call, session, params) -> {
            Moment moment = moment(params);
            JsonArray list = new JsonArray();
            if (moment != null) {
                synchronized (MomentsHandler.class) {
                    for (long uid : moment.likes) {
                        JsonObject like = userFields(uid);
                        like.addProperty("likeId", uid);
                        list.add(like);
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            answer.addProperty("offset", -1);
            return answer;
        });

        // AddCommentParams {momentId, content, uid (reply-to)} -> AddCommentResponse {commentId}.
        router.secure("/rest/api/usergate/comment", (call, session, params) -> {
            Moment moment = moment(params);
            String content = Call.string(params, "content");
            if (moment == null || content == null || content.trim().isEmpty() || content.length() > MAX_TEXT) {
                call.error(400, INVALID_PARAMS, "no such moment, or an empty or over-long comment");
                return null;
            }
            Comment comment;
            synchronized (MomentsHandler.class) {
                comment = new Comment(nextCommentId++, session.uid, Call.number(params, "uid"), content);
                moment.comments.add(comment);
            }
            Store.get().log("uid %d comments on moment %d: \"%s\"", session.uid, moment.momentId, content);
            JsonObject notice = notice("comment", session.uid, moment);
            notice.addProperty("commentId", comment.commentId);
            notice.addProperty("content", content);
            notice.addProperty("authorUid", moment.uid);
            notice.addProperty("replyTo", comment.toUid);
            send(moment.uid, session.uid, notice);
            JsonObject answer = new JsonObject();
            answer.addProperty("commentId", comment.commentId);
            return answer;
        });
        // GetCommentsParams {momentId, offset, count} -> UserCommentsResponse {list, offset}, newest first.
        router.secure("/rest/api/usergate/getComments", (call, session, params) -> {
            Moment moment = moment(params);
            JsonArray list = new JsonArray();
            if (moment != null) {
                synchronized (MomentsHandler.class) {
                    for (int i = moment.comments.size() - 1; i >= 0; i--) {
                        Comment comment = moment.comments.get(i);
                        JsonObject json = userFields(comment.uid);
                        json.addProperty("commentId", comment.commentId);
                        json.addProperty("content", comment.content);
                        json.addProperty("ctime", comment.ctime);
                        if (comment.toUid != 0 && Store.get().user(comment.toUid) != null) {
                            json.addProperty("toUid", comment.toUid);
                            json.addProperty("toNickName", Store.get().user(comment.toUid).nickName);
                        }
                        list.add(json);
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            answer.addProperty("offset", -1);
            return answer;
        });
        // RemoveCommentParams {momentId, commentId}: the comment's author or the moment's owner.
        router.secure("/rest/api/usergate/removeComment", (call, session, params) -> {
            Moment moment = moment(params);
            long commentId = Call.number(params, "commentId");
            if (moment != null) {
                synchronized (MomentsHandler.class) {
                    moment.comments.removeIf(c -> c.commentId == commentId && (c.uid == session.uid || moment.uid == session.uid));
                }
            }
            return new JsonObject();
        });

        // RemoveMomentParams {momentId}: only the owner's own moment.
        router.secure("/rest/api/usergate/removeMoment", (call, session, params) -> {
            Moment moment = moment(params);
            if (moment == null || moment.uid != session.uid) {
                call.error(400, INVALID_PARAMS, "not your moment");
                return null;
            }
            synchronized (MomentsHandler.class) {
                moments.remove(moment.momentId);
            }
            return new JsonObject();
        });
        // A report is only logged; the moment stays listed for everyone, the reporter included.
        router.secure("/rest/api/usergate/reportMoment", (call, session, params) -> {
            Store.get().log("uid %d reported moment %d", session.uid, Call.number(params, "momentId"));
            return new JsonObject();
        });
        // BlockUserMomentParams {blockUid}: the blocked user's moments leave the viewer's lists.
        router.secure("/rest/api/usergate/blockUserMoment", (call, session, params) -> {
            synchronized (MomentsHandler.class) {
                blocked.computeIfAbsent(session.uid, k -> new HashSet<>()).add(Call.number(params, "blockUid"));
            }
            return new JsonObject();
        });
        router.secure("/rest/api/usergate/unBlockUserMoment", (call, session, params) -> {
            synchronized (MomentsHandler.class) {
                blocked.computeIfAbsent(session.uid, k -> new HashSet<>()).remove(Call.number(params, "blockUid"));
            }
            return new JsonObject();
        });
        // Paid posts are not offered: publishing a priced moment needs the backend's permission.
        router.secure("/rest/api/usergate/getMomentPermission", (call, session, params) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("allowed", 0);
            answer.add("price", new JsonArray());
            return answer;
        });
        // MomentsBuyPhotoParams {momentId, photoId}: the price comes off the buyer's balance, and the
        // moment's media open for the buyer.
        router.secure("/rest/api/usergate/buyPhoto", (call, session, params) -> {
            Moment moment = moment(params);
            int index = (int) Call.number(params, "photoId") - 1;
            if (moment == null || index < 0 || index >= moment.photoUrls.size()) {
                call.error(400, INVALID_PARAMS, "no such photo");
                return null;
            }
            synchronized (MomentsHandler.class) {
                if (!moment.buyers.contains(session.uid) && !Store.get().pay(session.uid, moment.price, "moment " + moment.momentId)) {
                    call.error(400, INVALID_PARAMS, "balance too low");
                    return null;
                }
                moment.buyers.add(session.uid);
            }
            JsonObject answer = new JsonObject();
            answer.add("photoUrl", moment.photoUrls.get(index));
            return answer;
        });
        // The moment gift list is always an empty list, whatever the request asks.
        router.secureEmpty("/rest/api/gift/getMomentGiftList", "list");

        // Community: CmtyResp {status (1 joined), list of BaseCmtyFeed}; moments are type 1 cards.
        router.on("/hot/rank/blend/community/index", call -> {
            Store.Session session = call.session();
            long viewer = session == null ? 0 : session.uid;
            JsonObject data = new JsonObject();
            JsonArray list = new JsonArray();
            synchronized (MomentsHandler.class) {
                data.addProperty("status", joined.contains(viewer) ? 1 : 0);
                // Only the first page (pageNo 1 or less) has cards: it holds the 20 newest moments
                // the viewer has not blocked, since the empty params give page its default count,
                // and any later page comes back with an empty list.
                if (call.queryLong("pageNo", 1) <= 1) {
                    for (JsonElement element : page(new JsonObject(), viewer, m -> true).getAsJsonArray("list")) {
                        JsonObject moment = element.getAsJsonObject();
                        JsonObject feed = new JsonObject();
                        feed.addProperty("type", 1);
                        feed.add("momentInfo", moment);
                        for (String name : new String[]{"uid", "nickName", "portraitUrl", "gender", "ctime", "likeCount", "isLiked"}) {
                            feed.add(name, moment.get(name));
                        }
                        feed.addProperty("communityId", moment.get("momentId").getAsLong());
                        list.add(feed);
                    }
                }
            }
            data.add("list", list);
            call.ok(data);
        });
        router.on("/rest/api/activity/community/add", call -> {
            Store.Session session = call.session();
            if (session == null) {
                call.invalidSession();
                return;
            }
            synchronized (MomentsHandler.class) {
                joined.add(session.uid);
            }
            call.ok(new JsonObject());
        });
        Router.Route communityLike = call -> {
            Store.Session session = call.session();
            if (session == null) {
                call.invalidSession();
                return;
            }
            Moment moment = moment(call.body());
            if (moment == null) {
                call.fail(INVALID_PARAMS, "no such moment");
                return;
            }
            synchronized (MomentsHandler.class) {
                if (call.path.endsWith("/like")) {
                    moment.likes.add(session.uid);
                } else {
                    moment.likes.remove(session.uid);
                }
            }
            call.ok(new JsonObject());
        };
        router.on("/rest/api/activity/community/like", communityLike);
        router.on("/rest/api/activity/community/canclelike", communityLike);
        // Live previews (times in seconds): LivePreviewResponse {data {liveStreamingAppointment,
        // currTime}} for a streamer (0: the caller), with no appointment when none is set.
        String appointment = "/rest/activity/liveStreamingAppointment/";
        router.on(appointment + "getLivePreview/", call -> {
            long uid = Long.parseLong(call.path.substring(call.path.lastIndexOf('/') + 1));
            Store.Session session = call.session();
            JsonObject data = new JsonObject();
            data.addProperty("currTime", System.currentTimeMillis() / 1000);
            synchronized (MomentsHandler.class) {
                JsonObject preview = previews.get(uid == 0 && session != null ? session.uid : uid);
                if (preview != null) {
                    data.add("liveStreamingAppointment", preview);
                }
            }
            call.ok(data);
        });
        // createLivePreview?date= sets the caller's preview (200650 for a time gone by);
        // cancelLivePreview takes it away.
        router.on(appointment + "createLivePreview", call -> {
            Store.Session session = call.session();
            long date = call.queryLong("date", 0);
            if (session == null) {
                call.invalidSession();
            } else if (date <= System.currentTimeMillis() / 1000) {
                call.fail(200650, "the time has passed");
            } else {
                JsonObject preview = new JsonObject();
                preview.addProperty("uid", session.uid);
                preview.addProperty("appointmentTime", date);
                preview.addProperty("enable", 1);
                synchronized (MomentsHandler.class) {
                    preview.addProperty("id", nextPreviewId++);
                    previews.put(session.uid, preview);
                }
                Store.get().log("uid %d previews a live at %d", session.uid, date);
                call.ok(new JsonObject());
            }
        });
        router.on(appointment + "cancelLivePreview", call -> {
            Store.Session session = call.session();
            if (session == null) {
                call.invalidSession();
                return;
            }
            synchronized (MomentsHandler.class) {
                previews.remove(session.uid);
            }
            Store.get().log("uid %d cancels the live preview", session.uid);
            call.ok(new JsonObject());
        });
        // AppointmentResponse {data {currTime, appointmentList, appointmentRecommendList}}: the
        // previews of the users the caller follows, and the others', by uid.
        router.on(appointment + "getLivePreviewList", call -> {
            Store.Session session = call.session();
            long me = session == null ? 0 : session.uid;
            JsonObject data = new JsonObject();
            data.addProperty("currTime", System.currentTimeMillis() / 1000);
            data.add("appointmentList", new JsonObject());
            data.add("appointmentRecommendList", new JsonObject());
            synchronized (MomentsHandler.class) {
                for (Map.Entry<Long, JsonObject> preview : previews.entrySet()) {
                    long uid = preview.getKey();
                    JsonObject item = preview.getValue().deepCopy();
                    item.addProperty("nick", Store.get().user(uid).nickName);
                    item.addProperty("portrait", Store.get().user(uid).portraitUrl);
                    item.addProperty("online", Store.get().roomOf(uid) != null);
                    if (uid != me) {
                        data.getAsJsonObject(Store.get().isFollowing(me, uid) ? "appointmentList" : "appointmentRecommendList")
                                .add(String.valueOf(uid), item);
                    }
                }
            }
            call.ok(data);
        });
    }

    private static synchronized String store(byte[] bytes, String extension) {
        String name = (nextFileId++) + "." + extension;
        files.put(name, bytes);
        return name;
    }

    private static synchronized Moment moment(JsonObject params) {
        return moments.get(Call.number(params, "momentId"));
    }

    private static JsonElement like(Call call, long uid, Moment moment, boolean like) throws Exception {
        if (moment == null) {
            call.error(400, INVALID_PARAMS, "no such moment");
            return null;
        }
        long likeId = 0;
        synchronized (MomentsHandler.class) {
            if (!like) {
                moment.likes.remove(uid);
            } else if (moment.likes.add(uid)) {
                likeId = nextLikeId++;
            }
        }
        Store.get().log("uid %d %s moment %d", uid, like ? "likes" : "no longer likes", moment.momentId);
        if (likeId != 0) {
            JsonObject notice = notice("like", uid, moment);
            notice.addProperty("likeId", likeId);
            send(moment.uid, uid, notice);
        }
        return new JsonObject();
    }

    /** The like / comment IM notice (LikeNotifyMessage, CommentNotifyMessage) of uid on a moment. */
    private static JsonObject notice(String operation, long uid, Moment moment) {
        JsonObject notice = ImHandler.notice(operation, Store.get().user(uid));
        notice.addProperty("momentId", moment.momentId);
        notice.addProperty("ctime", System.currentTimeMillis() / 1000);
        notice.addProperty("coverUrl", moment.photoUrls.size() > 0 ? moment.photoUrls.get(0).getAsString() : "");
        return notice;
    }

    /** Sends the moment's owner a notice of another user's action. */
    private static void send(long owner, long uid, JsonObject notice) {
        if (owner != uid) {
            NimServer.sendCustomNotification(String.valueOf(owner), String.valueOf(uid), notice.toString());
        }
    }

    /** Newest first, after the cursor (offset: the last momentId of the previous page; -1 first). */
    private static synchronized JsonObject page(JsonObject params, long viewer, Predicate<Moment> shown) {
        long offset = params.has("offset") ? Call.number(params, "offset") : -1;
        long count = Call.number(params, "count") > 0 ? Call.number(params, "count") : 20;
        Set<Long> hidden = blocked.getOrDefault(viewer, new HashSet<>());
        List<Moment> sorted = new ArrayList<>(moments.values());
        sorted.sort((a, b) -> Long.compare(b.momentId, a.momentId));
        JsonArray list = new JsonArray();
        long last = offset;
        for (Moment moment : sorted) {
            if (list.size() < count && (offset <= 0 || moment.momentId < offset) && shown.test(moment) && !hidden.contains(moment.uid)) {
                list.add(momentJson(moment, viewer));
                last = moment.momentId;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("offset", last);
        answer.add("list", list);
        return answer;
    }

    /** UserMoment (Gson names) as the viewer sees it. */
    private static synchronized JsonObject momentJson(Moment moment, long viewer) {
        JsonObject json = userFields(moment.uid);
        json.addProperty("momentId", moment.momentId);
        json.addProperty("ctime", moment.ctime);
        json.addProperty("content", moment.content);
        json.addProperty("location", moment.location);
        json.addProperty("type", moment.type);
        json.addProperty("mtype", moment.mtype);
        json.addProperty("price", moment.price);
        json.addProperty("ratio", moment.ratio);
        json.add("photoUrls", moment.photoUrls);
        json.add("covers", moment.covers);
        json.add("photoTypes", moment.photoTypes);
        json.add("mixRatios", moment.mixRatios);
        JsonArray access = new JsonArray();
        JsonArray photoId = new JsonArray();
        for (int i = 0; i < moment.photoUrls.size(); i++) {
            access.add(moment.price > 0 && viewer != moment.uid && !moment.buyers.contains(viewer) ? 1 : 0);
            photoId.add(i + 1);
        }
        json.add("access", access);
        json.add("photoId", photoId);
        json.addProperty("likeCount", moment.likes.size());
        json.addProperty("isLiked", moment.likes.contains(viewer) ? 1 : 0);
        json.addProperty("commentCount", moment.comments.size());
        Store.Room room = Store.get().roomOf(moment.uid);
        json.addProperty("onAir", room == null ? 0 : 1);
        return json;
    }

    private static JsonObject userFields(long uid) {
        Store.User user = Store.get().user(uid);
        JsonObject json = new JsonObject();
        json.addProperty("uid", uid);
        json.addProperty("nickName", user == null ? "" : user.nickName);
        json.addProperty("portraitUrl", user == null ? "" : user.portraitUrl);
        json.addProperty("coverUrl", user == null ? "" : user.portraitUrl);
        // The level is fixed at 1 for every user here; the profile level that
        // ImHandler.userProfile reads from ProfileStore is not used.
        json.addProperty("level", 1);
        return json;
    }

    private static JsonArray array(JsonObject params, String name) {
        JsonElement value = params.get(name);
        JsonArray copy = new JsonArray();
        if (value != null && value.isJsonArray()) {
            for (JsonElement item : value.getAsJsonArray()) {
                copy.add(item.isJsonNull() ? null : item);
            }
        }
        return copy;
    }
}
