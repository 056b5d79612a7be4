/*
 * Holds two static entry points that take PK finish and countdown listeners, one of which also
 * takes a registration flag.
 */
package app.pk2;

import chat.meme.inke.pk.live.PkFinishListener;
import chat.meme.inke.pk.live.pk_2.OnPkCountDownListener;

public final class PkCallbacks {
  public static void registerPkListeners(PkFinishListener pkFinishListener, OnPkCountDownListener onPkCountDownListener) {
  }

  public static void registerPkListenersWithFlag(PkFinishListener pkFinishListener, boolean onRegisterPkFinishListener, OnPkCountDownListener onPkCountDownListener) {
  }
}
