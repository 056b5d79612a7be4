/*
 * Pairs a final text with an enabled flag that stays reassignable.
 */
package app.model;

public class StringBoolHolder {
    public final String text;
    public boolean enabled;
    
    public StringBoolHolder(String text, boolean enabled) {
        this.text = text;
        this.enabled = enabled;
    }
}
