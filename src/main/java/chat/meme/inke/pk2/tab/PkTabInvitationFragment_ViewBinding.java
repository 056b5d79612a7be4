/*
 * Binds the list and refresh layout of PkTabInvitationFragment after the base class has bound its
 * own views. On unbind it clears them first and then lets the base class unbind.
 */
package chat.meme.inke.pk2.tab;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import butterknife.internal.Utils;

public class PkTabInvitationFragment_ViewBinding extends BaseFragment_ViewBinding {

    private PkTabInvitationFragment fragment;

    @UiThread
    public PkTabInvitationFragment_ViewBinding(PkTabInvitationFragment target, View source) {
        super(target, source);
        this.fragment = target;

        // Each lookup fails with the field name in its message if the layout lacks the id.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_root_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        PkTabInvitationFragment target = this.fragment;
        // A second unbind throws here, before the base class unbind is reached.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;

        target.recyclerView = null;
        target.refreshLayout = null;

        super.unbind();
    }
}
