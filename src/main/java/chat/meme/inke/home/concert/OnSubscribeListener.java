/*
 * Single-method callback; HomeConcertFragment's implementation marks the concert as booked and
 * saves that state.
 */
package chat.meme.inke.home.concert;

public interface OnSubscribeListener {

    void onSubscribeOk();
}
