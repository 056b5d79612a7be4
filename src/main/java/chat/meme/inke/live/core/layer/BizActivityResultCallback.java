/*
 * Passes an activity result's request code, result code and data, returning a boolean.
 */
package chat.meme.inke.live.core.layer;

import android.content.Intent;

public interface BizActivityResultCallback {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
