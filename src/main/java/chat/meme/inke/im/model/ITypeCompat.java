package chat.meme.inke.im.model;

/**
 * A type wrapper that maps the IM SDK's type value to the app's type code when it is built.
 */
public interface ITypeCompat {

    void convertType();
}
