/*
 * Receives the outcome of a fetch: a result, a failure cause, or cancellation.
 */
package com.fenvonor.meme.common.image;

public interface FrescoImageFetcher<T> {

    void onSuccess(T result);

    void onFailure(Throwable failureCause);

    void onCancel();

}
