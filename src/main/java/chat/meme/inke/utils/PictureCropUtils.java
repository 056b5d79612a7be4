/*
 * Offers a static hook for setting a crop callback; the call has no effect.
 */
package chat.meme.inke.utils;

final public class PictureCropUtils {

  public static void setCropCallback(final PicturePicker.CropCallback cropCallback) {
    // Intentionally does nothing.
  }
}
