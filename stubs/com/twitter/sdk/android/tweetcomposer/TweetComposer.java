// Stand-in for Twitter Kit's tweet composer (com.twitter.sdk.android.tweetcomposer, not served):
// the share fallback used when no Twitter app takes the share. It builds an Intent that opens the
// web page for posting a tweet with the text and link (an attached image can't go that way).
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

public final class TweetComposer {

    public static class Builder {
        private String text;
        private URL url;
        private Uri imageUri;

        public Builder(Context context) {
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        /** Kept, but the web page can't take an image. */
        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public Intent createIntent() {
            Uri.Builder page = Uri.parse("https://twitter.com/intent/tweet").buildUpon();
            if (text != null) {
                page.appendQueryParameter("text", text);
            }
            if (url != null) {
                page.appendQueryParameter("url", url.toString());
            }
            return new Intent(Intent.ACTION_VIEW, page.build());
        }
    }

    private TweetComposer() {
    }
}
