package chat.meme.inke.live.pager_dialog;

/**
 * 弹窗拓展字段的标记接口
 */
public interface DialogExtension$Actual {
}
