/*
 * Declares an empty final class with no members or behavior.
 */
package chat.meme.inke.handler;

public final class HandlerUtils {}
