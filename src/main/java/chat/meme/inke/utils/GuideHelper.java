package chat.meme.inke.utils;

/**
 * The newcomer guide's switch: AudienceActivity turns it off once the guided follow is done.
 */
public class GuideHelper {

    private static final GuideHelper INSTANCE = new GuideHelper();

    private boolean enabled = true;

    public static GuideHelper getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
