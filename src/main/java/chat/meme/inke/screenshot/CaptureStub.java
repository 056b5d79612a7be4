/*
 * Declares an empty final class with no declared members.
 */
package chat.meme.inke.screenshot;

public final class CaptureStub {}
