package chat.meme.inke.im.model;

/**
 * Converts between the app's own model (MEME) and the IM SDK's model (COMPAT) it wraps.
 */
public interface IModuleConvert<MEME, COMPAT> {

    MEME convertToMeMeModule();

    COMPAT convertToCompatModule();
}
