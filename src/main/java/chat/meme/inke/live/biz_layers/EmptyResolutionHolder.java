/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package chat.meme.inke.live.biz_layers;

public final class EmptyResolutionHolder {
}
