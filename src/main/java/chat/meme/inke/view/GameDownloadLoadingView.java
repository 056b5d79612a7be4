/*
 * Shows download progress as a circular bar with a text line, and switches to a fail icon with
 * retry text on error. showFail hides the bar and shows the icon and text. showLoading reverses
 * that only while the fail icon is visible, so repeated calls during a normal download change
 * nothing. updateProgress forwards values to CircleProgress in white and shows the text only when
 * setShowText(true) was called.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chika.live.R;

/**
 * @desc 下载loading
 */
public class GameDownloadLoadingView extends FrameLayout {

    private CircleProgress progressBar;
    private TextView loadingText;
    private ImageView failIcon;
    /**
     * Defaults to false, so the text line is hidden on every progress update until
     * setShowText(true) is called.
     */
    private boolean showText;

    public GameDownloadLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_game_download_progressbar, this, true);

        progressBar = (CircleProgress) findViewById(R.id.view_download_progress_bar);
        loadingText = (TextView) findViewById(R.id.view_progress_loading);
        failIcon = (ImageView) findViewById(R.id.view_download_fail_icon_view);
    }

    public GameDownloadLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void showLoading(){
        if(failIcon.getVisibility() == View.VISIBLE){
            failIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            loadingText.setText(R.string.interactive_load);
        }
    }

    public void showFail(){
        progressBar.setVisibility(View.GONE);
        failIcon.setVisibility(View.VISIBLE);
        loadingText.setText(R.string.interactive_try);
        loadingText.setVisibility(View.VISIBLE);
    }

    public void updateProgress(int progress, String text){
        progressBar.setProgressInfo(progress, text, getContext().getResources().getColor(R.color.white));
        // Reapplied on each update, so a change to showText takes effect with the next progress
        // value.
        loadingText.setVisibility(showText ? View.VISIBLE : View.GONE);
    }

    public void setCountDownParams(int max) {
        progressBar.setMaxProgress(max);
        progressBar.setSweepAngle(false);
    }


    public void setLoadingParams(int size) {
        // Writes into the bar's existing layout params, which the inflated layout is expected to
        // have already set.
        progressBar.getLayoutParams().width = size;
        progressBar.getLayoutParams().height = size;
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
    }
}
