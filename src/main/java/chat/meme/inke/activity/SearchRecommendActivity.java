/*
 * Lists the full recommendation list that SearchActivity passes in the intent under this class's
 * simple name. onCreate reads and casts the extra and finishes at once if that fails or the list
 * is null or empty. Only after that check does it inflate the layout and bind the views. The
 * toolbar's back icon also finishes the screen. A main-thread LongFlagsHolder event redraws the
 * list, but only while isForeground is false.
 */
package chat.meme.inke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.adapter.RecommendedPerformersAdapter2;
import chat.meme.inke.bean.response.RecommendFollowersResponse;

import com.chika.live.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model.LongFlagsHolder;

public class SearchRecommendActivity extends BaseActivity {
    
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.recommend_performers) RecyclerView performersView;
    
    private List<RecommendFollowersResponse.RecommendFollowersData> recommendList;
    private RecommendedPerformersAdapter2 performersAdapter;
    
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<RecommendFollowersResponse.RecommendFollowersData> recommendList;
        try {
            Intent fromIntent = getIntent();
            String key = SearchRecommendActivity.class.getSimpleName();
            // Unchecked cast of the serialized extra; any failure while reading or casting it is
            // caught and closes the screen.
            recommendList = (List<RecommendFollowersResponse.RecommendFollowersData>) fromIntent.getSerializableExtra(key);
            this.recommendList = recommendList;
        } catch (Exception e) {
            finish();
            return;
        }
        // For a missing or empty list, content is never set, so no views are bound.
        if (recommendList == null || recommendList.isEmpty()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_search_recommend_performers);
        
        ButterKnife.bind(this);
        
        setupToolbar(toolbar, getString(R.string.search_recommend));
        
        //设置为返回按钮
        toolbar.setNavigationIcon(R.drawable.nav_icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        
        performersView.setLayoutManager(new LinearLayoutManager(this));
        performersAdapter = new RecommendedPerformersAdapter2(recommendList);
        performersView.setAdapter(performersAdapter);
    }
    
    /**
     * The redraw is skipped while isForeground is true. Otherwise it refreshes every row from the
     * same list objects.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowedChanged(LongFlagsHolder event) {
        if (isForeground) {
            return;
        }
        
        if (performersAdapter != null) {
            performersAdapter.notifyDataSetChanged();
        }
    }
}
