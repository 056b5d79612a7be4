package app.codec;

/**
 * The source a decode pass reads its layout from: pass count, bit depth, size, filter method,
 * bits per pixel, sample size, channel count and pixel bits.
 */
class BroadcastScrollBar {

    int passCount = 1;
    int bitDepth;
    int width;
    int height;
    int filterMethod;
    int bitsPerPixel;
    int sampleSize = 1;
    int channelCount;
    int pixelBits;

    int getPassCount() {
        return passCount;
    }

    int getBitsPerPixel() {
        return bitsPerPixel;
    }

    int getSampleSize() {
        return sampleSize;
    }

    int getChannelCount() {
        return channelCount;
    }

    int getPixelBits() {
        return pixelBits;
    }
}
