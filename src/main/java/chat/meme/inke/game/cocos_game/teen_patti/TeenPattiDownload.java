/*
 * A download screen for the game package that shows a percentage bar and a reload button. The
 * GameDownloadInternal base drives it through setLoadingState and onProgressChanged. newInstance
 * packs the launch values with the base buildArguments. onViewCreated binds the three views, may
 * resize the root for one game code, and only then hands control to the base class.
 */
package chat.meme.inke.game.cocos_game.teen_patti;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.DisplayUtil;

import chat.meme.inke.game.cocos_game.down.GameDownloadInternal;

import com.chika.live.R;

public class TeenPattiDownload extends GameDownloadInternal {
    private View reloadButton;
    private ProgressBar progressBar;
    private TextView progressText;

    /**
     * All five values go through the base helper, so the base reads them back under its own keys.
     */
    public static GameDownloadInternal newInstance(String token, int gameId, String gameNumber, String uid, int animationRes) {
        TeenPattiDownload fragment = new TeenPattiDownload();
        Bundle args = GameDownloadInternal.buildArguments(token, gameId, gameNumber, uid, animationRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setLoadingState(boolean reloadBtnVisible) {
        // Both callbacks check for null because they can run before onViewCreated has bound the
        // views.
        if (reloadButton != null) {
            reloadButton.setVisibility(reloadBtnVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    protected void onProgressChanged(int percentage) {
        if (progressText != null) {
            // A percentage of 42 shows as "42%" and sets the bar to 42.
            progressText.setText(percentage + "%");
        }
        if (progressBar != null) {
            progressBar.setProgress(percentage);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.teenpatti_loading, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // isLandMode is true only when gameCode equals 6; other codes keep the inflated layout
        // size.
        final boolean isLandMode = gameCode == 6;
        reloadButton = view.findViewById(R.id.reload_game_btn);
        progressText = view.findViewById(R.id.teen_patti_progress_tv);
        progressBar = view.findViewById(R.id.teen_patti_progress);
        progressBar.setProgress(0);

        if (reloadButton != null) {
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Calls setLoadingState(true), then restarts loading through the base
                    // loadData.
                    setLoadingState(true);
                    loadData();
                }
            });
        }
        if (isLandMode) {
            ViewGroup.LayoutParams localLayoutParams = view.getLayoutParams();
            // The width comes from DisplayUtil.getShortSide(), and the height keeps a fixed ratio
            // to it: a width of 1080 gives (int)(0.62222224 × 1080) = 672.
            localLayoutParams.width = DisplayUtil.getShortSide();
            localLayoutParams.height = (int) (0.62222224F * localLayoutParams.width);
        }
        // The base class runs last, after the fields it may indirectly use are set.
        super.onViewCreated(view, savedInstanceState);
    }
}
