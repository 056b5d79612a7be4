/*
 * Routes live-room requests through one intent-based dispatcher. The public entry points pack a
 * service type and data into an Intent, and dispatchServiceIntent switches on that type to locate
 * the user, check and upload an avatar, follow recommended users, or open an anchor's stream.
 * Opening runs asynchronously: openLatestStream queries the latest stream, LatestStreamSubscriber
 * picks a route, and then openStreamById opens a live feed, or fetchUserAndOpen and showSummary
 * fall back to a hot stream or the finish page. The extra keys written by the builders must match
 * the keys the handlers read. Results reach the app as EventBus events and toasts, not return
 * values.
 */
package app.liveopen.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import api.InkeApi;

import model.AvatarIllegalEvent;
import app.model.BoolHolderD;
import app.model.StringBoolHolder;
import app.model.StubI;

import app.scheduler.Schedulers;

import rx.android.schedulers.AndroidSchedulers;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.parameter.UploadPicParams;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.request.LiveStreamUriRequest;
import chat.meme.inke.bean.response.ControlInfo.ControlData;
import chat.meme.inke.bean.response.LiveStreamSummary;
import chat.meme.inke.bean.response.LiveStreamSummary2;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.bean.response.UserPortResp;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.live.finish_page.GarleTraActivity;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.netease.ImageCheckResponse;
import chat.meme.inke.netease.ImageCheckResponse.Antispam;
import chat.meme.inke.netease.ImageCheckResponse.Antispam.Hit;
import chat.meme.inke.netease.NetEaseApi;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.network.response.OldResponseSubscriber;
import chat.meme.inke.schema.BitmapFormat;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.chika.live.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.fenvonor.meme.common.BaseApplication;

import app.util2.LocationUtil;

import logging.Logger2;

import net.alveto.ParamSigner;

import toast.ToastUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import rx.Observable;
import rx.functions.Action1;

/**
 * 直播相关服务请求的分发：打开直播、上传头像、推荐关注、定位
 */
public class LiveOpenRouter {

    /**
     * 提示头像不正规的Toast弹框
     */
    private static void showAvatarIllegalTip(String v) {
        // Every rejection path of the image check ends here. The event lets other screens react,
        // and the toast text comes from the application's resources rather than from any caller
        // context.
        EventBus.getDefault().post(new AvatarIllegalEvent());
        ToastUtils.makeText(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getResources().getString(R.string.avatar_illegal_tips), Toast.LENGTH_SHORT).show();
    }

    /**
     * 服务事件传递
     */
    private static void dispatchServiceIntent(Context context, Intent intent) {
        // A null intent is ignored, so dispatchIntent accepts null without effect.
        if (intent == null) {
            return;
        }
        // Only failures thrown while dispatching are caught and logged here. Errors in the
        // asynchronous work the handlers start later surface in their own callbacks instead.
        try {
            // A missing type reads as 0, which matches no case, so the intent is dropped; any
            // unknown type is dropped the same way.
            switch (intent.getIntExtra("StreamService.service_type", 0)) {
                case 100002:
                    waitForUserInfo(context);
                    break;
                case 100011://上传头像
                    // The check is on only when the SexyCover control entry has a payload whose
                    // open value is a Boolean true. A missing entry, a missing payload or a
                    // non-Boolean value such as the string true all leave it off, so the path is
                    // uploaded without a check.
                    boolean switchPorn = false;
                    ControlData controlData = ControlConfigManager.getInstance().getControlData("SexyCover");
                    if (controlData != null && controlData.getPayload() != null) {
                        Object open = controlData.getPayload().get("open");
                        if (open instanceof Boolean) {
                            switchPorn = (Boolean) open;
                        }
                    }
                    if (switchPorn) {
                        String v = intent.getStringExtra("StreamService.service_data");
                        checkPictureContent(v);
                    } else {
                        uploadAvatar(intent.getStringExtra("StreamService.service_data"));
                    }
                    break;
                case 100004:
                    recommendUsers(intent);
                    break;
                case 100009:
                    openLatestStream(context, intent);
                    break;
            }
        } catch (Throwable e) {
            Logger2.error(e);
        }
    }


