/*
 * Lists chat display styles as rows, each with a live preview of a sample comment in that style,
 * its name, its expiry date and a toggle. setItems copies the list and the selected id. bind
 * inflates a fresh preview for each row, sizes and paints its background by the item's sub_type,
 * and caps the nickname width to the space the comment text leaves. Toggle changes go to the
 * OnEnterAdapterListener through onClickUseToChange, except when NobilityUtil.isLevelOne holds for
 * the user's invisible value; those users get a tip and a greyed button in place of the toggle.
 */
package chat.meme.inke.profile.pretty.ui;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.profile.pretty.model.LiveChatResourceData;
import chat.meme.inke.profile.pretty.presenter.OnEnterAdapterListener;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.view.CustomToggleView;
import chat.meme.inke.view.LevelView;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import title.GradientBorderDrawable;

import java.util.ArrayList;
import java.util.List;

import app.util2.DisplayUtil;
import app.util2.UiUtil;
import toast.ToastUtils;

public class LiveChatBorderAdapter extends RecyclerView.Adapter {

    /**
     * Private copy filled by setItems; it stays null until the first non-null setItems, and until
     * then getItemCount returns 0.
     */
    private List<LiveChatResourceData> items;
    /**
     * Id whose toggle is drawn on; updateSelection sets it to 0 when changeTo is false.
     */
    private int selectedId;
    private OnEnterAdapterListener listener;

    /**
     * Measures the text width with a new Paint at 14dp text size; bind uses this to reserve room
     * for the comment when it caps the nickname width.
     */
    private int measureTextWidth(String content) {
        Paint paint = new Paint();
        paint.setTextSize(DisplayUtil.dpToPx(14.0f));
        return (int) paint.measureText(content);
    }

