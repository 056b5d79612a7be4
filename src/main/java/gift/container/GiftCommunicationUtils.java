/*
 * Its one static method takes a communication object and does nothing.
 */
package gift.container;

import chat.meme.inke.gift.panel.IGiftContainerCommunication;

public final class GiftCommunicationUtils {
  public static void onCommunicationReady(IGiftContainerCommunication communication) {
  }
}
