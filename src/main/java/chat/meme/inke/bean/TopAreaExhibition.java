/*
 * Declares an empty marker interface with no methods, so implementing it adds no behavior.
 */
package chat.meme.inke.bean;

public interface TopAreaExhibition {
}
