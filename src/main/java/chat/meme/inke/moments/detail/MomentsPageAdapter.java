/*
 * Supplies the fragments for a moment's detail pager. Gift records come first, followed by likes
 * and comments for someone else's moment, or only comments for one's own. getItem creates a new
 * fragment on each call and keeps the latest one in a public field for outside access.
 */
package chat.meme.inke.moments.detail;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import chat.meme.inke.im.notification.MomentGiftBundle;
import chat.meme.inke.moments.MomentLikeFragment;
import chat.meme.inke.moments.comments.MomentCommentsFragment;
import chat.meme.inke.moments.gift.MomentGiftRecordFragment;
import chat.meme.inke.moments.model.UserMoment;

public class MomentsPageAdapter extends FragmentPagerAdapter {

    /**
     * Set only when getItem creates that page, so each stays null until the pager asks for it.
     */
    public MomentGiftRecordFragment giftRecordFragment;
    public MomentLikeFragment likeFragment;
    public MomentCommentsFragment commentsFragment;

    private UserMoment moment;
    private boolean ownMoment;
    private MomentGiftBundle giftBundle;

    public MomentsPageAdapter(FragmentManager fm, UserMoment moment, boolean ownMoment, MomentGiftBundle giftBundle) {
        super(fm);
        this.moment = moment;
        this.ownMoment = ownMoment;
        this.giftBundle = giftBundle;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0){
            giftRecordFragment = MomentGiftRecordFragment.newInstance(moment.getMomentId(), giftBundle);
            return giftRecordFragment;
        } else if (position == 1) {
            // For one's own moment, position 1 holds comments, since there is no likes page.
            if (ownMoment) {
                commentsFragment = new MomentCommentsFragment();
                commentsFragment.setMomentIds(moment.getUid(), moment.getMomentId());
                return commentsFragment;
            } else {
                likeFragment = new MomentLikeFragment();
                likeFragment.setMoment(moment);
                return likeFragment;
            }
        } else if (position == 2) {
            commentsFragment = new MomentCommentsFragment();
            commentsFragment.setMomentIds(moment.getUid(), moment.getMomentId());
            return commentsFragment;
        }
        return null;
    }
    @Override
    public int getCount() {
        // Must match the positions getItem handles: 0–1 for one's own moment, 0–2 otherwise.
        if (ownMoment) {
            return 2;
        } else {
            return 3;
        }
    }
}
