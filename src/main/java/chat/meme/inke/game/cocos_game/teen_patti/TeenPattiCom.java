/*
 * A single hook for leaving the settings screen; TeenPattiLandFragment answers it by toggling its
 * settings panel.
 */
package chat.meme.inke.game.cocos_game.teen_patti;

public interface TeenPattiCom {
    void onExitSetting();
}
