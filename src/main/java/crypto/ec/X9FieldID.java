package crypto.ec;

import java.math.BigInteger;

import org.spongycastle.asn1.x9.X9ObjectIdentifiers;

import org.spongycastle.asn1.ASN1Object;
import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.DERSequence;

public class X9FieldID
        extends ASN1Object
        implements X9ObjectIdentifiers {
    private ASN1ObjectIdentifier fieldType;
    private ASN1Primitive parameters;

    public X9FieldID(BigInteger primeP) {
        this.fieldType = X9ObjectIdentifiers.prime_field;
        this.parameters = new ASN1Integer(primeP);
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

        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1Integer(m));

        // A zero k2 means a trinomial and requires k3 to be zero. Otherwise the pentanomial needs
        // k1 < k2 < k3; for example, 2, 6, 7 passes.
        if (k2 == 0) {
            if (k3 != 0) {
                throw new IllegalArgumentException("inconsistent k values");
            }
            v.add(X9ObjectIdentifiers.tpBasis);
            v.add(new ASN1Integer(k1));
        } else {
            if (k2 <= k1 || k3 <= k2) {
                throw new IllegalArgumentException("inconsistent k values");
            }
            v.add(X9ObjectIdentifiers.ppBasis);
            ASN1EncodableVector v2 = new ASN1EncodableVector();
            v2.add(new ASN1Integer(k1));
            v2.add(new ASN1Integer(k2));
            v2.add(new ASN1Integer(k3));

            v.add(new DERSequence(v2));
        }

        // The parameters are either m, tpBasis, k1 or m, ppBasis, SEQUENCE(k1, k2, k3).
        this.parameters = new DERSequence(v);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // Encoded as a SEQUENCE of the field type OID followed by the parameters (prime p or the
        // binary-field values).
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(fieldType);
        v.add(parameters);
        return new DERSequence(v);
    }
}
