/*
 * Callback that receives the chosen coin amount as a boxed Integer, which can therefore be null.
 */
package chat.meme.inke.moments.publish;

public interface OnPublishMomentsChoiceCoinListener {
   void onChoiceCoin(Integer coin);
}
