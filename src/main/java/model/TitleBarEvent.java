package model;

/**
 * Asks the web page's title bar to change its colours.
 */
public class TitleBarEvent {
    public int g;
    public int r;

    public TitleBarEvent(int g, int r) {
        this.g = g;
        this.r = r;
    }
}
