/*
 * Used for helper messages sent by the current user; it binds exactly as its parent, because its
 * bindMessage only delegates.
 */
package chat.meme.inke.im.viewholders;

import android.view.View;

import app.im.model.NimMessageModel;

public class ImMyMeMeHelperMessageHolder extends ImMeMeHelperMessageHolder {
    public ImMyMeMeHelperMessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindMessage(NimMessageModel model, long timeDifference) {
        super.bindMessage(model, timeDifference);
    }
}
