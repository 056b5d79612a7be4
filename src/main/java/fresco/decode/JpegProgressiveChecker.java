/*
 * Scans a JPEG byte stream incrementally to find the offsets where its scans begin. A
 * byte-at-a-time state machine keeps its state, byte count and scan records across calls. Each
 * time the encoded image has grown, parseEncodedImage resumes the machine after the bytes already
 * seen. State 6 is terminal: once the stream is found not to start with SOI, or a byte follows
 * EOI, every later call returns false.
 */
package fresco.decode;

import com.facebook.common.memory.ByteArrayPool;

import common.Checks;
import com.facebook.common.internal.Closeables;
import com.facebook.common.internal.Throwables;

import java.io.IOException;
import java.io.InputStream;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.common.memory.PooledByteArrayBufferedInputStream;
import com.facebook.common.util.StreamUtil;

public class JpegProgressiveChecker {
    /**
     * ByteArraypool
     */
    private final ByteArrayPool pool;

    /**
     * Set when EOI is read and cleared by the next byte consumed, which also stops the machine.
     */
    private boolean sawEoi;

    /**
     * number of bytes consumed so far
     */
    private int bytesRead;

    /**
     * last byte read by the state machine
     */
    private int lastByte;

    /**
     * Count of SOS and EOI markers recorded so far; recordScan uses it to number scans.
     */
    private int markerCount;
    /**
     * index of end of last image scan
     */
    private int scanEnd;

    /**
     * index of last image scan
     */
    private int scanIndex;

    /**
     * Parser state: 0 expects the first 0xFF, 1 expects 0xD8, 2 scans data for 0xFF, 3 reads the
     * byte after a 0xFF, 4 and 5 read the two length bytes of a marker segment, and 6 means stop.
     */
    private int state;

    public JpegProgressiveChecker(ByteArrayPool pool) {
        this.pool = Checks.checkNotNull(pool);
        bytesRead = 0;
        lastByte = 0;
        markerCount = 0;
        scanEnd = 0;
        scanIndex = 0;
        state = 0;
    }

    /**
     *
     * @param inputStream inputStream
     * @return Return <code>true</code> if a new scan was found.
     */
    private boolean advance(InputStream inputStream) {
        // Remembers the scan index on entry so the return value can tell whether this call
        // recorded a new scan.
        int idx = scanIndex;
        for (; ; ) {
            try {
                if (state == 6) {
                    break;
                }
                int bite = inputStream.read();
                // End of the currently available data; state is kept so a later call resumes from
                // here.
                if (bite == -1) {
                    break;
                }
                ++bytesRead;
                // Any byte after EOI ends parsing and clears the flag, so isEoiSeen is true only
                // between the call that saw EOI and the next call that reads more.
                if (sawEoi) {
                    state = 6;
                    sawEoi = false;
                    return false;
                }
                switch (state) {
                    case 0:
                        if (bite == 255) {
                            state = 1;
                        } else {
                            // A first byte other than 0xFF means the data is not a JPEG, so
                            // parsing stops for good.
                            state = 6;
                        }
                        break;
                    case 1:
                        if (bite == 216) {
                            state = 2; // Marker::SOI, search for Marker::EOI now
                        } else {
                            state = 6;
                        }
                        break;
                    case 2:
                        if (bite == 255) {
                            state = 3;
                        }
                        break;
                    case 3:
                        // 0xFF 0xFF is fill, and the next byte is still read as a marker code.
                        if (bite == 255) {
                            state = 3;
                        } else if (bite == 0) {
                            state = 2;
                        } else if (bite == 217) {
                            // EOI marker, stop searching before it
                            sawEoi = true;
                            // bytesRead already counts both marker bytes, so bytesRead - 2 is the
                            // offset of the 0xFF; FF D9 read as bytes 100 and 101 leaves bytesRead
                            // at 102 and records offset 100.
                            recordScan(bytesRead - 2);
                            state = 2;
                        } else {
                            if (bite == 218) {
                                // SOS marker: a new scan starts
                                recordScan(bytesRead - 2);
                            }
                            // Markers with a length field need their segment skipped; standalone
                            // markers return to scanning.
                            if (isMarkerWithLength(bite)) {
                                state = 4;
                            } else {
                                state = 2;
                            }
                        }
                        break;
                    case 4:
                        // First length byte; lastByte keeps it for state 5.
                        state = 5;
                        break;
                    case 5: {
                        // Length-indicated marker segment. Skip over it
                        int length = (lastByte << 8) + bite - 2;
                        StreamUtil.skip(inputStream, length);
                        bytesRead += length;
                        state = 2;
                        break;
                    }
                    default:
                        // Not reached for states 0 to 6, since state 6 exits before any read; any
                        // other value throws.
                        Checks.checkState(false);
                        break;
                }
                // Saved for every byte so that state 5 can read the high length byte.
                lastByte = bite;
            } catch (IOException ioe) {
                // propagate rethrows the IOException wrapped in a RuntimeException.
                Throwables.propagate(ioe);
                break;
            }
        }
        // True only when parsing may continue and at least one SOS or EOI was recorded during this
        // call.
        return state != 6 && scanIndex != idx;
    }

    private void recordScan(int index) {
        // The first recorded marker has no scan before it, so scanEnd moves only from the second
        // marker on; a first SOS gives scanIndex 0, and a second SOS at offset 5000 gives scanEnd
        // 5000 and scanIndex 1.
        if (markerCount > 0) {
            scanEnd = index;
        }
        scanIndex = markerCount;
        markerCount++;
    }

    public boolean parseEncodedImage(EncodedImage encodedImage) {
        if (state == 6) {
            return false;
        }
        // There is nothing new to read unless the image has grown beyond the bytes already
        // consumed.
        if (encodedImage.getSize() <= bytesRead) {
            return false;
        }

        // Only look at the stream again if it contains more bytes than we have seen
        PooledByteArrayBufferedInputStream pooledByteBufferInputStream =
                new PooledByteArrayBufferedInputStream(encodedImage.getInputStream(), pool.get(16384),
                        pool);
        // The stream buffers through a 16384-byte array borrowed from the pool; closeQuietly in
        // finally runs on every exit, including when skip or parsing throws.
        try {
            //skip to the point we've already looked at
            StreamUtil.skip(pooledByteBufferInputStream, bytesRead);
            // The image's stream is reopened from its start on each call, so the skip above is
            // what lets advance see only bytes beyond bytesRead.
            return advance(pooledByteBufferInputStream);
        } catch (IOException ioe) {
            Throwables.propagate(ioe);
            return false;
        } finally {
            Closeables.closeQuietly(pooledByteBufferInputStream);
        }

    }

    /**
     * Whether the marker is followed by a length-indicated segment.
     */
    private static boolean isMarkerWithLength(int bite) {
        // Code 0x01 stands alone with no length field.
        if (bite == 1) {
            return false;
        }
        // 0xD0 to 0xD7 are restart markers, which carry no length field.
        if (bite >= 208 && bite <= 215) {
            return false;
        }
        // SOI and EOI stand alone too; every other code, SOS included, is followed by a length
        // field.
        return bite != 217 && bite != 216;
    }

    /**
     * Offset of the 0xFF that begins the latest SOS or EOI after the first one; 0 until a second
     * marker is recorded.
     */
    public int getScanEnd() {
        return scanEnd;
    }

    public int getLastScanIndex() {
        return scanIndex;
    }

    public boolean isEoiSeen() {
        return sawEoi;
    }
}
