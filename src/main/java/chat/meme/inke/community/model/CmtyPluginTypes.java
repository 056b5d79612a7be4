/*
 * Default plugin type lookup that returns -1 for any plugin.
 */
package chat.meme.inke.community.model;

public final class CmtyPluginTypes {

    public static int defaultPluginType(CmtyPlugin item) {
        return -1;
    }
}
