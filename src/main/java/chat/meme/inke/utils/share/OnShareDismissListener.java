/*
 * Single no-argument callback that share views fire when they close.
 */
package chat.meme.inke.utils.share;

/**
 * 分享面板窗里关闭回调
 */
public interface OnShareDismissListener {
  void onDismiss();
}
