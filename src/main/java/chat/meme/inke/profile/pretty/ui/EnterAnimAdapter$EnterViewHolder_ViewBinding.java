/*
 * Binds the eight views of an EnterAnimAdapter.EnterViewHolder from its row layout and clears them
 * again. The constructor looks up each id in the source view and casts it to the declared type.
 * Lookups go through ButterKnife's Utils, which fails when a required view is absent or of another
 * type. unbind empties the stored target first and then every field, so a second call throws.
 */
package chat.meme.inke.profile.pretty.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import chat.meme.inke.view.CustomToggleView;

import com.chika.live.R;

import butterknife.internal.Utils;

public class EnterAnimAdapter$EnterViewHolder_ViewBinding implements Unbinder {
    private EnterAnimAdapter.EnterViewHolder target;

    @UiThread
    public EnterAnimAdapter$EnterViewHolder_ViewBinding(EnterAnimAdapter.EnterViewHolder target, View source) {
        this.target = target;

        // Each description string names the field in the error raised when its id is missing.
        // Every layout bound to this holder must therefore contain all eight ids.
        target.picBackView = Utils.findRequiredViewAsType(source, R.id.item_pretty_pic_back_view, "field 'picBackView'", ImageView.class);
        target.labelView = Utils.findRequiredViewAsType(source, R.id.item_pretty_label_view, "field 'labelView'", TextView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.item_pretty_title_view, "field 'titleView'", TextView.class);
        target.timeView = Utils.findRequiredViewAsType(source, R.id.item_pretty_time_view, "field 'timeView'", TextView.class);
        target.useView = Utils.findRequiredViewAsType(source, R.id.item_pretty_use_view, "field 'useView'", TextView.class);
        target.typeContainer = Utils.findRequiredViewAsType(source, R.id.word_container, "field 'typeContainer'", FrameLayout.class);
        target.toggleView = Utils.findRequiredViewAsType(source, R.id.item_pretty_toggle, "field 'toggleView'", CustomToggleView.class);
        target.tagTv = Utils.findRequiredViewAsType(source, R.id.item_pretty_tag_tv, "field 'tagTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EnterAnimAdapter.EnterViewHolder target = this.target;
        // target is null only after an earlier unbind, so this check stops a double unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The holder reference is dropped before its fields are nulled, so this binding never
        // keeps the holder alive after unbinding.
        this.target = null;

        target.picBackView = null;
        target.labelView = null;
        target.titleView = null;
        target.timeView = null;
        target.useView = null;
        target.typeContainer = null;
        target.toggleView = null;
        target.tagTv = null;
    }
}
