/*
 * Binds the media block of a community feed card: up to three photo or video-cover thumbnails, a
 * "+N" counter for extra items, and the pay-info badges, all read from the inherited moment. bind
 * and onContentRefresh both lead to refreshPics, which hides everything when there are no photo
 * URLs and otherwise picks one of two paths. With no mixed ratios, it sizes slots by item count
 * and center-crops them. With mixed ratios, it goes through layoutMultiPics, which also fills the
 * info views. Each layout pass rebuilds the per-slot corner options in hierarchies before any
 * image load reads them. Taps on a thumbnail are routed by moment type and per-item access.
 */
package chat.meme.inke.community.adapter;

import imaging.ImageRequestOptions;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util2.DisplayUtil;
import app.view3.ViewUtils;

import chat.meme.inke.community.CmtyCommunication;
import chat.meme.inke.community.model.CmtyFeed;
import chat.meme.inke.community.view.CommunityPayInfoView;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.svip.SVipActivity;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.IntentUtil;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.List;

import flags.SharedFlags;

import toast.ToastUtils;

public class CmtyFeedPicVH extends CmtyFeedMomentVH {
    private final SimpleDraweeView firstPic;
    private final View firstPicBg;
    private final SimpleDraweeView firstPicInfo;
    private final SimpleDraweeView secondPic;
    private final View secondPicBg;
    private final SimpleDraweeView secondPicInfo;
    private final SimpleDraweeView thirdPic;
    private final View thirdPicBg;
    private final SimpleDraweeView thirdPicInfo;
    /**
     * Slot order 0..2 matches videoTags, hierarchies and payInfoViews, so every loop caps its
     * index at this array's length of three.
     */
    private final SimpleDraweeView[] picViews;
    private final View[] videoTags;
    /**
     * 多张图片中的图片数量提示
     */
    private final TextView picCountTv;
    /**
     * Width budget for the multi-picture row: short screen side minus two page gaps, two item gaps
     * and smallGap. For example, 1080 - 2*30 - 2*20 - 15 gives 965 px.
     */
    private final int maxPicWidth;

    /**
     * 三张图片各自的圆角配置
     */
    private final ImageRequestOptions[] hierarchies;

    private final CommunityPayInfoView firstPayInfo;
    private final CommunityPayInfoView secondPayInfo;
    private final CommunityPayInfoView thirdPayInfo;
    /**
     * Holds the 5dp value by the time maxPicWidth is computed.
     */
    private int smallGap;
    /**
     * Box sides for a single picture: the short side is 147dp and the long side is 196dp, chosen
     * by orientation in updateOnePic.
     */
    private int smallPicSize;
    private int bigPicSize;

