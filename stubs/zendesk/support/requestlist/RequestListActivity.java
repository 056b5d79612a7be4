// Stand-in for the Zendesk SDK (zendesk.*, not served; a cloud help desk): the list of the user's
// support requests. Plain stand-in: show() opens nothing (the help desk is not available here).
package zendesk.support.requestlist;

import android.content.Context;

import zendesk.configurations.Configuration;
import android.util.Log;

public final class RequestListActivity {

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        public void show(Context context, Configuration... configurations) {
            Log.i("Zendesk", "Support request list" + " not shown: no help desk here");
        }
    }

    private RequestListActivity() {
    }
}
