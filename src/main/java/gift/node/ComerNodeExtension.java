/*
 * Carries a name, an avatar and a level as final public fields for a gift show node extension.
 */
package gift.node;

import androidx.annotation.NonNull;

import chat.meme.inke.gift.show.NodeExtension;

public class ComerNodeExtension implements NodeExtension {

    public final String name;
    public final String avatar;
    public final int level;

    public ComerNodeExtension(String name, String avatar, int level) {
        this.name = name;
        this.avatar = avatar;
        this.level = level;
    }

    @NonNull
    @Override
    public String toString() {
        // Returns the same constant for every instance, so the string never shows the field
        // values.
        return "ComerExtension";
    }
}
