/*
 * Mutable noble display state; reset restores the disabled, empty defaults.
 */
package noble;

/**
 * 爵位状态
 */
public class NobleState {
    public String label;
    public boolean enabled = false;
    public String detail;

    public void reset() {
        this.enabled = false;
        this.label = null;
        this.detail = null;
    }
}
