/*
 * Holds one boolean, set by the constructor and read through getEnabled, with no setter.
 */
package app.state2;

/**
 * @property enabled onoff状态
 */
public final class ToggleState {
    public ToggleState(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    private boolean enabled;
}
