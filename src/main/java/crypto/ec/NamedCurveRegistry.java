package crypto.ec;

import asn1.ObjectId;
import lastcurves.LastCurveTable;
import nameonlycurves.NameOnlyCurveTable;
import quaternarycurves.QuaternaryCurveTable;
import secondarycurves.SecondaryCurveTable;
import tertiarycurves.TertiaryCurveTable;

public class NamedCurveRegistry {
    /**
     * The tables are tried in a fixed order and the first hit wins, so earlier tables win when
     * names collide. Returns null if nothing matches.
     */
    public static X9ECParameters findByName(String key) {
        X9ECParameters varResult = null;

        varResult = PrimaryCurveTable.getByName(key);

        if (varResult == null) {
            varResult = SecondaryCurveTable.getByName(key);
        }

        if (varResult == null) {
            varResult = NameOnlyCurveTable.getByName(key);
        }

        if (varResult == null) {
            varResult = TertiaryCurveTable.getByName(key);
        }

        if (varResult == null) {
            varResult = QuaternaryCurveTable.getByName(key);
        }

        if (varResult == null) {
            varResult = LastCurveTable.getByName(key);
        }

        return varResult;
    }

    /**
     * NameOnlyCurveTable is not consulted here, so its entries can be found only by name.
     */
    public static X9ECParameters findByOid(ObjectId oid) {
        X9ECParameters varResult = null;

        varResult = PrimaryCurveTable.getByOid(oid);

        if (varResult == null) {
            varResult = SecondaryCurveTable.getByOid(oid);
        }

        if (varResult == null) {
            varResult = TertiaryCurveTable.getByOid(oid);
        }

        if (varResult == null) {
            varResult = QuaternaryCurveTable.getByOid(oid);
        }

        if (varResult == null) {
            varResult = LastCurveTable.getByOid(oid);
        }

        return varResult;
    }
}
