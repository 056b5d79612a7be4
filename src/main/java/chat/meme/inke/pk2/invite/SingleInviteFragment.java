package chat.meme.inke.pk2.invite;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.ui.fragment.LazyFragment;

import chat.meme.inke.databinding.FragmentPkInviteSingleInfoBinding;
import chat.meme.inke.pk2.model.InvitePkUser;

/**
 * One PK invite: the inviting anchor's avatar and name with accept and refuse buttons, which
 * are handed on to the listener (the invite dialog).
 */
public class SingleInviteFragment extends LazyFragment {
    private InvitePkUser user;
    private OnInviteInterface listener;
    private FragmentPkInviteSingleInfoBinding binding;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pk_invite_single_info;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding = FragmentPkInviteSingleInfoBinding.bind(view);
        binding.acceptView.setOnClickListener(v -> {
            if (listener != null && user != null) {
                listener.acceptPk(user, 0);
            }
        });
        binding.refuseView.setOnClickListener(v -> {
            if (listener != null && user != null) {
                listener.refusePk(user.oppUid, user.oppStreamId);
            }
        });
        bindUser();
    }

    /**
     * Shows the given invite in place of the current one; before the view exists it is shown once
     * the view is created.
     */
    public void showInvite(InvitePkUser user) {
        this.user = user;
        bindUser();
    }

    public void setListener(OnInviteInterface listener) {
        this.listener = listener;
    }

    private void bindUser() {
        if (binding == null || user == null) {
            return;
        }
        ImageLoader.with(binding.userAvatar).load(user.oppPortrait);
        binding.usernameView.setText(user.oppNick);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
