/*
 * Wraps a Boolean that starts as null, so it can hold three states: unset, true or false.
 */
package app.settings;

public class BooleanHolder {
    public Boolean value = null;
}
