/*
 * Builds animation chain nodes for gifts, choosing face or full-screen asset paths and copying
 * layout, duration and payload paths from the gift item. When the local asset is missing, the node
 * is handed to GiftPendingQueue instead of being returned, and resolveAnimPath later picks a
 * low-screen or preview path for such nodes.
 */
package chat.meme.inke.gift.show;

import android.text.TextUtils;
import android.util.Pair;

import app.util2.DisplayUtil;

import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import gift.download.GiftDownloadManager;
import gift.download.GiftUrls;

import java.io.File;

public class GiftNodeFactory {

    /**
     * Returns a Pair of the path to play and whether a screen URL exists. An existing local file
     * is kept with false; otherwise a non-empty low-screen URL wins, and failing that the preview
     * URL for the level is used and the node, if given, becomes a centered 350 dp square with
     * scaleBy specific and status set to the duration.
     */
    public static Pair resolveAnimPath(IGiftItem giftItem, int giftLevel, ChainNode<NodeExtension> node, String animPath) {
        boolean hasPreviewUrl = false;
        if (!new File(animPath).exists()) {
            if (TextUtils.isEmpty(giftItem.getLowScreenUrl())) {
                String previewAnimUrl = GiftUrls.getPreviewUrl(giftItem, giftLevel);
                if (node != null) {
                    node.status = giftItem.getDuration();
                    node.scaleBy = "specific";
                    int size = DisplayUtil.dpToPx(350.0f);
                    node.legacyDock = new GiftSize(size, size);
                    node.dockHorizontal = "center";
                    node.dockVertical = "center";
                    hasPreviewUrl = !TextUtils.isEmpty(giftItem.getScreenUrl());
                }
                animPath = previewAnimUrl;
            } else {
                animPath = GiftUrls.getLowScreenUrl(giftItem);
            }
        }

        return Pair.create(animPath, hasPreviewUrl);
    }

    private void logInterceptedNode(IGiftItem giftItem, int pendingListSize) {
        KibanaLogBuilder.create("gift-anim").addRootInfo("sub-flow", "create-node")
                .addDetailInfo("gift-id", giftItem.getId())
                .addDetailInfo("gift-version", giftItem.getVersion())
                .addDetailInfo("gift-showPreviewUrl", giftItem.getShowPreviewUrl())
                .addDetailInfo("gift-title", giftItem.getTitle())
        .addDetailInfo("process-flow", "local file not exist")
                .addDetailInfo("flow-result", "Intercept")
        .addDetailInfo("pending-list-size", pendingListSize)
        .addDetailInfo("gift-download", GiftDownloadManager.getInstance().isDownloading(giftItem.getId()) ? "downloading" : "not downloading, maybe waiting")
        .send();

    }

    private void fillNode(IGiftItem giftItem, NodeExtension extension, ChainNode<NodeExtension> node, String audPath, String imgPath) {
        // Layout comes from the item only when status is -1; any other status leaves scaleBy and
        // the docks as they were.
        if (node.status == -1) {
            node.scaleBy = giftItem.getScaleBy();
            node.dockVertical = giftItem.getVerticalDock();
            node.dockHorizontal = giftItem.getHorizontalDock();
        }

        node.flag = giftItem.getDuration();
        node.extension = extension;
        node.animationPayload = imgPath;
        node.audioPayload = audPath;
    }

    public ChainNode<NodeExtension> createNode(IGiftItem giftItem, boolean faceSkipDownload, int giftLevel, NodeExtension extension) {
        if (giftItem == null) {
            KibanaLogBuilder.create("gift-anim").addRootInfo("sub-flow", "create-node").addDetailInfo("flow-result", "failed").addDetailInfo("result-msg", "gift item is null")
                    .addDetailInfo("gift-level", giftLevel)
                    .send();
            return null;
        }

        ChainNode<NodeExtension> chainNode = null;
        // Only on-screen gifts, or face gifts when faceSkipDownload is set, get a node; every
        // other item returns null without logging.
        if (giftItem.isOnscreen() || (giftItem.isFaceGift() && faceSkipDownload)) {
            chainNode = new ChainNode<>();
            String imgPath;
            if (giftItem.isFaceGift()) {
                imgPath = GiftUrls.getFaceUrl(giftItem);
            } else {
                imgPath = GiftUrls.getScreenUrl(giftItem, giftLevel);
            }

            fillNode(giftItem, extension, chainNode, GiftUrls.getAudioEffectUrl(giftItem), imgPath);
            boolean hasPreviewUrl = false;
            // Resource not downloaded yet: queue the node until the download finishes
            if (!new File(imgPath).exists() | hasPreviewUrl) {
                // Face gifts are queued without a timeout and other gifts with one; the returned
                // count of pending gift ids is logged and the caller gets null.
                logInterceptedNode(giftItem, GiftPendingQueue.getInstance().addPending((GiftItem) giftItem, giftLevel, chainNode, !giftItem.isFaceGift()));
                chainNode = null;
            }
        }

        return chainNode;
    }

    public ChainNode<NodeExtension> createNodeDefault(IGiftItem giftItem, boolean faceSkipDownload) {
        // Uses level -1 and no extension.
        return createNodeAtLevel(giftItem, faceSkipDownload, -1);
    }

    public ChainNode<NodeExtension> createNodeAtLevel(IGiftItem giftItem, boolean faceSkipDownload, int giftLevel) {
        return createNode(giftItem, faceSkipDownload, giftLevel, null);
    }

}
