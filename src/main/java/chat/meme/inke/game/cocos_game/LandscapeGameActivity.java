/*
 * Cocos game activity that sets immersive from the "isFullScreen" flag in the "fragment_data_key"
 * bundle, defaulting to true, before the inherited onCreate runs; without that bundle immersive
 * keeps its inherited value.
 */
package chat.meme.inke.game.cocos_game;

import android.os.Bundle;

import androidx.annotation.Nullable;

public class LandscapeGameActivity extends CocosGameActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Bundle dataBundle = getIntent().getBundleExtra("fragment_data_key");
        if (dataBundle != null) {
            immersive = dataBundle.getBoolean("isFullScreen", true);
        }
        super.onCreate(savedInstanceState);
    }
}
