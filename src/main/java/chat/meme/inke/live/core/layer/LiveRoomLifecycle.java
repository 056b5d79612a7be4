/*
 * Callbacks a live-room layer receives over a room's life: its view being ready, the steps before
 * and after the stream is ready, leaving the room, the host ending the broadcast, and teardown.
 */
package chat.meme.inke.live.core.layer;

import android.view.View;

import androidx.annotation.NonNull;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;

public interface LiveRoomLifecycle {
    /**
     * 离开直播间
     */
    void onLeaveRoom();

    /**
     * 主播结束直播
     */
    void onGarleTra();

    /**
     * 直播准备就绪之前调用
     */
    void onBeforeLiveReady(StreamFeed feed);

    /**
     * 直播准备就绪后调用
     */
    void onLiveReady(StreamFeed feed, StreamInfo streamInfo);

    /**
     * 销毁View
     */
    void onDestroy();

    /**
     * 释放资源
     */
    void onReleaseResource();

    /**
     * 视图创建完成后调用
     * @param view 创建出来的视图
     */
    void onViewReady(@NonNull View view);

    /**
     * Takes the same arguments as the platform's permission-result callback, so a host can pass
     * that result straight on.
     */
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