    public void setItems(List<LiveChatResourceData> items, int selectedId) {
        // A null list is ignored and leaves both items and selectedId unchanged, while an empty
        // list clears every row.
        if (items == null) {
            return;
        }
        this.selectedId = selectedId;
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        // The caller's list is copied, so later changes to it do not reach the adapter until
        // setItems is called again.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Example: with selectedId 7, updateSelection(9, true) sets selectedId to 9 and calls
     * notifyItemChanged on the row whose id is 7.
     */
    public void updateSelection(int openId, boolean changeTo) {
        int lastSelection = selectedId;
        this.selectedId = changeTo ? openId : 0;
        if (changeTo) {
            // A failure here, such as items still being null, falls back to notifyDataSetChanged.
            try {
                int count = items.size();
                for (int i = 0; i < count; i++) {
                    LiveChatResourceData item = items.get(i);
                    if (item != null && item.id == lastSelection) {
                        notifyItemChanged(i);
                    }
                }
            } catch (Exception e) {
                notifyDataSetChanged();
            }
        }
    }

    public void setListener(OnEnterAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ChatColorViewHolder) holder).bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row inflates item_pretty_enter; viewType is not used.
        return new ChatColorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pretty_enter, parent, false));
    }


    public class ChatColorViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_pretty_title_view)
        TextView titleView;
        @BindView(R.id.item_pretty_time_view)
        TextView timeView;
        @BindView(R.id.item_pretty_use_view)
        TextView useView;
        @BindView(R.id.word_container)
        FrameLayout typeContainer;
        @BindView(R.id.item_pretty_toggle)
        CustomToggleView customToggle;

        public ChatColorViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * removeAllViews drops the preview added the last time this holder was bound, so each bind
         * starts from an empty container.
         */
        public void bind(int index) {
            typeContainer.removeAllViews();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;

            // The preview is inflated without a parent and then added with centered wrap-content
            // params, so it sits in the middle of typeContainer.
            View colorView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_chat_color_view, null, false);
            typeContainer.addView(colorView, layoutParams);

            MeMeDraweeView itemChatColorBgView = colorView.findViewById(R.id.item_chat_color_bg_view);
            ImageView itemChatColorSvipView = colorView.findViewById(R.id.item_chat_color_svip_view);
            MeMeDraweeView itemChatColorBorderIconView = colorView.findViewById(R.id.item_chat_color_border_icon_view);
            TextView itemChatColorNickView = colorView.findViewById(R.id.item_chat_color_nick_view);
            LevelView itemChatColorLevelView = colorView.findViewById(R.id.item_chat_color_level_view);
            TextView itemChatColorContentView = colorView.findViewById(R.id.item_chat_color_content_view);
            final LiveChatResourceData resource = items.get(index);

            // The preview uses the current user's level and nickname with a fixed localized
            // comment.
            itemChatColorLevelView.setLevel(PersonalInfoHandler.getUserInfo().getLevel());
            itemChatColorNickView.setText(PersonalInfoHandler.getUserInfo().getNickName());
            itemChatColorContentView.setText(": " + itemView.getResources().getString(R.string.dressup_my_comment));
            // The cast requires the background view's parent to be a ConstraintLayout; the cases
            // below change this params object in place.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) itemChatColorBgView.getLayoutParams();
            // Other sub types leave the background untouched
            switch (resource.sub_type) {
                // Sub type 1 draws a GradientBorderDrawable with a 13dp radius and shows the
                // svip_text_icon badge.
                case 1:
                    params.width = DisplayUtil.dpToPx(250.0f);
                    params.setMarginEnd(DisplayUtil.dpToPx(8.0f));
                    ImageLoader.with(itemChatColorBgView).loadDrawable(new GradientBorderDrawable(DisplayUtil.dpToPx(13.0f)));
                    itemChatColorSvipView.setBackgroundResource(R.drawable.svip_text_icon);
                    itemChatColorSvipView.setVisibility(View.VISIBLE);
                    break;
                // Sub types 2 and 3 load fixed drawables with a 12dp top and 4dp bottom margin;
                // type 2 hides the badge and type 3 shows live_noble_image_c.
                case 2:
                    params.width = DisplayUtil.dpToPx(250.0f);
                    params.setMarginEnd(DisplayUtil.dpToPx(8.0f));
                    params.setMargins(0, DisplayUtil.dpToPx(12.0f), 0, DisplayUtil.dpToPx(4.0f));
                    ImageLoader.with(itemChatColorBgView).loadResource(R.drawable.bg_noble_b_level);
                    itemChatColorSvipView.setVisibility(View.GONE);
                    break;
                case 3:
                    params.width = DisplayUtil.dpToPx(250.0f);
                    params.setMarginEnd(DisplayUtil.dpToPx(8.0f));
                    params.setMargins(0, DisplayUtil.dpToPx(12.0f), 0, DisplayUtil.dpToPx(4.0f));
                    ImageLoader.with(itemChatColorBgView).loadResource(R.drawable.bg_noble_c_level);
                    itemChatColorSvipView.setBackgroundResource(R.drawable.live_noble_image_c);
                    itemChatColorSvipView.setVisibility(View.VISIBLE);
                    break;
                // Sub type 0 builds the background from the item's colors; without pic1 the width
                // grows from 250dp to 259dp with no end margin, and with pic1 the 8dp end margin
                // stays.
                case 0:
                    params.width = DisplayUtil.dpToPx(TextUtils.isEmpty(resource.pic1) ? 259.0f : 250.0f);
                    params.setMarginEnd(TextUtils.isEmpty(resource.pic1) ? 0 : DisplayUtil.dpToPx(8.0f));
                    GradientDrawable drawable = UiUtil.createStrokeRoundDrawable(resource.bgColor, resource.borderColor, DisplayUtil.dpToPx(12.0f), DisplayUtil.dpToPx(1.0f));
                    // If createStrokeRoundDrawable returns null, the background and the border
                    // icon keep the inflated layout's defaults.
                    if (drawable != null) {
                        ImageLoader.with(itemChatColorBgView).loadDrawable(drawable);
                        if (!TextUtils.isEmpty(resource.pic1)) {
                            ImageLoader.with(itemChatColorBorderIconView).load(resource.pic1);
                        }
                        itemChatColorBorderIconView.setVisibility(View.VISIBLE);
                    }
                    break;
            }

            // Example: at 3 px per dp, a 250dp width is 750px; minus 180px and a 120px-wide
            // comment, the nickname is capped at 450px. For sub types outside 0 to 3, width is
            // whatever the layout set.
            int maxWidth = params.width - DisplayUtil.dpToPx(60.0f) - measureTextWidth(itemChatColorContentView.getText().toString());
            itemChatColorNickView.setMaxWidth(maxWidth);

            titleView.setText(resource.getLocalizedLanguage());
            // endTime is in seconds; multiplying by 1000L gives milliseconds as a long, so the
            // product does not overflow int.
            timeView.setText(BaseApplication.getAppContext().getString(R.string.dressup_time, DateUtils2.formatTimestampIfSet(resource.endTime * 1000L, "yyyy/MM/dd")));
            timeView.setVisibility(View.VISIBLE);
            // The old listener is removed first, so setting this row's toggle state cannot reach
            // the previous row's listener.
            customToggle.setOnToggleChanged(null);
            // When isLevelOne holds, the toggle is hidden and forced off, and a grey button with
            // the mystery label shows in its place.
            if (NobilityUtil.isLevelOne(PersonalInfoHandler.getUserInfo().getInvisible())) {
                customToggle.setVisibility(View.GONE);
                customToggle.setToggleOn(false);
                useView.setVisibility(View.VISIBLE);
                useView.setBackgroundResource(R.drawable.bg_corner_15dp_dbdbdb_border);
                useView.setTextColor(Color.parseColor("#dbdbdb"));
                useView.setText(R.string.dressup_my_mystery_button);
            } else {
                // The toggle is on only for the row whose id equals selectedId.
                customToggle.setToggleOn(selectedId == resource.id);
                customToggle.setVisibility(View.VISIBLE);
                useView.setVisibility(View.INVISIBLE);
            }
            customToggle.setOnToggleChanged(new CustomToggleView.OnToggleChangedListener() {
                @Override
                public void onToggleChanged(boolean isToggleOn) {
                    if (listener != null) {
                        // The same check is made again at click time; if it holds, a tip is shown
                        // and the listener is not called.
                        if (NobilityUtil.isLevelOne(PersonalInfoHandler.getUserInfo().getInvisible())) {
                            ToastUtils.makeText(itemView.getContext(), R.string.dressup_my_mystery_tips, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Passes the row's id and new state on; selectedId changes only when
                        // updateSelection is called later.
                        listener.onClickUseToChange(resource.id, isToggleOn);
                    }
                }
            });
        }
    }
}
