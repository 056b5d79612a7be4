/*
 * Shows the base share fragment's buttons as a horizontal list over a gradient backdrop, and a
 * click on the root view dismisses it. Each row shows a button's icon and label. A tap on a row
 * saves the share order through the manager when one is present, then posts the button's
 * destination on the default EventBus for whatever handles the share.
 */
package chat.meme.inke.live.concert;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.bean.ShareButtonBean;
import chat.meme.inke.manager.ShareButtonManager;
import chat.meme.inke.utils.DrawableUtils;
import chat.meme.inke.utils.share.ShareFragment;

import com.chika.live.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import app.model.ManagerRefTextHolder;

public class ConcertShareFragment extends ShareFragment {

	public static ConcertShareFragment newInstance(String url, String pic, String des, String title) {
		ConcertShareFragment fragment = new ConcertShareFragment();
		// The arguments come from ShareFragment.createArguments, so their layout stays the base
		// class's concern.
		Bundle bundle = ShareFragment.createArguments(url, pic, des, title);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The gradient runs top to bottom between the two fixed colors, with no rounded corners.
		view.setBackground(DrawableUtils.createCornerGradient(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[]{0x99000000, 0xFF000000}, 0, 0, 0, 0));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyDismiss();
			}
		});
	}

	@Override
	public void initViews(View view) {
		RecyclerView recyclerView = view.findViewById(R.id.share_rv);
		LinearLayoutManager gl = new LinearLayoutManager(getContext());
		gl.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(gl);
		// The adapter receives the base class's manager and button list directly, and the list is
		// not copied here.
		recyclerView.setAdapter(new ShareAdapter(shareManager, shareButtons));
	}

	@Override
	public int getLayoutId() {
		return R.layout.concert_share_fragment;
	}
	/**
	 * Holds the manager and list by reference and passes the manager to each holder for its click
	 * handling.
	 */
	private static final class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareViewHolder> {

		private final ShareButtonManager shareManager;
		private final ArrayList<ShareButtonBean> shareButtons;

		public ShareAdapter(ShareButtonManager shareButtonManager, ArrayList<ShareButtonBean> shareButtons) {
			this.shareManager = shareButtonManager;
			this.shareButtons = shareButtons;
		}

		@Override
		@NonNull
		public ShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new ShareViewHolder(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_concert_share, parent, false), shareManager);
		}

		@Override
		public int getItemCount() {
			// A null list counts as empty rather than throwing.
			return shareButtons != null ? shareButtons.size() : 0;
		}

		@Override
		public void onBindViewHolder(@NonNull ShareViewHolder holder, int position) {
			// A bind failure is printed and the row is left as it is, so one bad entry does not
			// stop the list.
			try {
				holder.bind(shareButtons.get(position));
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		public static class ShareViewHolder extends RecyclerView.ViewHolder {

			private final ShareButtonManager shareManager;
			private ImageView iconView;
			private TextView labelView;

			public ShareViewHolder(View itemView, ShareButtonManager shareButtonManager) {
				super(itemView);
				this.shareManager = shareButtonManager;
				iconView = itemView.findViewById(R.id.share_button_image);
				labelView = itemView.findViewById(R.id.share_button_text);
			}

			public void bind(ShareButtonBean bean) {
				// The destination is read at bind time and captured by the listener, so a tap
				// posts the value the row was bound with.
				ShareButtonManager.ShareDestination destination = bean.getShareDestination();
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (shareManager != null) {
							shareManager.saveShareOrder(bean);
						}
						//notify destination occur
						EventBus.getDefault().post(new ManagerRefTextHolder(destination));
					}
				});

				iconView.setImageResource(bean.getImageRes());
				labelView.setVisibility(View.VISIBLE);
				labelView.setText(bean.getWordRes());
			}
		}
	}
}
