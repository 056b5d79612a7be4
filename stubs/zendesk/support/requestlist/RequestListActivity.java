// Stand-in for the Zendesk SDK (zendesk.*, not served; a cloud help desk): the list of the user's
// support requests. Plain stand-in: show() opens nothing (see SupportUnavailable).
package zendesk.support.requestlist;

import android.content.Context;

import zendesk.configurations.Configuration;
import zendesk.support.SupportUnavailable;

public final class RequestListActivity {

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        public void show(Context context, Configuration... configurations) {
            SupportUnavailable.log("Support request list");
        }
    }

    private RequestListActivity() {
    }
}
