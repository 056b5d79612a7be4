/*
 * Declares the Reaction interface with two nested interfaces, ResKey and Category, none having
 * members.
 */
package chat.meme.inke.live.reaction;

public interface Reaction {

    interface ResKey {
    }

    interface Category {
    }
}
