/*
 * Keeps one banner model and switches between two looks: bind stores the model, hides the whole
 * view for null or shows it with icon and text, then setExpanded picks the full entry or the lone
 * show button. The tap handler reads the stored model when tapped.
 */
package chat.meme.inke.game.activity;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import chat.meme.inke.databinding.ViewActivityInGameBinding;
import com.fenvonor.meme.common.image.ImageLoader;
import scheme.SchemeRouter;

/**
 * Activity entry of a game screen: the activity icon with its text, which opens the activity's
 * schema; the hide / show buttons fold the entry away and back.
 */
public class ActivityInGameView extends FrameLayout {
    private final ViewActivityInGameBinding binding;
    /**
     * Read by the click listener at tap time, so a later bind changes the target with no new
     * listener; bind(null) sets it to null and taps then do nothing.
     */
    private ActivityInGameModel model;

    public ActivityInGameView(Context context) {
        this(context, null);
    }

    public ActivityInGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = ViewActivityInGameBinding.inflate(LayoutInflater.from(context), this, true);
        binding.activityView.setOnClickListener(v -> {
            if (model != null && !TextUtils.isEmpty(model.schema)) {
                SchemeRouter.handleUrlOnMain(getContext(), model.schema);
            }
        });
        binding.hideClickView.setOnClickListener(v -> setExpanded(false));
        binding.showView.setOnClickListener(v -> setExpanded(true));
        // Hidden until bind gets a non-null model.
        setVisibility(GONE);
    }

    /** Shows the model, expanded or folded. */
    public void bind(ActivityInGameModel model, boolean expanded) {
        this.model = model;
        if (model == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        ImageLoader.with(binding.activityView).load(model.image);
        binding.activityInfoShowView.setText(model.title);
        setExpanded(expanded);
    }

    public void setData(ActivityInGameModel model, boolean expanded) {
        bind(model, expanded);
    }

    /**
     * Exactly one state is on screen: expanded shows group, icon, text and hide layout and hides
     * showView; folded leaves only showView. The view's own visibility is untouched, so folding
     * never hides the show button.
     */
    private void setExpanded(boolean expanded) {
        binding.activityShowGroup.setVisibility(expanded ? VISIBLE : GONE);
        binding.activityView.setVisibility(expanded ? VISIBLE : GONE);
        binding.activityInfoShowView.setVisibility(expanded ? VISIBLE : GONE);
        binding.hideViewLayout.setVisibility(expanded ? VISIBLE : GONE);
        binding.showView.setVisibility(expanded ? GONE : VISIBLE);
    }
}
