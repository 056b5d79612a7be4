/*
 * Holds the domain parameters of an elliptic curve: the curve, its generator, the order n, the
 * cofactor h and an optional seed, plus a field identifier that the constructor derives from the
 * curve's field. toASN1Primitive writes these as a DER sequence: the version 1, the field ID, the
 * curve with its seed, the generator encoding, n, and h only when it is present. The generator
 * stays encoded until getGenerator decodes it.
 */
package crypto.ec;

import java.math.BigInteger;

import org.spongycastle.asn1.x9.X9ObjectIdentifiers;
import org.spongycastle.math.field.PolynomialExtensionField;

import org.spongycastle.asn1.ASN1Object;
import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.math.ec.ECAlgorithms;
import org.spongycastle.math.ec.ECCurve;
import org.spongycastle.math.ec.ECPoint;

/**
 * ASN.1 structure for elliptic-curve parameters.
 */
public class X9ECParameters extends ASN1Object
        implements X9ObjectIdentifiers {
    /**
     * Written as the version number, the first element of every encoding.
     */
    private static final BigInteger ONE = BigInteger.valueOf(1);

    private ECCurve curve;
    private X9ECPoint generator;
    private BigInteger n;
    private BigInteger h;
    private byte[] seed;
    private X9FieldID fieldId;

    public X9ECParameters(ECCurve curve, X9ECPoint generator, BigInteger n, BigInteger h) {
        this(curve, generator, n, h, null);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();

        v.add(new ASN1Integer(ONE));
        v.add(fieldId);
        // A new X9Curve is built on each encoding, and it carries the seed.
        v.add(new X9Curve(curve, seed));
        v.add(generator);
        v.add(new ASN1Integer(n));

        // The cofactor is optional, so a null h gives a five-element sequence.
        if (h != null) {
            v.add(new ASN1Integer(h));
        }

        return new DERSequence(v);
    }

    public X9ECParameters(ECCurve curve, X9ECPoint generator, BigInteger n, BigInteger h, byte[] seed) {
        this.curve = curve;
        this.generator = generator;
        this.n = n;
        this.h = h;
        this.seed = seed;

        // A prime field is identified by its characteristic p alone.
        if (ECAlgorithms.isFpCurve(curve)) {
            this.fieldId = new X9FieldID(curve.getField().getCharacteristic());
        } else if (ECAlgorithms.isF2mCurve(curve)) {
            // Exponents are listed lowest first, as the indexing shows: the trinomial x^233 + x^74
            // + 1 gives [0, 74, 233] and X9FieldID(233, 74), while x^163 + x^7 + x^6 + x^3 + 1
            // gives [0, 3, 6, 7, 163] and X9FieldID(163, 3, 6, 7).
            int[] exponents = ((PolynomialExtensionField) curve.getField()).getMinimalPolynomial().getExponentsPresent();
            if (exponents.length == 3) {
                this.fieldId = new X9FieldID(exponents[2], exponents[1]);
            } else if (exponents.length == 5) {
                this.fieldId = new X9FieldID(exponents[4], exponents[1], exponents[2], exponents[3]);
            } else {
                throw new IllegalArgumentException("Only trinomial and pentomial curves are supported");
            }
        } else {
            throw new IllegalArgumentException("'curve' is of an unsupported type");
        }
    }

    public ECCurve getCurve() {
        return curve;
    }

    /**
     * The point is decoded on first access through X9ECPoint.
     */
    public ECPoint getGenerator() {
        return generator.getPoint();
    }

    public BigInteger getH() {
        return h;
    }

    public BigInteger getN() {
        return n;
    }

    public byte[] getSeed() {
        return seed;
    }
}
