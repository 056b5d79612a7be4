/*
 * Binds LevelViewerView's five annotated fields to child views found by id in a source view, and
 * clears them again on unbind. Construction must come before the target's code uses those fields,
 * and unbind may run only once per binding.
 */
package chat.meme.inke.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class LevelViewerView_ViewBinding implements Unbinder {
    private LevelViewerView target;

    @UiThread
    public LevelViewerView_ViewBinding(LevelViewerView target, View source) {
        this.target = target;

        // findRequiredView throws with the given field description when the id is missing; the
        // typed variant also checks the view's class.
        target.levelPanelView = Utils.findRequiredView(source, R.id.level_left_view, "field 'levelPanelView'");
        target.levelTxtView = Utils.findRequiredViewAsType(source, R.id.level_txt_view, "field 'levelTxtView'", TextView.class);
        target.levelBgView = Utils.findRequiredViewAsType(source, R.id.level_bg_view, "field 'levelBgView'", MeMeDraweeView.class);
        target.nickView = Utils.findRequiredViewAsType(source, R.id.level_nickname_view, "field 'nickView'", TextView.class);
        target.inRoomView = Utils.findRequiredViewAsType(source, R.id.level_viewer_inRoom_view, "field 'inRoomView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LevelViewerView target = this.target;
        // A second unbind throws, because the first one already cleared the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.levelPanelView = null;
        target.levelTxtView = null;
        target.levelBgView = null;
        target.nickView = null;
        target.inRoomView = null;
    }
}
