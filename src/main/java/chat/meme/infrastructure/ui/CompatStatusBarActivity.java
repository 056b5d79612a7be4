/*
 * Activity shell that draws under a transparent status bar. onCreate sets its own layout and sizes
 * a spacer view to the status bar height so that content starts below the bar. setContentView is
 * overridden to add subclass layouts to a content frame instead of replacing the shell.
 * attachBaseContext wraps the context through LocaleManager and falls back to the plain context if
 * that throws. Subclasses must call super.onCreate before setContentView, since the content frame
 * is looked up there.
 */
package chat.meme.infrastructure.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.FragmentActivity;

import com.chika.live.R;

import app.locale.LocaleManager;

public class CompatStatusBarActivity extends FragmentActivity {

    private View statusBarPlace;
    private FrameLayout contentPlace;

    /**
     * Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are both needed
     * for setStatusBarColor to apply; the layout flags let the window extend under the bar.
     */
    private void applyTransparentStatusBar() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            super.attachBaseContext(new LocaleManager().wrapContext(newBase));
        } catch (Exception e) {
            super.attachBaseContext(newBase);
            e.printStackTrace();
        }
    }

    /**
     * Reads the platform dimen; getIdentifier returns 0 when it is absent, and the height then
     * stays 0.
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super is called because this class's own setContentView would add into contentPlace,
        // which is still null at this point.
        super.setContentView(R.layout.activity_compat_status_bar);
        statusBarPlace = findViewById(R.id.view_status_bar_place);
        contentPlace = findViewById(R.id.frame_layout_content_place);

        ViewGroup.LayoutParams layoutParams = statusBarPlace.getLayoutParams();
        layoutParams.height = getStatusBarHeight();
        statusBarPlace.setLayoutParams(layoutParams);

        applyTransparentStatusBar();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Inflated without a parent, so the root's layout_ attributes are ignored and addView
        // gives it the FrameLayout defaults, which fill the frame.
        View layout = LayoutInflater.from(this).inflate(layoutResID, null);
        contentPlace.addView(layout);
    }
}