    public CmtyFeedPicVH(@NonNull View itemView, CmtyCommunication communication) {
        super(itemView, communication);

        firstPic = itemView.findViewById(R.id.item_cmty_feed_moment_pic1);
        firstPicBg = itemView.findViewById(R.id.item_cmty_feed_moment_pic1_bg);
        firstPicInfo = itemView.findViewById(R.id.item_cmty_feed_moment_pic1_info);
        secondPic = itemView.findViewById(R.id.item_cmty_feed_moment_pic2);
        secondPicBg = itemView.findViewById(R.id.item_cmty_feed_moment_pic2_bg);
        secondPicInfo = itemView.findViewById(R.id.item_cmty_feed_moment_pic2_info);
        thirdPic = itemView.findViewById(R.id.item_cmty_feed_moment_pic3);
        thirdPicBg = itemView.findViewById(R.id.item_cmty_feed_moment_pic3_bg);
        thirdPicInfo = itemView.findViewById(R.id.item_cmty_feed_moment_pic3_info);
        picViews = new SimpleDraweeView[]{firstPic, secondPic, thirdPic};
        videoTags = new View[]{itemView.findViewById(R.id.item_cmty_feed_moment_video_tag_1),
                itemView.findViewById(R.id.item_cmty_feed_moment_video_tag_2),
                itemView.findViewById(R.id.item_cmty_feed_moment_video_tag_3)};
        picCountTv = itemView.findViewById(R.id.item_cmty_feed_moment_pic_count_tv);

        firstPayInfo = itemView.findViewById(R.id.item_cmty_feed_moment_pic1_price_info);
        secondPayInfo = itemView.findViewById(R.id.item_cmty_feed_moment_pic2_price_info);
        thirdPayInfo = itemView.findViewById(R.id.item_cmty_feed_moment_pic3_price_info);
        // Fills the inherited payInfoViews in slot order so refreshPics can hide or update all
        // three at once.
        payInfoViews = new CommunityPayInfoView[]{firstPayInfo, secondPayInfo, thirdPayInfo};

        int gap = DisplayUtil.getDimensionSize(itemView.getContext(), R.dimen.cmty_list_item_gap);
        int pageGap = DisplayUtil.getDimensionSize(itemView.getContext(), R.dimen.cmty_list_gap);
        int screenWidth = DisplayUtil.getShortSide();
        smallGap = DisplayUtil.dpToPx(2.0F);
        smallGap = DisplayUtil.dpToPx(5.0F);
        smallPicSize = DisplayUtil.dpToPx(147.0F);
        bigPicSize = DisplayUtil.dpToPx(196.0F);
        this.maxPicWidth = screenWidth - pageGap * 2 - gap * 2 - smallGap;
        // The slots stay null until layoutTwoRatioPics or layoutMultiPics replaces all three with
        // fresh options.
        this.hierarchies = new ImageRequestOptions[3];


        // 图片
        firstPic.setOnClickListener(this);
        // Only the three main thumbnails send taps to onClick here; the info and background views
        // get no listener.
        secondPic.setOnClickListener(this);
        thirdPic.setOnClickListener(this);
    }

    /**
     * Loads the first two or three items into the info views used by the mixed-ratio layout; a
     * count below 2 loads nothing. Each missing ratio defaults to 1.0, and each non-video slot
     * that is read needs a matching entry in pics.
     */
    private void loadMultiPics(int count, List<String> pics, List<Float> ratios, int secondWidth) {
        Float ratioFirst = 1.0F;
        if (ratios.size() > 0) {
            ratioFirst = ratios.get(0);
        }
        if (count == 2) {
            // For two items, a wide first image narrows its info view by its ratio. For example,
            // secondWidth 482 with ratio 2.0 gives 241, while a tall or square image keeps 482.
            if (ratioFirst > 1) {
                // 宽图
                firstPicInfo.getLayoutParams().width = (int) (secondWidth / ratioFirst);
            } else {
                firstPicInfo.getLayoutParams().width = secondWidth;
            }
            String firstPoint = moment.isVideo(0) ? moment.getVideoCover(0) : pics.get(0);
            // A non-negative ratio selects FIT_Y and a negative one selects FIT_X; a video slot
            // shows its cover instead of the photo URL.
            ImageLoader.with(firstPicInfo).aspectRatio(ratioFirst).scaleType(ratioFirst >= 0 ? ScalingUtils.ScaleType.FIT_Y : ScalingUtils.ScaleType.FIT_X).load(firstPoint);

            boolean va = moment.isVideo(1);
            Float ratio2nd = ratios.size() > 1 ? ratios.get(1) : 1.0F;
            String secondPointer = va ? moment.getVideoCover(1) : pics.get(1);
            ImageLoader.with(secondPicInfo).aspectRatio(ratio2nd).scaleType(ratio2nd >= 0 ? ScalingUtils.ScaleType.FIT_Y : ScalingUtils.ScaleType.FIT_X).load(secondPointer);
        } else if (count >= 3) {
            String firstPoint = moment.isVideo(0) ? moment.getVideoCover(0) : pics.get(0);
            ImageLoader.with(firstPicInfo).aspectRatio(ratioFirst).scaleType(ratioFirst >= 0 ? ScalingUtils.ScaleType.FIT_Y : ScalingUtils.ScaleType.FIT_X).load(firstPoint);


            boolean va2 = moment.isVideo(1);
            Float ratio2nd = ratios.size() > 1 ? ratios.get(1) : 1.0F;
            String secondPointer = va2 ? moment.getVideoCover(1) : pics.get(1);
            ImageLoader.with(secondPicInfo).aspectRatio(ratio2nd).scaleType(ratio2nd >= 0 ? ScalingUtils.ScaleType.FIT_Y : ScalingUtils.ScaleType.FIT_X).load(secondPointer);

            boolean va3 = moment.isVideo(2);
            Float ratio3rd = ratios.size() > 2 ? ratios.get(2) : 1.0F;
            String thirdPointer = va3 ? moment.getVideoCover(2) : pics.get(2);
            ImageLoader.with(thirdPicInfo).aspectRatio(ratio3rd).scaleType(ratio3rd >= 0 ? ScalingUtils.ScaleType.FIT_Y : ScalingUtils.ScaleType.FIT_X).load(thirdPointer);
        }
    }

