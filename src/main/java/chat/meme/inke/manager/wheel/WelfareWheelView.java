/*
 * Draws a prize wheel as a fixed outer ring bitmap, an inner disc bitmap that turns together with
 * up to eight prize icons, and twelve twinkling lights around the edge. setWelfareData supplies
 * the icons. spinTo starts two AnimationTimers, a 6400 ms decelerating rotation and an 8000 ms
 * light timer, and onDraw reads their progress on each frame and reposts itself while either one
 * runs. spinTo and onDraw share lastTarget, currentTarget and spinning. The optional AnimCallBack
 * gets start when a valid spin begins and end on the first frame drawn after the rotation timer
 * stops.
 */
package chat.meme.inke.manager.wheel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;

import chat.meme.inke.shop.bean.WelfareInfo;
import chat.meme.inke.utils.AnimationTimer;

import com.chika.live.R;
import com.fenvonor.meme.capture.util.BitmapUtil;

import app.util2.DisplayUtil;

import logging.Logger2;

import java.util.List;
import java.util.Map;

public class WelfareWheelView extends View {
    String tag=WelfareWheelView.class.getName();
    private Paint bitmapPaint,textPaint;
    private Bitmap insideBitmap,outerBitmap;
    //动画相关
    public boolean spinning =false;
    private int initialState=0;
    /**
     * Targets are 1-based slot indexes, and 0 means no spin yet, which onDraw maps to angle 0.
     */
    private int pendingValue =0,lastTarget=0,currentTarget=0;
    private AnimationTimer rotateAnimator,lightAnimator;
    private SweepGradient redGradient;
    private SweepGradient pinkGradient;
    private SweepGradient lightGradient;
    private SweepGradient yellowGradient;
    private List<WelfareInfo.ListDTO.WekfareDTO> welfareList;
    private Map<String, Drawable> imageMap;
    private AnimCallBack callBack;

    /**
     * Entries are drawn in list order at 45 degree steps. Each entry's image key is looked up in
     * map, so map must be non-null whenever the list is. Keys with no entry get a fallback gift
     * box icon.
     */
    public void setWelfareData(List<WelfareInfo.ListDTO.WekfareDTO> welfareList, Map<String, Drawable> map){
        this.welfareList=welfareList;
        this.imageMap=map;
        invalidate();
    }

    public WelfareWheelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    private void initResources(){
        setLayerType(View.LAYER_TYPE_HARDWARE,null);
        Resources res = getResources();
        Bitmap temp=BitmapUtil.decodeSampledBitmapFromResource(res, R.drawable.turntable_bg_outer,DisplayUtil.getShortSide(),DisplayUtil.getLongSide()/2);
        Bitmap temp2=BitmapUtil.decodeSampledBitmapFromResource(res, R.drawable.turntable_bg_inside,DisplayUtil.getShortSide(),DisplayUtil.getLongSide()/2);
        Matrix matrix=new Matrix();
        Log.d(tag, "onDraw: width="+temp.getWidth()+" height="+temp.getHeight());
        matrix.postScale(1,1);
        outerBitmap =Bitmap.createBitmap(temp,0,0,temp.getWidth(),temp.getHeight(),matrix,true);
        insideBitmap=Bitmap.createBitmap(temp2,0,0,temp2.getWidth(),temp2.getHeight(),matrix,true);

        bitmapPaint=new Paint();

        textPaint=new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setShader(null);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(30);
        textPaint.setColor(Color.WHITE);
        textPaint.setStrokeWidth(1);

        bitmapPaint.setAntiAlias(true);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //初始化着色
        redGradient =new SweepGradient (w/2, h/2,new int[]{0xff4359, 0xff9db8,
                0xff9db8 },null );
        pinkGradient =new SweepGradient (w/2, h/2,new int[]{0xff719c, 0xf01c53, },null );
        lightGradient =new SweepGradient (w/2, h/2,new int[]{0xffc584, 0xff9db8,0xffe5b9},null );
        yellowGradient =new SweepGradient (w/2, h/2,new int[]{0xffa800, 0xffc700,
                0xffc700 },null );
    }


