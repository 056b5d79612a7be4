/*
 * Shows a sign-in reward dialog built from a map. showDialog keeps the activity weakly with the
 * map and a hide flag. It then builds an inner PelraFenSuccessView that adds one row per entry of
 * the "list" value, sizes the window and shows it. The go button opens a room through openHotRoom
 * and posts SignInGoEvent and SignInSuccessCloseEvent(true) on the default EventBus. The close
 * button dismisses and posts SignInSuccessCloseEvent(false).
 */
package chat.meme.inke.day_signin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;
import com.google.gson.internal.LinkedTreeMap;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import event.SignInSuccessCloseEvent;
import event.SignInGoEvent;
import app.liveopen.router.LiveOpenRouter;
import app.util2.DisplayUtil;

public class PelraFenSuccessDialog extends Dialog {
    WeakReference<Activity> activityRef;
    /**
     * Read for a "list" of Gson LinkedTreeMap entries, each with an optional "url" string and
     * "count" number.
     */
    HashMap<String, Object> data;
    boolean hideGoButton;

    /**
     * An inner class, so the view reads the dialog's data and hideGoButton and calls its
     * openHotRoom and dismissIfAlive; showDialog must set those fields before building it.
     */
    public class PelraFenSuccessView extends LinearLayout {
        Context viewContext;

        @BindView(R.id.day_sign_in_success_bg_iv)  ImageView bgIv;
        @BindView(R.id.day_sign_in_success_item_container_view) LinearLayout itemContainerView;
        @BindView(R.id.day_sign_in_success_go_tv) TextView goLiveRoomView;

        public PelraFenSuccessView(Context context) {
            super(context);

            initView();
        }

        private void initView() {
            viewContext = getContext();
            LayoutInflater.from(viewContext).inflate(R.layout.day_signin_success_view, this, true);
            ButterKnife.bind(this);
        }

        public void bindData() {
            // Scales a 530-high background from a 360-wide design to the short side; a 720 px
            // short side gives 1060 px.
            bgIv.getLayoutParams().height = (int)(530.0f * DisplayUtil.getShortSide() / 360.0f);

            if (data != null && !data.isEmpty() && data.get("list") != null) {
                List<LinkedTreeMap> list = (List<LinkedTreeMap>)data.get("list");
                for (int i = 0; i < list.size(); ++i) {
                    // Inflated without a parent, then appended to the container below.
                    View itemView = LayoutInflater.from(viewContext).inflate(R.layout.day_sign_in_success_item_view, null, false);
                    MeMeDraweeView draweeView = itemView.findViewById(R.id.day_sign_in_success_m_iv);
                    TextView textView = itemView.findViewById(R.id.day_sign_in_success_m_tv);
                    LinkedTreeMap item = list.get(i);

                    // Null entries add no row; an entry with an empty url keeps the layout's
                    // default image.
                    if (item != null) {
                        if (item.get("url") != null && !TextUtils.isEmpty((String) item.get("url"))) {
                            ImageLoader.with(draweeView).load((String) item.get("url"));
                        }
                        if (item.get("count") != null) {
                            // Gson stores JSON numbers as Double, so 50 arrives as 50.0 before
                            // formatDouble.
                            double doubleValue = (Double)item.get("count");
                            textView.setText("+" + CommonUtils.formatDouble(doubleValue));
                        }
                        itemContainerView.addView(itemView);
                    }
                }
            }

            // Only hides the button; otherwise its layout visibility stays.
            if (hideGoButton) {
                goLiveRoomView.setVisibility(View.GONE);
            }
        }

        /**
         * Does not dismiss directly; openHotRoom dismisses on each branch that gets past its
         * activity check.
         */
        @OnClick(R.id.day_sign_in_success_go_tv) public void onClickGo() {
            openHotRoom();
            EventBus.getDefault().post(new SignInGoEvent(0));
            EventBus.getDefault().post(new SignInSuccessCloseEvent(true));
        }

        @OnClick(R.id.day_sign_in_success_close_iv) public void onClickClose() {
            dismissIfAlive();
            EventBus.getDefault().post(new SignInSuccessCloseEvent(false));
        }
    }

    /**
     * Skips dismiss when the activity is gone or finishing.
     */
    private void dismissIfAlive() {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) return;

        dismiss();
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.6f;
        layoutParams.width = DisplayUtil.getShortSide();
        layoutParams.height = DisplayUtil.getLongSide();
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.ScaleFadeInAnim);
    }

    private void openHotRoom() {
        if (activityRef == null || activityRef.get() == null) return;

        // Same rule as the sign-in dialog: nonzero opens directly, zero falls back to the hot feed
        // cache.
        long param = PelraFenManager.getInstance().getServerTime();
        if (param == 0) {
            FeedCacheManager.getInstance().queryHotCacheWithCallback("hot", 0, new SoftReference<>(new FeedCacheManager.Callback<ArrayList<StreamFeed>>() {
                @Override
                public void onCallback(ArrayList<StreamFeed> feeds) {
                    // Read before dismissing: if the dialog closed before the cache answered,
                    // showing is false and no room opens.
                    boolean showing = isShowing();
                    dismissIfAlive();
                    if (feeds == null || feeds.isEmpty() || !showing) return;

                    StreamFeed feed;
                    // Skips a first feed with newLiveRoomType 1 when a second exists; a single
                    // feed is used regardless of its type.
                    if (feeds.get(0).newLiveRoomType == 1 && feeds.size() >= 2) {
                        feed = feeds.get(1);
                    } else {
                        feed = feeds.get(0);
                    }
                    if (feed != null) {
                        CommonUtils.openStreamFeedDirect(activityRef.get(), feed, "hot", 0, "hot", false);
                    }
                }
            }));
        } else {
            dismissIfAlive();
            LiveOpenRouter.openStream(activityRef.get(), param, 1004, 0);
        }
    }

    public void showDialog(Activity activity, HashMap<String, Object> info, boolean hide) {
        activityRef = new WeakReference<>(activity);
        data = info;
        hideGoButton = hide;
        // Returns without building or showing anything when the activity is already gone.
        if (activityRef.get() == null) return;

        PelraFenSuccessView view = new PelraFenSuccessView(activityRef.get());
        view.bindData();

        setContentView(view);
        setupWindow();
        setCanceledOnTouchOutside(true);

        show();
    }

    public PelraFenSuccessDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
}
