/*
 * Fragment that shows two users side by side: the signed-in user's avatar and nickname from
 * PersonalInfoHandler, and an opponent's portrait and nickname supplied by the caller.
 * setPkUserInfo must run before the view is created, because onViewCreated binds the views through
 * ButterKnife and reads the stored strings only once; a later call updates the fields but not the
 * screen. onDestroyView releases the bindings so the view fields do not outlive the view.
 */
package chat.meme.inke.pk2.invite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.handler.PersonalInfoHandler;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

//匹配成功提示UI
public class PKMatchedFragment extends Fragment {


    @BindView(R.id.mine_avatar)
    public MeMeDraweeView mingDraweeView;

    @BindView(R.id.pk_user_avatar)
    public MeMeDraweeView pkUserDraweeView;

    @BindView(R.id.pk_user_nickname)
    public TextView pkUserNickNameView;

    @BindView(R.id.mine_nickname)
    public TextView mineNickNameView;
    private String pkUserPortrait;
    private String pkUserNickName;

    private Unbinder unbinder;


    /**
     * Needs the ButterKnife fields to be bound already, which is why it is called only from
     * onViewCreated after binding.
     */
    private void bindPkUser() {
        ImageLoader.with(pkUserDraweeView)
                .load(pkUserPortrait);
        pkUserNickNameView.setText(pkUserNickName);
    }

    public void setPkUserInfo(String pkUserPortrait, String pkUserNickName) {
        this.pkUserPortrait = pkUserPortrait;
        this.pkUserNickName = pkUserNickName;
    }

    /**
     * With no user info available, the avatar and nickname views for the signed-in user keep their
     * layout defaults.
     */
    public void bindMineInfo() {
        UserLiteInfo userLiteInfo = PersonalInfoHandler.getUserInfo();
        if (userLiteInfo == null) {
            return;
        }

        ImageLoader.with(mingDraweeView)
                .load(userLiteInfo.getPortraitUrl());
        mineNickNameView.setText(userLiteInfo.getNickName());

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        bindMineInfo();
        bindPkUser();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset keep a repeated onDestroyView from calling unbind twice, which
        // the binding rejects with IllegalStateException.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pk_matched, container, false);
    }
}
