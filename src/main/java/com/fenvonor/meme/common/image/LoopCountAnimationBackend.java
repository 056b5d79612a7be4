/*
 * Wraps a Fresco animation backend and forwards every call to it except the loop count, which is
 * the fixed value passed at construction.
 */
package com.fenvonor.meme.common.image;

import androidx.annotation.Nullable;

import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;

public class LoopCountAnimationBackend extends AnimationBackendDelegate<AnimationBackend> {

	private int loopCount;

	public LoopCountAnimationBackend(@Nullable AnimationBackend backend, int loopCount) {
		super(backend);
		this.loopCount = loopCount;
	}

	/**
	 * Replaces the wrapped backend's own loop count.
	 */
	@Override
	public int getLoopCount() {
		return loopCount;
	}
}
