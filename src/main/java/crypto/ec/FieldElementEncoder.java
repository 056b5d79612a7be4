package crypto.ec;

import java.math.BigInteger;

import org.spongycastle.math.ec.ECFieldElement;

public class FieldElementEncoder {

    /**
     * Build fixed-length byte array from {@link BigInteger}
     */
    public byte[] toFixedBytes(BigInteger value, int byteLength) {
        byte[] bytes = value.toByteArray();

        // toByteArray can add a leading sign byte. Keeping the low byteLength bytes drops it; for
        // example, 0x00FF at length 1 gives 0xFF.
        if (byteLength < bytes.length) {
            byte[] tmp = new byte[byteLength];
            System.arraycopy(bytes, bytes.length - tmp.length, tmp, 0, tmp.length);
            bytes = tmp;
        } else if (byteLength > bytes.length) {
            byte[] tmp = new byte[byteLength];
            System.arraycopy(bytes, 0, tmp, tmp.length - bytes.length, bytes.length);
            bytes = tmp;
        }

        return bytes;
    }

    /**
     * Calculates the byte length from {@link ECFieldElement field element size}
     *
     * @param element referenced field element
     * @return byte length
     */
    public int getByteLength(ECFieldElement element) {
        // Rounds bits up to whole bytes: 163 bits gives 21 bytes, and 256 bits gives 32.
        return (element.getFieldSize() + 7) / 8;
    }
}
