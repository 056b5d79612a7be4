/*
 * Receives the outcome of an image load: the data plus an animatable, or a throwable.
 */
package com.fenvonor.meme.common.image;

import android.graphics.drawable.Animatable;

public interface FrescoLoadCallback<T> {

    void onSuccess(T t, Animatable animatable);

    void onFailure(Throwable throwable);

}
