/*
 * Binds four views of a PartyLiveFragment by id onto its fields when constructed and clears them
 * again on unbind, in the ButterKnife Unbinder form.
 */
package chat.meme.inke.party.live;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.inke.emoji.enim.EmojiAnimView;

import com.chika.live.R;

public class PartyLiveFragment_ViewBinding implements Unbinder {
    private PartyLiveFragment target;

    @UiThread
    public PartyLiveFragment_ViewBinding(PartyLiveFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type; the quoted field
        // name goes into that error message.
        target.hostView = Utils.findRequiredViewAsType(source, R.id.party_live_host_view, "field 'hostView'", PartyGuestView.class);
        target.guestRecyclerView = Utils.findRequiredViewAsType(source, R.id.party_live_guest_view, "field 'guestRecyclerView'", RecyclerView.class);
        target.karaokeContainer = Utils.findRequiredView(source, R.id.party_live_karaoke_container, "field 'karaokeContainer'");
        target.emojiAnim = Utils.findRequiredViewAsType(source, R.id.emojiAnim, "field 'emojiAnim'", EmojiAnimView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PartyLiveFragment target = this.target;
        // A second unbind throws, since the target is dropped on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the fields so the fragment no longer holds these views once unbound.
        target.hostView = null;
        target.guestRecyclerView = null;
        target.karaokeContainer = null;
        target.emojiAnim = null;
    }
}
