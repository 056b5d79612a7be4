/*
 * Declares an empty public interface with no constants or methods.
 */
package chat.meme.inke.foundation;

public interface Constant$IntentKey {
}