    /**
     * 拉取主播信息后，展示直播摘要
     *
     * @param context        上下文
     * @param anchor_uid     主播uid
     * @param stream_id      直播ID
     * @param open_stream_id 打开类型
     * @param live_start_time 直播开始时间
     */
    static void fetchUserAndOpen(Context context, long anchor_uid, long stream_id, int open_stream_id, long live_start_time) {

        // Fetches the anchor's lite info on a computation thread and delivers it on the main
        // thread. Only a reply with non-null info and a non-null context continues to showSummary.
        final UserInfoParams userInfoParams = new UserInfoParams(anchor_uid);
        FpnnClient.getUserLiteInfo(null, null,
                Schedulers.computation(),
                AndroidSchedulers.mainThread(),
                userInfoParams, new SimpleSubscriber<ObjectReturn<UserLiteInfo>>(null) {
                    @Override
                    public void onNext(ObjectReturn<UserLiteInfo> userInfoObjectReturn) {
                        super.onNext(userInfoObjectReturn);
                        UserLiteInfo returnObject = userInfoObjectReturn.getReturnObject(UserLiteInfo.class);
                        if (returnObject != null && context != null) {
                            // Both branches call showSummary the same way. Open type 1001, which
                            // buildOpenIntent substitutes for 0, also posts BoolHolderD(false).
                            if (open_stream_id != 1001) {
                                showSummary(context, stream_id, returnObject);
                            } else {
                                showSummary(context, stream_id, returnObject);
                                EventBus.getDefault().post(new BoolHolderD(false));
                            }
                        }

                    }
                });
    }

