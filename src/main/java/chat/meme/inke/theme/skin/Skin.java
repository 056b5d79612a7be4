/*
 * Empty marker interface with no members; NavigationSkin implements it.
 */
package chat.meme.inke.theme.skin;

public interface Skin {

}
