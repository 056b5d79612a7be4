// Stand-in for the Zendesk SDK (zendesk.*, not served; a cloud help desk): settings of the support
// request screen (attachments allowed, tags). Plain stand-in.
package zendesk.support.request;

import zendesk.configurations.Configuration;

public final class RequestActivity {

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        public Builder withFiles() {
            return this;
        }

        public Builder withTags(String... tags) {
            return this;
        }

        public Configuration config() {
            return new Configuration() {
            };
        }
    }

    private RequestActivity() {
    }
}
