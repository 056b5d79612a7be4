/*
 * Single-method callback that tells its implementer, with no data passed, that a load has
 * completed.
 */
package chat.meme.inke.operate_activity;

public interface OnOperateResourceListener {

    void onLoadComplete();
}
