/*
 * Abstract, empty base over the Spongy Castle NTRU Polynomial interface; subclasses implement
 * everything.
 */
package ntru;

import org.spongycastle.pqc.math.ntru.polynomial.Polynomial;

public abstract class NtruPolynomial implements Polynomial {

}
