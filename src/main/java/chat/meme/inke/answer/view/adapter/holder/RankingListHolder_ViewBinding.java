/*
 * Connects RankingListHolder's five view fields to the views inside a row layout, and clears them
 * again. The constructor looks up each id under the source view and keeps the holder so unbind can
 * null the same fields later.
 */
package chat.meme.inke.answer.view.adapter.holder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import chat.meme.inke.view.FollowAnimView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import butterknife.internal.Utils;

public class RankingListHolder_ViewBinding implements Unbinder {
    private RankingListHolder target;

    @UiThread
    public RankingListHolder_ViewBinding(RankingListHolder target, View source) {
        this.target = target;
        // Each lookup fails if the id is absent or the view has another type; the quoted field
        // name appears in that error message.
        target.rankingLabel = Utils.findRequiredViewAsType(source, R.id.ranking_label, "field 'rankingLabel'", AppCompatTextView.class);
        target.rankingHead = Utils.findRequiredViewAsType(source, R.id.ranking_head, "field 'rankingHead'", MeMeDraweeView.class);
        target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", AppCompatTextView.class);
        target.addFavor = Utils.findRequiredViewAsType(source, R.id.add_favor, "field 'addFavor'", FollowAnimView.class);
        target.rankingNumber = Utils.findRequiredViewAsType(source, R.id.ranking_number, "field 'rankingNumber'", AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RankingListHolder target = this.target;
        // unbind works only once: the target reference is dropped first, so a second call finds
        // null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.rankingLabel = null;
            target.rankingHead = null;
            target.userName = null;
            target.addFavor = null;
            target.rankingNumber = null;
            return;
        }
    }
}
