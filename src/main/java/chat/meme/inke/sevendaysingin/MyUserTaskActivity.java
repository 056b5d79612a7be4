/*
 * Hosts MyUserTaskFragment in usertask_container with a locale-wrapped context, reusing the
 * instance saved by onSaveInstanceState under the same key when one can be restored.
 */
package chat.meme.inke.sevendaysingin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.locale.LocaleManager;
import chat.meme.inke.view.WindowInsetsHelper;

import com.chika.live.R;

public class MyUserTaskActivity extends AppCompatActivity {
    private MyUserTaskFragment fragment;

    /**
     * NEW_TASK lets callers start it from a context that is not an Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyUserTaskActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // If locale wrapping throws, the unwrapped context is attached so the activity still
        // starts.
        try {
            LocaleManager localeManager = new LocaleManager();
            super.attachBaseContext(localeManager.wrapContext(newBase));
        }catch (Exception e){
            super.attachBaseContext(newBase);
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowInsetsHelper.setLightStatusBars(getWindow(), false);
        setContentView(R.layout.activity_my_user_task);
        // The key must match the one used in onSaveInstanceState. A failed lookup leaves fragment
        // null, so a new one is made.
        if (savedInstanceState != null) {
            try {
                fragment = (MyUserTaskFragment) getSupportFragmentManager().getFragment(
                        savedInstanceState, "user_task_fragment");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (fragment == null) {
            fragment = MyUserTaskFragment.newInstance();
        }
        //将fragment显示
        getSupportFragmentManager().beginTransaction().replace(R.id.usertask_container, fragment)
                .commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores a reference to the fragment so onCreate can get the same instance back after
        // recreation.
        getSupportFragmentManager().putFragment(outState,
                "user_task_fragment", fragment);
    }
}
