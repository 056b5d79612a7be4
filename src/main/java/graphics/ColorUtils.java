/*
 * Colour interpolation for packed 32-bit ARGB ints.
 */
package graphics;

public class ColorUtils {

  // Blends each ARGB channel linearly from startColor to endColor by ratio.
  public static int blendColors(float ratio, int startColor, int endColor) {
    final int a1 = (startColor >> 24) & 0xff;
    final int r1 = (startColor >> 16) & 0xff;
    final int g1 = (startColor >> 8) & 0xff;
    final int b1 = startColor & 0xff;
    final int a2 = (endColor >> 24) & 0xff;
    final int r2 = (endColor >> 16) & 0xff;
    final int g2 = (endColor >> 8) & 0xff;
    final int b2 = endColor & 0xff;
    // Example: at ratio 0.5 with channel values 0 and 255, the result is 0 + (int) 127.5 = 127.
    // The cast truncates toward zero.
    final int a = a1 + (int)(ratio * (a2 - a1));
    final int r = r1 + (int)(ratio * (r2 - r1));
    final int g = g1 + (int)(ratio * (g2 - g1));
    final int b = b1 + (int)(ratio * (b2 - b1));
    // Repacks the channels in the same 8-bit positions they were read from.
    return a << 24 | r << 16 | g << 8 | b;
  }
}
