package pem;

import org.spongycastle.util.io.pem.PemGenerationException;
import org.spongycastle.util.io.pem.PemObject;
import org.spongycastle.util.io.pem.PemObjectGenerator;

/**
 * Subclasses must override generate(); the inherited version always throws AbstractMethodError.
 */
public class PemObjectAdapter

  implements PemObjectGenerator
{
    // This class provides no generator implementation of its own
    @Override
    public PemObject generate() throws PemGenerationException {
        throw new AbstractMethodError();
    }
}
