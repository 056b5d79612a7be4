/*
 * Groups three public boolean flags, each starting false, for callers to set and read directly.
 */
package app.settings;

public class StateFlags {
    public boolean enabled = false;
    public boolean shown = false;
    public boolean handled = false;
}
