/*
 * Binds the follow-notification row holder to its views and sends taps on the follow button to the
 * holder's followPerson. The constructor fills every view field, and unbind clears them along with
 * the button listener. Each binding may be unbound only once; a second call throws.
 */
package chat.meme.inke.im.messagelist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import chat.meme.inke.view.FollowAnimView;
import chat.meme.inke.view.LevelView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class NotificationFollowFragment$InteractNotificationHolder_ViewBinding implements Unbinder {
    private NotificationFollowFragment.InteractNotificationHolder target;
    /**
     * Held so unbind can remove the listener from the follow button.
     */
    private View addFavorView;

    @UiThread
    public NotificationFollowFragment$InteractNotificationHolder_ViewBinding(final NotificationFollowFragment.InteractNotificationHolder target, View source) {
        this.target = target;
        // Each required lookup throws if the row layout lacks the id, so every holder field is
        // non-null once construction finishes.
        target.portraitDraweeView = Utils.findRequiredViewAsType(source, R.id.user_portrait, "field 'portraitDraweeView'", MeMeDraweeView.class);
        target.nameView = Utils.findRequiredViewAsType(source, R.id.title, "field 'nameView'", TextView.class);
        target.timestampView = Utils.findRequiredViewAsType(source, R.id.timestamp, "field 'timestampView'", TextView.class);
        target.genderView = Utils.findRequiredViewAsType(source, R.id.gender, "field 'genderView'", ImageView.class);
        target.levelView = Utils.findRequiredViewAsType(source, R.id.level, "field 'levelView'", LevelView.class);
        View view;
        // One lookup serves both the followAnimView field and the click handler, which share the
        // add_favor view.
        view = Utils.findRequiredView(source, R.id.add_favor, "field 'followAnimView' and method 'followPerson'");
        target.followAnimView = Utils.castView(view, R.id.add_favor, "field 'followAnimView'", FollowAnimView.class);
        this.addFavorView = view;
        // The guarded click forwards the tapped view to followPerson, and the holder's own flags
        // then decide whether a request starts.
        view.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View v) {
                target.followPerson(v);
            }
        });
        target.followView = Utils.findRequiredViewAsType(source, R.id.follow_text, "field 'followView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NotificationFollowFragment.InteractNotificationHolder target = this.target;
        // A cleared target means unbind already ran, so a repeat call throws instead of clearing
        // twice.
        if (target == null) { throw new IllegalStateException("Bindings already cleared."); } else {
            this.target = null;
            target.portraitDraweeView = null;
            target.nameView = null;
            target.timestampView = null;
            target.genderView = null;
            target.levelView = null;
            target.followAnimView = null;
            target.followView = null;
            // Removing the listener drops the view's reference to the holder.
            this.addFavorView.setOnClickListener(null);
            this.addFavorView = null;
        }
    }
}
