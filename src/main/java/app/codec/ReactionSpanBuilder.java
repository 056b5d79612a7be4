package app.codec;

/**
 * The image header a decode runs against: bits per pixel, channel count, pixel bits and the byte
 * length of one row.
 */
class ReactionSpanBuilder {

    int bitsPerPixel;
    int channelCount;
    int pixelBits;
    int rowBytes;
}
