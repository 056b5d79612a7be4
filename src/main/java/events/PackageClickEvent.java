package events;

/**
 * Posted when the package entry of the recharge page is clicked.
 */
public class PackageClickEvent {
    public boolean clicked;

    public PackageClickEvent(boolean clicked) {
        this.clicked = clicked;
    }
}
