/*
 * Lazily created singleton over picture-in-picture state, which is kept in GlobalBizMgr under key
 * 6 as a PipSessionState. updatePipState creates that state on first use and records the active
 * flag and destroy callback. closePip clears the active flag and the stored intent, then posts a
 * RunnableHolder event whose visible flag carries playVideo. The manager holds no state besides
 * its instance, so all callers read the same shared entry.
 */
package app.pip.util;

import chat.meme.inke.foundation.GlobalBizMgr;

import app.model.RunnableHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * 画中画管理器
 * 记录画中画状态并处理关闭
 */
public class PipManager {
    private PipManager() {
    }

    /**
     * 类的实例
     */
    private static PipManager instance;

    /**
     * 获取单例
     *
     * @return 管理类
     */
    public static PipManager getInstance() {
        if (instance == null) {
            instance = new PipManager();
        }
        return instance;
    }

    /**
     * 处于画中画时关闭画中画
     */
    public void closeIfActive() {
        if (isPipActive()) {
            closePip(true);
        }
    }

    /**
     * 关闭画中画
     *
     * @param playVideo 是否加载视频播放
     * @return 是否存在画中画状态
     */
    public boolean closePip(boolean playVideo) {
        // Returns false only when no state was ever stored. An existing but inactive state is
        // still cleared and still posts the event.
        PipSessionState state = (PipSessionState) GlobalBizMgr.getInstance().get(6);
        if (state != null) {
            state.active = false;
            state.pipIntent = null;
            RunnableHolder event = new RunnableHolder();
            event.visible = playVideo;
            EventBus.getDefault().post(event);
            return true;
        }
        return false;
    }

    /**
     * 关闭画中画；没有画中画状态时也发出关闭事件
     */
    public void closePipWithEvent() {
        // The close event goes out exactly once either way: from closePip when state exists,
        // otherwise here with visible false.
        if (!closePip(false)) {
            RunnableHolder event = new RunnableHolder();
            event.visible = false;
            EventBus.getDefault().post(event);
        }
    }

    public boolean isPipActive() {
        PipSessionState state = (PipSessionState) GlobalBizMgr.getInstance().get(6);
        return state != null && state.active;
    }

    /**
     * 记录画中画状态和关闭画中画回调
     *
     * @param pipActive      是否开启画中画状态
     * @param destroyRunnale 画中画关闭回调
     */
    public void updatePipState(boolean pipActive, Runnable destroyRunnale) {
        PipSessionState state = (PipSessionState) GlobalBizMgr.getInstance().get(6);
        if (state == null) {
            state = new PipSessionState();
            GlobalBizMgr.getInstance().put(6, state);
        }
        state.destroyCallback = destroyRunnale;
        state.active = pipActive;
    }
}
