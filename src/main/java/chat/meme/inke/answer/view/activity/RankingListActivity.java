/*
 * Shows the ranking list by adding a new RankingListFragment to the shared frame layout when the
 * activity is created. The bound container field is not read afterwards, because the fragment is
 * placed by the container's view id.
 */
package chat.meme.inke.answer.view.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.answer.view.fragment.RankingListFragment;

import com.chika.live.R;

public class RankingListActivity extends BaseActivity {

    @BindView(R.id.activity_comm_container)
    FrameLayout container;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_frame);
        ButterKnife.bind(this);
        RankingListFragment rankingListFragment = RankingListFragment.newInstance();
        // Plain commit is used; inside onCreate the state has not yet been saved, so it does not
        // throw.
        getSupportFragmentManager().beginTransaction().add(R.id.activity_comm_container, rankingListFragment).commit();
    }
}
