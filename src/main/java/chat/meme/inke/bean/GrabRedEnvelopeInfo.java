/*
 * Records the result of a red envelope grab: whether it was won, the amount, and optionally the
 * envelope id. Nothing can change these values after construction.
 */
package chat.meme.inke.bean;

public class GrabRedEnvelopeInfo {

    private boolean isWin;
    private int amount;
    private String envelopeId;

    /**
     * Defaults to a grab that was not won, with amount 0 and a null envelope id.
     */
    public GrabRedEnvelopeInfo() {
        this(false, 0);
    }

    /**
     * Leaves envelopeId null.
     */
    public GrabRedEnvelopeInfo(boolean isWin, int amount) {
        this.isWin = isWin;
        this.amount = amount;
    }

    public GrabRedEnvelopeInfo(boolean isWin, int amount, String envelopeId) {
        this.isWin = isWin;
        this.amount = amount;
        this.envelopeId = envelopeId;
    }

    public int getAmount() {
        return amount;
    }

    public String getEnvelopeId() {
        return envelopeId;
    }

    public boolean isWin() {
        return isWin;
    }
}
