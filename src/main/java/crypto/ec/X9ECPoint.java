/*
 * Wraps an encoded elliptic-curve point. The constructor copies the encoding, so later changes to
 * the caller's array do not affect it. getPoint decodes that copy on first use, normalizes it and
 * caches it under synchronization, while encoding returns the stored octets unchanged.
 */
package crypto.ec;

import org.spongycastle.asn1.ASN1Object;
import org.spongycastle.asn1.ASN1OctetString;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.math.ec.ECCurve;
import org.spongycastle.math.ec.ECPoint;
import org.spongycastle.util.Arrays;

/**
 * class for describing an ECPoint as a DER object.
 */
public class X9ECPoint
        extends ASN1Object {
    private ECPoint point;
    private ECCurve curve;
    private final ASN1OctetString encodedPoint;

    public X9ECPoint(ECCurve curve, byte[] encoding) {
        this.curve = curve;
        this.encodedPoint = new DEROctetString(Arrays.clone(encoding));
    }

    public synchronized ECPoint getPoint() {
        if (point == null) {
            point = curve.decodePoint(encodedPoint.getOctets()).normalize();
        }

        return point;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return encodedPoint;
    }
}
