package events;

/**
 * Asks the gift panel to open the given gift tab.
 */
public class GiftTabPhoneClickedEvent {
    public String giftTab;

    public GiftTabPhoneClickedEvent(String giftTab) {
        this.giftTab = giftTab;
    }
}
