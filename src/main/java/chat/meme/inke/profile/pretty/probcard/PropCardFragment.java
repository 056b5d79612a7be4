/*
 * Screen listing the user's usable prop cards. When its view is created it builds the adapter and
 * a PrettyPresenter and asks for the dress-up list with type 7. The reply is merged with preloaded
 * card config from PrettyPreloadManager: cards with no config are dropped, and the rest are shown,
 * or the empty view if none remain. Tapping use fetches the current user's CP info through a
 * CardInfoSubscriber, which opens the use dialog. Tapping a row opens a preview dialog. Returning
 * from the shop reloads the list.
 */
package chat.meme.inke.profile.pretty.probcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.profile.pretty.model.PrettyCanUseResponse;
import chat.meme.inke.profile.pretty.model.PrettyPreLoadData;
import chat.meme.inke.profile.pretty.presenter.IPrettyPresenter;
import chat.meme.inke.profile.pretty.presenter.PrettyPresenter;
import chat.meme.inke.shop.ShoppingActivity;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;

import pretty.PrettyApi;
import pretty.PrettyPreloadManager;

import java.util.Iterator;
import java.util.List;

import rx.Subscription;

import app.scheduler.Schedulers;

import rx.android.schedulers.AndroidSchedulers;

public class PropCardFragment extends Fragment implements IPrettyPresenter.OnPrettyViewCallBack, PropCardAdapter.CPViewHolder.OnCpClickListener {
    /**
     * Package-visible so UseCardCallback can update or remove rows after a card is used.
     */
    PropCardAdapter adapter;
    private ViewStub emptyStub;
    /**
     * Inflated from the stub on first need and cached, because a ViewStub can inflate only once.
     */
    private View emptyView;
    private PrettyPresenter presenter;
    private Subscription subscription;
    private CpPreviewDialog previewDialog;

    private void hideEmptyView() {
        View view = this.emptyView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Package-visible so UseCardCallback can show it when the last card is used up. The first call
     * inflates the stub and wires the shop button; later calls only make it visible.
     */
    final void showEmptyView() {
        if (this.emptyView == null) {
            this.emptyView = this.emptyStub.inflate();
            this.emptyView.findViewById(R.id.go_to_shop).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the shop with request code 5; coming back triggers the reload in
                    // onActivityResult.
                    ShoppingActivity.startForResult(PropCardFragment.this, 5, 0);
                }
            });
        }
        this.emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any request and result code, and only once the presenter exists.
        PrettyPresenter prettyPresenter = this.presenter;
        if (prettyPresenter != null) {
            prettyPresenter.doGetMyDressUpList(7);
        }
    }

    @Override
    public void onCallBackDressUpList(int type, PrettyCanUseResponse prettyCanUseResponse) {
        List<PrettyPreLoadData.CPCard> list = PrettyPreloadManager.getInstance().getPropList();
        // A null or empty reply, or missing preloaded config, falls through to the empty view
        // below.
        if (prettyCanUseResponse != null && prettyCanUseResponse.usableProps != null && !prettyCanUseResponse.usableProps.isEmpty() && list != null && !list.isEmpty()) {
            List<PrettyCanUseResponse.ProbCardData> cards = prettyCanUseResponse.usableProps;
            Iterator<PrettyCanUseResponse.ProbCardData> cardIterator = cards.iterator();
            // Fill each card from its preloaded config and drop cards that have none
            while (cardIterator.hasNext()) {
                PrettyCanUseResponse.ProbCardData next = cardIterator.next();
                boolean matched = false;
                for (PrettyPreLoadData.CPCard card : list) {
                    // Matches by id, and the first match wins. For example, a card with id 12
                    // takes its name, picture and limit from the config entry with id 12.
                    if (card.id == next.id) {
                        matched = true;
                        next.name = PrettyPreLoadData.getTag(card.name);
                        next.imgUrl = card.pic;
                        next.limit = card.limit;
                        break;
                    }
                }
                if (!matched) {
                    // Removing through the iterator avoids a ConcurrentModificationException. This
                    // edits the reply's own list, which then becomes the adapter's list.
                    cardIterator.remove();
                }
            }
            if (cards.isEmpty()) {
                showEmptyView();
                return;
            } else {
                hideEmptyView();
                this.adapter.setCards(cards);
                return;
            }
        }
        showEmptyView();
    }

    @Override
    public void onOpenUseClick(PrettyCanUseResponse.ProbCardData data, int position) {
        // Cancels a CP-info request still in flight so that only the latest tap opens a dialog.
        Subscription subscription = this.subscription;
        if (subscription != null && !subscription.isUnsubscribed()) {
            this.subscription.unsubscribe();
        }
        this.subscription = ConfigClient.getInstance().getCpInfo(UserManager.getUid(), 0L, 0).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CardInfoSubscriber(this, data, position));
    }

    @Override
    public void onPreviewClick(PrettyCanUseResponse.ProbCardData data) {
        DialogFragment dialogFragment = this.previewDialog;
        // Dismisses a preview that is still showing before opening a new one, so only one stays on
        // screen.
        if (dialogFragment != null && dialogFragment.getDialog() != null && this.previewDialog.getDialog().isShowing()) {
            this.previewDialog.dismissAllowingStateLoss();
        }
        this.previewDialog = new CpPreviewDialog();
        // The preview mode is the card's type, 5 or 6 for the cards this list binds.
        this.previewDialog.setMode(data.type);
        this.previewDialog.show(this.getChildFragmentManager(), null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.emptyStub = (ViewStub) view.findViewById(R.id.dressup_empty_stub);
        // A new view brings a new stub, so any empty view cached from an earlier view is
        // discarded.
        this.emptyView = null;
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.prob_card_rv);
        this.adapter = new PropCardAdapter();
        this.adapter.setOnCpClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(this.adapter);
        this.presenter = new PrettyPresenter();
        this.presenter.setViewCallBack(this);
        // Initial load; the result arrives in onCallBackDressUpList or
        // onCallBackDressUpListFailed.
        this.presenter.doGetMyDressUpList(7);
    }

    public static PropCardFragment newInstance() {
        return new PropCardFragment();
    }

    @Override
    public void onCallBackDressUpListFailed() {
        this.showEmptyView();
    }

    /**
     * Selection results need no handling on this screen.
     */
    @Override
    public void onCallBackSelectDressUp(int dressType, int dressId, int index, boolean success) {
    }

    @Override
    public void onCallBackTopDressUp(int dressType, int dressId, int index, boolean success) {
        PrettyApi.requestPrettyView(this, dressType, dressId, index, success);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return inflater.inflate(R.layout.fragment_prob_card_list, viewGroup, false);
    }
}
