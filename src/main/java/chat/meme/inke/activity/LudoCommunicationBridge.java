/*
 * Lets the Ludo web fragment query and notify the live show activity: isCast is forwarded
 * unchanged, and game readiness hides the party views.
 */
package chat.meme.inke.activity;

import chat.meme.inke.game.cocos_game.ludo.LudoWebFragment;

class LudoCommunicationBridge implements LudoWebFragment.LudoGameCommunication {
    final LudoExtractorListener listener;

    LudoCommunicationBridge(LudoExtractorListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isCast() {
        return listener.activity.isCast();
    }

    @Override
    public void onGameReady() {
        listener.activity.hidePartyViews();
    }
}
