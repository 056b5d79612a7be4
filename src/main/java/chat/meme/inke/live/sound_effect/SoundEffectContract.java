/*
 * Pairs the panel view with the presenter: the presenter loads the effect list and downloads
 * files, and the view hears of list changes and of each finished download.
 */
package chat.meme.inke.live.sound_effect;

import chat.meme.inke.foundation.BaseContract;

import java.util.ArrayList;

public interface SoundEffectContract {
    interface ISoundEffectPresenter {
        void getSoundEffect();

        void stopAllDownload();

        ArrayList<SoundEffectConfig.SoundEffectItem> getBaseData();
    }

    interface ISoundEffectView extends BaseContract.BaseView<ArrayList<SoundEffectConfig.SoundEffectItem>> {

        void onDownloadSuccess(int id, int position);
    }
}
