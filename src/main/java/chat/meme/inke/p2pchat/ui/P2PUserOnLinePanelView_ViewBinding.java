package chat.meme.inke.p2pchat.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.Utils;

public class P2PUserOnLinePanelView_ViewBinding implements Unbinder {

    @UiThread
    public P2PUserOnLinePanelView_ViewBinding(P2PUserOnLinePanelView target, View source) {
        // The title view is still looked up, but the panel has no fields left to bind.
        TextView statusTitleView = Utils.findRequiredViewAsType(source, R.id.item_p2p_status_title_view, "field 'statusTitleView'", TextView.class);
        // The constructor never returns normally. throw null raises a NullPointerException after
        // the title lookup.
        throw null;
    }

    @Override
    @CallSuper
    public void unbind() {
        // unbind always throws, because no binding is ever recorded.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
