/*
 * Binds a ConstraintLayout-rooted emoji layout holding a MagicIndicator and a ViewPager. inflate
 * builds the view tree from R.layout.fragment_emoji and hands it to bind. bind looks up the two
 * children and throws a NullPointerException naming the first absent one.
 */
package chat.meme.inke.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.chika.live.R;

import ui.view.ViewFinder;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class FragmentEmojiBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Resolved from R.id.emoji_index_point_container, so the field name and the ID name differ.
     */
    @NonNull
    public final MagicIndicator indexPointContainer;

    @NonNull
    public final ViewPager emojiViewPager;

    private FragmentEmojiBinding(@NonNull ConstraintLayout rootView,
            @NonNull MagicIndicator indexPointContainer, @NonNull ViewPager emojiViewPager) {
        this.rootView = rootView;
        this.indexPointContainer = indexPointContainer;
        this.emojiViewPager = emojiViewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentEmojiBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false and calling addView afterwards makes the returned root
        // the inflated view itself rather than the parent. parent may be null only when
        // attachToParent is false, since addView is then called on it.
        View root = inflater.inflate(R.layout.fragment_emoji, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentEmojiBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.emoji_index_point_container;
            MagicIndicator indexPointContainer = (MagicIndicator) ViewFinder.findChildById(rootView, R.id.emoji_index_point_container);
            if (indexPointContainer == null) {
                break missingId;
            }
            id = R.id.emoji_view_pager;
            ViewPager emojiViewPager = (ViewPager) ViewFinder.findChildById(rootView, R.id.emoji_view_pager);
            if (emojiViewPager == null) {
                break missingId;
            }
            // The root is cast only after both children are found; a root that is not a
            // ConstraintLayout throws ClassCastException here.
            return new FragmentEmojiBinding((ConstraintLayout) rootView, indexPointContainer,
                    emojiViewPager
            );
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
