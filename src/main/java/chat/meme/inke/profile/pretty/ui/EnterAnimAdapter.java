/*
 * Lists entrance effects in a RecyclerView, showing which ones the user owns and which one is in
 * use, and lets the user preview or toggle each. setData replaces the entry list, the selected eid
 * and the ownership map, and bindData reads all three. Until setData runs, useMap is null, but the
 * list is empty, so no row binds. The view type picks one of two row layouts. bindData then
 * inflates a per-type preview into the row's container. Preview clicks and toggle changes are
 * forwarded to the OnEnterAdapterListener given to setListener.
 */
package chat.meme.inke.profile.pretty.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.click.ThrottledClickListener;

import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.profile.pretty.model.PrettyCanUseResponse;
import chat.meme.inke.profile.pretty.model.PrettyPreLoadData;
import chat.meme.inke.profile.pretty.presenter.OnEnterAdapterListener;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.view.CustomToggleView;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class EnterAnimAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PrettyPreLoadData.BigFansEnters> enters;
    /**
     * eid of the effect in use. It starts at -1, setData sets it, and updateSelected writes 0 when
     * an effect is switched off.
     */
    private int selectedId = -1;
    private String nickName;

    /**
     * Keyed by eid. A key's presence marks the effect as owned, and its value supplies the expiry
     * text.
     */
    private LinkedHashMap<Integer, PrettyCanUseResponse.PrettyUseData> useMap;

    private OnEnterAdapterListener listener;

    public EnterAnimAdapter() {
        enters = new ArrayList<>();
    }

    /**
     * Entries are copied into the adapter's own list, so later changes to bigFansEnters don't
     * reach it, while tmpMap is kept by reference. bigFansEnters must be non-null for addAll.
     */
    public void setData(List<PrettyPreLoadData.BigFansEnters> bigFansEnters,
                        int selectEid,
                        LinkedHashMap<Integer, PrettyCanUseResponse.PrettyUseData> tmpMap) {
        if (enters == null) {
            enters = new ArrayList<>();
        } else {
            enters.clear();
        }
        this.selectedId = selectEid;
        enters.addAll(bigFansEnters);
        useMap = tmpMap;
        nickName = PersonalInfoHandler.getUserInfo().getNickName();
        notifyDataSetChanged();
    }

    /**
     * Only when an effect is switched on does this redraw the row of the previously selected eid,
     * so its toggle shows off. For example, with 5 selected, checking 9 sets selectedId to 9 and
     * rebinds the eid-5 row. Unchecking 9 sets 0 and redraws nothing.
     */
    public void updateSelected(int eid, boolean isChecked) {
        int eid2Update = selectedId;
        selectedId = isChecked ? eid : 0; // 0 means unselected
        if (isChecked) {
            try {
                int size = enters.size();
                for (int i = 0; i < size; i++) {
                    PrettyPreLoadData.BigFansEnters entry = enters.get(i);
                    if (entry != null && entry.eid == eid2Update) {
                        notifyItemChanged(i);
                    }
                }
            } catch (Exception e) {
                // If locating rows fails, the whole list is redrawn instead.
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Word-animation types use their own enterType as the view type, and full-screen type 2
        // maps to 8 to share that layout. Everything else, null entries included, is type 0.
        // Examples: 19 gives 19, full-screen 2 gives 8, other 2 gives 0, and 12 gives 0.
        PrettyPreLoadData.BigFansEnters enter = enters.get(position);
        if (enter != null) {
            boolean isWordAnimEnterType = enter.enterType == 8
                    || (enter.enterType >= 18 && enter.enterType <= 20)
                    || enter.enterType == 5
                    || enter.enterType == 6
                    || enter.enterType == 7
                    || (enter.enterType == 2 && enter.isFullScreen());
            if (isWordAnimEnterType) {
                return enter.enterType == 2 ? 8 : enter.enterType;
            }
            return 0;
        }
        return 0;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // These values must match the non-zero types returned by getItemViewType. Type 0 and
        // anything else get the standard row layout.
        if (viewType == 8 || viewType == 5 || viewType == 6 || viewType == 7 || (viewType >= 18 && viewType <= 20)) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pretty_enter_type_newcomer, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pretty_enter, parent, false);
        }
        return new EnterViewHolder(view);
    }

    public void setListener(OnEnterAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return enters.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((EnterViewHolder) holder).bindData(position);
    }

    /**
     * Both row layouts must hold every bound id below, since the generated binding rejects a
     * missing required view.
     */
    public class EnterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_pretty_pic_back_view)
        ImageView picBackView;

        @BindView(R.id.item_pretty_label_view)
        TextView labelView;

        @BindView(R.id.item_pretty_title_view)
        TextView titleView;

        @BindView(R.id.item_pretty_time_view)
        TextView timeView;

        @BindView(R.id.item_pretty_use_view)
        TextView useView;

        @BindView(R.id.word_container)
        FrameLayout typeContainer;

        @BindView(R.id.item_pretty_toggle)
        CustomToggleView toggleView;

        @BindView(R.id.item_pretty_tag_tv)
        TextView tagTv;

        public EnterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Rows are recycled, so every view is reset or set on each bind. Visibility, text,
         * listeners and the preview container are all handled for both the owned and the unowned
         * case.
         */
        public void bindData(int position) {
            final PrettyPreLoadData.BigFansEnters enters = EnterAnimAdapter.this.enters.get(position);
            titleView.setText(enters.getLocalizedDescription());
            // The recycled row's toggle listener is detached before the toggle state is restored
            // below. A fresh listener is attached near the end.
            toggleView.setOnToggleChanged(null);
            labelView.setVisibility(View.GONE);
            // Owned effects show the expiry and the toggle, while unowned ones show a disabled
            // 'unavailable' label and hide the toggle.
            if (EnterAnimAdapter.this.useMap.containsKey(enters.eid)) {
                PrettyCanUseResponse.PrettyUseData useData = EnterAnimAdapter.this.useMap.get(enters.eid);
                // A null value for a present key skips the text but still shows timeView with
                // whatever text it already had.
                if (useData != null) {
                    if (useData.isForever()) {
                        timeView.setText(R.string.medal_permanent);
                    } else {
                        // endTime is treated as seconds and multiplied by 1000L for milliseconds.
                        // The long literal keeps the product from overflowing int.
                        timeView.setText(BaseApplication.getAppContext().getString(R.string.dressup_time,
                                DateUtils2.formatTimestampIfSet(useData.endTime * 1000L, "yyyy/MM/dd")));
                    }
                }
                timeView.setVisibility(View.VISIBLE);
                useView.setVisibility(View.INVISIBLE);
                toggleView.setVisibility(View.VISIBLE);
                useView.setEnabled(true);
                // Only the row whose eid equals selectedId shows as in use. The values 0 and -1
                // select nothing unless an entry carries such an eid.
                if (selectedId == enters.eid) {
                    toggleView.setToggleOn(true);
                    useView.setSelected(true);
                    useView.setText(R.string.dressup_status_using);
                } else {
                    toggleView.setToggleOn(false);
                    useView.setSelected(false);
                    useView.setText(R.string.dressup_status_usable);
                }
            } else {
                timeView.setVisibility(View.GONE);
                toggleView.setVisibility(View.GONE);
                toggleView.setToggleOn(false);
                useView.setText(R.string.dressup_status_unavailable);
                useView.setEnabled(false);
                useView.setVisibility(View.VISIBLE);
            }

            /* 根据入场效果类型，区分入场效果的显示 */
            typeContainer.removeAllViews();
            // The container is emptied just before this, so previews don't pile up in recycled
            // rows. This test repeats the one in getItemViewType so the preview matches the row
            // layout.
            boolean isWordAnimEnterType = enters.enterType == 8
                    || (enters.enterType >= 18 && enters.enterType <= 20)
                    || enters.enterType == 5
                    || enters.enterType == 6
                    || enters.enterType == 7
                    || (enters.enterType == 2 && enters.isFullScreen());
            if (isWordAnimEnterType) {
                LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
                // With attachToRoot true, inflate returns typeContainer itself, so the lookup
                // searches the whole container.
                View layView = inflater.inflate(R.layout.item_pretty_enter_newcomer, typeContainer, true);
                MeMeDraweeView pic = layView.findViewById(R.id.item_pretty_pic_view);
                // A null or empty background URL hides the image instead of loading nothing.
                if (TextUtils.isEmpty(enters.iconbkgrnd)) {
                    pic.setVisibility(View.GONE);
                } else {
                    pic.setVisibility(View.VISIBLE);
                    ImageLoader.with(pic).shape(0).load(enters.iconbkgrnd);
                }
            } else {
                int enterType = enters.enterType;
                // Type 2 reaches this branch only when it is not full-screen, and it shares the
                // act layout with type 10.
                if (enterType == 2 || enterType == 10) {
                    LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
                    View layView = inflater.inflate(R.layout.item_pretty_enter_act, typeContainer, true);
                    MeMeDraweeView pic = layView.findViewById(R.id.item_pretty_pic_view);
                    if (TextUtils.isEmpty(enters.iconbkgrnd)) {
                        pic.setVisibility(View.GONE);
                    } else {
                        pic.setVisibility(View.VISIBLE);
                        ImageLoader.with(pic).shape(0).load(enters.iconbkgrnd);
                    }
                } else if (enterType == 3) {
                    LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
                    // Types 3 and 4 use the same layout with the user's own portrait and differ
                    // only in the bundled image.
                    View layView = inflater.inflate(R.layout.item_pretty_enter_svip, typeContainer, true);

                    MeMeDraweeView portraitView = layView.findViewById(R.id.item_pretty_enter_svip_portrait_view);
                    MeMeDraweeView pic = layView.findViewById(R.id.item_pretty_pic_view);
                    ImageLoader.with(portraitView).placeholder(R.drawable.default_head).load(PersonalInfoHandler.getUserInfo().getPortraitUrl());
                    ImageLoader.with(pic).shape(0).loadResource(R.drawable.pretty_svip_image);
                } else if (enterType == 4) {
                    LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
                    View layView = inflater.inflate(R.layout.item_pretty_enter_svip, typeContainer, true);

                    MeMeDraweeView portraitView = layView.findViewById(R.id.item_pretty_enter_svip_portrait_view);
                    MeMeDraweeView pic = layView.findViewById(R.id.item_pretty_pic_view);
                    ImageLoader.with(portraitView).placeholder(R.drawable.default_head).load(PersonalInfoHandler.getUserInfo().getPortraitUrl());
                    ImageLoader.with(pic).shape(0).loadResource(R.drawable.pretty_shouhu_image);
                } else if (enterType >= 11 && enterType < 18) {
                    // 等级类型入场特效
                    LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
                    // Covers level types 11 to 17, since 18 to 20 were taken by the word-animation
                    // branch. Types such as 0, 1, 9 or 21 match no branch and leave the container
                    // empty.
                    View layView = inflater.inflate(R.layout.item_pretty_enter_level, typeContainer, true);

                    MeMeDraweeView pic = layView.findViewById(R.id.item_pretty_pic_view);
                    if (TextUtils.isEmpty(enters.iconbkgrnd)) {
                        pic.setVisibility(View.GONE);
                    } else {
                        pic.setVisibility(View.VISIBLE);
                        ImageLoader.with(pic).shape(0).load(enters.iconbkgrnd);
                    }
                }
            }

            // Types 2, 5 to 8, 10 and 18 to 20 pass the user's nickname with isGift false,
            // whatever type 2's full-screen flag. All other types pass an empty name with isGift
            // true.
            picBackView.setOnClickListener(new ThrottledClickListener(view -> {
                if (listener != null) {
                    String nickName;
                    boolean isGift;
                    if (enters.enterType == 2 || enters.enterType == 8 || enters.enterType == 10
                            || enters.enterType >= 18 && enters.enterType <= 20
                            || enters.enterType == 5
                            || enters.enterType == 6
                            || enters.enterType == 7) {
                        nickName = PersonalInfoHandler.getUserInfo().getNickName();
                        isGift = false;
                    } else {
                        nickName = "";
                        isGift = true;
                    }
                    // Level types ignore the nickName and isGift picked above. They pass the
                    // user's nickname, true, the level as a string and a fixed 1000 to the level
                    // callback instead.
                    if (enters.enterType >= 11 && enters.enterType < 18) {
                        //  等级类型入场特效
                        listener.onClickLevelEnterWebp(enters.flashScreenAnim,
                                PersonalInfoHandler.getUserInfo().getNickName(),
                                true, String.valueOf(PersonalInfoHandler.getUserInfo().getLevel()),
                                enters.levelFrame, 1000, enters.animateTime);
                    } else {
                        listener.onClickEnterWebp(enters.flashScreenAnim, nickName, isGift,
                                enters.animateTime, enters.background,
                                enters.enterType, enters.wordShowDuration, enters.isFullScreen);
                    }
                }
            }));
            // Each toggle change reports the eid and new state to the listener. It is logged as an
            // effect_click event with the eid even when no listener is set.
            toggleView.setOnToggleChanged(new CustomToggleView.OnToggleChangedListener() {
                @Override
                public void onToggleChanged(boolean on) {
                    if (listener != null) {
                        listener.onClickUseToChange(enters.eid, on);
                    }
                    AnalyticsTracker.trackBasicEvent("effect_click", 0L, 0L, String.valueOf(enters.eid), "", 0L, "");
                }
            });
            // The tag shows only when labelDesc is non-null and getTag returns non-empty text.
            // Both other cases hide it, so a recycled row's tag doesn't linger.
            if (enters.labelDesc != null) {
                String tag = enters.getTag();
                if (TextUtils.isEmpty(tag)) {
                    tagTv.setVisibility(View.GONE);
                } else {
                    tagTv.setVisibility(View.VISIBLE);
                    tagTv.setText(tag);
                }
            } else {
                tagTv.setVisibility(View.GONE);
            }
        }
    }
}
