// Stand-in for the Zendesk SDK (zendesk.*, not served; a cloud help desk): the help desk can't be
// reached here, so every support screen that is asked for only logs that it is not shown.
package zendesk.support;

import android.util.Log;

public final class SupportUnavailable {

    public static void log(String screen) {
        Log.i("Zendesk", screen + " not shown: the Zendesk help desk is not available in this build");
    }

    private SupportUnavailable() {
    }
}
