/*
 * Handles the game's play response for the cat-run game. It reads the rival and game info, opens a
 * chat with the rival when needed, broadcasts the game message on EventBus and closes the
 * activity.
 */
package chat.meme.inke.game.cocos_game.meCatRun;

import chat.meme.inke.game.chat.ImGameMessageModel;
import chat.meme.inke.im.chat.ChatActivity;
import chat.meme.inke.utils.JsonUtils;

import org.greenrobot.eventbus.EventBus;

import app.model.GameMessageTuple;

public class MeCatRunFragment extends BaseMeCocosFragment {

    @Override
    protected void onPlayGameRsp(String payload) {
        PlayGameJsRsp rsp = JsonUtils.fromJsonString(payload, PlayGameJsRsp.class);
        // If params or game info are missing, the method returns before finishing the activity, so
        // the screen stays open.
        if (rsp.getParams() == null) {
            return;
        }
        long rUid = rsp.getParams().getRival();
        ImGameMessageModel model = rsp.getParams().getGameInfo();
        if (model == null) {
            return;
        }
        // The status is set on the model before it is passed to the chat screen and the event, so
        // both see the same value.
        model.status = 4;
        oppUid = rUid;

        // A chat is opened only for a positive rival id and only when the id changed or the game
        // was not started from chat.
        if (rUid > 0 && (uidChanged || !fromChat)) {
            ChatActivity.startChatWithGame(getActivity(), rUid, model);
        }

        EventBus.getDefault().post(new GameMessageTuple(model, rUid, pendingWrapper));
        getActivity().finish();
    }
}
