/*
 * Binds the five views of a game-recommendation chat row onto ImGameRecommendHolder fields and
 * clears them on unbind. The constructor runs the base binding first, then each required lookup,
 * which throws if an id is missing or has the wrong class. unbind nulls the holder reference and
 * the fields before calling the base, and it throws if called a second time.
 */
package chat.meme.inke.im.viewholders;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class ImGameRecommendHolder_ViewBinding extends ImBaseMessageHolder_ViewBinding
{
    private ImGameRecommendHolder holder;

    @UiThread
    public ImGameRecommendHolder_ViewBinding(ImGameRecommendHolder holder, View source)
    {
        super(holder, source);

        this.holder = holder;

        holder.oppPortraitView = Utils.findRequiredViewAsType(source, R.id.opp_avatar_view, "field 'oppPortraitView'", MeMeDraweeView.class);
        holder.portraitView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'portraitView'", MeMeDraweeView.class);
        holder.webpAnimView = Utils.findRequiredViewAsType(source, R.id.avatar_webp_view, "field 'webpAnimView'", MeMeDraweeView.class);
        holder.recyclerView = Utils.findRequiredViewAsType(source, R.id.game_card_recycler_view, "field 'recyclerView'", RecyclerView.class);
        // closeView is looked up as a plain View, so only its presence is checked.
        holder.closeView = Utils.findRequiredView(source, R.id.close_button, "field 'closeView'");
    }

    @Override
    public void unbind()
    {
        ImGameRecommendHolder target = holder;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling the reference first makes any later unbind hit the exception above.
        holder = null;

        target.oppPortraitView = null;
        target.portraitView = null;
        target.webpAnimView = null;
        target.recyclerView = null;
        target.closeView = null;

        super.unbind();
    }
}
