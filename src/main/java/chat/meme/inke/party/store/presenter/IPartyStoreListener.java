/*
 * Pairs the store's two load requests with a callback interface whose bind methods default to
 * doing nothing, so an implementer overrides only what it shows.
 */
package chat.meme.inke.party.store.presenter;

import chat.meme.inke.party.store.model.MyDressModel;
import chat.meme.inke.party.store.model.PartyStoreModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IPartyStoreListener {

    void getPartyStoreInfo();

    void getMyDressInfo();

    public interface IPartyStoreCallBack {

        default void bindPartyStoreInfo(@Nullable PartyStoreModel partyStoreModel) {}

        default void bindMyDressInfo(@Nullable MyDressModel dressModel) {}

        public static final class PartyStoreCallBackHelper {
            /**
             * These static helpers have empty bodies and do not call the callback's bind methods.
             */
            public static void bindPartyStoreInfo2(@NotNull IPartyStoreCallBack $this, @Nullable PartyStoreModel partyStoreResponse) {

            }

            public static void bindMyDressInfo2(@NotNull IPartyStoreCallBack $this, @Nullable MyDressModel myDressModel) {

            }
        }
    }
}
