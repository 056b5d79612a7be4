/*
 * Elliptic-curve point on the P-256 prime field, held in Jacobian coordinates (X, Y, Z). Addition,
 * negation and doubling work directly on eight-word int arrays through SecP256R1Field. Coordinates
 * are CurveFieldElement instances whose value arrays are written in place. add and twice reuse
 * scratch arrays as output coordinates, so the order of their steps matters. A Z of one marks an
 * affine input and lets both skip multiplications. Results are fresh points carrying this point's
 * curve and withCompression flag.
 */
package crypto.ec.curve;

import org.spongycastle.math.ec.ECCurve;
import org.spongycastle.math.ec.ECFieldElement;
import org.spongycastle.math.ec.ECPoint;
import org.spongycastle.math.ec.custom.sec.SecP256R1Field;
import org.spongycastle.math.raw.Nat;
import org.spongycastle.math.raw.Nat256;

public class ProjectivePoint
		extends	ECPoint.AbstractFp
{
	/**
	 * Creates a point from its affine coordinates on the given curve.
	 * @param curve
	 * @param x
	 * @param y
	 */
	public ProjectivePoint(ECCurve curve, ECFieldElement x, ECFieldElement y)
	{
		this(curve, x, y, false);
	}
	
	public ProjectivePoint(ECCurve curve, ECFieldElement x, ECFieldElement y, boolean normalized)
	{
		super(curve, x, y);
		
		// The point at infinity has both coordinates null, so a single null coordinate is
		// rejected.
		if ((x == null) != (y == null))
		{
			throw new IllegalArgumentException("Exactly one of the field elements is null");
		}

		this.withCompression = normalized;
	}

	ProjectivePoint(ECCurve curve, ECFieldElement x, ECFieldElement y, ECFieldElement[] zs, boolean normalized)
	{
		super(curve, x, y, zs);
		this.withCompression = normalized;
	}

	@Override
	protected ECPoint detach()
	{
		// Returns an affine copy with no curve attached, built from the normalized coordinates.
		return new ProjectivePoint(null, getAffineXCoord(), getAffineYCoord());
	}

	@Override
	public ECPoint add(ECPoint b)
	{
		if (isInfinity())
		{
			return b;
		}

		if (b.isInfinity())
		{
			return this;
		}

		// This checks only for the same object; equal-valued points are caught later when H and R
		// are both zero.
		if (this == b)
		{
			return twice();
		}

		ECCurve curve = getCurve();
		
		CurveFieldElement X1 = (CurveFieldElement) x;
		CurveFieldElement Y1 = (CurveFieldElement) y;
		CurveFieldElement X2 = (CurveFieldElement) b.getRawXCoord();
		CurveFieldElement Y2 = (CurveFieldElement) b.getRawYCoord();
		
		CurveFieldElement Z1 = (CurveFieldElement) zs[0];
		CurveFieldElement Z2 = (CurveFieldElement) b.getZCoord(0);

		int[] tt1 = Nat256.createExt();
		int[] t2 = Nat256.create();
		int[] t3 = Nat256.create();
		int[] t4 = Nat256.create();

		// U2 = X2·Z1² and S2 = Y2·Z1³ bring b onto this point's scale; when Z1 is one they are X2
		// and Y2 directly.
		boolean Z1IsOne = Z1.isOne();
		int[] U2, S2;
		if (Z1IsOne)
		{
			U2 = X2.value;
			S2 = Y2.value;
		}
		else
		{
			S2 = t3;
			SecP256R1Field.square(Z1.value, S2);

			U2 = t2;
			SecP256R1Field.multiply(S2, X2.value, U2);
			SecP256R1Field.multiply(S2, Z1.value, S2);
			SecP256R1Field.multiply(S2, Y2.value, S2);
		}

		// Likewise, U1 = X1·Z2² and S1 = Y1·Z2³ bring this point onto b's scale.
		boolean Z2IsOne = Z2.isOne();
		int[] U1, S1;
		if (Z2IsOne)
		{
			U1 = X1.value;
			S1 = Y1.value;
		}
		else
		{
			S1 = t4;
			SecP256R1Field.square(Z2.value, S1);

			U1 = tt1;
			SecP256R1Field.multiply(S1, X1.value, U1);
			SecP256R1Field.multiply(S1, Z2.value, S1);
			SecP256R1Field.multiply(S1, Y1.value, S1);
		}

		// H = U1 − U2 is zero when both points share X. If R = S1 − S2 is also zero they are
		// equal; otherwise b is this point's negation.
		int[] H = Nat256.create();
		SecP256R1Field.subtract(U1, U2, H);

		int[] R = t2;
		SecP256R1Field.subtract(S1, S2, R);

		// Check if b == this or b == -this
		if (Nat256.isZero(H))
		{
			if (Nat256.isZero(R))
			{
				// this == b, i.e. this must be doubled
				return twice();
			}

			// this == -b, i.e. the result is the point at infinity
			return curve.getInfinity();
		}

		int[] HSquared = t3;
		SecP256R1Field.square(H, HSquared);

		int[] G = Nat256.create();
		SecP256R1Field.multiply(HSquared, H, G);

		// V = U1·H² overwrites HSquared. It must be read from U1 before tt1, which may hold U1, is
		// overwritten by the product below.
		int[] V = HSquared;
		SecP256R1Field.multiply(HSquared, U1, V);

		// G becomes −H³, so tt1 holds the unreduced double-width −S1·H³. G then becomes 2V − H³.
		SecP256R1Field.negate(G, G);
		Nat256.mul(S1, G, tt1);
		SecP256R1Field.reduce32(Nat256.addBothTo(V, V, G), G);

		// X3 = R² − G = R² + H³ − 2V. Writing into t4 is possible because S1, which may live
		// there, has already been consumed.
		CurveFieldElement X3 = new CurveFieldElement(t4);
		SecP256R1Field.square(R, X3.value);
		int[] X3X3 = X3.value;
		SecP256R1Field.subtract(X3X3, G, X3X3);

		// Y3 = R·(V − X3) − S1·H³ is accumulated in double width and reduced once.
		CurveFieldElement Y3 = new CurveFieldElement(G);
		SecP256R1Field.subtract(V, X3.value, Y3.value);
		SecP256R1Field.multiplyAddToExt(Y3.value, R, tt1);
		SecP256R1Field.reduce(tt1, Y3.value);

		// Z3 = H·Z1·Z2, reusing H's array; a factor is skipped when that Z is one.
		CurveFieldElement Z3 = new CurveFieldElement(H);
		if (!Z1IsOne)
		{
			int[] D1 = Z3.value;
			SecP256R1Field.multiply(D1, Z1.value, D1);
		}
		if (!Z2IsOne)
		{
			int[] D2 = Z3.value;
			SecP256R1Field.multiply(D2, Z2.value, D2);
		}

		ECFieldElement[] zs = new ECFieldElement[]{ Z3 };

		return new ProjectivePoint(curve, X3, Y3, zs, withCompression);
	}
	
	@Override
	public ECPoint negate()
	{
		if (isInfinity())
		{
			return this;
		}
		
		// In Jacobian form negation only flips Y; X and the Z array are shared with this point.
		return new ProjectivePoint(curve, x, y.negate(), zs, withCompression);
	}

	/**
	 * Point doubling in Jacobian coordinates.
	 */
	@Override
	public ECPoint twice()
	{
		if (isInfinity())
		{
			return this;
		}
		
		ECCurve curve = getCurve();

		CurveFieldElement Y1 = (CurveFieldElement) y;
		// A Y of zero marks a point of order two, whose double is infinity.
		if (Y1.isZero())
		{
			return curve.getInfinity();
		}

		CurveFieldElement X1 = (CurveFieldElement) x;
		CurveFieldElement Z1 = (CurveFieldElement) zs[0];

		int[] A = Nat256.create();
		int[] B = Nat256.create();
		int[] Z12 = Nat256.create();

		// B = Y² and S = Y⁴.
		SecP256R1Field.square(Y1.value, B);
		int[] S = Nat256.create();
		SecP256R1Field.square(B, S);

		// T = Z1²; when Z1 is one, Z1's own array serves because 1² = 1.
		int[] T = Z12;
		boolean Z1IsOne = Z1.isOne();
		if (Z1IsOne)
		{
			T = Z1.value;
		}
		else
		{
			SecP256R1Field.square(Z1.value, T);
		}
		// Z12 becomes M = 3(X − Z²)(X + Z²), the slope form for curves with a = −3, such as P-256.
		// B = 4·X·Y² is a two-bit shift and A = 8·Y⁴ a three-bit shift, each folded back into the
		// field by reduce32.
		SecP256R1Field.subtract(X1.value, T, A);
		SecP256R1Field.add(X1.value, T, Z12);
		SecP256R1Field.multiply(Z12, A, Z12);
		SecP256R1Field.reduce32(Nat256.addBothTo(Z12, Z12, Z12), Z12);
		SecP256R1Field.multiply(B, X1.value, B);
		SecP256R1Field.reduce32(Nat.shiftUpBits(8, B, 2, 0), B);
		SecP256R1Field.reduce32(Nat.shiftUpBits(8, S, 3, 0, A), A);

		// X3 = M² − 2B reuses S's array, which is free once A has been derived from it.
		CurveFieldElement X3 = new CurveFieldElement(S);
		SecP256R1Field.square(Z12, X3.value);
		int[] X3X3 = X3.value;
		SecP256R1Field.subtract(X3X3, B, X3X3);
		int[] X3X3_2 = X3.value;
		SecP256R1Field.subtract(X3X3_2, B, X3X3_2);

		// Y3 = M·(B − X3) − A, written into B's array after X3 has finished reading B.
		CurveFieldElement Y3 = new CurveFieldElement(B);
		SecP256R1Field.subtract(B, X3.value, Y3.value);
		int[] Y3Y3 = Y3.value;
		SecP256R1Field.multiply(Y3Y3, Z12, Y3Y3);
		int[] Y3Y3_2 = Y3.value;
		SecP256R1Field.subtract(Y3Y3_2, A, Y3Y3_2);

		// Z3 = 2·Y·Z1 takes Z12's array last, after M is no longer read.
		CurveFieldElement Z3 = new CurveFieldElement(Z12);
		SecP256R1Field.twice(Y1.value, Z3.value);
		if (!Z1IsOne)
		{
			int[] D1 = Z3.value;
			SecP256R1Field.multiply(D1, Z1.value, D1);
		}

		ECFieldElement[] zs = new ECFieldElement[]{ Z3 };

		return new ProjectivePoint(curve, X3, Y3, zs, withCompression);
	}
}
