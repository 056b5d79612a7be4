/*
 * Deprecated list adapter that shows NearbyListInfo entries as user rows and turns the row
 * callbacks into activity launches. setData stores the list and refreshes the whole RecyclerView.
 * getItem and getItems read straight from that list, so setData must come before the adapter is
 * asked for items. A location click shows a confirm dialog whose positive button calls
 * ConfigClient.clearNearby.
 */
package chat.meme.inke.home.nearby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.scheduler.Schedulers;
import chat.meme.infrastructure.ui.rv.BaseRecyclerViewAdapter;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.home.expiore.model.NearbyListInfo;
import chat.meme.inke.home.nearby.holder.NearbyUserOperationCallback;
import chat.meme.inke.home.nearby.holder.NewNearbyUserHolder;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import toast.ToastUtils;

@Deprecated
public class NearbyAdapter extends BaseRecyclerViewAdapter<NearbyListInfo> implements NearbyUserOperationCallback, NewNearbyUserHolder.OnNearbyUserClickCallback, NearbyLiveClickCallback {
    private Activity activity;
    /**
     * Set true after a successful clear. While it is true, the next location click resets it to
     * false instead of showing the dialog.
     */
    private boolean nearbyCleared;
    private List<NearbyListInfo> listData;

    public NearbyAdapter(Activity activity) {
        super(activity);
        this.activity = activity;

    }

    private void showClearDialog() {
        if (!nearbyCleared) {
            // On confirm, clearNearby is subscribed on the computation scheduler and observed on
            // the main thread, so the flag and the toast are touched only on the UI thread. The
            // negative button has an empty handler, so it only closes the dialog.
            final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.near_eliminate)
                .setMessage(R.string.near_news)
                .setNegativeButton(R.string.cancel, (dialogInterface, which) -> {

                })
                .setPositiveButton(R.string.confirm, (dialogInterface, which) -> ConfigClient.getInstance().clearNearby()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseSubscriber<Object>() {
                        @Override
                        public void onResponseSucceed(Object o) {
                            nearbyCleared = true;
                            ToastUtils.makeText(activity, R.string.near_successful).show();
                        }
                    }))
                .create();

            // Button colors are set in the show listener because AlertDialog.getButton returns the
            // buttons only once the dialog has been created and shown.
            dialog.setOnShowListener(shownDialog -> {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#9a9bab"));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ff1e76"));
            });

            dialog.show();
        } else {
            // A click right after a successful clear shows nothing; it only resets the flag, so
            // the following click shows the dialog again.
            nearbyCleared = false;
        }
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // Every row uses the same holder and layout; viewType is not consulted.
        NewNearbyUserHolder holder = new NewNearbyUserHolder(inflater.inflate(R.layout.item_nearby_user_old, parent, false));
        holder.setClickCallback(this);

        return holder;
    }

    @Override
    public void gotoChatRoom(Intent intent) {
        // Nothing is launched while the Activity is finishing. The result comes back under
        // DeprecatedNearbyIndexFragment.requestCode.
        if (activity.isFinishing()) {
            return;
        }

        activity.startActivityForResult(intent, DeprecatedNearbyIndexFragment.requestCode);
    }

    @Override
    public void gotoLiveRoom(StreamFeed streamFeed) {
        // The shared feed cache is given a new empty list before the stream opens, so it holds no
        // feeds for this launch.
        ArrayList<StreamFeed> feedList = new ArrayList<>();
        FeedCacheManager.getInstance().setFeeds(feedList);
        CommonUtils.openStreamFeed(activity, streamFeed, "nearby_live", 0, "nearby");
    }

    @Override
    public void gotoUserProfile(Intent intent) {
        if (activity.isFinishing()) {
            return;
        }

        activity.startActivityForResult(intent, DeprecatedNearbyIndexFragment.requestCode);
    }

    public void setData(List<NearbyListInfo> listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    @Override
    public NearbyListInfo getItem(int position) {
        // Throws if setData has not been called yet (listData is null) or if position is out of
        // range.
        return listData.get(position);
    }

    @Override
    public List<NearbyListInfo> getItems() {
        return listData;
    }

    @Override
    public void onLocationClick(ImageView view) {
        showClearDialog();
    }

    @Override
    public void onFilterClick() {

    }
}
