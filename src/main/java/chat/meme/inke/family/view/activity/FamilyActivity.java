/*
 * Builds its content view in code as a FrameLayout given the familyLayout id, then puts
 * MyFamilyFragment into it under the companion's tag.
 */
package chat.meme.inke.family.view.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.family.view.fragment.my.MyFamilyFragment;
import com.chika.live.R;

/**
 * "My family" screen: hosts MyFamilyFragment (own family and the families joined).
 */
public class FamilyActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.familyLayout);
        setContentView(container);
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // fragment itself, and replacing it again would discard the restored instance and its
        // state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.familyLayout, MyFamilyFragment.Companion.newInstance(), MyFamilyFragment.Companion.tag())
                    .commit();
        }
    }
}
