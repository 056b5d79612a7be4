/*
 * Pairs an int code with a message string, both public and mutable.
 */
package app.model;

public class IntStringPair {
    public int code;
    public String message;

    public IntStringPair(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
