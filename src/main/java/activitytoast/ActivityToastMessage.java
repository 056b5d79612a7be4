package activitytoast;

import java.util.Map;

/**
 * The "activity_toast" room message: the toast text per language code.
 */
public class ActivityToastMessage {
    public Content content;

    public static class Content {
        public Map<String, String> texts;
    }
}
