/*
 * A RelativeLayout subclass whose only constructor is protected and takes no arguments.
 */
package chat.meme.inke.operate_activity.redpackege;

import android.widget.RelativeLayout;

public class RedPackageView extends RelativeLayout {

    protected RedPackageView(){
        super(null);
    }
}
