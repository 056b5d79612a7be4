package chat.meme.inke.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import chat.meme.inke.pay.WalletTestUser;

import com.chika.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The main screen's go-live button asks for the microphone; once it is granted, the go-live screen
 * opens without a second tap (BaseActivity hands the result on to the request's callback).
 */
@RunWith(RobolectricTestRunner.class)
public class GoLivePermissionTest {

    @Test
    public void goLiveOpensOnceTheMicrophoneIsGranted() {
        WalletTestUser.signIn("9170000911");
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The go-live button's "LIVE" face takes the tap.
        main.findViewById(R.id.button_cast_virtual).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        WalletTestUser.await(() -> {
            Intent started = shadowOf(main).getNextStartedActivity();
            return started != null && started.getComponent() != null
                    && CastActivity.class.getName().equals(started.getComponent().getClassName());
        });
    }
}
