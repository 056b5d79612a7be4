/*
 * Base fragment that wires a shared title bar into whatever layout a subclass inflates. In
 * onViewCreated it looks up the toolbar, title text, right icon and back button by their common
 * IDs. It then routes back-button and right-icon clicks to onBackClick and onRightIconClick, which
 * subclasses override. By default back finishes the host activity and the right icon does nothing.
 * The setters only act once onViewCreated has bound the views, and do nothing when the layout
 * lacks that view or is not yet created.
 */
package chat.meme.inke.foundation.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.chika.live.R;

public class BaseTitleFragment extends Fragment {

    private TextView titleView;
    private AppCompatImageView backButton;
    private ImageView rightIconView;
    private Toolbar toolbar;

    /**
     * Default back action closes the host activity, and is skipped when the fragment is no longer
     * attached to one.
     */
    protected void onBackClick(View v) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Hook for subclasses, reached only when the layout contains the right icon view.
     */
    protected void onRightIconClick(View v) {

    }

    protected void setRightIconResource(@DrawableRes int res) {
        if (rightIconView != null) {
            rightIconView.setImageResource(res);
        }
    }

    protected void setTitleText(int res) {
        if (titleView != null) {
            titleView.setText(res);
        }
    }

    protected void setRightIconVisible(boolean visible) {
        if (rightIconView != null) {
            rightIconView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.common_toolbar);
        titleView = view.findViewById(R.id.common_title_tv);
        rightIconView = view.findViewById(R.id.common_title_right_iv);
        backButton = view.findViewById(R.id.common_back_btn);
        // Listeners are attached only for views the layout actually contains, so layouts without a
        // back button or right icon still work.
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClick(v);
                }
            });
        }

        if (rightIconView != null) {
            rightIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightIconClick(v);
                }
            });
        }
    }
}
