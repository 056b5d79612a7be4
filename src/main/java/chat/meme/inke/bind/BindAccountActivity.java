/*
 * Activity that hosts AccountSecurityFragment in fragment_container. It passes activity results
 * and new intents on to that fragment. A static flag tells other code whether this screen is open.
 */
package chat.meme.inke.bind;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.chika.live.R;

public class BindAccountActivity extends AppCompatActivity {
    /**
     * Set in onCreate and cleared in onDestroy, or earlier in onPause when finishing. It is shared
     * by all instances, so one instance being destroyed clears it for all.
     */
    public static boolean isShowing = false;

    private AccountSecurityFragment accountFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (accountFragment != null) {
            accountFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowing = true;
        setContentView(R.layout.activity_base_fragment_wrapper);
        // On recreation, the fragment that was restored is reused so that a second copy is not
        // added to the container.
        if (savedInstanceState != null) {
            accountFragment = (AccountSecurityFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
        if (accountFragment == null) {
            accountFragment = (AccountSecurityFragment) Fragment.instantiate(this, AccountSecurityFragment.class.getName());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, accountFragment);
            transaction.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShowing = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (accountFragment != null) {
            // Hands over new intents, which can carry the WhatsApp wsToken extra.
            accountFragment.handleNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the flag as soon as the activity is finishing, without waiting for onDestroy.
        if(isFinishing()) {
            isShowing = false;
        }
    }
}
