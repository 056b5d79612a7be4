/*
 * Shows the concert tab as its own screen. It sets the title text and, on first creation only,
 * adds a HomeConcertFragment built from the tab title and true into the fragment container.
 */
package chat.meme.inke.home.concert;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.fragment.FeedSubFragment;

import com.chika.live.R;

public class HomeConcertActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vocal_concert);
        ((TextView) findViewById(R.id.fragment_title_view)).setText(R.string.JB_tab);
        // On recreation the fragment manager restores the earlier fragment, so adding another here
        // would stack a duplicate.
        if (savedInstanceState != null) return;
        FeedSubFragment feedSubFragment = HomeConcertFragment.newInstance(getResources().getString(R.string.JB_tab), true);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment_container_view, feedSubFragment);
        // Allowing state loss means the commit does not throw even if the activity state was
        // already saved.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
