/*
 * Builds the country list in code and finishes with the chosen country as soon as the adapter
 * reports a tap.
 */
package chat.meme.inke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chika.live.R;

import chat.meme.inke.adapter.CountryCodeAdapter;
import chat.meme.inke.utils.RedPackExtra;

/**
 * Picks a phone country code: lists the known countries (prioritized) and returns the tapped one
 * as the Serializable extra "extra_code" with RESULT_OK.
 */
public class CountryCodeActivity extends BaseActivity implements CountryCodeAdapter.Listener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code);
        // The RecyclerView is added to the first child of the content frame, which is the root of
        // activity_country_code, so that root must be a ViewGroup.
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new CountryCodeAdapter(RedPackExtra.getCountries(true), this));
        ViewGroup root = findViewById(android.R.id.content);
        ((ViewGroup) root.getChildAt(0)).addView(list, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onItemClick(RedPackExtra.Country country) {
        setResult(RESULT_OK, new Intent().putExtra("extra_code", country));
        // Finishes right after setting the result, so only one country can be picked per launch.
        finish();
    }
}
