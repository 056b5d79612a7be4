/*
 * Binds the game-invite chat row's child views onto an ImGameInviteHolder and releases them again.
 * The constructor first lets the base binding attach the shared views, then looks up each
 * game-specific view in source by id and assigns it to the matching holder field. unbind later
 * nulls those same fields and then delegates to the base. Construction must come before unbind,
 * and unbind may run only once.
 */
package chat.meme.inke.im.viewholders;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import chat.meme.inke.view.GameDownloadLoadingView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class ImGameInviteHolder_ViewBinding extends ImBaseMessageHolder_ViewBinding
{
    /**
     * This is the holder whose fields were filled. unbind sets it to null, which is how a second
     * unbind is detected.
     */
    private ImGameInviteHolder holder;

    @UiThread
    public ImGameInviteHolder_ViewBinding(ImGameInviteHolder holder, View source)
    {
        // The base binding runs first, so the shared message-row views are bound before the
        // game-specific ones.
        super(holder, source);

        this.holder = holder;

        // Each lookup is required: ButterKnife throws if the id is missing from source or the view
        // is not of the given class, and the message names the field.
        holder.coverView = Utils.findRequiredViewAsType(source, R.id.item_chat_game_cover_view, "field 'coverView'", MeMeDraweeView.class);
        holder.loadingView = Utils.findRequiredViewAsType(source, R.id.item_chat_game_loading_view, "field 'loadingView'", GameDownloadLoadingView.class);
        holder.nameView = Utils.findRequiredViewAsType(source, R.id.item_chat_game_name_view, "field 'nameView'", TextView.class);
        holder.downloadLoadingView = Utils.findRequiredViewAsType(source,
                                                                  R.id.item_chat_download_loading_view,
                                                                  "field 'downloadLoadingView'",
                                                                  ProgressBar.class);
        // loadingMaskView is found as a plain View, so only its presence is checked and no type
        // check applies.
        holder.loadingMaskView = Utils.findRequiredView(source, R.id.item_chat_game_loading_mask_view, "field 'loadingMaskView'");
        holder.cancelView = Utils.findRequiredViewAsType(source, R.id.item_chat_game_cancel_view, "field 'cancelView'", TextView.class);
        holder.cancelSpaceView = Utils.findRequiredViewAsType(source,
                                                              R.id.item_chat_game_cancel_space_view,
                                                              "field 'cancelSpaceView'",
                                                              Space.class);
        holder.refuseView = Utils.findRequiredViewAsType(source, R.id.item_chat_game_refuse_view, "field 'refuseView'", TextView.class);
        holder.acceptView = Utils.findRequiredViewAsType(source, R.id.item_chat_game_accept_view, "field 'acceptView'", TextView.class);
        holder.acceptSpaceView = Utils.findRequiredViewAsType(source,
                                                              R.id.item_chat_game_accept_space_view,
                                                              "field 'acceptSpaceView'",
                                                              Space.class);
    }

    @Override
    public void unbind()
    {
        ImGameInviteHolder target = holder;
        if (target == null)
        {
            // A second unbind reaches this line because the first call already nulled holder.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is cleared before the fields, so this binding stops pointing at the holder
        // whatever happens afterwards.
        holder = null;

        target.coverView = null;
        target.loadingView = null;
        target.nameView = null;
        target.downloadLoadingView = null;
        target.loadingMaskView = null;
        target.cancelView = null;
        target.cancelSpaceView = null;
        target.refuseView = null;
        target.acceptView = null;
        target.acceptSpaceView = null;

        // The base fields are released last, which reverses the order the constructor used.
        super.unbind();
    }
}
