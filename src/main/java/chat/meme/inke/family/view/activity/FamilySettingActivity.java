package chat.meme.inke.family.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.family.view.fragment.setting.SettingFamilyFragment;
import com.chika.live.R;
import intent.result.ActivityResult;
import org.greenrobot.eventbus.EventBus;

/**
 * Family settings: hosts SettingFamilyFragment in familyLayout with the "FamilyInfo" extra as its
 * arguments; the badge, name and slogan screens replace it there. Picker results are handed on
 * through EventBus as ActivityResult.
 */
public class FamilySettingActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.familyLayout);
        setContentView(container);
        if (savedInstanceState == null) {
            SettingFamilyFragment fragment = SettingFamilyFragment.newInstance();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.familyLayout, fragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EventBus.getDefault().post(new ActivityResult(resultCode, requestCode, data));
    }
}
