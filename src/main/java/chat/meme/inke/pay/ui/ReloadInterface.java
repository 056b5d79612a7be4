/*
 * Single-method callback interface; each implementer decides what onReload does.
 */
package chat.meme.inke.pay.ui;

public interface ReloadInterface {
  void onReload();
}
