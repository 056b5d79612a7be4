/*
 * Empty marker type that lets subclasses be passed as Spongy Castle CipherParameters.
 */
package app.crypto;

import org.spongycastle.crypto.CipherParameters;

public class CipherParamsBase implements CipherParameters {}
