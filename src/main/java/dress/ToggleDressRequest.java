package dress;

/**
 * Request body of rest toggleDress: puts on (select) or takes off the dress-up item propId of the
 * given type, optionally for another user (targetId).
 */
public class ToggleDressRequest {
    public int type;
    public long propId;
    public boolean select;
    public long targetId;

    public ToggleDressRequest(int type, long propId, boolean select) {
        this.type = type;
        this.propId = propId;
        this.select = select;
    }
}
