package crypto.ec;

import asn1.AsnObject;
import asn1.OctetStringBase;
import asn1.OctetStringData;
import asn1.PrimitiveObject;
import ecmath.EcCurve;
import ecmath.EcPoint;
import util.ArrayUtils;

/**
 * class for describing an ECPoint as a DER object.
 */
public class X9ECPoint
        extends AsnObject {
    private EcPoint point;
    private EcCurve curve;
    private final OctetStringBase encodedPoint;

    public X9ECPoint(EcCurve curve, byte[] encoding) {
        this.curve = curve;
        this.encodedPoint = new OctetStringData(ArrayUtils.copy(encoding));
    }

    /**
     * Decoding and normalization happen on first use under the lock, so an invalid encoding fails
     * here rather than in the constructor.
     */
    public synchronized EcPoint getPoint() {
        if (point == null) {
            point = curve.decodePoint(encodedPoint.getOctets()).normalize();
        }

        return point;
    }

    @Override
    public PrimitiveObject toASN1Primitive() {
        // Encodes the stored octets as given, not the decoded point.
        return encodedPoint;
    }
}
