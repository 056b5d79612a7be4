/*
 * Shows selected moment images full screen for review and deletion, not selection. A confirmed
 * delete removes the current image, and leaving the screen by any path returns the remaining
 * images.
 */
package chat.meme.inke.moments.publish;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import chat.meme.inke.moments.photo.PhotoPreviewFragment;

import com.chika.live.R;

public class MomentsImagePreviewFragment extends PhotoPreviewFragment {
    @Override
    protected void initView() {
        super.initView();
        this.bottomNavBgView.setVisibility(View.GONE);
        this.checkView.setVisibility(View.INVISIBLE);
        getAppBarLayout().getRightTextView().setVisibility(View.INVISIBLE);
        setRightImageRes(R.drawable.chat_ic_delete);
        // The delete icon asks for confirmation first; only the positive button removes the shown
        // image.
        setRightImageClickListener2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(MomentsImagePreviewFragment.this.getContext()).setMessage(R.string.delete_the_picture).setPositiveButton(R.string.btn_ok, (dialog, which) -> onDeleteConfirmed(dialog, which)).setNegativeButton(R.string.cancel, null).show();
            }

            private void onDeleteConfirmed(DialogInterface dialog, int which) {
                MomentsImagePreviewFragment.this.removeCurrentImage();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press, so the fragment finishes only through
        // `finishWithImages`.
        finishWithImages(this.images);
        return true;
    }

    @Override
    public void onNavigateBack() {
        finishWithImages(this.images);
    }
}
