/*
 * DER-encodes an elliptic curve as a sequence of its coefficients a and b, each as a fixed-length
 * octet string, followed by the seed when there is one. The field type is chosen in the
 * constructor, which rejects any curve that is neither prime-field nor binary-field, so encoding
 * only ever sees those two types.
 */
package crypto.ec;

import org.spongycastle.asn1.x9.X9ObjectIdentifiers;

import org.spongycastle.asn1.ASN1Object;
import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.math.ec.ECAlgorithms;
import org.spongycastle.math.ec.ECCurve;

public class X9Curve
        extends ASN1Object
        implements X9ObjectIdentifiers {
    private ASN1ObjectIdentifier fieldType = null;
    private ECCurve curve;
    private byte[] seed;

    public X9Curve(ECCurve curve, byte[] seed) {
        this.curve = curve;
        this.seed = seed;

        // Runs in the constructor, so an unsupported curve fails at construction rather than at
        // encoding.
        selectFieldType();
    }

    private void selectFieldType() {
        if (ECAlgorithms.isFpCurve(curve)) {
            fieldType = X9ObjectIdentifiers.prime_field;
        } else if (ECAlgorithms.isF2mCurve(curve)) {
            fieldType = X9ObjectIdentifiers.characteristic_two_field;
        } else {
            // fieldType therefore always ends up non-null, which the equals calls during encoding
            // depend on.
            throw new IllegalArgumentException("This type of ECCurve is not implemented");
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();

        // Both field types encode a then b in the same way, each padded or trimmed to the field's
        // byte length by X9FieldElement.
        if (fieldType.equals(X9ObjectIdentifiers.prime_field)) {
            vector.add(new X9FieldElement(curve.getA()).toASN1Primitive());
            vector.add(new X9FieldElement(curve.getB()).toASN1Primitive());
        } else if (fieldType.equals(X9ObjectIdentifiers.characteristic_two_field)) {
            vector.add(new X9FieldElement(curve.getA()).toASN1Primitive());
            vector.add(new X9FieldElement(curve.getB()).toASN1Primitive());
        }

        // The seed is optional: without it the sequence has just two elements.
        if (seed != null) {
            vector.add(new DEROctetString(seed));
        }

        return new DERSequence(vector);
    }
}
