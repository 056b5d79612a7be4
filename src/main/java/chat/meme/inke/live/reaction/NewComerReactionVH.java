/*
 * Declares a row holder for newcomer messages that only forwards its callback, spacing and adapter
 * to SystemReactionByUserVH, so all binding and layout are inherited.
 */
package chat.meme.inke.live.reaction;

import android.view.View;

import androidx.annotation.NonNull;

import chat.meme.inke.adapter.ItemSpacing;
import chat.meme.inke.adapter.ReactionAdapter;
import chat.meme.inke.agent.ILiveControlCallback;

public class NewComerReactionVH extends SystemReactionByUserVH {

    public NewComerReactionVH(@NonNull View itemView, ILiveControlCallback liveControlCallback, ItemSpacing spacing, ReactionAdapter adapter) {
        super(itemView, liveControlCallback, spacing, adapter);
    }
}
