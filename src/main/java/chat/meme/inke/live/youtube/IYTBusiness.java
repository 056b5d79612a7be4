/*
 * Single-method interface that supplies a phone height as an int.
 */
package chat.meme.inke.live.youtube;

public interface IYTBusiness {
  int getPhoneHeight();
}
