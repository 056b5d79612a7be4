/*
 * Encodes a field element as a DER octet string of fixed length (fieldSize + 7) / 8. For a 163-bit
 * field that is 21 bytes: a 22-byte value with a leading sign byte keeps its last 21 bytes, and
 * shorter values are left-padded with zeros.
 */
package crypto.ec;

import org.spongycastle.asn1.ASN1Object;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.math.ec.ECFieldElement;

public class X9FieldElement
        extends ASN1Object {
    /**
     * A single shared encoder serves all instances.
     */
    private static FieldElementEncoder encoder = new FieldElementEncoder();

    protected ECFieldElement element;

    /**
     * @param element field element to encode.
     */
    public X9FieldElement(ECFieldElement element) {
        this.element = element;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        int byteCount = encoder.getByteLength(element);
        byte[] bs = encoder.toFixedBytes(element.toBigInteger(), byteCount);

        return new DEROctetString(bs);
    }
}
