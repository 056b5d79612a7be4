/*
 * Empty interface that declares no methods for implementers.
 */
package chat.meme.inke.p2pchat.model;

public interface CallResponse {

}
