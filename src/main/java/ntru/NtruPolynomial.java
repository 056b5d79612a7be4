package ntru;

import org.spongycastle.pqc.math.ntru.polynomial.Polynomial;

public class NtruPolynomial implements Polynomial {

}
