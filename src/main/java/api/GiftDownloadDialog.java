/*
 * Dialog that asks whether to download gift resources, with confirm, cancel and close buttons.
 * Confirm shows a toast and posts IntHolderK(1) on the default EventBus. Cancel or close opens a
 * second ConfirmDialog offering an HD download, and its OK button leads to the same toast and
 * event. The constructor inflates the layout and wires the buttons, so the dialog is ready to show
 * once built.
 */
package api;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import dialog.BaseDialog;
import dialog.CancelDialogHelper;
import app.model.IntHolderK;
import toast.ToastUtils;
import app.util2.DisplayUtil;

import chat.meme.inke.view.dialog.ConfirmDialog;

import com.chika.live.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 礼物下载确认弹窗
 */
public class GiftDownloadDialog extends BaseDialog implements View.OnClickListener {
    public GiftDownloadDialog(@NonNull Context context, int theme) {
        super(context, theme);
        initViews();
    }


    /** 确认下载回调 */
    private void onDownloadConfirmed() {
        ToastUtils.makeText(getContext(), R.string.gift_download_toast, Toast.LENGTH_SHORT).show();
        // Both confirm paths pass through here, so EventBus subscribers receive the same value 1
        // whichever dialog the user accepted in.
        EventBus.getDefault().post(new IntHolderK(1));
    }

    /**
     * 初始化View
     */
    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_cast_high_resource_tip, null, false);
        // The casts are only checks, because the three views are used just to attach this dialog
        // as their click listener.
        View downloadTextView = (TextView) rootView.findViewById(R.id.dialog_gift_download_sure_view);
        View cancelTextView = (TextView) rootView.findViewById(R.id.dialog_gift_download_cancel_view);
        View dialogCloseView = (ImageButton) rootView.findViewById(R.id.dialog_close_view);
        setContentView(rootView);
        downloadTextView.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);
        dialogCloseView.setOnClickListener(this);
        // Fixed at 260 dp converted to pixels. Touches outside do not cancel, so the user has to
        // press one of the three buttons.
        setWidth(DisplayUtil.dpToPx(260.0f));
        setCanceledOnTouchOutside(false);
    }

    /**
     * 高清下载确认弹窗
     */
    private void showHdConfirmDialog() {
        ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setCancelTextRes(R.string.cancel);
        dialog.setOkTextRes(R.string.gift_HD_download);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(R.string.gift_download_msg2);
        dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onCancelClick() {
                // Here this refers to the anonymous click listener, not to either dialog, and that
                // listener is what CancelDialogHelper receives.
                CancelDialogHelper.onCancelClick(this);
            }

            @Override
            public void onOkClick() {
                onDownloadConfirmed();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_gift_download_cancel_view || id == R.id.dialog_close_view) {
            // The HD dialog is built from this dialog's context and shown before this one is
            // dismissed.
            showHdConfirmDialog();
            dismiss();
        } else if (id == R.id.dialog_gift_download_sure_view) {
            onDownloadConfirmed();
            dismiss();
        }
    }
}
