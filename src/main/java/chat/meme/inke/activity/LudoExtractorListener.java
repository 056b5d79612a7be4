/*
 * Reacts to the Ludo game package extractor for a live show room, carrying game parameters fixed
 * at construction. When the package must be downloaded, it opens a GameDownFragment whose success
 * callback sends those parameters to the activity's onLudoCreated. After a successful extraction,
 * it builds a LudoWebFragment from the extracted path and parameters, connects it to the activity
 * through LudoCommunicationBridge, and places it in the Ludo container. Extraction failures are
 * logged and hide the container.
 */
package chat.meme.inke.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import chat.meme.inke.game.cocos_game.GameExtractor;
import chat.meme.inke.game.cocos_game.down.GameDownFragment;
import chat.meme.inke.game.cocos_game.ludo.LudoJSBridge;
import chat.meme.inke.game.cocos_game.ludo.LudoWebFragment;
import chat.meme.inke.game.cocos_game.ludo.model.LudoCreateInfo;
import chat.meme.inke.game.cocos_game.webview.BaseCocosGameWeb;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.chika.live.R;

import app.room.layer.LayerManager;

import toast.ToastUtils;

class LudoExtractorListener implements GameExtractor.OnGameExtractorListener {

    final LiveShowActivity activity;
    final int gameType;
    final String startAction;
    final String signKey;
    final int playId;
    final LudoCreateInfo createInfo;
    final boolean rankOpen;

    @Override
    public void downLoadZipFile(String url, int position, String gameName, String zipName, int videoId) {
        // With no network, only a toast is shown and no download dialog opens.
        if (!NetworkUtils.isEnabled()) {
            ToastUtils.makeText(activity, activity.getString(R.string.network_connection_failed), Toast.LENGTH_LONG).show();
            return;
        }
        final GameDownFragment instance = GameDownFragment.newInstance(url, position, gameName, zipName, videoId);
        instance.show(activity.getSupportFragmentManager(), "GameDownFragment");
        // The callback holds this listener, so a finished download reuses the same game
        // parameters.
        instance.setCallback(new DownloadCompleteCallback(this));
    }

    @Override
    public void onExtractorFailed(Throwable e) {
        KibanaLogBuilder.create("cocos_game")
                .addRootInfo("sub-flow", "ludo")
                .addDetailInfo("flow-msg", "extract ludo error.")
                .addExceptionInfo(e)
                .send();
        // The container may already be gone, so it is only hidden when present.
        if (activity.containerLayout != null) {
            activity.containerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onExtractorSuccess(String extractPath, boolean isCache) {
        try {
            // Without the container there is nowhere to show the game, so no fragment is built.
            if (activity.containerLayout == null) {
                return;
            }
            Bundle arguments = BaseCocosGameWeb.createArguments(extractPath, LudoJSBridge.class.getName(), "MeMeApp");
            activity.ludoWebFragment = new LudoWebFragment();
            arguments.putInt("game_type", gameType);
            arguments.putString("start_action", startAction);
            arguments.putString("sign_key", signKey);
            arguments.putInt("play_id", playId);
            arguments.putBoolean("rank_open", rankOpen);
            activity.ludoWebFragment.setArguments(arguments);
            // createInfo goes to the fragment separately instead of through the arguments bundle.
            activity.ludoWebFragment.setPendingInfo(createInfo);
            activity.ludoWebFragment.setCommunication(new LudoCommunicationBridge(this));
            // replace removes any fragment already added to ludo_web_root, so only one Ludo view
            // is shown.
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.ludo_web_root, activity.ludoWebFragment, "ludo_web")
                    .commit();
            LayerManager.getInstance().dispatchEvent(8);
        } catch (Throwable e) {
            Log.e(activity.tag, "onLudoCreated: ", e);
            if (activity.containerLayout != null) {
                activity.containerLayout.setVisibility(View.GONE);
            }
        }
    }

    LudoExtractorListener(LiveShowActivity activity, int gameType, String startAction, String signKey, int playId, boolean rankOpen, LudoCreateInfo createInfo) {
        this.activity = activity;
        this.gameType = gameType;
        this.startAction = startAction;
        this.signKey = signKey;
        this.playId = playId;
        this.rankOpen = rankOpen;
        this.createInfo = createInfo;
    }
}
