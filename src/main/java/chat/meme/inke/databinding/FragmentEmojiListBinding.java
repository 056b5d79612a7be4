/*
 * Binds a ConstraintLayout-rooted layout, R.layout.fragment_emoji_list, whose one required child
 * is a RecyclerView. inflate creates the views and passes the result to bind. bind finds the list
 * by emoji_recycler_view or throws a NullPointerException naming that resource.
 */
package chat.meme.inke.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;

import ui.view.ViewFinder;

public final class FragmentEmojiListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView emojiRecyclerView;

    private FragmentEmojiListBinding(@NonNull ConstraintLayout rootView,
            @NonNull RecyclerView emojiRecyclerView) {
        this.rootView = rootView;
        this.emojiRecyclerView = emojiRecyclerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentEmojiListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false and then adding root by hand means bind receives the inflated layout root,
        // not parent. A null parent is acceptable only when attachToParent is false.
        View root = inflater.inflate(R.layout.fragment_emoji_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentEmojiListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // With a single lookup, id can only be emoji_recycler_view when the error path runs.
            id = R.id.emoji_recycler_view;
            RecyclerView emojiRecyclerView = (RecyclerView) ViewFinder.findChildById(rootView, R.id.emoji_recycler_view);
            if (emojiRecyclerView == null) {
                break missingId;
            }
            return new FragmentEmojiListBinding((ConstraintLayout) rootView, emojiRecyclerView
            );
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
