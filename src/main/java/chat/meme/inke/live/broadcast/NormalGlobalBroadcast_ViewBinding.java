/*
 * Binds NormalGlobalBroadcast's annotated fields to views in a given tree and clears them again.
 * The constructor looks up each view by id, failing with the quoted field description if a view is
 * missing or of the wrong type, and reads the two colours once from the tree's context. unbind
 * reverses the view lookups and may be called only once per binding.
 */
package chat.meme.inke.live.broadcast;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;

import chat.meme.infrastructure.wiget.MarqueeTextView;

import com.chika.live.R;

import butterknife.internal.Utils;

public class NormalGlobalBroadcast_ViewBinding implements Unbinder {
    private NormalGlobalBroadcast target;

    @UiThread
    public NormalGlobalBroadcast_ViewBinding(NormalGlobalBroadcast normalGlobalBroadcast, View view) {
        this.target = normalGlobalBroadcast;
        normalGlobalBroadcast.headIcon = Utils.findRequiredViewAsType(view, R.id.head_icon, "field 'headIcon'", ImageView.class);
        normalGlobalBroadcast.bgBroadcast = Utils.findRequiredView(view, R.id.bg_broadcast, "field 'bgBroadcast'");
        normalGlobalBroadcast.btnDetail = Utils.findRequiredViewAsType(view, R.id.btn_detail, "field 'btnDetail'", TextView.class);
        normalGlobalBroadcast.btnDetailIcon = Utils.findRequiredViewAsType(view, R.id.btn_detail_icon, "field 'btnDetailIcon'", ImageView.class);
        normalGlobalBroadcast.redPackHeadIcon = Utils.findRequiredViewAsType(view, R.id.red_pack_head_icon, "field 'redPackHeadIcon'", ImageView.class);
        normalGlobalBroadcast.bgBroadcastLayout = Utils.findRequiredView(view, R.id.bg_broadcast_layout, "field 'bgBroadcastLayout'");
        normalGlobalBroadcast.marqueeTextView = Utils.findRequiredViewAsType(view, R.id.marquee_textview, "field 'marqueeTextView'", MarqueeTextView.class);
        normalGlobalBroadcast.mLeftDecor = Utils.findRequiredView(view, R.id.broadcast_decor_start, "field 'mLeftDecor'");
        normalGlobalBroadcast.mRightDecor = Utils.findRequiredView(view, R.id.broadcast_decor_end, "field 'mRightDecor'");
        // Colours are resolved through the view's context and stored as plain int values.
        Context context = view.getContext();
        normalGlobalBroadcast.white = ContextCompat.getColor(context, R.color.white);
        normalGlobalBroadcast.hint = ContextCompat.getColor(context, R.color.new_reaction_username_color);
    }

    @CallSuper
    @Override
    public void unbind() {
        NormalGlobalBroadcast normalGlobalBroadcast = this.target;
        // A second unbind finds target already null and throws.
        if (normalGlobalBroadcast == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Only view references are cleared; the white and hint colour values keep their values.
        normalGlobalBroadcast.headIcon = null;
        normalGlobalBroadcast.bgBroadcast = null;
        normalGlobalBroadcast.btnDetail = null;
        normalGlobalBroadcast.btnDetailIcon = null;
        normalGlobalBroadcast.redPackHeadIcon = null;
        normalGlobalBroadcast.bgBroadcastLayout = null;
        normalGlobalBroadcast.marqueeTextView = null;
        normalGlobalBroadcast.mLeftDecor = null;
        normalGlobalBroadcast.mRightDecor = null;
    }
}
