// Stand-in for the Zendesk SDK (zendesk.*, not served; a cloud help desk): the support engine a
// help screen is opened with. Plain stand-in.
package zendesk.support;

public final class SupportEngine {
    private static final SupportEngine ENGINE = new SupportEngine();

    public static SupportEngine engine() {
        return ENGINE;
    }

    private SupportEngine() {
    }
}
