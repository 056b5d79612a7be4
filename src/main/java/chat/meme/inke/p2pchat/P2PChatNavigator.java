/*
 * Static entry points that open P2PChatDispatchActivity, choosing the flow with the dispatch_type
 * extra: 1 and 2 start video or audio calls, 3 and 4 resume them, and 5 dispatches by uid. The
 * start methods check the network and refuse self-calls, then post CallRequestEvent and take the
 * sdk value from the "SDK" config. The resume methods are used by CallChainHelper for incoming
 * calls and post CallStartedEvent. Status codes 0, 1 and 2 are also mapped to text, colors and
 * icons.
 */
package chat.meme.inke.p2pchat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.p2pchat.model.P2PChatPriceInfo;
import chat.meme.inke.p2pchat.ui.P2PChatDispatchActivity;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import logging.Logger2;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import toast.ToastUtils;

public class P2PChatNavigator {

    /**
     * @see P2PChatDispatchActivity
     * <p>
     * 构建私聊分发页跳转
     * 注： Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP
     */
    public static Intent buildDispatchIntent(final Context context,
                                             final long uid,
                                             final boolean callIntoDispatcher,
                                             final int freeMinutes) {
        // The uid travels under "origin_stream_id", and NEW_TASK allows launching from a
        // non-Activity context.
        Intent intent = new Intent(context, P2PChatDispatchActivity.class);
        final int type = 5;
        intent.putExtra("dispatch_type", type);
        intent.putExtra("origin_stream_id", uid);
        intent.putExtra("is_caller", callIntoDispatcher);
        intent.putExtra("free_minutes_key", freeMinutes);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 私聊uid返回状态文字
     */
    public static String getStatusText(int status) {
        // Statuses other than 0 to 2 return an empty string.
        String statusText = "";
        switch (status) {
            case 0:
                statusText = BaseApplication.getAppContext().getString(R.string.chat_dynamic_online);
                break;
            case 1:
                statusText = BaseApplication.getAppContext().getString(R.string.chat_dynamic_busy);
                break;
            case 2:
                statusText = BaseApplication.getAppContext().getString(R.string.chat_dynamic_offline);
                break;
        }
        return statusText;
    }

    // 从配置 "SDK" 中读取对应类型的值
    private static int getSdkPrice(int type) {
        // Only a Double value counts; a missing payload, a missing key or another type gives 0.
        // The key is the type as a string, so 256 reads "256". The fraction is dropped, e.g. 12.9
        // becomes 12.
        Map<String, Object> payload = ControlConfigManager.getInstance().getPayload("SDK");
        int sdkPrice = 0;
        if (payload != null) {
            Object object = payload.get(String.valueOf(type));
            if (object instanceof Double) {
                sdkPrice = ((Double) object).intValue();
            }
        }
        return sdkPrice;
    }


    /**
     * 私聊uid返回状态 icon style
     */
    public static void setStatusStyle(int status, ImageView privateStatusIv, TextView privateStatusTv) {
        // Statuses other than 0 to 2 leave both views unchanged.
        switch (status) {
            case 0:
                // Icon
                privateStatusIv.setImageResource(R.drawable.bg_oval_3fe7a6);
                // Text color
                privateStatusTv.setTextColor(Color.parseColor("#3fe7a6"));
                break;

            case 1:
                // Icon
                privateStatusIv.setImageResource(R.drawable.bg_oval_a0a0a0);
                // Text color
                privateStatusTv.setTextColor(Color.parseColor("#a0a0a0"));
                break;

            case 2:
                // Icon
                privateStatusIv.setImageResource(R.drawable.bg_oval_ff2f44);
                // Text color
                privateStatusTv.setTextColor(Color.parseColor("#ff2f44"));
                break;
        }
    }

    /**
     * 私聊uid返回状态 icon style
     */
    public static void setStatusIcon(int status, ImageView statusIcon) {
        // Unknown statuses leave the icon unchanged.
        switch (status) {
            case 0:
                statusIcon.setImageResource(com.chika.live.R.drawable.private_prof_ic_online);
                break;

            case 1:
                statusIcon.setImageResource(com.chika.live.R.drawable.private_prof_ic_busy);
                break;

            case 2:
                statusIcon.setImageResource(com.chika.live.R.drawable.private_prof_ic_outline);
                break;
        }
    }


    /**
     * @param context
     * @use 打开私聊分发页
     */
    public static void openDispatchActivity(Context context) {
        // A null context is ignored, and the intent has no extras or flags.
        if (context != null) {
            Intent intent = new Intent(context, P2PChatDispatchActivity.class);
            context.startActivity(intent);
        }
    }

    public static void resumeVideoCall(Context context, P2PChatPriceInfo chatUser) {
        // NEW_TASK is needed because CallChainHelper passes the application context, and Android
        // requires it when starting an activity from outside an Activity.
        EventBus.getDefault().post(new P2PChatEvents.CallStartedEvent());
        Intent intent = new Intent(context, P2PChatDispatchActivity.class);
        intent.putExtra("dispatch_type", 3);
        intent.putExtra("opposite_user", chatUser);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startVideoCall(Context context, P2PChatPriceInfo chatUser) {
        // When there is no network, a toast is shown and no event is posted.
        if (!NetworkUtils.isEnabled()) {
            new ToastUtils(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.cast_network_state)).show();
            return;
        }
        // Check if calling myself
        if (chatUser.getUid() == UserManager.getUid()) {
            return;
        }

        EventBus.getDefault().post(new P2PChatEvents.CallRequestEvent());

        // Video reads config key "256" and audio reads "512"; the value overwrites sdk on the
        // object passed in.
        chatUser.setSdk(getSdkPrice(256));
        Intent intent = new Intent(context, P2PChatDispatchActivity.class);
        // No NEW_TASK flag here, so the context must be an Activity.
        intent.putExtra("dispatch_type", 1);
        intent.putExtra("opposite_user", chatUser);
        context.startActivity(intent);
    }

    public static void resumeAudioCall(Context context, P2PChatPriceInfo chatUser) {
        EventBus.getDefault().post(new P2PChatEvents.CallStartedEvent());
        Intent intent = new Intent(context, P2PChatDispatchActivity.class);
        intent.putExtra("dispatch_type", 4);
        intent.putExtra("opposite_user", chatUser);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startAudioCall(Context context, P2PChatPriceInfo chatUser) {
        if (!NetworkUtils.isEnabled()) {
            new ToastUtils(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.cast_network_state)).show();
            return;
        }
        // Check if calling myself
        if (chatUser.getUid() == UserManager.getUid()) {
            return;
        }

        EventBus.getDefault().post(new P2PChatEvents.CallRequestEvent());

        chatUser.setSdk(getSdkPrice(512));
        Intent intent = new Intent(context, P2PChatDispatchActivity.class);
        intent.putExtra("dispatch_type", 2);
        intent.putExtra("opposite_user", chatUser);
        context.startActivity(intent);
    }

    /**
     * Prefixes every line so P2P logs can be filtered together.
     */
    public static void logP2P(String log) {
        Logger2.debug("P2P-Chat: " + log);
    }
}
