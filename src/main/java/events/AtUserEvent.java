package events;

/**
 * Asks the live room to open the input with an @ mention of nickName.
 */
public class AtUserEvent {
    public String nickName;
}
