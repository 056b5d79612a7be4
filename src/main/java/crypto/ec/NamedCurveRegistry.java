/*
 * Resolves standard elliptic-curve parameters by searching the library's named-curve tables in a
 * fixed order and returning the first non-null match, or null when no table knows the key.
 */
package crypto.ec;

import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.anssi.ANSSINamedCurves;
import org.spongycastle.asn1.gm.GMNamedCurves;
import org.spongycastle.asn1.nist.NISTNamedCurves;
import org.spongycastle.asn1.sec.SECNamedCurves;
import org.spongycastle.asn1.teletrust.TeleTrusTNamedCurves;
import org.spongycastle.asn1.x9.X962NamedCurves;
import org.spongycastle.asn1.x9.X9ECParameters;

public class NamedCurveRegistry {
    public static X9ECParameters findByName(String key) {
        X9ECParameters varResult = null;

        // Order matters when a name appears in several tables: X9.62 wins, then SEC, NIST,
        // TeleTrusT, ANSSI and GM.
        varResult = X962NamedCurves.getByName(key);

        if (varResult == null) {
            varResult = SECNamedCurves.getByName(key);
        }

        if (varResult == null) {
            varResult = NISTNamedCurves.getByName(key);
        }

        if (varResult == null) {
            varResult = TeleTrusTNamedCurves.getByName(key);
        }

        if (varResult == null) {
            varResult = ANSSINamedCurves.getByName(key);
        }

        if (varResult == null) {
            varResult = GMNamedCurves.getByName(key);
        }

        return varResult;
    }

    /**
     * NISTNamedCurves is not consulted here, so its entries can be found only by name.
     */
    public static X9ECParameters findByOid(ASN1ObjectIdentifier oid) {
        // Searches X9.62, SEC, TeleTrusT, ANSSI and GM in that order and returns the first hit, or
        // null when every table misses.
        X9ECParameters varResult = null;

        varResult = X962NamedCurves.getByOID(oid);

        if (varResult == null) {
            varResult = SECNamedCurves.getByOID(oid);
        }

        if (varResult == null) {
            varResult = TeleTrusTNamedCurves.getByOID(oid);
        }

        if (varResult == null) {
            varResult = ANSSINamedCurves.getByOID(oid);
        }

        if (varResult == null) {
            varResult = GMNamedCurves.getByOID(oid);
        }

        return varResult;
    }
}
