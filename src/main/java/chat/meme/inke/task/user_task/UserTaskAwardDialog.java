/*
 * Full-width dialog that shows the result of a task claim: title, an optional tips line on a dark
 * rounded background, the award picture and a bottom message. setAwardResp must be called before
 * the view is created, because onViewCreated fills everything from the stored response. The
 * confirm button only closes the dialog.
 */
package chat.meme.inke.task.user_task;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import chat.meme.inke.databinding.DialogUserTaskAwardBinding;
import chat.meme.inke.task.user_task.model.TaskAwardResp;
import chat.meme.inke.utils.DrawableUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;

import app.util2.DisplayUtil;

public class UserTaskAwardDialog extends DialogFragment {
    private TaskAwardResp resp;
    private DialogUserTaskAwardBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        binding = DialogUserTaskAwardBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public int getTheme() {
        return R.style.Theme_Dialog_FullWidth;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a response the inflated layout is shown unfilled, and the confirm button gets no
        // click listener.
        if (resp == null || binding == null) {
            return;
        }
        binding.userTaskAwardDialogTitleTv.setText(resp.getTitle());
        String tipsMsg = resp.getTipsMsg();
        boolean tipMsg_empty = TextUtils.isEmpty(tipsMsg);
        // An empty or null tips message hides the tips view and skips its text and background.
        binding.userTaskAwardTipsTv.setVisibility(tipMsg_empty ? View.GONE : View.VISIBLE);

        if (!tipMsg_empty) {
            binding.userTaskAwardTipsTv.setText(tipsMsg);
            // The 4dp radius is applied to all four corners of the tips background.
            int tipsRadius = DisplayUtil.dpToPx(4.0F);
            float radius = tipsRadius;
            binding.userTaskAwardTipsTv.setBackground(DrawableUtils.createRoundRectDrawable(
                    Color.parseColor("#CC070E36"), radius, radius, radius, radius));
        }
        ImageLoader.with(binding.userTaskAwardDialogIv).load(resp.awardPic);
        binding.userTaskAwardBottomMsgTv.setText(resp.getBottomMsg());
        binding.userTaskAwardConfirmBtn.setOnClickListener(this::onConfirmClick);
    }

    private void onConfirmClick(final View v) {
        // Allowing state loss lets a confirm tap that comes after the host saved its state close
        // the dialog without throwing.
        dismissAllowingStateLoss();
    }

    public void setAwardResp(final TaskAwardResp awardResp) {
        this.resp = awardResp;
    }
}
