package spring;

import chat.meme.inke.animation.rebound.ReboundListener;

/**
 * A ReboundListener that ignores both events; subclasses override the ones they handle.
 */
public class SpringListener implements ReboundListener {

    @Override
    public void onReboundUpdate(double currentValue) {
    }

    @Override
    public void onReboundEnd() {
    }
}
