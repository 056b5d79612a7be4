/*
 * Immutable label and scale pair with a visibility flag; the two-argument constructor sets visible
 * to false.
 */
package config3;

public class ConfigValue {
    public final String label;
    public final float scale;
    public final boolean visible;

    public ConfigValue(String label, float scale) {
        this(label, scale, false);
    }

    public ConfigValue(String label, float scale, boolean visible) {
        this.label = label;
        this.scale = scale;
        this.visible = visible;
    }
}
