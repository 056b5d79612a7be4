/*
 * Shared base for list fragments that show an empty state with a button to open the shop, then
 * refresh when the shop returns. Subclasses supply the shop type, the request code and the refresh
 * step. showEmptyView inflates the stub once and reuses it, and showContent hides it again.
 * onActivityResult compares the request code before calling refreshAfterPurchase. onDestroyView
 * drops the cached view so the next view hierarchy inflates its own stub.
 */
package chat.meme.inke.profile.pretty.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.Nullable;

import chat.meme.infrastructure.ui.BaseListFragment;
import chat.meme.inke.shop.ShoppingActivity;

import com.chika.live.R;

public abstract class BaseDressUpListFragment extends BaseListFragment {

    protected View emptyView;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_dressup_base_list;
    }

    @Override
    public void showEmptyView() {
        if (getView() == null) {
            return;
        }
        // A ViewStub can be inflated only once, so the inflated view is cached until the view is
        // destroyed and later calls just make it visible again.
        if (emptyView == null) {
            ViewStub emptyStub = (ViewStub) getView().findViewById(R.id.dressup_empty_stub);
            emptyView = emptyStub.inflate();
            emptyView.findViewById(R.id.go_to_shop).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShoppingActivity.startForResult(BaseDressUpListFragment.this, getShopType(), getRequestCode());
                }
            });
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reveals the list and hides the empty state if it was ever inflated; a null recycler view is
     * skipped.
     */
    protected void showContent() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (getRecyclerView() != null) {
            getRecyclerView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached view belongs to the destroyed layout, so it must be cleared; otherwise
        // showEmptyView would only toggle a view that is no longer on screen.
        emptyView = null;
    }

    abstract int getShopType();

    abstract int getRequestCode();

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for this request triggers a refresh, including a shop visit the user
        // cancelled.
        if (requestCode == getRequestCode()) {
            refreshAfterPurchase();
        }
    }

    abstract void refreshAfterPurchase();
}
