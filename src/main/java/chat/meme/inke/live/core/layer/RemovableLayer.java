/*
 * A BizLayer that can also be asked to take away its layout.
 */
package chat.meme.inke.live.core.layer;

public interface RemovableLayer extends BizLayer {
    /**
     * 可能需要移除当前布局
     */
    void remove();
}
