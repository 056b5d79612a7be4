package crypto.ec;

import asn1.AsnObject;
import asn1.OctetStringData;
import asn1.PrimitiveObject;
import ecmath.FieldElement;

public class X9FieldElement
        extends AsnObject {
    private static FieldElementEncoder encoder = new FieldElementEncoder();

    protected FieldElement element;

    /**
     * @param element field element to encode.
     */
    public X9FieldElement(FieldElement element) {
        this.element = element;
    }

    @Override
    public PrimitiveObject toASN1Primitive() {
        // The length comes from the field size, so leading zero bytes are kept. A 163-bit field
        // always gives 21 bytes.
        int byteCount = encoder.getByteLength(element);
        byte[] bs = encoder.toFixedBytes(element.toBigInteger(), byteCount);

        return new OctetStringData(bs);
    }
}
