/*
 * Builds and shows a reward popup from a UserTaskRedBagResp. showAward inflates a fresh layout,
 * picks the message text and picture by awardType, wires the go and close buttons, then sets the
 * content, a 300dp width and shows it. Award types 1 and 2 use bundled drawables, and 3 to 5 load
 * resp.awardPic from a URL through loadScaledImage, which resizes the picture view once the image
 * arrives. Only type 1 also posts UserTaskEvent(2) on the default EventBus, and only types 3 and 4
 * open a page from the go button.
 */
package chat.meme.inke.sevendaysingin;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.click.ThrottledClickListener;
import events.UserTaskEvent;
import chat.meme.inke.operate_activity.user_task.bean.UserTaskRedBagResp;
import chat.meme.inke.profile.pretty.MyPrettyActivity;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.util2.DisplayUtil;

import org.greenrobot.eventbus.EventBus;

import com.facebook.drawee.controller.BaseControllerListener;

import dialog.BaseDialog;

public class UserTaskRedBagDialog extends BaseDialog {

    public UserTaskRedBagDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Any exception thrown by the base show is printed and dropped, so showAward returns normally
     * even when the popup cannot be displayed.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the image with FIT_CENTER and, once the final image is set, sizes the view to the
     * image: natural size up to 120dp wide, otherwise 120dp wide with height kept in proportion.
     */
    private void loadScaledImage(MeMeDraweeView pictureView,String url){
        ImageLoader.with(pictureView)
                .scaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .listener(new BaseControllerListener<ImageInfo>() {

                    // Read once when the listener is built and then changed in place, so the same
                    // params object is written back on each callback.
                    final ViewGroup.LayoutParams layoutParams = pictureView.getLayoutParams();

                    @Override
                    public void onFinalImageSet(
                            String requestKey,
                            ImageInfo imageInfo,
                            Animatable animatable) {
                        super.onFinalImageSet(requestKey, imageInfo, animatable);
                        // A missing ImageInfo leaves the view at its layout size.
                        if (imageInfo == null) {
                            return;
                        }
                        int w = DisplayUtil.dpToPx(120f);
                        int originH = imageInfo.getHeight();
                        int originW = imageInfo.getWidth();
                        if (originW <= w) {//原始宽度小于等于最大宽度，取原始宽高
                            layoutParams.width = originW;
                            layoutParams.height = originH;
                        } else {
                            layoutParams.width = w;
                            // Multiplying by 1f makes the division floating point; e.g. w = 360px
                            // (120dp at density 3) and a 720x480 image give 360 * 480 / 720 =
                            // 240px high.
                            layoutParams.height = (int) (w * originH / (originW * 1f));//超过最大宽度，按比例计算高度
                        }
                        pictureView.setLayoutParams(layoutParams);
                    }
                })
                .load(url);
    }

    /**
     * A null response returns before anything is inflated or shown; every call inflates and binds
     * a new view.
     */
    public void showAward(UserTaskRedBagResp resp){

        if(resp == null){
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.dialog_user_task_red_bag,null);

        TextView getView = view.findViewById(R.id.dialog_user_task_get_view);
        MeMeDraweeView pictureView = view.findViewById(R.id.dialog_user_task_pic_view);
        // Any awardType outside 1 to 5 keeps whatever text and image the layout defines.
        switch (resp.awardType) {
            case 1:
                getView.setText(getContext().getResources().getString(R.string.usertask8,String.valueOf(resp.awardCount)));
                ImageLoader.with(pictureView).loadResource(R.drawable.task_pop_integral);
                EventBus.getDefault().post(new UserTaskEvent(2));
                break;
            case 2://钻石
                getView.setText(getContext().getResources().getString(R.string.usertask10_diamond,String.valueOf(resp.awardCount)));
                ImageLoader.with(pictureView).loadResource(R.drawable.task_pop_diamond);
                break;
            case 3:
            // Types 3 and 4 share text and image; they differ only in the page the go button
            // opens.
            case 4:
                getView.setText(getContext().getResources().getString(R.string.usertask9,String.valueOf(resp.awardCount),resp.awardName));
                loadScaledImage(pictureView,resp.awardPic);
                break;
            case 5:
                getView.setText(getContext().getResources().getString(R.string.usertask12,resp.awardName));
                loadScaledImage(pictureView,resp.awardPic);
                break;
            default:
                break;
        }

        TextView goView = view.findViewById(R.id.dialog_user_task_go_view);
        // The click is throttled; resp is captured, so the page opened matches the award shown,
        // and every type dismisses the dialog afterwards.
        goView.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (resp.awardType) {
                    case 3:
                        MyPrettyActivity.startWithTab(getContext(),1);
                        break;
                    case 4:
                        MyPrettyActivity.start(getContext());
                        break;
                    default:
                        break;
                }

                UserTaskRedBagDialog.this.dismiss();
            }
        }));
        ImageButton closeBtn = view.findViewById(R.id.dialog_user_task_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTaskRedBagDialog.this.dismiss();
            }
        });

        // Content must be set before the width is applied and the overridden show runs.
        setContentView(view);
        setWidth(DisplayUtil.dpToPx(300f));
        show();

    }
}