    /**
     * 上传图片-鉴图
     */
    private static void checkPictureContent(String v) {
        // An empty path, params that fail to build and empty picture data all end silently here:
        // no tip, no upload, no event.
        if (TextUtils.isEmpty(v)) {
            return;
        }
        UploadPicParams uploadPicParams;
        try {
            uploadPicParams = new UploadPicParams(v, BitmapFormat.FORMAT_JPEG);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (TextUtils.isEmpty(uploadPicParams.getPicData())) {
            return;
        }
        try {
            ParamSigner.getInstance();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://as.dun.163yun.com/")
                    .build();
            // The parameters are collected in one map and the signature is computed over it last.
            // A parameter put after the signature line would be sent but left out of what was
            // signed.
            Map<String, String> map = new HashMap<>();
            ParamSigner.getInstance();
            map.put("secretId", "YOUR_SECRET_ID");
            ParamSigner.getInstance();
            map.put("businessId", "YOUR_BUSINESS_ID");
            map.put("version", "v4");
            // The timestamp is the current time in milliseconds. The nonce is a random int and may
            // be negative.
            StringBuilder timestamp = new StringBuilder();
            timestamp.append(System.currentTimeMillis());
            map.put("timestamp", timestamp.toString());
            map.put("nonce", String.valueOf(new Random().nextInt()));
            // The images parameter is a JSON array string holding one object with the picture data
            // inline, so the whole encoded image travels inside one request parameter.
            JsonArray array = new JsonArray();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("name", "{\"imageId\": 0, \"contentId\": 0}");
            jsonObject.addProperty("type", Integer.valueOf(2));
            jsonObject.addProperty("data", uploadPicParams.getPicData());
            array.add(jsonObject);
            map.put("images", array.toString());
            map.put("signature", ParamSigner.getInstance().sign(map));
            // The check runs asynchronously: this method returns before any result, and the
            // callback makes the decision.
            retrofit.create(NetEaseApi.class).chekImageNetEase(map).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    ImageCheckResponse imageCheckResponse;
                    // A missing body, as with a non-success status, shows the tip like a failure.
                    if (response.body() == null) {
                        showAvatarIllegalTip(v);
                        return;
                    }
                    // If reading the body fails, the failure is reported through KibanaLogBuilder
                    // and the method returns with neither an upload nor a tip.
                    try {
                        imageCheckResponse = JsonUtils.fromJsonString(response.body().string(), ImageCheckResponse.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        KibanaLogBuilder.create("imageCheckResponse").addDetailInfo("Parse", "onResponse-Failed").send();
                        return;
                    }
                    // A null parse result is only logged and reported; the user sees nothing.
                    if (imageCheckResponse == null) {
                        Logger2.debug("imageCheckResponse == null");
                        KibanaLogBuilder.create("imageCheckResponse").addDetailInfo("Parse", "onResponse-NULL").send();
                    } else if (imageCheckResponse.getCode() == 200) {
                        // With code 200, each antispam entry is judged on its own and leads to its
                        // own upload or tip. An entry that is null, or whose type is not 0, is
                        // rejected. A type-0 entry is rejected when its decisive hit has end above
                        // 0 and score above 0.8. For example, a hit with start 100, end 5 and
                        // score 0.9 rejects. The same hit with score exactly 0.8 passes, because
                        // the comparison is strict.
                        for (Antispam antispam : imageCheckResponse.getAntispam()) {
                            if (antispam == null) {
                                showAvatarIllegalTip(v);
                            } else if (antispam.getType() == 0) {
                                // Starts as passing, so an entry with no hits, or with no hit
                                // whose start is 100, is uploaded.
                                boolean isPass = true;
                                List<Hit> hits = antispam.getHits();
                                if (hits != null && hits.size() > 0) {
                                    Iterator it = hits.iterator();
                                    while (true) {
                                        if (it.hasNext()) {
                                            Hit hit = (Hit) it.next();
                                            // 只判断第一条 start 为 100 的命中
                                            if (hit.getStart() == 100) {
                                                // A start-100 hit with end 0 passes whatever its
                                                // score.
                                                if (hit.getEnd() > 0 && hit.getScore() > 0.8d) {
                                                    isPass = false;
                                                }
                                                break;
                                            }
                                        } else {
                                            break;
                                        }
                                    }
                                }
                                if (isPass) {
                                    // The upload rebuilds its params from the same path rather
                                    // than reusing the checked data.
                                    uploadAvatar(v);
                                } else {
                                    showAvatarIllegalTip(v);
                                }
                            } else {
                                showAvatarIllegalTip(v);
                            }
                        }
                    } else {
                        showAvatarIllegalTip(v);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure also counts as a rejection, so on this path an avatar is
                    // uploaded only after a passing check.
                    showAvatarIllegalTip(v);
                }
            });
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            KibanaLogBuilder.create("imageCheckResponse").addDetailInfo("filterUpladPortPic", "UnsupportedEncodingException").send();
            showAvatarIllegalTip(v);
        }

    }

