// Part of the backend stand-in (stubs/backend): stands in for the backend's profile calls (J16):
// the profile fields, levels, counts and family badge that getUserInfo / getUserLiteInfo carry
// (added to UserHandler's JSON), the profile edit (usergate/modify), the portrait, photo-wall and
// photo (rest/photos, the family badge) uploads (images kept in memory and served back under
// /photos/), the photo list, and the side calls of the profile screens (achievements, medals, CP
// info; guard info is VipHandler's) with answers from the store, empty where it holds nothing.
// Top contributors (ticketRank) are RankHandler's. A changed name or portrait reaches the IM
// stand-in's user info.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.impl.NimServer;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

final class ProfileHandler {
    private static final List<byte[]> images = new ArrayList<>();

    private ProfileHandler() {
    }

    static void register(Router router) {
        // UpdateUserParams {values{nickname, birthday, gender, profession, relationship, description, hometown}}.
        router.secure("/rest/api/usergate/modify", (call, session, params) -> {
            JsonObject values = params.has("values") ? params.getAsJsonObject("values") : new JsonObject();
            Store.User user = Store.get().user(session.uid);
            ProfileStore.Profile profile = ProfileStore.get().profile(session.uid);
            synchronized (ProfileStore.get()) {
                for (Map.Entry<String, JsonElement> value : values.entrySet()) {
                    String text = value.getValue().getAsString();
                    switch (value.getKey()) {
                        case "nickname":
                            user.nickName = text;
                            break;
                        case "description":
                            profile.description = text;
                            break;
                        case "hometown":
                            profile.hometown = text;
                            break;
                        case "profession":
                            profile.profession = text;
                            break;
                        case "birthday":
                            profile.birthday = text;
                            break;
                        case "gender":
                            profile.gender = Integer.parseInt(text);
                            break;
                        case "relationship":
                            profile.relationship = Integer.parseInt(text);
                            break;
                        default:
                            break;
                    }
                }
            }
            Store.get().log("uid %d changed %s", session.uid, values.keySet());
            NimServer.userInfoChanged(String.valueOf(session.uid));
            return new JsonObject();
        });
        // UploadPicParams {pic: base64, format} -> UserPortResp {code, portraitUrl, covertUrl}.
        router.secure("/rest/api/usergate/uploadPortrait", (call, session, params) -> {
            String url = keep(call, Call.string(params, "pic"), Call.string(params, "format"));
            Store.get().user(session.uid).portraitUrl = url;
            NimServer.userInfoChanged(String.valueOf(session.uid));
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.addProperty("portraitUrl", url);
            answer.addProperty("covertUrl", url);
            return answer;
        });
        // profile.request.UploadPicParams -> UploadPicResponse {imgList: [big, small]}.
        router.secure("/rest/api/usergate/uploadMultiSizesImg", (call, session, params) -> {
            String url = keep(call, Call.string(params, "pic"), Call.string(params, "format"));
            JsonObject answer = new JsonObject();
            JsonArray list = new JsonArray();
            list.add(url);
            list.add(url);
            answer.add("imgList", list);
            return answer;
        });
        // UpdatePicParams {uid, photoList[{srcUrl, littleUrl}]}: the photo wall as it is now.
        router.secure("/rest/api/usergate/UpdateMyPhotos", (call, session, params) -> {
            ProfileStore.Profile profile = ProfileStore.get().profile(session.uid);
            synchronized (ProfileStore.get()) {
                profile.photos.clear();
                if (params.has("photoList")) {
                    for (JsonElement photo : params.getAsJsonArray("photoList")) {
                        profile.photos.add(Call.string(photo.getAsJsonObject(), "srcUrl"));
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            return answer;
        });
        router.secure("/rest/api/usergate/getUserPhotos", (call, session, params) -> {
            long uid = Call.number(params, "uid");
            JsonArray list = new JsonArray();
            synchronized (ProfileStore.get()) {
                for (String url : ProfileStore.get().profile(uid == 0 ? session.uid : uid).photos) {
                    JsonObject photo = new JsonObject();
                    photo.addProperty("srcUrl", url);
                    photo.addProperty("littleUrl", url);
                    list.add(photo);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("photoList", list);
            return answer;
        });
        // ConfigService.postPhoto: multipart part "file" -> OperatePhotoResponse {data: PhotoAlbumInfo}.
        router.on("/rest/photos", call -> {
            Store.Session session = call.session();
            if (session == null) {
                call.invalidSession();
                return;
            }
            byte[] image = call.filePart();
            if (image.length == 0) {
                call.fail(UserHandler.INVALID_PARAMS, "no file part");
                return;
            }
            int pid;
            synchronized (images) {
                images.add(image);
                pid = images.size() - 1;
            }
            JsonObject photo = new JsonObject();
            photo.addProperty("uid", session.uid);
            photo.addProperty("url", BackendServer.start() + "/photos/" + pid + ".jpg");
            photo.addProperty("pid", pid);
            photo.addProperty("ctime", System.currentTimeMillis() / 1000);
            call.ok(photo);
        });
        router.on("/photos/", call -> {
            byte[] image;
            synchronized (images) {
                int n = Integer.parseInt(call.path.replaceAll("^/photos/(\\d+).*$", "$1"));
                image = n < images.size() ? images.get(n) : null;
            }
            if (image == null) {
                call.error(404, UserHandler.INVALID_PARAMS, "no photo " + call.path);
            } else {
                call.sendBytes("image/jpeg", image);
            }
        });
        // No medal is earned on any path here: the lists are empty.
        router.on("/rest/api/activity/achievementList", call -> {
            JsonObject data = Router.withEmptyLists("medalList", "anchorMedalList");
            data.addProperty("totalCount", 0);
            call.ok(data);
        });
        router.empty("/rest/api/activity/medal/list/", "list");
        router.empty("/rest/api/activity/prop/cpInfo/");
    }

    /** The profile fields UserInfo / UserLiteInfo read, from ProfileStore. */
    static void addProfile(Store.User user, JsonObject json) {
        ProfileStore store = ProfileStore.get();
        synchronized (store) {
            ProfileStore.Profile profile = store.profile(user.uid);
            json.addProperty("description", profile.description);
            json.addProperty("hometown", profile.hometown);
            json.addProperty("profession", profile.profession);
            json.addProperty("birthday", profile.birthday);
            json.addProperty("gender", profile.gender);
            json.addProperty("relationship", profile.relationship);
            json.addProperty("level", profile.level);
            json.addProperty("experiences", profile.experiences);
            json.addProperty("experiencesForCurrentLevel", (profile.level - 1) * 100);
            json.addProperty("experiencesForNextLevel", profile.level * 100);
            json.addProperty("perform_level", profile.performLevel);
            json.addProperty("followed", store.followed(user.uid).size());
            json.addProperty("followers", store.fans(user.uid).size());
            ProfileStore.Family family = store.worn(user.uid);
            if (family == null && store.family(user.uid) != null && !store.family(user.uid).name.isEmpty()) {
                family = store.family(user.uid);
            }
            if (family != null) {
                json.addProperty("family_name", family.name);
                json.addProperty("family_icon", family.icon);
                json.addProperty("family_bgcolor", family.bgColor);
                json.addProperty("familyCnt", family.members.size());
            }
        }
    }

    /** Keeps an uploaded image and answers the URL it is served under. */
    private static String keep(Call call, String base64, String format) {
        synchronized (images) {
            images.add(Base64.getMimeDecoder().decode(base64 == null ? "" : base64));
            return BackendServer.start() + "/photos/" + (images.size() - 1) + "." + (format == null ? "jpg" : format);
        }
    }
}
