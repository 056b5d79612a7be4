/*
 * Holds the decoding parameters for one pass, plus the current byte buffer and its start offset.
 * setPass must run before the geometry fields are read, and setData supplies the bytes. With a
 * source, every field comes from the source and rowBytes is derived from it. Without one, most
 * values come from the header, width is fixed at 1 and height at 0, and the pass number stands in
 * for bitsPerPixel and sampleSize.
 */
package app.codec;

/**
 * Maintains decoder state.
 */
class DecodeState {

    public final ReactionSpanBuilder header;
    public final BroadcastScrollBar source;  // May be null.
    public final boolean hasSource;

    int pass;
    
    int bitsPerPixel; 
    int bitDepth;
    int pixelBits;
    int width;
    int height;
    int rowBytes;
    int sampleSize;
    int dataOffset;

    int channelCount;
    int numPasses;
    int filterMethod;

    /** Current data. */
    byte[] data;
    
    public DecodeState(ReactionSpanBuilder header, BroadcastScrollBar source) {
        this.header = header;
        this.source = source;
        // Decided once at construction, so every later setPass call takes the same branch.
        this.hasSource = (source != null);
    }
    
    void setPass(int pass) {
        this.pass = pass;
        if (hasSource) {
            numPasses = source.getPassCount();
            bitDepth = source.bitDepth;
            width = source.width;
            height = source.height;
            filterMethod = source.filterMethod;
            bitsPerPixel = source.getBitsPerPixel();
            sampleSize = source.getSampleSize();
            channelCount = source.getChannelCount();
            // pixelBits feeds the rowBytes rounding: for example 12 bits times width 3 is 36 bits,
            // and (36 + 7) / 8 gives 5 bytes.
            pixelBits = source.getPixelBits();
            // Rounded up to whole bytes.
            rowBytes = (pixelBits * width + 7) / 8;
        } else {
            // Fallback when there is no source: numPasses is 1, rowBytes and the channel and pixel
            // counts are copied from the header unchanged, and the pass number is reused as the
            // bit and sample size.
            numPasses = 1;
            bitDepth = 1;
            bitsPerPixel = pass;
            width = 1;
            height = 0;
            filterMethod = 0;
            sampleSize = pass;
            channelCount = header.channelCount;
            pixelBits = header.pixelBits;
            rowBytes = header.rowBytes;
        }
    }
    
    void setData(byte[] data, int dataOffset) {
        this.data = data;
        this.dataOffset = dataOffset;
    }

}
