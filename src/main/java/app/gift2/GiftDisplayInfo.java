/*
 * Mutable record of a gift name, a count, and a start and end index.
 */
package app.gift2;

public class GiftDisplayInfo {
    public int startIndex;
    public int endIndex;
    public String name;
    public int count;
}
