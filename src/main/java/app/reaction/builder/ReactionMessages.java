/*
 * buildReactionContent ignores all of its arguments and returns null on every call.
 */
package app.reaction.builder;

import chat.meme.inke.live.reaction.res.ReactionResMgr;
import chat.meme.inke.rtm.RTMMessage;

import java.util.List;

public final class ReactionMessages {

    public static String buildReactionContent(ReactionResMgr.ContentBuilder builder, RTMMessage msg, List node, ReactionResMgr resMgr) {
        return null;
    }
}
