package chat.meme.inke.moments.video_photo.cutter.view;

/**
 * Receives drag start, the final cut range, and selector bar moves.
 */
public interface Edit$OnCutChangeListener {
    /**
     * 开始拖动
     */
    void onCutChangeKeyDown();

    /**
     * 拖动结束
     *
     * @param s   开始
     * @param end 结束
     */
    void onCutChangeKeyUp(long s, long end, int type);

    /**
     * 选择器位置变化
     */
    void onSelectorBarPositionChanged(float l, float r);
}