    /**
     * 批量关注推荐用户，全部关注成功后发出通知
     */
    private static void recommendUsers(Intent intent) {
        // Runs on a computation thread. It reads the uid set from the service data extra and
        // follows each uid with the source recommend. Successful callbacks are counted in a
        // one-element array, because a lambda cannot reassign a local, and StubI is posted once
        // the count reaches the set size. For example, three uids whose callbacks report true,
        // true, false leave the count at 2, and nothing is posted. An empty set posts nothing
        // either. An exception in this action, such as from a missing extra, goes to the error
        // action and is logged.
        Observable.just(1)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        Set<Long> serializableExtra = (Set) intent.getSerializableExtra("StreamService.service_data");
                        final int size = serializableExtra.size();
                        Logger2.info(" 推荐用户 uid size = %d", size);
                        final int[] followed = {0};
                        for (Long uid : serializableExtra) {
                            PersonalInfoHandler.follow(uid, (followAnimView, s) -> {
                                if (s && ++followed[0] >= size) {
                                    EventBus.getDefault().post(new StubI());
                                }
                            }, "recommend", null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger2.error(throwable);
                    }
                });
    }

    @NonNull
    private static Intent buildOpenIntent(long anchor_uid, int open_stream_id, long live_start_time) {
        // Builds the intent that dispatch routes to openLatestStream. Open type 0 becomes 1001.
        // live_start_time is written only when positive; otherwise openLatestStream falls back to
        // its own default. For example, anchor 42 with type 0 and time 0 gives data 42, open type
        // 1001 and no start-time extra.
        Intent intent = new Intent();
        intent.putExtra("StreamService.service_type", 100009);
        intent.putExtra("StreamService.service_data", anchor_uid);
        intent.putExtra("open_stream_type", open_stream_id == 0 ? 1001 : open_stream_id);
        if (live_start_time > 0) {
            intent.putExtra("live_start_time", live_start_time);
        }
        return intent;
    }

    /**
     * 查询主播最新直播流后打开直播
     */
    private static void openLatestStream(Context context, Intent intent) {
        // These reads mirror buildOpenIntent's keys. A missing uid reads as -1 and, like any uid
        // of 0 or below, stops here. No builder in this class sets the follow flag; it can arrive
        // only through an extras bundle or an intent passed straight to dispatchIntent.
        long mAnchorUid = intent.getLongExtra("StreamService.service_data", -1L);
        int open_stream_id = intent.getIntExtra("open_stream_type", -1);
        long live_start_time = intent.getLongExtra("live_start_time", 9223372036854774907L);
        boolean follow = intent.getBooleanExtra("StreamService.service_follow", false);
        if (mAnchorUid <= 0) {
            return;
        }
        // Without a network, a toast is shown and no request is made, so no subscriber callback
        // follows.
        if (!NetworkUtils.isEnabled()) {
            new ToastUtils(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.cast_network_state)).show();
            return;
        }
        // The subscriber gets null as its own context, plus the caller's context separately, which
        // it uses for navigation.
        InkeApi.getInstance().getLatestStreamId2(new LiveStreamUriRequest(mAnchorUid), new LatestStreamSubscriber(null, "getLatestStreamId",
                follow, intent,
                context, mAnchorUid, open_stream_id, live_start_time));
    }

    /**
     * 启动定位，最多等待 20 次、每次 10 秒，直到取得地址后停止定位
     */
    private static void waitForUserInfo(Context context) {
        // On a computation thread, starts location updates and polls for an address. It sleeps 10
        // seconds between checks, for at most 20 sleeps or about 200 seconds, then stops updates
        // whether or not an address arrived. The address is tested before the counter, so no
        // attempt is spent once an address exists. For example, an address that appears 25 seconds
        // in is seen at the fourth check, after 30 seconds. An interrupt is printed and the loop
        // goes on.
        Observable.just(1)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        LocationUtil.startLocating(context.getApplicationContext());
                        int attempts = 20;
                        while (LocationUtil.getLastAddress() == null && attempts-- > 0) {
                            try {
                                TimeUnit.SECONDS.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        LocationUtil.stopLocationUpdates(context.getApplicationContext());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger2.error(throwable);
                    }
                });
    }

    /**
     * 上传头像
     */
    private static void uploadAvatar(String v) {
        // Checks the path the same way as checkPictureContent, then uploads on computation
        // threads. A return code of 0 posts StringBoolHolder(path, true). Any other code posts no
        // event and only hands the failure toast to StreamingApplication.executeOnScheduler. A
        // transport error posts StringBoolHolder(path, false) and refetches the user info.
        if (TextUtils.isEmpty(v)) {
            return;
        }
        UploadPicParams params = null;
        try {
            params = new UploadPicParams(v, BitmapFormat.FORMAT_JPEG);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (TextUtils.isEmpty(params.getPicData())) {
            return;
        }

        FpnnClient.uploadPortrait(null, null,
                Schedulers.computation(),
                Schedulers.computation(),
                params, new SimpleSubscriber<ObjectReturn<UserPortResp>>(BaseApplication.getAppContext(), "UploadAvatar") {
                    @Override
                    public void onNext(ObjectReturn<UserPortResp> portReturn) {
                        super.onNext(portReturn);
                        UserPortResp resp = portReturn.getReturnObject(UserPortResp.class);
                        if (resp.getRetCode() == 0) {
                            EventBus.getDefault().post(new StringBoolHolder(v, true));
                        } else {//上传头像失败，提示
                            StreamingApplication.executeOnScheduler(() -> {
                                showUpdateTips();
                            });
                        }
                    }

                    /**
                     * 头像变更提示
                     */
                    private void showUpdateTips() {
                        ToastUtils.makeText(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getResources().getString(R.string.avatar_update_tips), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        EventBus.getDefault().post(new StringBoolHolder(v, false));
                        PersonalInfoHandler.fetchUserInfo();
                    }
                });
    }

    /**
     * @param open_stream_id 打开类型
     */
    public static void openStream(Context context, long anchor_uid, int open_stream_id, long live_start_time) {
        // Dispatches synchronously on the caller's thread; the lookup and everything after it run
        // asynchronously.
        Intent intent = buildOpenIntent(anchor_uid, open_stream_id, live_start_time);
        dispatchIntent(context, intent);
    }


    /**
     * @param open_stream_id 打开类型
     */
    public static void openStreamWithExtras(Context context, long anchor_uid, int open_stream_id, Bundle extras) {
        // Passes 0, so no start-time extra is written. The caller's extras are merged afterwards,
        // so any key they share with the built intent, such as the open type, replaces the built
        // value.
        Intent intent = buildOpenIntent(anchor_uid, open_stream_id, 0);
        if (extras != null) {
            intent.putExtras(extras);
        }
        dispatchIntent(context, intent);
    }

    static void openStreamById(Context context, long aid, long streamId, int open_stream_id, Bundle extras) {
        // Fetches the stream feed by id and handles it on the main thread. A null context ends the
        // handling, and a failed fetch shows a long connection-failure toast.
        Log.d("Gol", "openStreamById uid:" + aid + ",streamId:" + streamId + ",openType:" + open_stream_id + ",extras:" + extras);
        FpnnClient.getStreamFeedById(null, null,
                Schedulers.computation(),
                AndroidSchedulers.mainThread(),
                streamId, aid, new SimpleSubscriber<StreamFeed>(null) {
                    @Override
                    public void onNext(StreamFeed streamFeed) {
                        super.onNext(streamFeed);
                        if (context == null) {
                            return;
                        }

                        // startUpPip is true whenever the context is not an Activity, such as an
                        // application or service context.
                        final boolean startUpPip = !(context instanceof Activity);

                        String r = "Deeplink";
                        // The source label comes from the open type: 1001 gives banner, 1005
                        // order, 1002 push and 1004 sign. Any other type uses the KEY_LIVE_SOURCE
                        // extra, falling back to Deeplink. Types 1001 and 1005 also post
                        // BoolHolderD(false).
                        switch (open_stream_id) {
                            case 1001:
                            case 1005:
                                CommonUtils.openStreamFeedWithPipCheck(context, streamFeed, null, -1, 1001 == open_stream_id ? "banner" : "order", startUpPip, extras);
                                EventBus.getDefault().post(new BoolHolderD(false));
                                break;
                            case 1002:
                                CommonUtils.openStreamFeedWithPipCheck(context, streamFeed, null, -1, "push", startUpPip, extras);
                                break;
                            case 1004:
                                CommonUtils.openStreamFeedWithPipCheck(context, streamFeed, null, -1, "sign", startUpPip, extras);
                                break;
                            default:
                                if (extras != null && extras.containsKey("KEY_LIVE_SOURCE")) {
                                    r = extras.getString("KEY_LIVE_SOURCE", "Deeplink");
                                }
                                CommonUtils.openStreamFeedWithPipCheck(context, streamFeed, null, -1, r, startUpPip, extras);
                                break;
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger2.debug("检测直播 Error2 %s", e.toString());
                        Logger2.debug("无法连接服务器11");
                        Toast.makeText(StreamingApplication.getLocalizedContext(), R.string.connection_fail,
                                Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * 跳转到主播个人资料页
     *
     * @param context        上下文
     * @param anchor_uid     主播uid
     * @param open_stream_id 打开类型
     */
    public static void openProfile(Context context, long anchor_uid, int open_stream_id) {
        // Marks the request with option_to_profile before the normal open flow. The flag matters
        // only when no stream is live or the lookup fails. LatestStreamSubscriber then opens the
        // profile page, and ProfileOpenRunnable does the same on error. A live stream still opens.
        Bundle extras = new Bundle();
        extras.putBoolean("option_to_profile", true);
        openStreamWithExtras(context, anchor_uid, open_stream_id, extras);
    }


    // 获取直播摘要，直播已结束时打开热门直播或直播结束页
    private static void showSummary(Context context, long stream_id, UserLiteInfo returnObject) {
        // Loads the stream summary on a computation thread. It acts only when the summary data
        // exists and reports the stream not alive; a live stream, a null summary or a null context
        // leave the screen unchanged. The hot list is built on the computation thread, and screens
        // are started on the main-thread executor.
        ConfigClient.getInstance().getSummary2(stream_id)
                .observeOn(Schedulers.computation())
                .subscribeOn(Schedulers.computation())
                .subscribe(new OldResponseSubscriber<LiveStreamSummary2>() {
                    @Override
                    public void onResponseSucceed(LiveStreamSummary2 summary) {
                        super.onResponseSucceed(summary);
                        LiveStreamSummary live_summary = summary != null ? summary.data : null;
                        if (live_summary != null && !live_summary.isAlive() && context != null) {
                            List<StreamFeed> streamFeeds = FeedCacheManager.getInstance().buildHotStream("hot", returnObject.getUid());
                            StreamingApplication.getInstance2().getExecutors().mainThread().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // With no hot streams, the finish page opens with the
                                        // summary plus the anchor's cover and uid.
                                        if (streamFeeds == null || streamFeeds.isEmpty()) {
                                            Intent intent = new Intent(context, GarleTraActivity.class)
                                                    .putExtra("live_finish_mode", 3)
                                                    .putExtra("live_finish_jump_home", true)
                                                    .putExtra("portrait_url", returnObject.getCoverUrl())
                                                    .putExtra("anchor_uid", returnObject.getUid())
                                                    .putExtra("LIVE_SUMMARY", live_summary);
                                            // Needed because the context may be any Context rather
                                            // than an Activity, and Android requires a new task to
                                            // start an activity from outside one.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                        } else {
                                            // Only the first non-null feed is opened; a list of
                                            // only nulls opens nothing.
                                            for (StreamFeed streamFeed : streamFeeds) {
                                                if (streamFeed == null) {
                                                    continue;
                                                }
                                                CommonUtils.openStreamFeed(context, streamFeed, "hot", 0, "push");
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                });
    }


    /**
     * 上传头像（按配置先鉴图）
     *
     * @param context        上下文
     * @param porn_cover_url 图片路径
     */
    public static void openSexyCover(Context context, String porn_cover_url) {
        // Routes the image path through the avatar service type, so the SexyCover config decides
        // between the remote check and a direct upload. The result arrives only as events and
        // toasts.
        Intent intent = new Intent();
        intent.putExtra("StreamService.service_type", 100011);
        intent.putExtra("StreamService.service_data", porn_cover_url);
        dispatchIntent(context, intent);
    }

    /**
     * 分发意图事件
     */
    public static void dispatchIntent(Context context, Intent intent) {
        // Public entry for any prepared intent. It runs synchronously on the caller's thread and
        // returns before any network reply.
        dispatchServiceIntent(context, intent);
    }

}
