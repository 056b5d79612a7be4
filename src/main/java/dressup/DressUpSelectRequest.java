package dressup;

/**
 * Request body of rest dressup doSelect / doTop: the dress-up type, the item id and the requested
 * state (selected, or pinned to the top). Type comes first, as the callers pass it (MedalFragment
 * sends type 1 with the medal id).
 */
public class DressUpSelectRequest {
    public int type;
    public int id;
    public boolean select;

    public DressUpSelectRequest(int type, int id, boolean select) {
        this.type = type;
        this.id = id;
        this.select = select;
    }
}
