/*
 * Binds a media-player layout: inflate builds the view tree from the layout resource, and bind
 * resolves three required children under a ConstraintLayout root, namely a texture view, a status
 * text and a status icon. Because inflate always ends in bind, both entry points either return a
 * binding with every field set or throw. The fields are final and are set once in the private
 * constructor, so a binding never changes the views it refers to.
 */
package chat.meme.inke.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import chat.meme.mediaplayer.MeMediaTextureView;

import com.chika.live.R;

import ui.view.ViewFinder;

public final class ViewMediaPlayerIjkBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final MeMediaTextureView textureView;

    @NonNull
    public final TextView playStatusView;

    @NonNull
    public final ImageView videoStatusIcon;

    private ViewMediaPlayerIjkBinding(@NonNull ConstraintLayout root,
            @NonNull MeMediaTextureView textureView, @NonNull TextView playStatusView,
            @NonNull ImageView videoStatusIcon) {
        this.root = root;
        this.textureView = textureView;
        this.playStatusView = playStatusView;
        this.videoStatusIcon = videoStatusIcon;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Creates and binds in one step, so callers get the same missing-view check as a direct bind
     * call.
     */
    @NonNull
    public static ViewMediaPlayerIjkBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attachToRoot set to false, so a non-null parent still
        // supplies layout params. When attachToParent is true, the view is then added explicitly
        // before it is bound.
        View root = inflater.inflate(R.layout.view_media_player_ijk, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the children in a fixed order: texture view, then play status text, then status
     * icon. Only the first missing one is reported. For example, if the texture view is found but
     * the status text is not, id holds R.id.playStatusView when the block is left.
     */
    @NonNull
    public static ViewMediaPlayerIjkBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be reported by resource name.
        int id;
        // Any break leaves this labelled block and falls through to the error path. Only a full
        // set of lookups reaches the return inside the block.
        missingId: {
            id = R.id.kSYTextureView;
            MeMediaTextureView textureView = (MeMediaTextureView) ViewFinder.findChildById(rootView, R.id.kSYTextureView);
            if (textureView == null) {
                break missingId;
            }

            id = R.id.playStatusView;
            TextView playStatusView = (TextView) ViewFinder.findChildById(rootView, R.id.playStatusView);
            if (playStatusView == null) {
                break missingId;
            }

            id = R.id.videoStatusIcon;
            ImageView videoStatusIcon = (ImageView) ViewFinder.findChildById(rootView, R.id.videoStatusIcon);
            if (videoStatusIcon == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout, so binding a root of any other type throws
            // ClassCastException instead of returning.
            return new ViewMediaPlayerIjkBinding((ConstraintLayout) rootView, textureView,
                    playStatusView, videoStatusIcon);
        }
        // The numeric id is turned into its resource name so that the exception text names the
        // view that is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