    /**
     * Sizes the lone picture by orientation and loads it. Ratio 0.75 gives 147dp wide by 196dp
     * tall, exactly 1 gives a 196dp square, and 1.5 gives 196dp by 147dp.
     */
    private void updateOnePic(float ratio, ConstraintLayout.LayoutParams firstParams) {
        int w;
        int h;

        if (ratio < 1) {
            w = smallPicSize;
            h = bigPicSize;
        } else if (ratio == 1) {
            w = bigPicSize;
            h = bigPicSize;
        } else {
            w = bigPicSize;
            h = smallPicSize;
        }
        Log.d("TAG", "updateOnePic: " + ratio + "->width" + w);
        // A bias of zero pins the box to the start edge of its constraints instead of centering
        // it.
        firstParams.horizontalBias = 0.0F;
        firstParams.width = w;
        firstParams.height = h;

        String url;
        boolean video = moment.isVideo(0);
        if (video) {
            url = moment.getVideoCover(0);
        } else {
            // With no photo list, or an empty one, an empty string is loaded, so only the
            // placeholder shows.
            url = null != moment.getPhotoUrls() && moment.getPhotoUrls().size() > 0 ? moment.getPhotoUrls().get(0) : "";
        }
        videoTags[0].setVisibility(video ? View.VISIBLE : View.GONE);
        ImageLoader.with(picViews[0])
                .priority(0)
                .scaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .options(hierarchies[0])
                .placeholder(R.drawable.bg_corner_12dp_bcc)
                .load(url);
    }

    /**
     * Returns without touching any view when moment is null, so the previous binding stays on
     * screen.
     */
    private void refreshPics() {
        UserMoment data = moment;
        if (null == data) {
            return;
        }
        List<String> uris = data.getPhotoUrls();
        if (uris == null) {
            // A null URL list hides the pay badges, the main thumbnails and the counter;
            // updatePicVisibility leaves the bg and info views as they were.
            ViewUtils.setVisibilityAll(View.GONE, payInfoViews);
            updatePicVisibility(0);
            return;
        }
        updatePayViews();

        int size = uris.size();
        // getMixRatios must not be null here; an empty list selects the plain center-crop path.
        if (moment.getMixRatios().isEmpty()) {
            // The order matters: the extended call with 0 also hides the main thumbnails, and
            // updatePicVisibility then shows the ones needed for size.
            updatePicVisibilityExtended(0);
            updatePicVisibility(size);
            layoutTwoRatioPics(size);
            for (int index = 0; index < size; ++index) {
                // Items past the third are only counted in the "+N" label, never loaded.
                if (index >= picViews.length) {
                    break;
                }
                boolean va = moment.isVideo(index);
                String uri = va ? moment.getVideoCover(index) : uris.get(index);
                videoTags[index].setVisibility(va ? View.VISIBLE : View.GONE);
                ImageLoader.with(picViews[index])
                        .priority(0)
                        .scaleType(ScalingUtils.ScaleType.CENTER_CROP)
                        .options(hierarchies[index])
                        .placeholder(R.drawable.bg_corner_12dp_bcc)
                        .load(uri);
            }
        } else {
            // Shows the main, bg and info views by count, then sizes and loads them through the
            // mixed-ratio path.
            updatePicVisibilityExtended(size);
            layoutMultiPics(size);
        }
    }

