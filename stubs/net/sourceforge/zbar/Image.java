// Stand-in for ZBar (net.sourceforge.zbar, not served): a picture to scan, either "RGB4" pixels (one
// ARGB int each) or "Y800" grey bytes. Decoding is handed on to ZXing by ImageScanner.
package net.sourceforge.zbar;

public class Image {
    private final int width;
    private final int height;
    private final String format;
    private int[] pixels;
    private byte[] grey;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(int[] pixels) {
        this.pixels = pixels;
    }

    public void setData(byte[] grey) {
        this.grey = grey;
    }

    /** The same picture in another format; only "Y800" (grey) is made. */
    public Image convert(String format) {
        if (!"Y800".equals(format)) {
            throw new UnsupportedOperationException("Cannot convert to " + format);
        }
        Image converted = new Image(width, height, format);
        if (grey != null) {
            converted.grey = grey;
            return converted;
        }
        byte[] out = new byte[width * height];
        for (int i = 0; i < out.length && pixels != null && i < pixels.length; i++) {
            int p = pixels[i];
            int luminance = (((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000;
            out[i] = (byte) luminance;
        }
        converted.grey = out;
        return converted;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getFormat() {
        return format;
    }

    byte[] getGrey() {
        return grey;
    }

    int[] getPixels() {
        return pixels;
    }
}
