// Stands in for the GeneratedDatabaseHolder that DBFlow's annotation processor writes into an app
// (DBFlow is not served): the app's model adapters, registered with the database. Each is made by
// name, so an adapter not yet in the build is left out until it is.
package com.raizlabs.android.dbflow.config;

/**
 * Unlike DBFlow's generated holder, which also registers type converters and builds each database
 * definition, this one only adds model adapters to the database FlowManager made.
 */
final class GeneratedDatabaseHolder {
    private static final String[] MODEL_ADAPTERS = {
            "account.TeamApplyInfoAdapter",
            "account.UserBehaviorAdapter",
            "app.db.StreamFeedCacheInfoAdapter",
            "app.db2.CastIronFansAdapter",
            "app.db3.TopContributionTableAdapter",
            "app.nobility2.NobilityReportTable",
            "app.notify.db.CommentNotifyMessageAdapter",
            "app.notify.db.FollowNotifyMessageAdapter",
            "app.notify.db.GiftNotifyMessageTable",
            "app.notify.db.LikeNotifyMessageTable",
            "app.prop.PropTableAdapter",
            "app.sticker.db.StickerModelAdapter",
            "chat.meme.inke.emoji.database.EmojiDescTable",
            "chat.meme.inke.emoji.database.EmojiItemTable",
            "chat.meme.inke.emoji.database.FrameDescAdapter",
            "chat.meme.inke.emoji.database.FrameItemAdapter",
            "chat.meme.inke.emoji.database.PartyBkDescAdapter",
            "chat.meme.inke.emoji.database.PartyBkItemAdapter",
            "chat.meme.inke.family.model.FamilyNoticeAdapter",
            "chat.meme.inke.gift.db.BatchAdapter",
            "chat.meme.inke.gift.db.FreeGiftTableAdapter",
            "chat.meme.inke.gift.db.GiftBagDbTableAdapter",
            "chat.meme.inke.gift.db.GiftBannerAdapter",
            "chat.meme.inke.gift.db.GiftDescAdapter",
            "chat.meme.inke.gift.db.GiftDownloadAdapter",
            "chat.meme.inke.gift.db.GiftItemTable",
            "chat.meme.inke.gift.db.GiftLevelAdapter",
            "chat.meme.inke.gift.db.RandomGiftTableAdapter",
            "chat.meme.inke.gift.db.VersionAdapter",
            "chat.meme.inke.home.game.HomeInfoBeanTableAdapter",
            "chat.meme.inke.home.game.db.HomeGameRecommendTableAdapter",
            "chat.meme.inke.im.chat.gift.GiftRecordAdapter",
            "chat.meme.inke.im.notification.NotifyUserInfoTable",
            "chat.meme.inke.im.userinfo.FollowedUserAdapter",
            "chat.meme.inke.party.karaoke.db.LocalRecordAdapter",
            "chat.meme.inke.push.PushRecordAdapter",
            "googlepay.CachePayOrder_Table",
    };

    private GeneratedDatabaseHolder() {
    }

    static void register(DatabaseDefinition database) {
        for (String name : MODEL_ADAPTERS) {
            Class<?> adapterClass;
            try {
                adapterClass = Class.forName(name);
            } catch (ClassNotFoundException notBuilt) {
                continue;
            }
            try {
                // Generated code calls each adapter's constructor directly; here the adapter needs
                // a public constructor taking the DatabaseDefinition, and failing to make one ends
                // registration with IllegalStateException.
                database.addModelAdapter((com.raizlabs.android.dbflow.structure.ModelAdapter<?>)
                        adapterClass.getConstructor(DatabaseDefinition.class).newInstance(database));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot make " + name, e);
            }
        }
    }
}
