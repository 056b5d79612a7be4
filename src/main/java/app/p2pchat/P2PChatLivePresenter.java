/*
 * A presenter whose attach and detach only delegate to P2PChatPresenter2.
 */
package app.p2pchat;

public class P2PChatLivePresenter extends P2PChatPresenter2 {
    @Override
    public void attach() {
        super.attach();
    }

    @Override
    public void detach() {
        super.detach();
    }
}
