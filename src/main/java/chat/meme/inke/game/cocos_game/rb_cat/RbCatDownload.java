/*
 * Creates the download screen for the red blue cat game on the shared GameDownloadInternal. The
 * only change is a fixed background color on the root view when gameCode is 9, which is applied
 * before the base view setup runs.
 */
package chat.meme.inke.game.cocos_game.rb_cat;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.game.cocos_game.down.GameDownloadInternal;

public class RbCatDownload extends GameDownloadInternal {

  public static GameDownloadInternal newInstance(
      String fromUrl, int gameCode, String gameName, String roomId, int roomType) {
    GameDownloadInternal downloadInternal = new RbCatDownload();
    // Arguments are built by the base helper, so the base reads them the same way for every game.
    downloadInternal.setArguments(buildArguments(fromUrl, gameCode, gameName, roomId, roomType));
    return downloadInternal;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    boolean hideProgress = gameCode == 9;
    if (hideProgress) {
      view.setBackgroundColor(0xFF26_2938);
    }
    super.onViewCreated(view, savedInstanceState);
  }
}
