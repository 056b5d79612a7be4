/*
 * Binds the download UI's progress ring, loading and failure groups and reload button from an
 * inflated view onto a GameDownloadBaseUi, and unbind() drops those references again.
 */
package chat.meme.inke.game.cocos_game.down;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;

import chat.meme.inke.view.CircleProgress;

import butterknife.internal.Utils;

import com.chika.live.R;

public class GameDownloadBaseUi_ViewBinding implements Unbinder {
    private GameDownloadBaseUi target;

    @UiThread
    public GameDownloadBaseUi_ViewBinding(GameDownloadBaseUi target, View source) {
        this.target = target;

        // Every view here is looked up as optional; the quoted text names the field in the
        // lookup's error message.
        target.downLoadPb = Utils.findOptionalViewAsType(source, R.id.activity_down_pb, "field 'downLoadPb'", CircleProgress.class);
        target.gameLoadLayout = Utils.findOptionalViewAsType(source, R.id.game_load_layout_group, "field 'gameLoadLayout'", Group.class);
        target.gameFailLayout = Utils.findOptionalViewAsType(source, R.id.game_fail_layout_group, "field 'gameFailLayout'", Group.class);
        target.reloadGameBtn = Utils.findOptionalViewAsType(source, R.id.reload_game_btn, "field 'reloadGameBtn'", AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing target before nulling the fields makes a second unbind() hit the null check and
        // throw, so each binding can be released only once.
        GameDownloadBaseUi target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the views be collected once the fragment's view is gone, while
        // the fragment itself lives on.
        target.downLoadPb = null;
        target.gameLoadLayout = null;
        target.gameFailLayout = null;
        target.reloadGameBtn = null;
    }
}
