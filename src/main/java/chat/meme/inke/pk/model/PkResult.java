/*
 * PK outcomes; each constant stores an integer code, with NORMAL set to -1.
 */
package chat.meme.inke.pk.model;

public enum PkResult {

	WIN(0),
	FAIL(1),
	DRAW(2),
	NORMAL(-1);

	private int code;

	private PkResult(int code) {
		this.code = code;
	}
}
