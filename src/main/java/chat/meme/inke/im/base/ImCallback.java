/*
 * Reports the outcome of an IM send: a result value on success, or the error with an id on
 * failure.
 */
package chat.meme.inke.im.base;

/**
 * IM消息发送接口
 */
public interface ImCallback<T> {

  void onSuccess(T param);

  void onFailed(final Throwable throwable, final int id);

}
