/*
 * Empty interface that declares no constants and no methods.
 */
package chat.meme.inke.live.translate;

public interface TranslateConst {
}
