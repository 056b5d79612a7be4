/*
 * Certificate selector satisfying both CertSelector and the spongycastle Selector; each method
 * throws NullPointerException through throw null.
 */
package stubs;

import java.security.cert.CertSelector;
import java.security.cert.Certificate;

import org.spongycastle.util.Selector;

public class StubCertSelector implements CertSelector, Selector {

    public boolean match(Certificate cert) {
        throw null;
    }

    public boolean match(Object obj) {
        throw null;
    }

    @Override
    public Object clone() {
        throw null;
    }
}
