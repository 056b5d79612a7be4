// Stand-in for the Zendesk SDK (zendesk.*, not served; a cloud help desk): the help centre screen.
// Plain stand-in: show() opens nothing (the help desk is not available here).
package zendesk.support.guide;

import android.content.Context;

import java.util.Arrays;

import android.util.Log;

public final class HelpCenterActivity {

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Long[] sectionIds = new Long[0];

        private Builder() {
        }

        public Builder withArticlesForSectionIds(Long... sectionIds) {
            this.sectionIds = sectionIds;
            return this;
        }

        public void show(Context context) {
            Log.i("Zendesk", "Help centre sections " + Arrays.toString(sectionIds) + " not shown: no help desk here");
        }
    }

    private HelpCenterActivity() {
    }
}
