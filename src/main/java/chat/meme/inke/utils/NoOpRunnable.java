/*
 * Declares an abstract package-private Runnable adding no members; subclasses still implement run.
 */
package chat.meme.inke.utils;

abstract class NoOpRunnable implements Runnable {
}
