/*
 * Supplies fresh decoder instances; make may throw reflective instantiation or access exceptions.
 */
package chat.meme.inke.image.photoview.decoder;

/**
 * Creates decoder instances.
 */
public interface DecoderFactory<T> {

    T make() throws IllegalAccessException, InstantiationException;

}
