/*
 * Turns a gift show request into animation chain nodes and hands each to NodeManager through the
 * app's task executor. buildNodes repeats count times, either chaining a base-level node before a
 * level-specific one, or building one node with a sender extension chosen by gift type. showGift
 * may also add a body-resource animation node.
 */
package chat.meme.inke.gift.show;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.app_body_resource.BodyResourceManager;
import chat.meme.inke.bean.FansBorderInfo;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.operate_activity.act_520.GiftAct520Extension;

import com.chika.live.R;

import api.GiftSenderInfo;

import app.gift.extension.TextNodeExtension;

import gift.GiftPoolManager;

import java.io.File;

public class GiftShowDispatcher {
    private final GiftNodeFactory nodeFactory = new GiftNodeFactory();

    private void buildNodes(GiftShowArgs giftShowArgs) {
        int batchNumber = 0;
        ChainNode<NodeExtension> node;
        // A count of zero or less posts nothing.
        while (batchNumber < giftShowArgs.count) {
            NodeExtension extension;
            if (giftShowArgs.usePending) {
                // No extension is attached in this branch; the pool item for giftId, at the
                // default level, plays first and the level node follows through next.
                node = nodeFactory.createNodeAtLevel(giftShowArgs.giftItem, giftShowArgs.allowFaceGift, giftShowArgs.showLevel);
                GiftItem baseItem = GiftPoolManager.getInstance().getGiftNoRefresh(giftShowArgs.giftId);
                ChainNode<NodeExtension> baseNode = nodeFactory.createNodeDefault(baseItem, giftShowArgs.allowFaceGift);
                // A null base node, from a missing pool item or a queued download, means only the
                // level node is posted, and postNode ignores that one too if null.
                if (baseNode != null) {
                    baseNode.next = node;
                    postNode(baseNode);
                } else {
                    postNode(node);
                }
            } else {
                extension = null;
                if (!giftShowArgs.skipExtension) {
                    // The title falls back to the generic gift string when there is no gift item.
                    GiftSenderInfo senderInfo = new GiftSenderInfo(giftShowArgs.giftItem, giftShowArgs.targetUid, giftShowArgs.senderId,
                            giftShowArgs.nobilityLevel, giftShowArgs.senderName, giftShowArgs.senderAvatar, giftShowArgs.roomCode,
                            giftShowArgs.giftItem == null ? StreamingApplication.getInstance2().getString(R.string.gift) : giftShowArgs.giftItem.getTitle(), giftShowArgs.fansBorder);
                    extension = senderInfo;

                    if (giftShowArgs.giftItem != null) {
                        if (TextUtils.equals(giftShowArgs.giftItem.getType(), "dear")) {
                            // Banner types 8 and 16 suppress the 520 extension.
                            boolean someFlag = giftShowArgs.bannerType == 8 || giftShowArgs.bannerType == 8 || giftShowArgs.bannerType == 16;
                            try {
                                if (giftShowArgs.act520Key != null && !someFlag) {
                                    if (NobilityUtil.isLevelOne(giftShowArgs.nobilityLevel)) {
                                        // Overwrites act520Key in the caller's args, so later loop
                                        // passes and the caller see the default image URL.
                                        giftShowArgs.act520Key = NobilityUtil.getDefaultImageUrl();
                                    }
                                    extension = new GiftAct520Extension(giftShowArgs.act520Key, giftShowArgs.roomCode, senderInfo);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else if (giftShowArgs.giftItem.isTextGift()) {
                            // Text gifts wrap the sender info together with the text content,
                            // which may be null.
                            extension = new TextNodeExtension(giftShowArgs.textGiftContent, senderInfo);
                        }
                    }
                }
                // A null result means the gift needs no node or was queued until its asset
                // downloads.
                node = nodeFactory.createNode(giftShowArgs.giftItem, giftShowArgs.allowFaceGift, giftShowArgs.showLevel, extension);
                if (node != null) {
                    postNode(node);
                }
            }
            ++batchNumber;
        }
    }


    /**
     * Mutable request object; buildNodes and showGift change act520Key and count in place, so
     * reuse it with care.
     */
    public static class GiftShowArgs {
        public IGiftItem giftItem;
        public long targetUid;
        public long senderId;
        public int nobilityLevel;
        public String senderName;
        public String senderAvatar;
        public String roomCode;
        @Nullable
        public FansBorderInfo fansBorder;
        public int showLevel;
        public boolean usePending;
        /**
         * Passed to GiftNodeFactory as faceSkipDownload, letting face gifts get a node.
         */
        public boolean allowFaceGift;
        public int count;
        @Nullable
        public String act520Key;
        public long giftId;
        @Nullable
        public String textGiftContent;
        public boolean skipExtension;
        public int bodyResourceId;
        public int bannerType;
    }

    public void showGift(GiftShowArgs giftShowArgs) {
        buildNodes(giftShowArgs);
        // The body resource node is posted only when its local file exists, with a full-width,
        // top-docked layout set here rather than from a gift item. Any exception in this block is
        // swallowed.
        if (giftShowArgs.bodyResourceId > 0) {
            try {
                String path = BodyResourceManager.getInstance().getLocalPath(String.valueOf(giftShowArgs.bodyResourceId));
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    ChainNode<NodeExtension> node = new ChainNode<>();
                    node.scaleBy = "width";
                    node.dockHorizontal = "center";
                    node.dockVertical = "top";
                    node.animationPayload = path;
                    postNode(node);
                }

                giftShowArgs.count = giftShowArgs.bodyResourceId;
                buildNodes(giftShowArgs);
            } catch (Exception ignored) {
            }
        }
    }

    private static void addNodeToManager(ChainNode<NodeExtension> node) {
        NodeManager.getInstance().add(node);
    }

    private void postNode(ChainNode<NodeExtension> node) {
        if (node != null) {
            // Adding is handed to the app's task executor instead of being called directly.
            StreamingApplication.getInstance2().getAppExecutors().taskExecutor().execute(() -> addNodeToManager(node));
        }
    }
}
