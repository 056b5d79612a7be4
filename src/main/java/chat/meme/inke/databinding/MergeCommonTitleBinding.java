/*
 * Binds the title bar's close button and title text under any root View with no cast, so whatever
 * parent holds the bar's views can be passed as the root.
 */
package chat.meme.inke.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;

/**
 * The common title bar (merge_common_title): close button and title text.
 */
public final class MergeCommonTitleBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final ImageView closeBtn;
    @NonNull
    public final TextView titleTv;

    private MergeCommonTitleBinding(@NonNull View rootView, @NonNull ImageView closeBtn, @NonNull TextView titleTv) {
        this.rootView = rootView;
        this.closeBtn = closeBtn;
        this.titleTv = titleTv;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static MergeCommonTitleBinding bind(@NonNull View rootView) {
        // Both views are required; close_btn is checked first, so a root lacking both reports
        // close_btn.
        ImageView closeBtn = rootView.findViewById(R.id.close_btn);
        if (closeBtn == null) {
            throw new NullPointerException("Missing required view with ID: close_btn");
        }
        TextView titleTv = rootView.findViewById(R.id.title_tv);
        if (titleTv == null) {
            throw new NullPointerException("Missing required view with ID: title_tv");
        }
        // Nothing is inflated or attached here, and getRoot returns rootView unchanged.
        return new MergeCommonTitleBinding(rootView, closeBtn, titleTv);
    }
}
