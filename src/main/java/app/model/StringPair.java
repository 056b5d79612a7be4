/*
 * Pairs a final title with a final name, both set once.
 */
package app.model;

public class StringPair {
    public final String title;
    public final String name;

    public StringPair(String title, String name) {
        this.title = title;
        this.name = name;
    }
}
