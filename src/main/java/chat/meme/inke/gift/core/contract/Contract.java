/*
 * Groups the gift-layer contracts: a database presenter that answers both gift and config queries,
 * a dispatcher with initial/reset lifecycle, and a config presenter reporting success through a
 * callback.
 */
package chat.meme.inke.gift.core.contract;

public interface Contract {
    /**
     * Combines GiftQuery and ConfigQuery, so one object serves gift lookups and config
     * persistence.
     */
    interface IDbPresenter extends GiftQuery, ConfigQuery {
    }// end interface

    interface IDispatcher extends GiftQuery {
        void initial();
        boolean isInitialized();
        void reset();
    }// end interface

    interface IConfigInitialCallback {
        void onInitial(boolean isSuccess);
    }// end interface

    interface IConfigPresenter  {
        void initialize(IConfigInitialCallback callback);
        void reset();
    }// end interface
}
