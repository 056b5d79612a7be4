/*
 * Wires a choice row holder to its item view: the icon and text fields are filled from the row's
 * children. A click on the row root goes through a ClickGuard to the holder's onClickChoice.
 * unbind clears both fields and the click listener, and throws if called twice.
 */
package chat.meme.inke.gift.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.chika.live.R;

public class GiftSendChoiceGroupView$ChoiceGroupGiftAdapter$GroupViewHolder_ViewBinding implements Unbinder {
    private GiftSendChoiceGroupView.ChoiceGroupGiftAdapter.GroupViewHolder target;

    private View choiceRootView;

    @UiThread
    public GiftSendChoiceGroupView$ChoiceGroupGiftAdapter$GroupViewHolder_ViewBinding(final GiftSendChoiceGroupView.ChoiceGroupGiftAdapter.GroupViewHolder target, View source) {
        this.target = target;

        View view;
        target.choiceIconView = Utils.findRequiredViewAsType(source, R.id.item_choice_group_gift_iv, "field 'choiceIconView'", ImageView.class);
        target.choiceTxtView = Utils.findRequiredViewAsType(source, R.id.item_choice_group_gift_txt, "field 'choiceTxtView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.item_choice_group_root, "method 'onClickChoice'");
        choiceRootView = view;
        // target is final so the anonymous listener can call it; the clicked view passed on
        // carries the row position in its tag.
        view.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View clickGuardview) {
                target.onClickChoice(clickGuardview);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GiftSendChoiceGroupView.ChoiceGroupGiftAdapter.GroupViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.choiceIconView = null;
        target.choiceTxtView = null;

        // Removing the listener drops the anonymous class's reference to target.
        choiceRootView.setOnClickListener(null);
        choiceRootView = null;
    }
}
