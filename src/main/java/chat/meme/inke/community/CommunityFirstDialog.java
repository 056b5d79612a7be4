/*
 * Shows a full-screen dialog inflated from the community publish layout and wires its publish
 * button to a listener supplied by the caller. The listener must be set before the view is
 * created, because onViewCreated reads it only once. Setting it later has no effect on the button,
 * and if it is never set the button is given a null listener.
 */
package chat.meme.inke.community;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.chika.live.R;

public class CommunityFirstDialog extends DialogFragment {
    private View.OnClickListener publishClickListener;

    public void setPublishClickListener(View.OnClickListener publishClickListener) {
        this.publishClickListener = publishClickListener;
    }

    @Override
    public int getTheme() {
        return R.style.FullScreen_Dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_community_publish, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.cmty_publish_btn).setOnClickListener(publishClickListener);
    }
}
