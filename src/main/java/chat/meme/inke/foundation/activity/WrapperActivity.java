/*
 * Activity that hosts a single fragment, chosen by class name in its launching Intent, with
 * optional arguments and tag. onCreate builds the fragment by reflection and puts it in the
 * container; after a restore the fragment manager brings it back instead. The Intent's result code
 * is set on back press and on launch failure. Activity results are forwarded to every attached
 * fragment, and a fragment implementing WrapperCallback may consume back presses.
 */
package chat.meme.inke.foundation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.locale.LocaleManager;

import com.chika.live.R;

import java.util.List;

public class WrapperActivity extends AppCompatActivity {

    private int resultCode;
    private WrapperCallback callback;

    @Override
    protected void attachBaseContext( Context newBase ) {
        LocaleManager manager = new LocaleManager();
        Context context = manager.wrapContext( newBase );
        super.attachBaseContext( context );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if(fragmentList != null){
            for (Fragment cur : fragmentList){
                // Each result reaches every attached fragment, whichever one started the request.
                cur.onActivityResult(requestCode, resultCode, data);
            }


        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof WrapperCallback) {
            // A later attached WrapperCallback fragment replaces an earlier one as the back-press
            // handler.
            callback = (WrapperCallback) fragment;
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before the callback runs, so it holds even when the callback consumes
        // the press.
        setResult(resultCode);
        if (null != callback) {
            if (callback.onBackPress()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrapper);

        findViewById(R.id.activity_wrapper_container);

        Intent intent = getIntent();
        try {
            resultCode = intent.getIntExtra("request_key", 1122867);
            if (savedInstanceState != null) {
                // After a restore, the fragment manager re-adds the saved fragment, so creating
                // another would duplicate it. resultCode is read first so back handling still uses
                // it.
                return;
            }
            // The class needs a public no-argument constructor. A missing or unknown class name
            // throws here and lands in the catch, which sets the result and finishes the activity.
            Fragment fragment = (Fragment) Class.forName(intent.getStringExtra("fragment_class_key")).newInstance();
            if (intent.hasExtra("fragment_data_key")) {
                fragment.setArguments(intent.getBundleExtra("fragment_data_key"));
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_wrapper_container, fragment, intent.getStringExtra("fragment_tag_key")).commit();
        } catch (Exception e) {
            e.printStackTrace();
            setResult(resultCode);
            finish();
        }
    }
}
