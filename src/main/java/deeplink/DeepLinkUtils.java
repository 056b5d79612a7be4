/*
 * Static helpers for deep-link intents: they read a post id from a URL and recognize Facebook post
 * intents and splash intents. The class also keeps a pending user id and source in static fields
 * shared across the process. A caller stores the id with setUserId, and requestUserInfo then
 * fetches that user's info and opens the user's live stream when it has one. reset clears both
 * fields.
 */
package deeplink;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;

import java.util.Objects;

import app.liveopen.router.LiveOpenRouter;
import app.scheduler.Schedulers;

public class DeepLinkUtils {

    /**
     * Zero means no user is pending; requestUserInfo does nothing unless this is positive.
     */
    private static long pendingUserId = 0;
    private static String pendingSource;

    public static void reset() {
        pendingUserId = 0;
        // pendingSource is null until setSource or reset is first called; after reset it is an
        // empty string.
        pendingSource = "";
    }

    /**
     * Reads the id after "/p/" up to the next "/" or "?", so ".../p/123?a=1" gives 123. A flag at
     * index 0 is ignored. With no "/" or "?" after it, the id runs to the end of the string.
     */
    public static long parsePostId(String urlStr){
        if(TextUtils.isEmpty(urlStr)){
            return 0;
        }
        try{
            String postIdStr = "";
            String flag = "/p/";
            int startIndex = urlStr.indexOf(flag);
            if(startIndex > 0){
                String s = urlStr.substring(startIndex + flag.length());

                int splitIndex = s.indexOf("/");
                int markIndex = s.indexOf("?");
                int endIndex = splitIndex;
                // Whichever of "/" and "?" comes first ends the id: for "12/x?y" the slash at
                // index 2 wins, and for "12?a/b" the mark at index 2 wins.
                if(markIndex >= 0 && (endIndex < 0 || markIndex < endIndex)){
                    endIndex = markIndex;
                }
                if(endIndex < 0){
                    endIndex = s.length();
                }
                postIdStr = s.substring(0, endIndex);
            }

            if(TextUtils.isEmpty(postIdStr)){
                return 0;
            }
            // An id that is not a number, such as "abc", throws here; the catch below turns that
            // into 0.
            return Long.parseLong(postIdStr);
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * 判断是否从Facebook分享的
     */
    public static boolean isFacebookPostIntent(Intent intent){
        if (intent == null) {
            return false;
        }
        // All four checks must hold. Requiring "/p/" in the data means the URL carries the marker
        // that parsePostId looks for.
        return !TextUtils.isEmpty(intent.getAction())
                && intent.getAction().contains("com.facebook.application")
                && !TextUtils.isEmpty(intent.getDataString())
                && intent.getDataString().contains("/p/");
    }

    /**
     * 判断是否为 chika://splash 的 deep link intent
     * @return deep link splash intent or not
     */
    public static boolean isSplashIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        return !TextUtils.isEmpty(intent.getAction())
                && Objects.equals(intent.getAction(), Intent.ACTION_VIEW)
                && !TextUtils.isEmpty(intent.getDataString())
                && intent.getDataString().startsWith("chika://splash?");
    }
    public static void requestUserInfo(Context context) {
        if(pendingUserId <= 0){
            return;
        }
        final long userId = pendingUserId;
        UserInfoParams params = new UserInfoParams(userId);
        FpnnClient.getUserLiteInfo(null, BaseActivity.LifecycleStage.ON_STOP, Schedulers.computation(), null, params
                , new SimpleSubscriber<ObjectReturn<UserLiteInfo>>(context) {
                    @Override
                    public void onNext(ObjectReturn<UserLiteInfo> response) {
                        super.onNext(response);
                        UserLiteInfo info = response.getReturnObject(UserLiteInfo.class);
                        // A response with no UserLiteInfo object ends quietly; a stream is opened
                        // only when the user's stream id is positive.
                        if(info == null){
                            return;
                        }
                        if(info.getStreamId() > 0){
                            // The user id is taken when the request is made, so the stream
                            // opened belongs to the user whose info was fetched.
                            LiveOpenRouter.openStream(context, userId, 1003, 0);
                        }
                    }
                });
    }


    public static long getUserId(){
        return pendingUserId;
    }

    public static String getSource(){
        return pendingSource;
    }

    /**
     * Set this before requestUserInfo; a value of zero or less makes that call a no-op.
     */
    public static void setUserId(long uid){
        pendingUserId = uid;
    }

    public static void setSource(String source){
        pendingSource = source;
    }
}
