/*
 * Shows a welfare item fragment inside this screen's layout and passes it the extras of the intent
 * that started the activity.
 */
package chat.meme.inke.shop.more.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import chat.meme.inke.activity.BaseActivity;

import com.chika.live.R;

import org.jetbrains.annotations.Nullable;

public final class MoreWelfareActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more_welfare);

        final Fragment fragment = WelfareItemFragment.Companion.newInstance();
        // The fragment gets the same extras the activity was launched with; if the intent has no
        // extras, getExtras returns null and the fragment gets no arguments.
        fragment.setArguments(getIntent().getExtras());

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.moreWelfareFragment, fragment).commit();
    }
}
