/*
 * Button beside the gift send control that shows the chosen quantity and, when a gift has batch
 * options, an arrow for opening the choice strip. bindGift picks a number state from the gift and
 * the send flag and shows or hides the view by batch strategy; a click in state 1 hands the gift
 * to the listener through onClickChoiceButton. While attached it listens on the default EventBus,
 * where reset events set the batch number back to 1 or redraw the text as 1.
 */
package chat.meme.inke.gift.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.INormalGift;
import chat.meme.inke.gift.db.Batch;
import chat.meme.inke.gift.db.GiftDesc;
import chat.meme.inke.gift.db.GiftItem;

import com.chika.live.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model.GiftBatchResetEvent;
import app.model.GiftItemHolder;

public class GiftSendLeftView extends FrameLayout {

	/**
	 * One of the states 1, 2 or 3 listed at setNumberState; the click handler acts only in state
	 * 1.
	 */
	public int numberState = 3;

	private OnChoiceGroupGiftListener listener = null;

	private IGiftItem giftItem = null;

	@BindView(R.id.gift_send_left_view) View rootView;

	@BindView(R.id.gift_send_left_txt_tv) TextView textView;

	@BindView(R.id.gift_send_left_jt_iv) ImageView jtView;

	public GiftSendLeftView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);

		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_gift_send_left, this, true);
		ButterKnife.bind(this);

		setNumberState(3, "1");
	}

	/**
	 * Bag gifts also need matching bag gift ids; which rule applies is decided by the left item
	 * alone.
	 */
	private boolean isSameGift(IGiftItem left, IGiftItem right) {
		if (left == null || right == null) {
			return false;
		}

		if (left.isBagGift()) {
			return left.getId() == right.getId() && left.getBagGiftId() == right.getBagGiftId();
		} else {
			return left.getId() == right.getId();
		}
	}

	public void resetBatchNumber() {
		// The cast requires the held item to implement INormalGift; a null item is skipped.
		INormalGift normalGift = (INormalGift) giftItem;
		if (normalGift != null) {
			normalGift.setBatchNumber(1);
		}
	}

	public void bindGift(boolean enableSend, boolean batchStrategy, IGiftItem item) {

		boolean isSame = isSameGift(giftItem, item);
		// Switching to a different gift, or disabling send, tells the listener to reset the choice
		// button with send disabled.
		if (!isSame || !enableSend) {
			if (listener != null) {
				listener.onResetChoiceButton(false);
			}
		}

		giftItem = item;

		if (item != null && enableSend) {
			GiftDesc giftDesc = item.getDesc();
			// State 1 needs send enabled, a batch gift not from the bag and a non-empty batch
			// list; every other branch shows state 3 with text 1.
			if (item.isBatch() && !item.isBagGift() && giftDesc != null) {

				List<Batch> batchList = giftDesc.getBatches();
				if (batchList != null && !batchList.isEmpty()) {
					setNumberState(1, "1");
				} else {
					setNumberState(3, "1");
				}
			} else {
				setNumberState(3, "1");
			}

		} else if (item != null && (!item.isBatch() || item.isBagGift())) {
			setNumberState(3, "1");
		} else {
			setNumberState(3, "1");
		}

		int visibility = batchStrategy ? VISIBLE : GONE;
		setVisibility(visibility);
	}


	/**
	 * @param state 1 有批量多个选择，2 有批量1个选择，3 没有批量
	 */
	public void setNumberState(int state, String text) {
		if (state == 1) {
			jtView.setImageResource(R.drawable.icon_gift_number_select_on);
			textView.setAlpha(1.0f);
		} else if (state == 2) {
			jtView.setImageResource(R.drawable.icon_gift_number_select_off);
			textView.setAlpha(0.31f);
		} else if (state == 3) {
			jtView.setImageDrawable(null);
			textView.setAlpha(1.0f);
		}
		textView.setText(text);
		numberState = state;
	}

	public int getGroupGiftNumber() {
		int groupGiftNumber = 1;
		// Parses the shown text and falls back to 1 when it is empty or not an integer; e.g. "10"
		// gives 10, "x10" gives 1.
		if (!TextUtils.isEmpty(textView.getText())) {
			try {
				groupGiftNumber = Integer.parseInt(textView.getText().toString());
			} catch (Exception e) {
				groupGiftNumber = 1;
			}
		}
		return groupGiftNumber;
	}

	@Override protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Checked first because the default EventBus throws when the same subscriber registers
		// twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@OnClick(R.id.gift_send_left_view)
	public void onClickRootView(View view) {
		if (numberState == 1 && listener != null) {
			INormalGift normalGift = (INormalGift) giftItem;
			// Bag gifts never open the choice strip, even in state 1.
			if (normalGift != null && !normalGift.isBagGift()) {
				listener.onClickChoiceButton((GiftItem) giftItem);
			}
		}
	}


	@Override protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGiftEvent(GiftBatchResetEvent event) {
		// Puts the held gift's batch number back to 1 before telling the listener to reset its
		// choice button.
		resetBatchNumber();
		if (listener != null) {
			listener.onResetChoiceButton(false);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGiftEvent(GiftItemHolder event) {
		// Keeps the current state and arrow but shows quantity 1 again.
		setNumberState(numberState, "1");
	}

	public void setListener(OnChoiceGroupGiftListener listener) {
		this.listener = listener;
	}
}
