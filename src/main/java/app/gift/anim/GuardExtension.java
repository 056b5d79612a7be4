/*
 * NodeExtension carrying an immutable guardId; toString returns a fixed label without the id.
 */
package app.gift.anim;

import chat.meme.inke.gift.show.NodeExtension;

public class GuardExtension implements NodeExtension {

    public final String guardId;

    public GuardExtension(String guardId) {
        this.guardId = guardId;
    }

    @Override
    public String toString() {
        return "GuardExtension";
    }
}
