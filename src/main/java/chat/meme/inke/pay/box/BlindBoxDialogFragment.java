/*
 * Shows a blind-box dialog that loads the user's box state, shows the remaining grab count and end
 * date, and lets the user spend grabs. The list request runs first, from onViewCreated, and its
 * response is stored in boxList, which the click handler reads. Until it arrives, gift taps show
 * the no-chance toast and the pay button does nothing. A grab request decrements the local count
 * and opens a BlindBoxGrabDialog with the diamonds won. Both requests keep their Subscription so
 * that dismiss can cancel them.
 */
package chat.meme.inke.pay.box;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import app.click.ThrottledClickListener;
import app.scheduler.Schedulers;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.NetworkUtils;

import com.chika.live.R;

import rx.android.schedulers.AndroidSchedulers;

import rx.Subscription;

import scheme.SchemeRouter;
import toast.ToastUtils;

public class BlindBoxDialogFragment extends AppCompatDialogFragment implements View.OnClickListener {
    /**
     * All clickable views share this one listener, which wraps this fragment, so every tap ends up
     * in onClick.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this);
    private TextView grabCountView;
    private View grabGift1View;
    private View grabGift2View;
    private View grabGift3View;
    private TextView payButton;
    private TextView endTimeView;
    private View closeView;
    /**
     * Held so that dismiss can cancel a list request still in flight; grabSubscription below plays
     * the same role for grab requests.
     */
    private Subscription listSubscription;
    private Subscription grabSubscription;
    /**
     * Null until the first list response succeeds, so every reader must check it for null.
     */
    private BlindBoxListResp boxList;

    @Override
    public void dismiss() {
        // Exceptions from unsubscribing or dismissing are printed and swallowed, so a failed
        // dismiss never propagates to the caller.
        try {
            unsubscribeQuietly(listSubscription);
            unsubscribeQuietly(grabSubscription);

            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // The three gift views behave the same; which one is tapped makes no difference to the
        // request.
        if (id == R.id.box_grab_gift_1 || id == R.id.box_grab_gift_2 || id == R.id.box_grab_gift_3) {
            // The count is checked on the client, so a list that has not loaded, or a count of 0,
            // only shows a toast and sends no request.
            if (boxList != null && boxList.grabCount > 0) {
                grab();
            } else {
                ToastUtils.makeText(getContext(), R.string.manghe_toast_nochance, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.box_close_view) {
            dismiss();
        } else if (id == R.id.box_pay_button) {
            if (boxList == null) {
                return;
            }

            // The target URL comes from the list response, which is why the button is ignored
            // until boxList is set.
            SchemeRouter.handleUrlOnMain(getContext(), boxList.schema);
            dismiss();
        }
    }

    private void grab() {
        if (!NetworkUtils.checkNetwork()) {
            return;
        }

        // The request runs on the computation scheduler and its callbacks are delivered on the
        // main thread, so the view updates below are safe to make there.
        grabSubscription = ConfigClient.getInstance().blindBoxGrab()
                .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<BlindBoxGrabResp>() {
                    @Override
                    public void onResponseSucceed(BlindBoxGrabResp blindBoxGrabResp) {
                        super.onResponseSucceed(blindBoxGrabResp);

                        try {
                            // The guard keeps the shown count from going below zero; for example,
                            // a count of 2 becomes 1 and is redisplayed.
                            if (boxList != null && boxList.grabCount > 0) {
                                boxList.grabCount--;
                                grabCountView.setText(CommonUtils.formatInt(boxList.grabCount));
                            }

                            // The diamond count is set before show so the result dialog has it
                            // when its view is built; the dialog is shown as a child of this
                            // fragment.
                            BlindBoxGrabDialog d = new BlindBoxGrabDialog();
                            d.setDiamondCount(blindBoxGrabResp.grabDiamond);
                            d.show(getChildFragmentManager(), "grab");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponseFailed(int errno, String message) {
                        super.onResponseFailed(errno, message);

                        // Only errno -1 gets a user-visible message here; other failures are
                        // handled by the superclass alone.
                        if (errno == -1 && getContext() != null) {
                            ToastUtils.makeText(getContext(), R.string.hot_tab_act_over2, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_blind_box, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        grabCountView = view.findViewById(R.id.box_grab_count_view);
        grabGift1View = view.findViewById(R.id.box_grab_gift_1);
        grabGift2View = view.findViewById(R.id.box_grab_gift_2);
        grabGift3View = view.findViewById(R.id.box_grab_gift_3);
        payButton = view.findViewById(R.id.box_pay_button);
        endTimeView = view.findViewById(R.id.box_end_time_view);
        closeView = view.findViewById(R.id.box_close_view);

        // Taps outside the dialog do not close it; only the close view, the pay button or a failed
        // list load dismiss it.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }

        // gifts
        grabGift1View.setOnClickListener(clickListener);
        grabGift2View.setOnClickListener(clickListener);
        grabGift3View.setOnClickListener(clickListener);

        // pay button
        payButton.setOnClickListener(clickListener);

        // close
        closeView.setOnClickListener(clickListener);

        // Runs after the listeners are attached, so taps made before the response arrives are
        // already handled by the null check on boxList.
        loadBoxList();
    }

    private void loadBoxList() {
        listSubscription = ConfigClient.getInstance().blindBoxList()
                .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<BlindBoxListResp>() {
                    @Override
                    public void onResponseSucceed(BlindBoxListResp resp) {
                        super.onResponseSucceed(resp);

                        // The response can arrive after the fragment is detached or its views are
                        // gone, so the update is skipped in that case.
                        if (isDetached() || getContext() == null || grabCountView == null) {
                            return;
                        }

                        boxList = resp;

                        grabCountView.setText(CommonUtils.formatInt(resp.grabCount));
                        // endTime is in seconds and is multiplied by 1000 to get milliseconds; for
                        // example, 1700000000 becomes 1700000000000.
                        endTimeView.setText(getContext().getResources().getString(R.string.manghe_pop_tips_date, DateUtils2.formatTimestampIfSet(resp.endTime * 1000, "yyyy-MM-dd")));
                    }

                    @Override
                    public void onResponseFailed(int errno, String message) {
                        super.onResponseFailed(errno, message);

                        // A failed list load closes the dialog rather than leaving it showing no
                        // data.
                        dismiss();
                    }
                });
    }

    @Override
    public int getTheme() {
        return R.style.Theme_Dialog;
    }

    /**
     * Either subscription may still be null if its request was never started, for example when no
     * grab was made.
     */
    private void unsubscribeQuietly(Subscription s) {
        if (s != null) {
            s.unsubscribe();
        }
    }
}
