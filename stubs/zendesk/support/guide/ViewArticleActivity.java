// Stand-in for the Zendesk SDK (zendesk.*, not served; a cloud help desk): the help article screen.
// Plain stand-in: show() opens nothing (the help desk is not available here).
package zendesk.support.guide;

import android.content.Context;

import zendesk.configurations.Configuration;
import zendesk.support.SupportEngine;
import android.util.Log;

public final class ViewArticleActivity {

    public static Builder builder(long articleId) {
        return new Builder(articleId);
    }

    public static final class Builder {
        private final long articleId;

        private Builder(long articleId) {
            this.articleId = articleId;
        }

        public Builder withContactUsButtonVisible(boolean visible) {
            return this;
        }

        public Builder withEngines(SupportEngine... engines) {
            return this;
        }

        public void show(Context context, Configuration... configurations) {
            Log.i("Zendesk", "Help article " + articleId + " not shown: no help desk here");
        }
    }

    private ViewArticleActivity() {
    }
}
