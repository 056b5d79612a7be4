/*
 * Maps a node extension's exact class to a new renderer for GiftPlayerFragment to cache. Classes
 * are compared with ==, so a subclass of a listed extension gets no renderer, and any unlisted
 * class yields null.
 */
package chat.meme.inke.gift.show;

import api.GiftSenderInfo;
import app.gift.anim.GuardExtension;
import app.gift.extension.TextNodeExtension;
import app.gift.text.GiftExtension;
import app.gift.text.DrawHandlerExtension;
import app.gift.text.NewcomerGiftExtension;
import app.gift.text.PokeGiftExtension;
import app.gift.text.SenderInfoExtension;
import app.gift.text.TextGiftExtension;
import app.gift.text.WelcomeGiftExtension;
import app.gift.text.Act520GiftExtension;
import chat.meme.inke.live.biz_layers.NewCasterLayer;
import chat.meme.inke.operate_activity.act_520.GiftAct520Extension;
import chat.meme.inke.poke.PokeNodeExtension;
import gift.node.ComerNodeExtension;

public class GiftRendererFactory {
    /**
     *
     * @param extensionClass {@link NodeExtension}
     * @return {@link GiftExtension}
     */
    public static GiftExtension createRenderer(Class<?> extensionClass) {
        // Each call builds a fresh instance, so sharing a renderer across nodes depends on the
        // caller's cache.
        if (extensionClass == GuardExtension.class) {
            return new DrawHandlerExtension();
        } else if (extensionClass == PokeNodeExtension.class) {
            return new PokeGiftExtension();
        } else if (extensionClass == ComerNodeExtension.class) {
            return new NewcomerGiftExtension();
        } else if (extensionClass == GiftSenderInfo.class) {
            // GiftSenderInfo is what GiftSenderView attaches to a user's non-text gifts.
            return new SenderInfoExtension();
        } else if (extensionClass == GiftAct520Extension.class) {
            return new Act520GiftExtension();
        } else if (extensionClass == TextNodeExtension.class) {
            // Text gifts arrive as a TextNodeExtension wrapping sender info, so they get the text
            // renderer rather than the sender-info one.
            return new TextGiftExtension();
        } else if (extensionClass == NewCasterLayer.CasterExtension.class) {
            return new WelcomeGiftExtension();
        }
        // Null means the node plays with no extra renderer.
        return null;
    }
}
