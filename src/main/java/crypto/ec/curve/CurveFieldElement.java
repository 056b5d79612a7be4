package crypto.ec.curve;

import org.spongycastle.math.ec.ECFieldElement;
import org.spongycastle.math.ec.custom.sec.SecP256R1Field;
import org.spongycastle.math.ec.custom.sec.SecP256R1FieldElement;
import org.spongycastle.math.raw.Nat256;

/**
 * Element of the P-256 prime field whose eight 32-bit words ProjectivePoint reads and writes in
 * place through value.
 */
public class CurveFieldElement
		extends SecP256R1FieldElement
{
	final int[] value;

	CurveFieldElement(int[] value)
	{
		super(value);
		this.value = value;
	}

	@Override
	public ECFieldElement negate()
	{
		int[] z = Nat256.create();
		SecP256R1Field.negate(value, z);
		return new CurveFieldElement(z);
	}
}
