/*
 * Draws a row of 11 pitch bars of rising height, with one highlighted as the current pitch. The
 * host fragment sets the starting selection, supplies the row width through setItemWidth once
 * measured, and calls moveSelection on each plus or minus click. Each successful move saves the
 * new position and redraws every bar.
 */
package chat.meme.inke.party.karaoke.reverb;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chika.live.R;

import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

public class PitchAdapter extends RecyclerView.Adapter {

	/**
	 * Fixed at 11 bars, positions 0 to 10.
	 */
	private int itemCount = 11;
	private int selectedPosition = 5;

	private int baseHeight = DisplayUtil.dpToPx(4.0F);
	private int heightStep = DisplayUtil.dpToPx(2.0F);
	/**
	 * Used until setItemWidth supplies the measured row width: the screen's short side minus
	 * 121dp.
	 */
	private int itemWidth = DisplayUtil.getShortSide() - DisplayUtil.dpToPx(121.0F);

	public void setItemWidth(int width) {
		itemWidth = width;
		notifyDataSetChanged();
	}

	public boolean moveSelection(boolean up) {
		if (up) {
			// At either end nothing moves and nothing is saved; false tells the caller to leave
			// its pitch unchanged.
			if (selectedPosition == itemCount - 1) {
				return false;
			}
			selectedPosition++;
		} else {
			if (selectedPosition == 0) {
				return false;
			}
			selectedPosition--;
		}
		PreferenceStore2.getInstance().putInt("AUDIO_MIXING_PITCH_ADAPTER_POSITION", selectedPosition);
		notifyDataSetChanged();
		return true;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_karaoke_pitch, parent, false);
		return new PitchViewHolder(view);
	}

	public void setSelectedPosition(int selectedPosition) {
		// Takes the value as given, with no range check or redraw; the fragment calls it before
		// attaching the adapter.
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getItemCount() {
		return itemCount;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		((PitchViewHolder) holder).bind(position);
	}

	public class PitchViewHolder extends RecyclerView.ViewHolder {

		private ImageView pitchIcon;

		public PitchViewHolder(@NonNull View itemView) {
			super(itemView);
			pitchIcon = itemView.findViewById(R.id.imageview);
			ViewGroup.MarginLayoutParams marginLayoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
			// Each bar gets an equal share, for example 1100px / 11 = 100px. The width is set
			// when the holder is created and again on each bind.
			marginLayoutParams.width = itemWidth / itemCount;
			itemView.setLayoutParams(marginLayoutParams);
		}

		public void bind(int position) {
			ViewGroup.LayoutParams itemParams = itemView.getLayoutParams();
			// Resets the width only when it differs. For example, after setItemWidth changes
			// 1100px to 990px, a recycled holder goes from 100px to 90px. Integer division drops
			// the remainder, so the bars may not fill the row exactly.
			if (itemParams.width != itemWidth / itemCount) {
				itemParams.width = itemWidth / itemCount;
				itemView.setLayoutParams(itemParams);
			}
			// The selected bar gets the highlight drawable; every other bar gets the translucent
			// one.
			if (position == selectedPosition) {
				pitchIcon.setImageResource(R.drawable.bg_corner_2dp_ff1e76);
			} else {
				pitchIcon.setImageResource(R.drawable.bg_corner_2dp_80ffffff);
			}
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pitchIcon.getLayoutParams();
			// Height rises by 2dp per position from 4dp: position 0 is 4dp, position 5 is 14dp and
			// position 10 is 24dp.
			layoutParams.height = baseHeight + position * heightStep;
		}
	}
}
