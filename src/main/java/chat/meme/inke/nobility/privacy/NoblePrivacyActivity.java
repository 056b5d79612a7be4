/*
 * Screen with one switch that hides the noble user, plus a toolbar button that opens a help
 * article. A click on the switch goes to InvisiblePresenter, which reads isChecked and later calls
 * onChecked to undo the change or onShowMessage to show a message. The switch's state survives
 * recreation through the saved bundle; otherwise it starts from the cached user info.
 */
package chat.meme.inke.nobility.privacy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import app.locale.LocaleManager;

import chat.meme.infrastructure.ui.MeMeAppBarLayout;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.NetworkUtils;

import com.chika.live.R;

import toast.ToastUtils;

import zendesk.support.SupportEngine;
import zendesk.support.guide.ViewArticleActivity;

public class NoblePrivacyActivity extends AppCompatActivity implements IPrivacyView, View.OnClickListener {
    /**
     * Created with the activity itself as the view; isChecked returns false until onCreate has
     * found the switch.
     */
    private final InvisiblePresenter presenter = new InvisiblePresenter(this);
    private SwitchCompat privacySwitch;
    /**
     * The last toast shown, kept so onDestroy can cancel it; an earlier toast is replaced and
     * never cancelled.
     */
    private Toast toast;

    private void initToolbar() {
        final MeMeAppBarLayout appBar = findViewById(R.id.top_appbar);
        appBar.setBackgroundColor(Color.TRANSPARENT);
        appBar.setBottomLineVisible(View.GONE);
        appBar.setNavigationIconRes(R.drawable.nav_icon_back_gold);
        appBar.setTitleTextColor(getResources().getColor(R.color.color_ebb57f));
        appBar.setRightImage(R.drawable.noble_btn_rule);

        appBar.setRightImageClickListener(this);
        appBar.setTitleText(R.string.noble);
        appBar.getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoblePrivacyActivity.this.finish();
            }
        });
    }

    /**
     * Wraps the context with the app locale; if wrapping throws, the plain context is attached so
     * the activity still starts.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            LocaleManager mLocaleManager = new LocaleManager();
            super.attachBaseContext(mLocaleManager.wrapContext(newBase));
        } catch (Exception e) {
            super.attachBaseContext(newBase);
            e.printStackTrace();
        }
    }

    @Override
    public boolean isChecked() {
        if (this.privacySwitch != null) {
            return this.privacySwitch.isChecked();
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // SwitchCompat has already flipped itself when this click arrives, so the presenter sends
        // the new state; when offline, the flip is undone at once.
        if (id == R.id.nobility_privacy_switch) {
            if (NetworkUtils.isEnabled()) {
                this.presenter.toggleInvisible();
            } else {
                //还原switch的状态
                this.privacySwitch.setChecked(!this.privacySwitch.isChecked());
            }
        } else if (id == R.id.toolbar_right_image) {
            try {
                CommonUtils.identifySupportUser();
                // Opens a fixed help-centre article; any failure, including while identifying the
                // user, is only logged.
                ViewArticleActivity.builder(Long.parseLong("8567418697871")).withEngines(SupportEngine.engine())
                        .show(NoblePrivacyActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nobility_privacy);

        initToolbar();
        this.privacySwitch = findViewById(R.id.nobility_privacy_switch);
        this.privacySwitch.setOnClickListener(this);
        // A saved state wins over the cached user info; with neither, the switch keeps its layout
        // default.
        if (savedInstanceState != null) {
            boolean invisible = savedInstanceState.getBoolean("anonymous_checked");
            this.privacySwitch.setChecked(invisible);
        } else {
            UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
            if (userInfo != null) {
                // A cached flag of 1 means invisible and is shown as checked; 0 or any other value
                // leaves the switch unchecked.
                this.privacySwitch.setChecked(userInfo.getInvisible() == 1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.toast != null) {
            this.toast.cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate.
        outState.putBoolean("anonymous_checked", this.privacySwitch.isChecked());
    }

    @Override
    public void onShowMessage(String msg) {
        this.toast = ToastUtils.makeText(this, msg);
        if (this.toast != null) {
            this.toast.show();
        }
    }

    /**
     * Any exception while starting is swallowed, so a failed launch is silent.
     */
    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, NoblePrivacyActivity.class);
            context.startActivity(intent);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onChecked(boolean invisible) {
        // setChecked does not fire the click listener, so a revert here does not start another
        // request.
        privacySwitch.setChecked(invisible);
    }
}