    /**
     * Closes the dialog before launching the SVIP screen with its flag set to true.
     */
    private static void onOpenSvipClick(Dialog saveInfoDialog, Context context, View view) {
        saveInfoDialog.dismiss();
        SVipActivity.startShowSvip(context, true);
    }

    /**
     * Takes the clicked view only so it can serve as the cancel button's listener.
     */
    private static void dismissDialog(Dialog saveInfoDialog, View view) {
        saveInfoDialog.dismiss();
    }


    /**
     * 有混合比例时按图片数量布局并加载图片
     */
    private void layoutMultiPics(int size) {
        List<String> uris = moment.getPhotoUrls();
        ConstraintLayout.LayoutParams firstParams = (ConstraintLayout.LayoutParams) firstPic.getLayoutParams();
        // Fresh options on every pass keep corner radii from an earlier binding out of this item.
        ImageRequestOptions hierarchy_0 = new ImageRequestOptions();
        ImageRequestOptions hierarchy_1 = new ImageRequestOptions();
        ImageRequestOptions hierarchy_2 = new ImageRequestOptions();
        hierarchies[0] = hierarchy_0;
        hierarchies[1] = hierarchy_1;
        hierarchies[2] = hierarchy_2;

        List<Float> ratios = moment.getMixRatios();

        // Also taken when size is 0 but ratios exist; ratios.get(0) needs at least one entry,
        // which the caller's non-empty check gives. The early return skips the fit loop because
        // updateOnePic loads the image itself.
        if (size <= 1) {
            hierarchy_0.setCornerRadius(cornerRadius);
            updateOnePic(ratios.get(0), firstParams);
            return;
        } else if (size == 2) {
            setLayoutTag(firstParams, "1:1");

            // Two items split the budget in half, so 965 becomes 482 for the first picture, its
            // background and the second slot.
            int secondWidth = this.maxPicWidth / 2;
            // Each slot takes cornerRadius on two of its four corners and zero on the others.
            hierarchy_0.setCornerRadii(cornerRadius, 0, 0, cornerRadius);
            hierarchy_1.setCornerRadii(0, cornerRadius, cornerRadius, 0);

            ViewGroup.LayoutParams firstPicBgParams = firstPicBg.getLayoutParams();
            firstPicBgParams.width = secondWidth;
            secondPic.getLayoutParams().width = secondWidth;
            secondPicBg.getLayoutParams().width = secondWidth;
            firstParams.width = secondWidth;

            loadMultiPics(size, uris, ratios, secondWidth);
        } else {
            setLayoutTag(firstParams, "1:1");

            // Division happens before multiplying, so 965 / 3 = 321, then times 2 gives 642 for
            // the first picture and its info and background views.
            int secondWidth = this.maxPicWidth / 3 * 2;
            hierarchy_0.setCornerRadii(cornerRadius, 0, 0, cornerRadius);
            hierarchy_1.setCornerRadii(0, cornerRadius, 0, 0);
            hierarchy_2.setCornerRadii(0, 0, cornerRadius, 0);


            firstPicInfo.getLayoutParams().width = secondWidth;
            firstPicBg.getLayoutParams().width = secondWidth;

            // A zero width leaves the second and third slots to be sized by their layout
            // constraints instead of a fixed value.
            secondPic.getLayoutParams().width = 0;
            secondPicBg.getLayoutParams().width = 0;
            thirdPic.getLayoutParams().width = 0;
            thirdPicBg.getLayoutParams().width = 0;

            firstParams.width = secondWidth;
            loadMultiPics(size, uris, ratios, secondWidth);
        }

        // Loads the main thumbnails with FIT_XY, stretching each image to its slot, with the
        // corner options set above.
        for (int index = 0; index < size; ++index) {
            if (index >= picViews.length) {
                break;
            }
            boolean va = moment.isVideo(index);
            String uri = va ? moment.getVideoCover(index) : uris.get(index);
            videoTags[index].setVisibility(va ? View.VISIBLE : View.GONE);
            ImageLoader.with(picViews[index])
                    .priority(0)
                    .scaleType(ScalingUtils.ScaleType.FIT_XY)
                    .options(hierarchies[index])
                    .placeholder(R.drawable.bg_corner_12dp_bcc)
                    .load(uri);
        }
    }


