/*
 * Base fragment for game download pages: it inflates a loading layout, shows download progress and
 * switches between the loading and failure views. onCreateView inflates the subclass layout or a
 * default and binds optional views. onViewCreated registers for network events, tints the
 * background, wires the reload button, resets progress and calls the subclass's loadData.
 * Subclasses report progress through onProgressChanged and failure or retry through
 * setLoadingState, and the EventBus registration ends in onDestroyView.
 */
package chat.meme.inke.game.cocos_game.down;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.view.CircleProgress;

import com.chika.live.R;

import app.model.BoolStringHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class GameDownloadBaseUi extends Fragment {

    /**
     * All bound views are nullable, so a subclass layout may leave out any of them.
     */
    @BindView(R.id.activity_down_pb)
    @Nullable
    CircleProgress downLoadPb;

    @BindView(R.id.game_load_layout_group)
    @Nullable
    Group gameLoadLayout;

    @BindView(R.id.game_fail_layout_group)
    @Nullable
    Group gameFailLayout;

    @BindView(R.id.reload_game_btn)
    @Nullable
    AppCompatTextView reloadGameBtn;

    private void applyBackgroundTint() {
        int tintColor = getTintColor();
        // A tint of -1 means none; since opaque white is also -1 as an int, that color cannot be
        // used as a tint.
        if (getView() == null || tintColor == -1) {
            return;
        }

        Drawable background = getView().getBackground();
        if (background == null) {
            return;
        }

        // mutate keeps the filter from reaching other views that share this drawable's state;
        // SRC_ATOP tints only where the background is already drawn.
        background.mutate().setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP));
    }

    @ColorInt
    protected abstract int getTintColor();

    protected void setLoadingState(boolean mustShowLoading) {
        if (gameLoadLayout == null || gameFailLayout == null) {
            return;
        }
        if (mustShowLoading) {
            gameLoadLayout.setVisibility(View.VISIBLE);
            gameFailLayout.setVisibility(View.GONE);
        } else {
            gameLoadLayout.setVisibility(View.GONE);
            gameFailLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * -1 selects the default dialog_loading_game layout.
     */
    protected int getLayoutRes() {
        return -1;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutRes() == -1 ? R.layout.dialog_loading_game : getLayoutRes(),
                container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering with the view lets a later onViewCreated register again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected void onProgressChanged(int progress) {
        // Skipped when the layout has no progress view or the fragment is detached.
        if (downLoadPb != null && getActivity() != null) {
            downLoadPb.setProgressInfo(progress, progress + "%", getActivity().getResources().getColor(R.color.color_4cffffff));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        applyBackgroundTint();
        if (reloadGameBtn != null)
            reloadGameBtn.setOnClickListener(v -> {
                setLoadingState(true);
                loadData();
            });

        if (downLoadPb != null)
            downLoadPb.setProgressInfo(0, "0%", getContext().getResources().getColor(R.color.color_4cffffff));
        loadData();
    }

    protected abstract void loadData();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkConnected(BoolStringHolder networkEvent) {
        // Only switches views; unlike the reload button, it does not call loadData again.
        setLoadingState(networkEvent.enabled);
    }
}
