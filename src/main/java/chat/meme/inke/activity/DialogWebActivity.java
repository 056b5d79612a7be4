package chat.meme.inke.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A web page shown as a popup: the banner web page without its title bar.
 */
public class DialogWebActivity extends BannerNotificationActivity {

    public static Intent createIntent(Context context, String url) {
        return new Intent(context, DialogWebActivity.class).putExtra(EXTRA_NOTIFICATION, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitleBarEnabled(false);
        super.onCreate(savedInstanceState);
    }
}
