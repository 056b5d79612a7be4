/*
 * Connects the price dialog's nine bound views and its save click, and can undo that wiring. The
 * constructor finds each view by id with ButterKnife's required-view helpers, which fail when a
 * view is missing or has the wrong type. The save view is both stored as completeView and given a
 * ClickGuard listener that calls onClickSave. unbind nulls every bound field and removes that
 * listener, and a second unbind throws.
 */
package chat.meme.inke.p2pchat.ui;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class P2PPriceEditDialog_ViewBinding implements Unbinder {
    private P2PPriceEditDialog target;

    /**
     * The view is kept so that unbind can remove its click listener after the target's fields are
     * cleared.
     */
    private View saveView;

    @UiThread
    public P2PPriceEditDialog_ViewBinding(final P2PPriceEditDialog target, View source) {
        this.target = target;

        View view;
        target.voicePriceView = Utils.findRequiredViewAsType(source, R.id.price_voice_price_view, "field 'voicePriceView'", TextView.class);
        target.videoPriceView = Utils.findRequiredViewAsType(source, R.id.price_video_price_view, "field 'videoPriceView'", TextView.class);
        target.videoPriceView2 = Utils.findRequiredViewAsType(source, R.id.price_video_2_view, "field 'videoPriceView2'", TextView.class);
        target.voicePriceMaxView = Utils.findRequiredViewAsType(source, R.id.price_pb_end_view, "field 'voicePriceMaxView'", TextView.class);
        target.videoPriceMaxView = Utils.findRequiredViewAsType(source, R.id.price_video_pb_end_view, "field 'videoPriceMaxView'", TextView.class);
        target.voicePriceView2 = Utils.findRequiredViewAsType(source, R.id.price_voice_2_view, "field 'voicePriceView2'", TextView.class);
        target.voiceSeekBar = Utils.findRequiredViewAsType(source, R.id.price_seek_bar_view, "field 'voiceSeekBar'", SeekBar.class);
        target.videoSeekBar = Utils.findRequiredViewAsType(source, R.id.price_video_seek_bar_view, "field 'videoSeekBar'", SeekBar.class);
        // The view is fetched once untyped for the click and then cast for the completeView field;
        // both uses refer to the same object.
        view = Utils.findRequiredView(source, R.id.price_edit_complete_view, "field 'completeView' and method 'onClickSave'");
        target.completeView = Utils.castView(view, R.id.price_edit_complete_view, "field 'completeView'", TextView.class);
        saveView = view;
        view.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View p0) {
                target.onClickSave();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        P2PPriceEditDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind call fail with IllegalStateException.
        this.target = null;

        target.voicePriceView = null;
        target.videoPriceView = null;
        target.videoPriceView2 = null;
        target.voicePriceMaxView = null;
        target.videoPriceMaxView = null;
        target.voicePriceView2 = null;
        target.voiceSeekBar = null;
        target.videoSeekBar = null;
        target.completeView = null;

        saveView.setOnClickListener(null);
        saveView = null;

    }
}
