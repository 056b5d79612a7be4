/*
 * Connects ImStringPokeFreeMessageHolder's fields and long press to its item view. The constructor
 * looks up the portrait, text, poke image and read tag views by id. It forwards long presses on
 * the text to longClickContent and keeps that view so unbind can remove the listener. Missing
 * required views throw, while a missing read tag only leaves msgReadTagView null.
 */
package chat.meme.inke.im.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import butterknife.internal.Utils;

public class ImStringPokeFreeMessageHolder_ViewBinding extends ImBaseMessageHolder_ViewBinding {
    private ImStringPokeFreeMessageHolder target;
    private View longClickView;

    @UiThread
    public ImStringPokeFreeMessageHolder_ViewBinding(final ImStringPokeFreeMessageHolder target, View view) {
        super(target, view);
        this.target = target;
        target.imPortrait = Utils.findRequiredViewAsType(view, R.id.im_portrait_iv, "field 'imPortrait'", MeMeDraweeView.class);
        View contentView = Utils.findRequiredView(view, R.id.im_content_tv, "field 'imContentTv' and method 'longClickContent'");
        target.imContentTv = Utils.castView(contentView, R.id.im_content_tv, "field 'imContentTv'", TextView.class);
        this.longClickView = contentView;
        // Casts the pressed view to TextView and returns the holder's result as the consumed flag.
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return target.longClickContent(Utils.castParam(view, "onLongClick", 0, "longClickContent", 0, TextView.class));
            }
        });
        // Required, so a layout without im_poke_free_iv fails here instead of at bind time.
        target.imPokeImg = Utils.findRequiredViewAsType(view, R.id.im_poke_free_iv, "field 'imPokeImg'", MeMeDraweeView.class);
        // Optional lookup: updateReadTag uses this field, and it is null in layouts that lack the
        // view.
        target.msgReadTagView = Utils.findOptionalViewAsType(view, R.id.im_read_tag_view, "field 'msgReadTagView'", TextView.class);
    }

    @Override
    public void unbind() {
        // Runs its cleanup once; after that target is null and any further call throws
        // IllegalStateException.
        ImStringPokeFreeMessageHolder target = this.target;
        if (target != null) {
            this.target = null;
            target.imPortrait = null;
            target.imContentTv = null;
            target.imPokeImg = null;
            target.msgReadTagView = null;
            this.longClickView.setOnLongClickListener(null);
            this.longClickView = null;
            super.unbind();
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
