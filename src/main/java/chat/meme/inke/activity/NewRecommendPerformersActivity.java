package chat.meme.inke.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Step after a login: the app holds no source for recommended performers, so the pending link
 * (intent data) and the tourist flag go straight on to MainActivity.
 */
public class NewRecommendPerformersActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setData(getIntent().getData());
        intent.putExtra("TOURIST_LOGIN", getIntent().getBooleanExtra("TOURIST_LOGIN", false));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
