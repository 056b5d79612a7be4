/*
 * Declares an empty interface with no methods, constants or supertypes.
 */
package chat.meme.inke.pk2.main;

public interface PkLineCounts {
}
