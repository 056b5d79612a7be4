package crypto.ec;

import java.math.BigInteger;

import org.spongycastle.asn1.x9.X9ObjectIdentifiers;

import asn1.AsnObject;
import asn1.EncodableVector;
import asn1.IntegerValue;
import asn1.ObjectId;
import asn1.PrimitiveObject;
import asn1.SequenceValue;

public class X9FieldID
        extends AsnObject
        implements X9ObjectIdentifiers {
    private ObjectId fieldType;
    private PrimitiveObject parameters;

    public X9FieldID(BigInteger primeP) {
        this.fieldType = X9ObjectIdentifiers.prime_field;
        this.parameters = new IntegerValue(primeP);
    }

    /**
     * Constructor for elliptic curves over binary fields.
     *
     * @param m  first coefficient of the reduction polynomial
     * @param k1 second coefficient of the reduction polynomial
     */
    public X9FieldID(int m, int k1) {
        // This is the trinomial form: zero k2 and k3 select the tpBasis encoding.
        this(m, k1, 0, 0);
    }

    /**
     * Constructor for elliptic curves over binary fields.
     *
     * @param m  first coefficient of the reduction polynomial
     * @param k1 second coefficient of the reduction polynomial
     * @param k2 third coefficient of the reduction polynomial
     * @param k3 fourth coefficient of the reduction polynomial
     */
    public X9FieldID(int m, int k1, int k2, int k3) {
        this.fieldType = X9ObjectIdentifiers.characteristic_two_field;

        EncodableVector v = new EncodableVector();
        v.add(new IntegerValue(m));

        // A zero k2 means a trinomial and requires k3 to be zero. Otherwise the pentanomial needs
        // k1 < k2 < k3; for example, 2, 6, 7 passes.
        if (k2 == 0) {
            if (k3 != 0) {
                throw new IllegalArgumentException("inconsistent k values");
            }
            v.add(X9ObjectIdentifiers.tpBasis);
            v.add(new IntegerValue(k1));
        } else {
            if (k2 <= k1 || k3 <= k2) {
                throw new IllegalArgumentException("inconsistent k values");
            }
            v.add(X9ObjectIdentifiers.ppBasis);
            EncodableVector v2 = new EncodableVector();
            v2.add(new IntegerValue(k1));
            v2.add(new IntegerValue(k2));
            v2.add(new IntegerValue(k3));

            v.add(new SequenceValue(v2));
        }

        // The parameters are either m, tpBasis, k1 or m, ppBasis, SEQUENCE(k1, k2, k3).
        this.parameters = new SequenceValue(v);
    }

    @Override
    public PrimitiveObject toASN1Primitive() {
        // Encoded as a SEQUENCE of the field type OID followed by the parameters (prime p or the
        // binary-field values).
        EncodableVector v = new EncodableVector();
        v.add(fieldType);
        v.add(parameters);
        return new SequenceValue(v);
    }
}
