/*
 * Receives changes to the top and bottom insets, one method each.
 */
package com.fenvonor.meme.common.ui;

public interface WindowInsetsCallback {


  void onTopInsetChanged(int top);

  void onBottomInsetChanged(int bottom);
}
