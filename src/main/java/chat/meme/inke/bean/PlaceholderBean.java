/*
 * Declares an empty final class with no fields or methods, so it can neither carry data nor be
 * extended.
 */
package chat.meme.inke.bean;

public final class PlaceholderBean {
}
