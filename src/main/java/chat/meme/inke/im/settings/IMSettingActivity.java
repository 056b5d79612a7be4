/*
 * Hosts the chat settings screen for one other user, passed in the intent under "extra_userinfo".
 * It also reports back to the caller how that user's block state changed. createIntent builds the
 * launch intent, and onCreate hands the user to the IMSettingFragment declared in the layout.
 * onBackPressed compares the fragment's blockedOnLoad and isBlocked flags, plus the activity's
 * changed flag, to choose a result code. onResume and onPause tell SettingsHandler which page the
 * user is on.
 */
package chat.meme.inke.im.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.game.notification.TrackPage;
import app.user.info.UserInfoModule;

import logging.Logger2;

public class IMSettingActivity extends BaseActivity {

    IMSettingFragment fragment;
    /**
     * Selects the "with changes" variant of each result code in onBackPressed (10, 13, 14).
     */
    boolean changed = false;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private UserInfoModule userInfo;

    /**
     * Result codes: 12 or 14 mean the user was unblocked, 11 or 13 mean newly blocked, and 10
     * means only changed. For example, blocked at load, unblocked now, with changed set, gives 14.
     * When neither the block state nor changed differs, no result is set.
     */
    @Override
    public void onBackPressed() {
        Logger2.debug("onBackPressed");
        if (fragment.blockedOnLoad && !fragment.isBlocked) {
            if (changed) {
                setResult(14, null);
            } else {
                setResult(12, null);
            }
        } else if (!fragment.blockedOnLoad && fragment.isBlocked) {
            if (changed) {
                setResult(13, null);
            } else {
                setResult(11, null);
            }
        } else if (changed) {
            setResult(10, null);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_setting);
        ButterKnife.bind(this);
        userInfo = (UserInfoModule) getIntent().getSerializableExtra("extra_userinfo");

        // Leaves before the fragment is set up when there is no user to show or no signed-in uid,
        // and logs the cause to Crashlytics first.
        if (userInfo == null || UserManager.getUid() <= 0) {
            FirebaseCrashlytics.getInstance().log("userInfo == null || SecurityUtils.getUid() <= 0");
            finish();
            return;
        }

        // The fragment comes from the layout inflated above, so setContentView must run first.
        // setUserInfo must also come before populateView.
        fragment = (IMSettingFragment) getSupportFragmentManager().findFragmentById(R.id.im_setting_fragment);
        fragment.setUserInfo(userInfo);
        fragment.populateView();
        setupToolbar(toolbar, getString(R.string.im_settings));
    }

    public static Intent createIntent(Context context, UserInfoModule userInfo) {
        return new Intent(context, IMSettingActivity.class)
                .putExtra("extra_userinfo", userInfo);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The two overrides switch the tracked page between MESSAGE_PAGE while the screen is
        // visible and OTHER_PAGE when it is not.
        SettingsHandler.setUserWhere(TrackPage.OTHER_PAGE.ordinal());
    }

    @Override
    protected void onResume() {
        super.onResume();
        SettingsHandler.setUserWhere(TrackPage.MESSAGE_PAGE.ordinal());
    }
}
