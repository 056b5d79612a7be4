/*
 * Callback carrying the boolean result of a push save operation.
 */
package chat.meme.inke.push;

public interface IPushSaveCallBack {

    void saveFinished(boolean ret);

}
