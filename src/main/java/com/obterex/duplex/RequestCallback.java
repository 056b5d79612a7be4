/*
 * Callback contract where onComplete delivers a result object and onError signals failure without
 * any detail.
 */
package com.obterex.duplex;

public interface RequestCallback {
    public void onComplete(Object result);

    public void onError();
}
