/*
 * Shows a centered line with the app name and the installed version on top of the
 * activity_about_us layout.
 */
package chat.meme.inke.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chika.live.R;

/**
 * The settings page's "about" screen: the app's name and installed version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // This stays empty when the package lookup fails, and a null versionName is shown as empty
        // too.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(getString(R.string.app_name) + " " + (version == null ? "" : version));
        // The text goes into the layout's top view, which must be a ViewGroup or the cast fails.
        ViewGroup root = findViewById(android.R.id.content);
        ((ViewGroup) root.getChildAt(0)).addView(text, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
