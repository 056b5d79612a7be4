/*
 * A presenter whose attach and detach only delegate to WatchChatPresenter.
 */
package app.p2pchat;

public class P2PCertifyLivePresenter extends WatchChatPresenter {

    @Override
    public void attach() {
        super.attach();
    }

    @Override
    public void detach() {
        super.detach();
    }
}
