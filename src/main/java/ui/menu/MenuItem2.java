/*
 * Holds one menu row: optional title, subtitle and label strings, an optional Runnable and an
 * enabled flag. All values are set only in the constructor, and title has no getter in this class.
 */
package ui.menu;

import androidx.annotation.Nullable;

public class MenuItem2 {
    private String title;
    private String subtitle;
    private String label;

    private Runnable action;

    private boolean enabled;

    public MenuItem2(@Nullable String title, @Nullable String subtitle, @Nullable String label, @Nullable Runnable action, boolean enabled) {
        this.title = title;
        this.subtitle = subtitle;
        this.label = label;
        this.action = action;
        this.enabled = enabled;
    }

    public String getLabel() {
        return label;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Runnable getAction() {
        return action;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
