/*
 * Entry point the fragment calls to request the activity page data.
 */
package chat.meme.inke.home.activity;

public interface IHomeActivityPresenter {

    void doGetActivityData();
}
