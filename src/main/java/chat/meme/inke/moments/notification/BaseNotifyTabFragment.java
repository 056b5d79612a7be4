package chat.meme.inke.moments.notification;

import chat.meme.infrastructure.ui.BaseRefreshListFragment;

/**
 * One tab of the notification page (comments, likes, fans, gifts): a refreshable list that can
 * report how many rows it holds and clear them.
 */
public abstract class BaseNotifyTabFragment extends BaseRefreshListFragment {

    /** The tab title shown by the notification page. */
    public void setPageName(String pageName) {
        setTitle(pageName);
    }

    public abstract int getCount();

    public abstract void clearData();
}
