package chat.meme.inke.activity;

import android.os.Bundle;

import com.chika.live.R;

/**
 * The free-coin record screen opened from MyFreeCoinActivity's toolbar button; it shows
 * activity_freecoin_list.
 */
public class MyFreeCoinListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freecoin_list);
    }
}
