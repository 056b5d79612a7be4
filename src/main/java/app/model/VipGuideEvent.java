package app.model;

import chat.meme.inke.pay.model.IapGuideModel;

/**
 * Carries the VIP guide to show in the recharge banner.
 */
public class VipGuideEvent {
    private final IapGuideModel guideModel;

    public VipGuideEvent(IapGuideModel guideModel) {
        this.guideModel = guideModel;
    }

    public IapGuideModel getGuideModel() {
        return guideModel;
    }
}
