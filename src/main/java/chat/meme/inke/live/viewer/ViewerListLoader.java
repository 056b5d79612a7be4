/*
 * Loads viewer pages for a stream and keeps every loaded row in one list that the fragment's
 * adapters read directly. Each request asks for 50 rows from the view's current offset and cancels
 * any request still pending. A response at offset zero replaces the list, while later pages are
 * appended; each viewer is flagged as agent or not, the total count goes to the view, and then
 * success is reported.
 */
package chat.meme.inke.live.viewer;

import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.live.viewer.model.UserInfoInterface;
import chat.meme.inke.live.viewer.model.ViewerListRequestParams;
import chat.meme.inke.live.viewer.model.ViewerListResponse;
import chat.meme.inke.network.SimpleSubscriber;

import api.InkeApi;

import java.util.ArrayList;

import rx.Subscription;

/**
 * 观众列表API加载器
 */

public class ViewerListLoader {
    private final ViewerConstract.IViewer<UserInfoInterface> view;
    /**
     * Never replaced, only cleared and appended, so adapters built on it stay in step after a
     * notify.
     */
    private final ArrayList<UserInfoInterface> viewers = new ArrayList<>();
    private Subscription subscription;

    public ViewerListLoader(ViewerConstract.IViewer<UserInfoInterface> view) {
        this.view = view;
    }

    public void loadViewers(long streamId) {
        ViewerListRequestParams params = new ViewerListRequestParams();
        // Fixed page size; the view moves its offset by the rows actually received.
        params.fetchCount = 50;
        params.offset = view.getItemOffset();
        params.streamId = streamId;
        // Cancelling the older request keeps a slow earlier page from landing after a newer one.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = InkeApi.getInstance().getViewerList2(params, new SimpleSubscriber<ObjectReturn<ViewerListResponse>>(null) {
            public void onNext(ObjectReturn<ViewerListResponse> result) {
                super.onNext(result);
                // The offset is read when the response arrives, so a refresh that reset it to zero
                // clears the old rows first.
                if (view.getItemOffset() == 0) {
                    viewers.clear();
                }

                if (result != null) {
                    ViewerListResponse viewerListResponse = result.getReturnObject(ViewerListResponse.class);
                    if (viewerListResponse != null && viewerListResponse.getViewerList() != null) {
                        for (ViewerListResponse.ViewerUserInfo viewer : viewerListResponse.getViewerList()) {
                            // The agent flag is set before the row is added, so a bound row
                            // already knows it.
                            viewer.setAgent(view.isAgent(viewer.getUid()));
                            viewers.add(viewer);
                        }
                    }
                    if (viewerListResponse != null) {
                        // The total comes from the server response, not from the number of rows
                        // loaded so far.
                        view.onViewCountGot(viewerListResponse.getViewerTotalCount());
                    }
                }
                // Success is reported even when the result is null, in which case the list keeps
                // its rows, or is empty after a clear.
                view.onBusinessSuccess(viewers);
            }

            // Errors reach the view with no message text.
            public void onError(Throwable e) {
                super.onError(e);
                view.onBusinessFailed(null);
            }
        });
    }

    /**
     * Returns the live list itself, which the adapters share.
     */
    public ArrayList<UserInfoInterface> getViewers() {
        return viewers;
    }
}
