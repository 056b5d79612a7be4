/*
 * Three public integer lists, coinConfig, win4Config and win2Config, with no methods.
 */
package chat.meme.inke.game.cocos_game.ludo.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class PriceConfig {
    public List<Integer> coinConfig;
    public List<Integer> win4Config;
    public List<Integer> win2Config;
}
