/*
 * Two hooks for a toast view: one for a click, one for when it finishes.
 */
package chat.meme.inke.profile;

public interface ProfileToastView$ToastCallback {
  void onToastClick();

  void onToastFinished();
}
