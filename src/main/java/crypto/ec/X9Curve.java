package crypto.ec;

import org.spongycastle.asn1.x9.X9ObjectIdentifiers;

import asn1.AsnObject;
import asn1.EncodableVector;
import asn1.ObjectId;
import asn1.OctetStringValue;
import asn1.PrimitiveObject;
import asn1.SequenceValue;
import ecmath.CurveChecks;
import ecmath.EcCurve;

/**
 * This is the ASN.1 curve body: coefficients a and b as fixed-length octet strings, followed by
 * the seed when it is non-null.
 */
public class X9Curve
        extends AsnObject
        implements X9ObjectIdentifiers {
    private ObjectId fieldType = null;
    private EcCurve curve;
    private byte[] seed;

    public X9Curve(EcCurve curve, byte[] seed) {
        this.curve = curve;
        this.seed = seed;

        // Curves over neither prime nor binary fields throw here, so toASN1Primitive never sees a
        // null field type.
        selectFieldType();
    }

    private void selectFieldType() {
        if (CurveChecks.isFpCurve(curve)) {
            fieldType = X9ObjectIdentifiers.prime_field;
        } else if (CurveChecks.isF2mCurve(curve)) {
            fieldType = X9ObjectIdentifiers.characteristic_two_field;
        } else {
            throw new IllegalArgumentException("This type of ECCurve is not implemented");
        }
    }

    @Override
    public PrimitiveObject toASN1Primitive() {
        EncodableVector vector = new EncodableVector();

        // Both field kinds encode a and b the same way, as fixed-length octet strings.
        if (fieldType.equals(X9ObjectIdentifiers.prime_field)) {
            vector.add(new X9FieldElement(curve.getA()).toASN1Primitive());
            vector.add(new X9FieldElement(curve.getB()).toASN1Primitive());
        } else if (fieldType.equals(X9ObjectIdentifiers.characteristic_two_field)) {
            vector.add(new X9FieldElement(curve.getA()).toASN1Primitive());
            vector.add(new X9FieldElement(curve.getB()).toASN1Primitive());
        }

        if (seed != null) {
            vector.add(new OctetStringValue(seed));
        }

        return new SequenceValue(vector);
    }
}
