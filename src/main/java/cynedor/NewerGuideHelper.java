/*
 * Eager singleton that holds a container with the newcomer guide views and strips those views from
 * it on request.
 */
package cynedor;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class NewerGuideHelper {

    private static NewerGuideHelper instance = new NewerGuideHelper();

    private NewerGuideHelper(){

    }

    public static NewerGuideHelper getInstance() {
        return instance;
    }

    /**
     * Package-private and not assigned in this class, so removeGuideViews does nothing until other
     * code sets it.
     */
    ConstraintLayout guideContainer;

    public void removeGuideViews(){
        if (guideContainer == null) return;
        // Each guide view is hidden before removal and skipped when not found, so repeated calls
        // are harmless.
        MeMeDraweeView guideTip = guideContainer.findViewById(R.id.newer_guide_anim);
        if(guideTip != null){
            guideTip.setVisibility(View.GONE);
            guideContainer.removeView(guideTip);
        }
        ImageView point = guideContainer.findViewById(R.id.feed_item_newer_guid_point);
        if(point != null){
            point.setVisibility(View.GONE);
            guideContainer.removeView(point);
        }

    }


}
