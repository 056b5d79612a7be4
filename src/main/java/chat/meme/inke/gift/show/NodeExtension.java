package chat.meme.inke.gift.show;

/**
 * 扩展{@link ChainNode}，携带各种信息
 */
public interface NodeExtension {
}
