/*
 * Lists selectable room backgrounds and binds each RoomBkImgModel by type: 1000 is the default
 * background, 1100 is the upload entry, and any other type is a remote image with an optional
 * expiry label. The item whose image string equals selectedImg gets the red frame, and all others
 * get the white frame. A click on the default item or an image item goes to OnItemClickListener
 * and then records selectedModel. A click on the upload entry clears selectedModel and calls
 * OnPartyListener.
 */
package chat.meme.inke.party.live.adapter;

import imaging.ImageRequestOptions;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.click.ThrottledClickListener;
import app.util2.DisplayUtil;

import chat.meme.inke.party.cast.OnPartyListener;
import chat.meme.inke.party.store.model.RoomBkImgModel;
import chat.meme.inke.utils.DateUtils2;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.List;

import com.facebook.drawee.controller.BaseControllerListener;

public class PartyLiveChangeBgAdapter extends RecyclerView.Adapter {

    private List<RoomBkImgModel> bkImgs;
    private OnPartyListener partyListener;
    /**
     * Set only after the item listener returns, so calling getSelectedModel inside that callback
     * still gives the previous pick.
     */
    private RoomBkImgModel selectedModel;

    public RoomBkImgModel getSelectedModel() {
        return selectedModel;
    }

    /**
     * Compared by equals with each model's getImg to choose the red frame. It starts as "default",
     * the same string that a default-item click reports.
     */
    private String selectedImg = "default";
    /**
     * Captured in onCreateViewHolder and used by bind for the corner radius, so it stays null
     * until the first holder exists.
     */
    private Context context;

    public void setSelectedImg(String selectedImg) {
        this.selectedImg = selectedImg;
    }



    public interface OnItemClickListener {
        void onItemClick(View view, int pos, String img);
    }

    private PartyLiveChangeBgAdapter.OnItemClickListener itemClickListener;

    public void setOnItemClickListener(PartyLiveChangeBgAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPartyListener(OnPartyListener partyListener) {
        this.partyListener = partyListener;
    }

    @Override
    public int getItemCount() {
        return bkImgs == null ? 0 : bkImgs.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_party_change_bg_img, parent, false);
        return new ChangeBgViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the model's own type code, but every code still gets a ChangeBgViewHolder
        // because onCreateViewHolder ignores viewType.
        RoomBkImgModel bkImgModel = bkImgs.get(position);
        return bkImgModel.getType();
    }

    /**
     * Stores the caller's list itself and does not notify, so the caller must refresh the adapter
     * afterwards.
     */
    public void setBkImgs(List<RoomBkImgModel> bkImgs) {
        this.bkImgs = bkImgs;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChangeBgViewHolder viewHolder = (ChangeBgViewHolder) holder;
        viewHolder.bind(position);
    }

    public class ChangeBgViewHolder extends RecyclerView.ViewHolder {

        ImageView bgView;
        MeMeDraweeView coverView;
        ImageView uploadView;
        TextView timeView;
        ProgressBar loadingView;

        public ChangeBgViewHolder(@NonNull View itemView) {
            super(itemView);
            bgView = itemView.findViewById(R.id.item_party_change_bg_background_view);
            coverView = itemView.findViewById(R.id.item_party_change_bg_cover_view);
            uploadView = itemView.findViewById(R.id.item_party_change_bg_upload_view);
            loadingView = itemView.findViewById(R.id.item_party_change_bg_loading_view);
            timeView = itemView.findViewById(R.id.time_remind_view);
        }

        /**
         * Leaves no background chosen while an upload is pending; the party listener may be
         * absent.
         */
        private void onUploadClick(View view) {
            selectedModel = null;
            if (partyListener != null) {
                partyListener.onUploadPartyChangeBg();
            }
        }

        /**
         * itemClickListener is called without a null check, so it must be set before default or
         * image items can be clicked.
         */
        private void onImageClick(int position, RoomBkImgModel bkImg, View view) {
            itemClickListener.onItemClick(view, position, bkImg.getImg());
            selectedModel = bkImg;
        }

        private void onItemSelected(int position, RoomBkImgModel bkImg, View view) {
            itemClickListener.onItemClick(view, position, "default");
            selectedModel = bkImg;
        }

        public void bind(int i) {
            RoomBkImgModel bkImg = bkImgs.get(i);
            // Corner radius of 8dp, converted with the Context saved at view creation.
            int imgRound = DisplayUtil.dpToPxWithContext(context, 8f);
            if (selectedImg.equals(bkImg.getImg())) {
                bgView.setBackgroundResource(R.drawable.bg_item_party_change_red);
            } else {
                bgView.setBackgroundResource(R.drawable.bg_item_party_change_white);
            }
            // 1000: default background, 1100: upload entry, otherwise a remote image
            if (bkImg.getType() == 1000) {
                ImageLoader.with(coverView)
                        .options(ImageRequestOptions.roundedCorners(imgRound))
                        .placeholder(R.drawable.bg_cast_party_corver_corner);
                uploadView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                itemView.setOnClickListener(new ThrottledClickListener(view -> {
                    onItemSelected(i, bkImg, view);
                }));
            } else if (bkImg.getType() == 1100) {
                ImageLoader.with(coverView)
                        .options(ImageRequestOptions.roundedCorners(imgRound))
                        .placeholder(R.color.white_40);
                uploadView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                itemView.setOnClickListener(null);
                itemView.setOnClickListener(new ThrottledClickListener(view -> {
                    onUploadClick(view);
                }));
            } else {
                // Only a positive expiry shows a label, formatted by DateUtils2.formatDays with
                // the localized day word; a null or non-positive expiry hides the label.
                if (bkImg.getExpire() != null && bkImg.getExpire()>0) {
                    String day = itemView.getContext().getString(R.string.mepet_enterroom_day);
                    String daysStr = DateUtils2.formatDays(bkImg.getExpire(), day);
                    timeView.setVisibility(View.VISIBLE);
                    timeView.setText(daysStr);
                } else {
                    timeView.setVisibility(View.GONE);
                }
                uploadView.setVisibility(View.GONE);
                // The spinner stays until the final image is set or the load fails.
                loadingView.setVisibility(View.VISIBLE);
                ImageLoader.with(coverView)
                        .options(ImageRequestOptions.roundedCorners(imgRound))
                        .scaleType(ScalingUtils.ScaleType.CENTER_CROP)
                        .listener(new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                super.onFinalImageSet(id, imageInfo, anim);
                                loadingView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                super.onFailure(id, throwable);
                                loadingView.setVisibility(View.GONE);
                            }
                        })
                        .load(bkImg.getImg());
                itemView.setOnClickListener(new ThrottledClickListener(view -> {
                    onImageClick(i, bkImg, view);
                }));
            }
        }
    }
}
