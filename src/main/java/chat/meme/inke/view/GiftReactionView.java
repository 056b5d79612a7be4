/*
 * Lists gift messages in a vertical RecyclerView that scrolls to the newest entry as each gift
 * arrives. onFinishInflate must run before enqueueGift, since it creates the adapter. Gifts that
 * arrive while the list is laying out are queued and delivered together 500 ms after the last such
 * arrival. A registered OnChildChangeListener is told once, on the next enqueueGift call, that
 * content exists. A scroll listener keeps atBottom tracking whether the user has left the end of
 * the list.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.adapter.GiftReactionAdapter;
import chat.meme.inke.agent.ILiveControlManager;
import chat.meme.inke.rtm.GiftSendMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GiftReactionView extends RecyclerView
{
	private boolean atBottom;
	private GiftReactionAdapter adapter;
	private OnChildChangeListener childChangeListener;
	/**
	 * False while a listener is waiting for its first hasChild call; setChildChangeListener sets
	 * it, and enqueueGift clears the wait.
	 */
	private boolean notifyEnabled;
	private List<GiftSendMessage> pendingGifts;
	private final Runnable flushRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				// Each delivered message is removed from the queue. If handleGiftMessage throws,
				// that message and any later ones stay queued for the next flush.
				Iterator<GiftSendMessage> iterator = pendingGifts.iterator();

				while (iterator.hasNext())
				{
					GiftSendMessage message = iterator.next();
					adapter.handleGiftMessage(GiftReactionView.this, message);
					iterator.remove();
				}

				smoothScrollToPosition(adapter.getItemCount() - 1);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	public GiftReactionView(Context context, @Nullable AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public GiftReactionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		pendingGifts = new ArrayList<>();
		notifyEnabled = true;
	}

	public void enqueueGift(GiftSendMessage giftSendMessage) {
		if(!notifyEnabled){
			// hasChild fires before the null check, so even a null gift triggers it once.
			if(childChangeListener != null){
				childChangeListener.hasChild();
				notifyEnabled = true;
			}
		}

		if (giftSendMessage == null) {
			return;
		}

		// RecyclerView rejects adapter changes while it computes layout, so these gifts wait.
		// removeCallbacks followed by postDelayed restarts the 500 ms delay, so a burst of gifts
		// is flushed once.
		if (isComputingLayout() || isInLayout()) {
			pendingGifts.add(giftSendMessage);
			removeCallbacks(flushRunnable);
			postDelayed(flushRunnable, 500);
		}
		else {
			adapter.handleGiftMessage(this, giftSendMessage);
			smoothScrollToPosition(adapter.getItemCount() - 1);
		}

		// After six items the list reports a fixed size, so item changes no longer trigger a
		// relayout of the RecyclerView itself. In the queued path the count does not yet include
		// pending gifts.
		if (adapter.getItemCount() >= 6 && !hasFixedSize()) {
			setHasFixedSize(true);
		}
	}

	public boolean hasItems(){
		// Before onFinishInflate there is no adapter, which counts as having no items.
		if(adapter == null){
			return false;
		}else{
			return adapter.getItemCount() > 0;
		}
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		Context context = getContext();

		setLayoutManager(new LinearLayoutManager(context));

		ILiveControlManager liveControlManager = null;

		if (context instanceof LiveShowActivity)
			liveControlManager = ((LiveShowActivity) context).getLiveControlManger();

		adapter = new GiftReactionAdapter(liveControlManager);
		setAdapter(adapter);

		setItemAnimator(null);

		addOnScrollListener(new RecyclerView.OnScrollListener() {
			private int lastState = RecyclerView.SCROLL_STATE_IDLE;

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// After a drag that started at the bottom, atBottom is recomputed; when the list
				// settles idle showing the last item, it becomes true again.
				if (atBottom && lastState == RecyclerView.SCROLL_STATE_DRAGGING) {
					atBottom = isLastItemVisible();
				} else if (!atBottom && newState == RecyclerView.SCROLL_STATE_IDLE && isLastItemVisible()) {
					atBottom = true;
				}

				lastState = newState;
			}
		});
	}

	public boolean isLastItemVisible() {
		LayoutManager layoutManager = getLayoutManager();
		// Assumes the LinearLayoutManager set in onFinishInflate. Example: with 10 items, a last
		// visible position of 9 gives true. With no items, NO_POSITION (-1) is compared with -1
		// and also gives true.
		int lastItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

		return lastItemPosition >= adapter.getItemCount() - 1;
	}

	public void setChildChangeListener(OnChildChangeListener listener){
		this.childChangeListener = listener;
		// A non-null listener arms a single hasChild call; passing null disables it.
		notifyEnabled = listener == null;
	}

	public interface OnChildChangeListener{
		public void hasChild();
	}
}
