/*
 * Custom layout for a game progress guide card. Construction inflates the card, loads its fixed
 * background image and finds the progress bar and label. Each updateProgress call picks a random
 * count from 30 to 49. It then resizes the bar to that share of a 64dp track and writes the count
 * as "n/50". randomInRange is a standalone helper that does not depend on the view.
 */
package chat.meme.inke.live.game_operate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.util2.DisplayUtil;

public class GameOperateView extends ConstraintLayout {

    private LayoutInflater inflater;
    private Context context;
    private MeMeDraweeView bgImage;
    private View progressBar;
    private TextView progressText;

    public GameOperateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr, so no theme default style is applied.
        this(context, attrs, -1);
    }

    public GameOperateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        initViews();
    }

    //产生一个指定范围内的随机数，左右闭区间
    public static int randomInRange(int first_limit, int second_limit) {
        //两个范围都不能小于0
        if (first_limit < 0 || second_limit < 0) {
            // A negative bound returns -1, which lies outside any valid range, so callers must
            // check for it.
            return -1;
        }

        int max = Math.max(first_limit, second_limit);
        int min = Math.min(first_limit, second_limit);

        // For example, bounds 49 and 30 give max 49, min 30 and range 20. Math.random()*20 falls
        // in [0,20), so truncation gives 0 to 19 and the result is 30 to 49, inclusive at both
        // ends.
        int range = max - min + 1;

        //产生随机整数，范围：[0, range-1]
        int rand = (int) (Math.random() * range);

        //产生[min, max]之间的随机数
        int result = min + rand;

        return result;
    }

    private void initViews(){
        View root = inflater.inflate(R.layout.live_room_game_operate_guide, this, true);
        bgImage = root.findViewById(R.id.root_bg_img);
        ImageLoader.with(bgImage)
                .loadResource(R.drawable.room_game_operate_guide_bg);
        progressBar = root.findViewById(R.id.game_times_progress_bg2);
        progressText = root.findViewById(R.id.game_times_progress_tv);
    }

    public void updateProgress(){
        int randProgress = getRandomProgress();
        // The cast requires the bar's parent in the inflated layout to be a ConstraintLayout, or
        // it throws ClassCastException.
        ViewGroup.MarginLayoutParams pbLp = (ConstraintLayout.LayoutParams)progressBar.getLayoutParams();
        int width = DisplayUtil.dpToPx(64.0F);
        int curWidth = calcProgressWidth(randProgress,width);
        pbLp.width = curWidth;
        pbLp.height = DisplayUtil.dpToPx(14.0F);
        progressBar.setLayoutParams(pbLp);
        progressText.setText(randProgress+"/50");
    }

    private int calcProgressWidth(int curVal,int width){
        // The 50f forces float division. With int division, every value under 50 would give width
        // 0. For example, 40 with a 192px track gives round(0.8*192) = 154.
        return Math.round((curVal/50f)*width);
    }

    private int getRandomProgress(){
        // The range stops at 49, so the bar is never shown full and the label never reads 50/50.
        return randomInRange(30,49);
    }

}
