/*
 * Shows a user's medals full screen, drawing behind the system bars and hosting one
 * AchievementMedalFragment for the uid in the launch intent. onCreate builds the layout, pushes
 * the top frame below the status bar inset, and wires the close and FAQ buttons. It then restores
 * the fragment saved by onSaveInstanceState, or makes a new one, and places it in the container.
 * The FAQ button forwards to the registered AchievementMedalShowDialog, which here is the medal
 * fragment itself.
 */
package chat.meme.inke.achievement.medal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import app.locale.LocaleManager;

import chat.meme.inke.handler.PersonalInfoHandler;

import com.chika.live.R;

public class AchievementMedalActivity extends AppCompatActivity implements View.OnClickListener{

    private AchievementMedalFragment medalFragment;
    private AchievementMedalShowDialog medalDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context for the app locale. If wrapping throws, the plain context is attached
        // so the activity still starts.
        try {
            LocaleManager localeManager = new LocaleManager();
            super.attachBaseContext(localeManager.wrapContext(newBase));
        } catch (Exception e) {
            super.attachBaseContext(newBase);
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.achievement_detail_close) {
            finish();
        }else if(id == R.id.achievement_detail_faq){
            // Does nothing until a handler has been registered through setMedalDialog.
            if (medalDialog != null){
                medalDialog.showRuleMedalDialog();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is laid out edge to edge, so the inset listener below must move the frame out
        // from under the status bar.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_achievement_medal);
        View frameLayout = findViewById(R.id.frameLayout);

        ViewCompat.setOnApplyWindowInsetsListener(frameLayout, new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat windowInsetsCompat) {
                Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
                ViewGroup.MarginLayoutParams marginLayoutParams =
                        (ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams();
                // Only the top system bar inset is applied, as a margin. Returning CONSUMED keeps
                // the insets from being passed on to child views.
                marginLayoutParams.topMargin = insets.top;
                return WindowInsetsCompat.CONSUMED;
            }
        });


        getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_414152_to_141420));
        findViewById(R.id.achievement_detail_close).setOnClickListener(this);
        findViewById(R.id.achievement_detail_faq).setOnClickListener(this);
        Intent intent = getIntent();

        // A missing uid becomes 0.
        final long uid = intent.getLongExtra("uid", 0);
        // After re-creation the fragment manager already holds the old fragment, and getFragment
        // returns it with its state. A failure only logs and falls through to a new fragment.
        if (null != savedInstanceState) {
            try {
                medalFragment = (AchievementMedalFragment) getSupportFragmentManager().getFragment(savedInstanceState,
                        "achievement_fragment");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (null == medalFragment) {
            // The level comes from PersonalInfoHandler's user info, not from the intent. The 2 is
            // passed through to the fragment.
            medalFragment = AchievementMedalFragment.newInstance(uid, PersonalInfoHandler.getUserInfo().perform_level,
                    2);
        }


        // replace also runs for a restored fragment, placing it in the same container again.
        getSupportFragmentManager().beginTransaction().replace(R.id.achievement_detail_container, medalFragment)
                .commit();

        if(medalFragment != null){
            // The fragment implements AchievementMedalShowDialog, so the FAQ button ends up
            // calling it.
            setMedalDialog(medalFragment);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves a reference under achievement_fragment, which onCreate reads back.
        // FragmentManager.putFragment throws if the fragment is not currently added.
        getSupportFragmentManager().putFragment(savedInstanceState,
                "achievement_fragment", medalFragment);
    }

    public void setMedalDialog(AchievementMedalShowDialog medalDialog) {
        this.medalDialog = medalDialog;
    }

    public interface AchievementMedalShowDialog{
        void showRuleMedalDialog();
    }
}
