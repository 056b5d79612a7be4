/*
 * Dialog fragment that shows the sound effect list and plays the tapped effect through a host
 * listener. On view creation it builds an adapter over the presenter's own item list, so presenter
 * updates appear after each notify call, and then it asks the presenter to load. List results set
 * cell margins and refresh all cells. A finished download refreshes one cell, and destroying the
 * fragment stops the request and the downloads.
 */
package chat.meme.inke.live.sound_effect;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.NoNavigationBarDialogFragment;

import app.util2.DisplayUtil;

import java.io.File;
import java.util.ArrayList;

public class SoundEffectPanel extends NoNavigationBarDialogFragment implements SoundEffectContract.ISoundEffectView, SoundEffectAdapter.OnSoundEffectSelectListener {
    /**
     * Built with the fragment itself as the view, so the presenter calls back into this instance.
     */
    private final SoundEffectContract.ISoundEffectPresenter presenter = new SoundEffectPresenter(this);
    private SoundEffectListener listener;
    private SoundEffectAdapter adapter;
    private static final String TAG = SoundEffectPanel.class.getSimpleName();

    @Override
    public void onBusinessSuccess(ArrayList<SoundEffectConfig.SoundEffectItem> baseData) {
        if (baseData != null && baseData.size() > 0) {
            // Up to four items are spread over the screen's short side; more items get a fixed
            // start margin and scroll. For example, with a 1080 px short side, 60 dp equal to 180
            // px and 3 items, each margin is (1080 - 540) / 3 / 2 = 90 px on both sides.
            boolean fixMargin;
            int size = baseData.size();
            int shortSide = DisplayUtil.getShortSide();
            fixMargin = size <= 4;
            int marginStart, marginEnd;
            if (fixMargin) {
                marginStart = (shortSide - DisplayUtil.dpToPx(60.0F) * size) / size / 2;
                marginEnd = marginStart;
            } else {
                marginStart = DisplayUtil.dpToPx(20.0F);
                marginEnd = 0;
            }
            // The formula gives negative margins when the cells are wider than the screen, and
            // these are clamped to 0.
            if (marginStart < 0) {
                marginStart = 0;
            }
            if (marginEnd < 0) {
                marginEnd = 0;
            }
            // Margins are set before the refresh so that the rebinding cells use them.
            adapter.setMargins(marginStart, marginEnd);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBusinessFailed(String errorMsg) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.stopAllDownload();
    }

    @Override
    public void onDownloadSuccess(int id, int position) {
        Log.i(TAG, "onDownloadSuccess: " + id);
        // Position is -1 when the downloaded id is no longer in the list, and then no cell is
        // refreshed.
        if (position != -1) {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onSoundEffectSelected(int id, boolean downloaded, String localPath) {
        // Plays only when the file is on disk; the downloaded flag passed in is not consulted.
        if (listener != null && new File(localPath).exists()) {
            listener.onPlayEffect(localPath);
        }
    }

    public void setSoundEffectListener(SoundEffectListener listener) {
        this.listener = listener;
    }

    public static SoundEffectPanel newInstance() {
        Bundle bundle = new Bundle();
        SoundEffectPanel fragment = new SoundEffectPanel();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                // The window stays unfocusable until the dialog is shown, and only then regains
                // focus and is made immersive.
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                getDialog().setOnShowListener(dialog -> applyWindowStyle(window, dialog));
            }
        }

        RecyclerView rv = view.findViewById(R.id.sound_effect_rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        adapter = new SoundEffectAdapter(presenter.getBaseData());
        adapter.setSelectListener(this);
        rv.setAdapter(adapter);
        // Loading starts after the adapter is attached, since the result callbacks work through
        // the adapter.
        presenter.getSoundEffect();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_sound_effect_sheet_root, container, false);
    }

    private static void applyWindowStyle(Window window, DialogInterface dialog) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        DisplayUtil.setWindowImmersive(window);
    }
}
