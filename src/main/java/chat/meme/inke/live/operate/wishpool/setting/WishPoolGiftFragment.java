/*
 * Gift picker page that shows a loading bar, asks a presenter for the wish pool gifts and lays
 * them out in a four-column grid. The host calls setQueryParams before the view is created,
 * because onViewCreated passes those values straight into the request. Checks made in the grid go
 * to the parent fragment.
 */
package chat.meme.inke.live.operate.wishpool.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import chat.meme.inke.foundation.LifecycleListHelper;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.gift.panel.page.adapter.OnGiftCheckChangeListener;
import chat.meme.inke.gift.view.BlurEdgeRecyclerView;

import com.chika.live.R;

import java.util.List;

public class WishPoolGiftFragment extends Fragment implements IWishPoolSetting.IGiftListView {


	private long anchorId;
	private int roomType;
	private long streamId;

	private BlurEdgeRecyclerView giftList;
	private ContentLoadingProgressBar loadingBar;

	public void setQueryParams(long anchorId,int roomType,long streamId) {
		this.anchorId = anchorId;
		this.roomType = roomType;
		this.streamId = streamId;
	}

	@Override
	public void onBusinessFailed(final String error) {
		if (loadingBar != null) {
			loadingBar.hide();
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_wishpool_gift_list, container, false);
	}

	@Override
	public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadingBar = view.findViewById(R.id.wishpool_gift_loading);
		giftList = view.findViewById(R.id.wishpool_gift_list);
		giftList.setFadingEdges(true, 1, 14,false,true);
		GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
		giftList.setLayoutManager(manager);

		loadingBar.show();

		// A new presenter is made on each view creation and bound to this fragment's lifecycle, so
		// a recreated view loads the list again.
		WishPoolGiftPresenter presenter = new WishPoolGiftPresenter(this);
		presenter.loadGifts(anchorId,roomType,streamId);
	}

	@Override
	public void onBusinessSuccess(final List<GiftItem> data) {
		// Skips the result if the grid was never set up.
		if (giftList == null) {
			return;
		}
		WishPoolGiftAdapter adapter = new WishPoolGiftAdapter(data);
		// The parent fragment must implement OnGiftCheckChangeListener; with no parent the cast
		// yields null and checks go unreported.
		adapter.setCheckListener((OnGiftCheckChangeListener) getParentFragment());
		giftList.setAdapter(adapter);
		if (loadingBar != null) {
			loadingBar.hide();
		}
	}
	@Override
	public int getItemOffset() {
		return LifecycleListHelper.getLifecycleItemCount(this);
	}
}
