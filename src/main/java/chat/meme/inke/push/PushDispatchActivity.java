package chat.meme.inke.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.utils.UserManager;

import scheme.SchemeUri;

/**
 * Opened from a push notification (or the lock-screen push): brings the main screen to the front
 * and hands it the push's scheme to open. A push meant for another account, or one that only asks
 * to bring the app to the front, opens the main screen alone.
 */
public class PushDispatchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushBundle pushBundle = getIntent().getParcelableExtra("data");
        if (pushBundle != null) {
            long targetUid = getIntent().getLongExtra("target_uid", UserManager.getUid());
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (targetUid == UserManager.getUid() && pushBundle.schemaType != SchemeUri.SCHEMA_MOVE_TASK_TO_FRONT
                    && !TextUtils.isEmpty(pushBundle.schema)) {
                intent.putExtra("extra_scheme", pushBundle.schema);
            }
            startActivity(intent);
        }
        finish();
    }
}
