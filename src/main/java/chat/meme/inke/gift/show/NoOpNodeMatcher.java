/*
 * Stub matcher helpers: acceptsExtension always returns false and findNode always returns null,
 * whatever the arguments.
 */
package chat.meme.inke.gift.show;

final public class NoOpNodeMatcher<T extends NodeExtension> {
    public static boolean acceptsExtension(NodeManager.NodeMatcher matcher, NodeExtension extension) {
        return false;
    }

    public static ChainNode findNode(NodeManager.NodeMatcher matcher, ChainNode node) {
        return null;
    }
}
