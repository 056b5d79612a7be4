/*
 * A business layer that can also be dismissed.
 */
package chat.meme.inke.live.core.layer;

public interface FloatLayer extends BizLayer {
    void dismiss();
}