    /**
     * Accepts only 1 through 8. On success it returns the previous target and restarts both timers
     * so the wheel turns from that target's rest angle. On rejection it logs and returns the
     * argument unchanged. Both timers are created on the first valid call and reused after that.
     */
    public int spinTo(int targetIndex){
        if(targetIndex>0&&targetIndex<=8) {
            if (callBack != null) callBack.start();
            spinning = true;
            lastTarget = currentTarget;
            currentTarget = targetIndex;
            if (lightAnimator == null)
                lightAnimator = new AnimationTimer(8000);
            if (rotateAnimator==null)
                rotateAnimator = new AnimationTimer(6400,new DecelerateInterpolator());
            lightAnimator.restart();
            rotateAnimator.restart();
            postInvalidate();
            return lastTarget;
        }
        else Logger2.tag(tag).debug("bad target: "+targetIndex);
        return targetIndex;
    }
    //异常情况下停止灯动画
    public void stopLightAnimation(){
        // Acts only while the light timer runs: it completes the timer and schedules a redraw.
        if (isLightRunning()){
            lightAnimator.complete();
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
            //画底图
            int width = getWidth();
            int height = getHeight();
            int centerX=width/2,centerY=height/2;
            // The working radius is 85% of half the smaller side; for example, an 800x900 view
            // gives 340.
            int radius=Math.min(centerX, centerY)* 85 /100;
            int tipWidth=radius/7;
            float cur=0,last=0;
            // Angles are in degrees, and positive is clockwise on the Android canvas. last is the
            // rest angle of the previous target, and cur adds five full turns. Example: lastTarget
            // 0 and currentTarget 3 give last 0 and cur 1800-90-22.5 = 1687.5.
            last=lastTarget<=0?0:-45*(lastTarget-1)-22.5f;
            cur=currentTarget<=0?0:5*360-45*(currentTarget-1)-22.5f;//顺时针方向，第一块区间位于（-22.5，22.5）
            boolean ins=lightAnimator!=null&&lightAnimator.isRunning();
            boolean out=rotateAnimator!=null&&rotateAnimator.isRunning();
            // Interpolate while the rotation runs. Otherwise cur stays at the final angle.
            if (out){
                //两者并行的时候
                cur=last+(cur-last)*rotateAnimator.getProgress();
            }
            // The 8000 ms light timer outlasts the 6400 ms rotation, so frames keep coming after
            // the rotation stops and this check gets to fire.
            if (spinning&&!out){
                if (callBack!=null) {
                    spinning=false;
                    callBack.end();
                }
            }
            canvas.drawBitmap(outerBitmap,getWidth()/2 - outerBitmap.getWidth()/2,getWidth()/2 - outerBitmap.getWidth()/2,null);
            canvas.save();
            // Only the inner disc turns by cur, while the outer bitmap stays fixed.
            canvas.rotate(cur,centerX,centerY);
            canvas.drawBitmap(insideBitmap,getWidth()/2 - outerBitmap.getWidth()/2+ DisplayUtil.dpToPx(22f),getWidth()/2 - outerBitmap.getWidth()/2+ DisplayUtil.dpToPx(22f),null);
            canvas.save();
            // After this second rotation the canvas is at 2*cur. Each icon then rotates by
            // -cur+22.5+45*i, which nets cur+22.5+45*i, so the icons stay locked to the inner
            // disc. Target k rests at -45(k-1)-22.5, which puts entry k-1 at angle 0, the top.
            canvas.rotate(cur,centerX,centerY);

            if (welfareList!=null) {
                cur = -cur;
                // The icon side is 2/7 of the radius, and its bottom edge sits 1.9 icon sides
                // above center. With radius 350 the icon is 100 px and spans centerY-290 to
                // centerY-190.
                int iconSize = radius * 10 / 35;
                int iconBottom = centerY - iconSize * 38 / 20;
                for (WelfareInfo.ListDTO.WekfareDTO welfareDTO:welfareList) {
                    Drawable drawable = imageMap.get(welfareDTO.image);
                    if (drawable==null) {
                        drawable=getResources().getDrawable(R.drawable.ac_new_ic_giftbox_green_bb);
                    }
                    int count=canvas.save();
                    canvas.rotate(cur+22.5f, centerX, centerY);
                    drawable.setBounds(centerX - iconSize / 2, iconBottom - iconSize, centerX + iconSize / 2, iconBottom);
                    drawable.draw(canvas);
                    // Puts back the intrinsic bounds so the map's drawable is not left holding
                    // this wheel's bounds.
                    drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                    canvas.restoreToCount(count);
                    cur+=45f;
                }
            }
            canvas.restore();
            canvas.restore();

            // Redrawing while either animator runs drives the light frames, the rotation frames
            // and the end check.
            if (ins||out){
                postInvalidate();
            }
            float progress=lightAnimator!=null?lightAnimator.getProgress():0;
            Drawable[] twinkle;
            int idx=0;
            // In the last fifth of the light timer the pair becomes two yellow frames, and idx
            // counts 0 to 100 over that stretch. Before that, idx counts 0 to 100 over the first
            // 80%. Only parity matters, so the lights flip at every step: progress 0.40 gives idx
            // 50 (even), and 0.41 gives 51 (odd), which swaps every light.
            if (lightAnimator!=null&&ins&&progress>0.8f){
                twinkle=new Drawable[]{getContext().getResources().getDrawable(R.drawable.yellow_light),
                        getContext().getResources().getDrawable(R.drawable.invalid_name_yellow)};
                idx=(int) ((progress-0.8f)/0.19999999f*100);
            }else {
                twinkle=new Drawable[]{getContext().getResources().getDrawable(R.drawable.yellow_light),
                        getContext().getResources().getDrawable(R.drawable.ic_wheel_light_white)};
                if (lightAnimator!=null&&!(progress<0)){
                    idx=(int) (progress/0.8f*100);
                }
            }
            // Parity picks the first light's drawable, and the idx++ per light makes neighbouring
            // lights alternate.
            idx%=2;
            int baseWidth=DisplayUtil.dpToPx(12f);
            float angle=30;
            // Twelve lights are placed at 30 degree steps, from 30 to 360 degrees.
            for (int i = 0; i < 12; i++) {
                canvas.save();
                canvas.rotate(angle, centerX, centerY);
                Drawable light = twinkle[idx % twinkle.length];
                // Each light is a square about 4/3 of 12 dp wide, centred on centerX and placed
                // vertically at 5.3% of centerX minus 5 px, near the top before rotation.
                light.setBounds(centerX -baseWidth/3*2, (int) (centerX*0.053f - baseWidth/3*2-5), centerX + baseWidth/3*2, (int) (centerX*0.053f + baseWidth/3*2-5));
                light.draw(canvas);
                canvas.restore();
                angle+=30;
                idx++;
            }



    }

    public boolean isLightRunning(){
        return lightAnimator!=null&&lightAnimator.isRunning();
    }
    public void setCallBack(AnimCallBack callBack){
        this.callBack=callBack;
    }

    /**
     * start fires in spinTo before the timers restart, and end fires from onDraw.
     */
    public interface AnimCallBack{
        void start();
        void end();
    }
}