    /**
     * Like updatePicVisibility, but it also drives the bg and info views used by the mixed-ratio
     * layout. Count 0 hides every one of them, and count 1 shows only the first main picture.
     */
    private void updatePicVisibilityExtended(int count) {
        if (count == 0) {
            picCountTv.setVisibility(View.GONE);
            firstPic.setVisibility(View.GONE);
            secondPic.setVisibility(View.GONE);
            thirdPic.setVisibility(View.GONE);
            firstPicBg.setVisibility(View.GONE);
            firstPicInfo.setVisibility(View.GONE);
            secondPicBg.setVisibility(View.GONE);
            secondPicInfo.setVisibility(View.GONE);
            thirdPicBg.setVisibility(View.GONE);
            thirdPicInfo.setVisibility(View.GONE);
        } else if (count == 1) {
            picCountTv.setVisibility(View.GONE);
            firstPic.setVisibility(View.VISIBLE);
            secondPic.setVisibility(View.GONE);
            thirdPic.setVisibility(View.GONE);
            secondPicBg.setVisibility(View.GONE);
            secondPicInfo.setVisibility(View.GONE);
            thirdPicBg.setVisibility(View.GONE);
            thirdPicInfo.setVisibility(View.GONE);
            firstPicBg.setVisibility(View.GONE);
            firstPicInfo.setVisibility(View.GONE);
        } else if (count == 2) {
            // The background depends on the count, so it is set again on each pass rather than
            // once.
            secondPic.setBackgroundResource(R.drawable.bg_8dp_black_70_right);
            picCountTv.setVisibility(View.GONE);
            firstPic.setVisibility(View.VISIBLE);
            secondPic.setVisibility(View.VISIBLE);
            thirdPic.setVisibility(View.GONE);
            firstPicBg.setVisibility(View.VISIBLE);
            firstPicInfo.setVisibility(View.VISIBLE);
            secondPicBg.setVisibility(View.VISIBLE);
            secondPicInfo.setVisibility(View.VISIBLE);
            thirdPicBg.setVisibility(View.GONE);
            thirdPicInfo.setVisibility(View.GONE);
        } else {
            secondPic.setBackgroundResource(R.drawable.bg_8dp_black_70_right_top);
            thirdPic.setBackgroundResource(R.drawable.bg_8dp_black_70_right_bottom);
            // Only counts above three show the label: 5 items gives "+2", and exactly 3 hides it.
            boolean showCount = count > 3;
            picCountTv.setVisibility(showCount ? View.VISIBLE : View.GONE);
            if (showCount) {
                picCountTv.setText("+" + (count - 3));
            }
            firstPic.setVisibility(View.VISIBLE);
            secondPic.setVisibility(View.VISIBLE);
            thirdPic.setVisibility(View.VISIBLE);
            firstPicBg.setVisibility(View.VISIBLE);
            firstPicInfo.setVisibility(View.VISIBLE);
            secondPicBg.setVisibility(View.VISIBLE);
            secondPicInfo.setVisibility(View.VISIBLE);
            thirdPicBg.setVisibility(View.VISIBLE);
            thirdPicInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 无混合比例时按图片数量设置第一张图的比例和宽度
     */
    private void layoutTwoRatioPics(int size) {
        // Sizes the first slot for the no-mixed-ratio path and rebuilds the corner options that
        // refreshPics then reads.
        ViewGroup.LayoutParams firstParams = firstPic.getLayoutParams();
        ImageRequestOptions hierarchy_0 = new ImageRequestOptions();
        ImageRequestOptions hierarchy_1 = new ImageRequestOptions();
        ImageRequestOptions hierarchy_2 = new ImageRequestOptions();
        hierarchies[0] = hierarchy_0;
        hierarchies[1] = hierarchy_1;
        hierarchies[2] = hierarchy_2;

        int secondWidth;
        if (size <= 1) {
            // 16:9
            setLayoutTag(firstParams, "H,16:9");
            secondWidth = maxPicWidth;

            hierarchy_0.setCornerRadius(cornerRadius);
            secondPic.getLayoutParams().width = 0;
        } else if (size == 2) {
            // 1:1
            setLayoutTag(firstParams, "1:1");
            // For example, 965 / 2 gives 482 for both the first and second slots.
            secondWidth = this.maxPicWidth / 2;
            hierarchy_0.setCornerRadii(cornerRadius, 0, 0, cornerRadius);
            hierarchy_1.setCornerRadii(0, cornerRadius, cornerRadius, 0);

            secondPic.getLayoutParams().width = secondWidth;
        } else {
            // 1:1
            setLayoutTag(firstParams, "1:1");
            // The same integer math as the mixed path: 965 gives 642 for the first slot, while the
            // second gets a zero width.
            secondWidth = this.maxPicWidth / 3 * 2;
            hierarchy_0.setCornerRadii(cornerRadius, 0, 0, cornerRadius);
            hierarchy_1.setCornerRadii(0, cornerRadius, 0, 0);
            hierarchy_2.setCornerRadii(0, 0, cornerRadius, 0);

            secondPic.getLayoutParams().width = 0;
        }

        // The width is applied only when the view has layout params.
        if (firstParams != null) {
            firstParams.width = secondWidth;
        }
    }

    /**
     * 按图片数量设置图片可见性，超过三张时显示剩余张数
     */
    private void updatePicVisibility(int count) {
        // Touches only the three main thumbnails and the counter, never the bg or info views.
        if (count == 0) {
            picCountTv.setVisibility(View.GONE);
            firstPic.setVisibility(View.GONE);
            secondPic.setVisibility(View.GONE);
            thirdPic.setVisibility(View.GONE);
        } else if (count == 1) {
            picCountTv.setVisibility(View.GONE);
            firstPic.setVisibility(View.VISIBLE);
            secondPic.setVisibility(View.GONE);
            thirdPic.setVisibility(View.GONE);
        } else if (count == 2) {
            picCountTv.setVisibility(View.GONE);
            firstPic.setVisibility(View.VISIBLE);
            secondPic.setVisibility(View.VISIBLE);
            thirdPic.setVisibility(View.GONE);
        } else {
            boolean showCount = count > 3;
            picCountTv.setVisibility(showCount ? View.VISIBLE : View.GONE);
            if (showCount) {
                picCountTv.setText("+" + (count - 3));
            }
            firstPic.setVisibility(View.VISIBLE);
            secondPic.setVisibility(View.VISIBLE);
            thirdPic.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing for a null context. Any exception while building or showing the dialog is
     * printed, and no dialog appears.
     */
    private void showSvipDialog(Context context) {
        if (context == null)
            return;
        try {
            Dialog saveInfoDialog = new Dialog(context, R.style.Theme_Dialog);
            View view = LayoutInflater.from(context).inflate(R.layout.view_moment_open_svip, null);
            saveInfoDialog.setContentView(view);
            // Tapping outside does not close the dialog; the two buttons do.
            saveInfoDialog.setCanceledOnTouchOutside(false);
            TextView cancelTV = view.findViewById(R.id.moment_open_svip_cancel_tv);
            TextView comfirmTV = view.findViewById(R.id.moment_open_svip_confirm_tv);
            cancelTV.setOnClickListener(v -> dismissDialog(saveInfoDialog, v));
            comfirmTV.setOnClickListener(v -> onOpenSvipClick(saveInfoDialog, context, v));
            WindowManager.LayoutParams params = saveInfoDialog.getWindow().getAttributes();
            // Width is the screen's short side minus 40dp, and height is 100dp, written into the
            // window's attribute object.
            params.width = DisplayUtil.getShortSide() - DisplayUtil.dpToPx(40.0F);
            params.height = DisplayUtil.dpToPx(100.0F);
            saveInfoDialog.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The parent binding runs first, then the media block is redrawn for this item.
     */
    @Override
    void bind(CmtyFeed data) {
        super.bind(data);
        refreshPics();
    }

    /**
     * Media is reloaded only when the moment is in photo/video mode; other content refreshes leave
     * the thumbnails alone.
     */
    @Override
    protected void onContentRefresh() {
        super.onContentRefresh();
        if (moment.isPhotoVideoMode()) {
            refreshPics();
        }
    }

    /**
     * Runs the parent handling first, then maps a tap on one of the three thumbnails to index 0, 1
     * or 2; any other view stops there.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int firstPicClicked = (v == firstPic) ? 1 : 0;
        int secondPicClicked = (v == secondPic) ? 1 : 0;
        int thirdPicClicked = (v == thirdPic) ? 1 : 0;
        if (firstPicClicked != 0 || secondPicClicked != 0 || thirdPicClicked != 0) {
            int index;
            if (firstPicClicked != 0) {
                index = 0;
            } else if (secondPicClicked != 0) {
                index = 1;
            } else {
                index = 2;
            }

            // Type 0 opens the media preview at the tapped index whenever photo URLs exist.
            if (moment.getType() == 0) {
                if (moment.getPhotoUrls() != null && !moment.getPhotoUrls().isEmpty()) {
                    IntentUtil.openMomentMediaPreview(ContextUtils.getActivity(itemView.getContext()), index, moment, null);
                }
            } else if (moment.getType() == 1) {
                // For type 1, access 0 lets the preview open, and any other access value shows the
                // SVIP dialog instead.
                if (moment.getAccess(index) == 0) {
                    if (moment.getPhotoUrls() != null && !moment.getPhotoUrls().isEmpty()) {
                        IntentUtil.openMomentMediaPreview(ContextUtils.getActivity(itemView.getContext()), index, moment, null);
                    }

                    // The prompt appears at most once while the shared flag stays true, and never
                    // on the viewer's own moment.
                    if (!SharedFlags.svipToastShown && moment.getUid() != PersonalInfoHandler.getUserInfo().getUid()) {
                        // The toast sits at bottom center, raised 40dp, with custom background,
                        // text color and a 12sp size.
                        ToastUtils toastUtils = new ToastUtils(itemView.getContext(), getStringRes(R.string.chat_dynamic_prompt), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.dpToPx(40.0F));
                        toastUtils.setBackgroundRes(R.drawable.bg_moment_svip_toast);
                        toastUtils.setTextColorRes(Color.parseColor("#caac73"));
                        toastUtils.setTextSizeSp(12);
                        toastUtils.show();
                        SharedFlags.svipToastShown = true;
                    }
                } else {
                    showSvipDialog(itemView.getContext());
                }
            } else if (moment.getType() == 2) {
                // Type 2 hands the index to the inherited onPhotoClick; any other type does
                // nothing.
                onPhotoClick(index);
            }
        }
    }
}
