/*
 * Binds a ConstraintLayout-rooted view tree to typed fields for two buttons, an avatar image and a
 * name text. The static bind looks up each child by resource id in a fixed order and returns a
 * binding only when all four are found. The first missing child stops the lookups with a
 * NullPointerException that names its resource.
 */
package chat.meme.inke.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;

import ui.view.ViewFinder;

public final class FragmentPkInviteSingleInfoBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final Button acceptView;

    @NonNull
    public final Button refuseView;

    @NonNull
    public final SimpleDraweeView userAvatar;

    @NonNull
    public final TextView usernameView;

    /**
     * Private, so instances come only from bind, which checks that every field is non-null before
     * calling this.
     */
    private FragmentPkInviteSingleInfoBinding(@NonNull ConstraintLayout root, @NonNull Button acceptView,
            @NonNull Button refuseView, @NonNull SimpleDraweeView userAvatar, @NonNull TextView usernameView) {
        this.root = root;
        this.acceptView = acceptView;
        this.refuseView = refuseView;
        this.userAvatar = userAvatar;
        this.usernameView = usernameView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentPkInviteSingleInfoBinding bind(@NonNull View rootView) {
        // Tracks the id of the view being looked up so a missing one can be reported by name.
        int id;
        // A null lookup breaks out of this labelled block and skips the return, leaving id set to
        // the view that failed; for example, if acceptView is found but refuseView is not, id is
        // R.id.refuseView at the throw.
        missingId: {
            id = R.id.acceptView;
            Button acceptView = (Button) ViewFinder.findChildById(rootView, R.id.acceptView);
            if (acceptView == null) {
                break missingId;
            }

            id = R.id.refuseView;
            Button refuseView = (Button) ViewFinder.findChildById(rootView, R.id.refuseView);
            if (refuseView == null) {
                break missingId;
            }

            id = R.id.userAvatar;
            SimpleDraweeView userAvatar = (SimpleDraweeView) ViewFinder.findChildById(rootView,
                    R.id.userAvatar);
            if (userAvatar == null) {
                break missingId;
            }

            id = R.id.usernameView;
            TextView usernameView = (TextView) ViewFinder.findChildById(rootView, R.id.usernameView);
            if (usernameView == null) {
                break missingId;
            }

            // Reached only after all four lookups succeed; the cast assumes the root view is a
            // ConstraintLayout and throws ClassCastException otherwise.
            return new FragmentPkInviteSingleInfoBinding((ConstraintLayout) rootView, acceptView, refuseView,
                    userAvatar, usernameView);
        }
        // Turns the numeric id into its resource name so the error message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
