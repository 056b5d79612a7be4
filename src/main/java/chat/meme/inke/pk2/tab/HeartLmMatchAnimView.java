/*
 * A FrameLayout that inflates a layout, collects the children of its anim_root_view, and animates
 * them by moving a single enabled child along the list on a 350 ms timer. startAnimation disables
 * every child and starts an RxJava interval whose ticks, observed on the main thread, advance
 * currentIndex. stopAnimation cancels the subscription and rewinds the index, and resetAnimation
 * does the same and then leaves only the second child enabled. Detaching from the window stops the
 * timer.
 */
package chat.meme.inke.pk2.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.scheduler.Schedulers;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

import rx.Observable;
import rx.Subscription;
import rx.Subscriber;

public class HeartLmMatchAnimView extends FrameLayout {

    /**
     * Direct children of anim_root_view in layout order; built once in initViews, so it is
     * non-null after construction.
     */
    private List<View> animViews;
    private Subscription subscription;
    /**
     * Position of the child to enable on the next tick; 0 means the cycle starts again at the
     * first child.
     */
    private int currentIndex = 0;

    public HeartLmMatchAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_heart_match_anim,this,true);
        ViewGroup viewGroup = (ViewGroup)findViewById(R.id.anim_root_view);
        int childCount = viewGroup.getChildCount();
        animViews = new ArrayList<>();
        for (int i =0; i<childCount;i++){
            View view = viewGroup.getChildAt(i);
            // Every child starts enabled until startAnimation or resetAnimation changes that.
            view.setEnabled(true);
            animViews.add(view);
        }
    }

    /**
     * Only cancels the timer and rewinds the index; the children's enabled states stay as the last
     * tick left them.
     */
    private void stopAnimation(){
        if (subscription != null) {
            subscription.unsubscribe();
        }
        currentIndex = 0;
    }

    public void resetAnimation(){
        stopAnimation();
        if (animViews != null && !animViews.isEmpty()){
            for (int i =0; i<animViews.size();i++){
                // Index 1 is the only child left enabled after a reset; with a single child, none
                // stays enabled.
                if (i == 1){
                    animViews.get(i).setEnabled(true);
                }else {
                    animViews.get(i).setEnabled(false);

                }
            }
        }
    }

    public void startAnimation(){
        // Cancels any earlier timer so two intervals never advance currentIndex at once;
        // currentIndex itself is not rewound here, so a restart without stopAnimation resumes from
        // the previous position.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (animViews != null && !animViews.isEmpty()){
            for (int i =0; i<animViews.size();i++){
                animViews.get(i).setEnabled(false);
            }
            // Cycle the enabled state through the child views every 350 ms
            subscription = Observable.interval(0L,350L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation())
                    .subscribe(new Subscriber<Long>() {
                        @Override
                        public void onNext(Long aLong) {
                            // Wrap around past the last child. With three children, the ticks at
                            // index 0, 1 and 2 light 0, 1 and 2. At index 3 this branch turns 2
                            // off and resets to 0, and the same tick lights 0 again.
                            if (currentIndex >= animViews.size()){
                                animViews.get(currentIndex - 1).setEnabled(false);
                                currentIndex = 0;
                            }
                            if (currentIndex == 0){
                                animViews.get(currentIndex).setEnabled(true);
                                currentIndex++;
                            }else {
                                // In this branch currentIndex is between 1 and size - 1, so the
                                // previously lit child is turned off and the current one lit.
                                if (currentIndex - 1 >= 0 ){
                                    animViews.get(currentIndex - 1).setEnabled(false);
                                }
                                if (currentIndex < animViews.size()){
                                    animViews.get(currentIndex).setEnabled(true);
                                }
                                currentIndex++;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onCompleted() {

                        }
                    });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
