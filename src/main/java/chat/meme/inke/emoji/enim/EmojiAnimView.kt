/*
 * Plays emoji animations over a party room's avatar grid, finding avatars by seat number in
 * viewPositionMap. setHostViewPosition and layoutViewPositions fill that map and must run before
 * playEmojiAnim. playEmojiAnim shows pic3 at the sender's seat and flies a pic1 copy to each
 * target seat for 1s, then shows pic4 where each copy lands. Temporary views are removed when the
 * flight animator ends, through AnimationEndListener for animated webp, after 2s otherwise, or at
 * once on load failure.
 */
package chat.meme.inke.emoji.enim

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import chat.meme.inke.emoji.database.EmojiItem
import chat.meme.inke.emoji.database.EmojiPoolManager
import com.chika.live.R
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.imagepipeline.image.ImageInfo
import com.fenvonor.meme.common.image.ImageLoader
import com.fenvonor.meme.common.image.MeMeDraweeView
import app.util2.DisplayUtil
import emoji.cache.EmojiResourceCache
import geometry2.EmojiAnimModel
import geometry2.ItemPosition
import com.facebook.drawee.controller.BaseControllerListener

class EmojiAnimView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Each value is used directly as the left/top margin inside this layout, so positions must be
     * in its coordinate space.
     */
    var viewPositionMap = HashMap<Int, ItemPosition>() // 0: 房主头像位置, 1到8: 座位头像位置
    init {
        LayoutInflater.from(context).inflate(R.layout.view_emoji_anim, this, true)
    }

    /**
     * 飞动的emoji  使用帧动画加位移动画实现
     */ 
    private fun addFlyingEmoji(pic2111: String, startPos: ItemPosition, endPos: ItemPosition) {
        // Creates a 36dp view whose margins put it 23dp inside the start avatar. animateMove uses
        // the same offset, so the first frame matches this placement.
        val context: Context = context
        val moveView = MeMeDraweeView(context)
        val lp = LinearLayout.LayoutParams(DisplayUtil.dpToPx(36f), DisplayUtil.dpToPx(36f))

        lp.setMargins(startPos.getPositionX().toInt() + DisplayUtil.dpToPx(23f), startPos.getPositionY().toInt() + DisplayUtil.dpToPx(23f), 0, 0)


        moveView.setLayoutParams(lp)
        addView(moveView, lp)
        ImageLoader.with(moveView).load(pic2111)

        animateMove(moveView, startPos, endPos)
    }

    /**
     * Shows an 82dp image at keyPos, loaded from the local cache path for pic3. An animated webp
     * is removed when playback ends, a still webp or a non-webp file after 2000ms, and a failed
     * load at once.
     */
    private fun showEmojiAt(keyPos: ItemPosition, pic3: String) {
        val file2222: String = EmojiResourceCache.getCachePath(pic3)
        val context: Context = context
        val startView = MeMeDraweeView(context)
        val lp = RelativeLayout.LayoutParams(DisplayUtil.dpToPx(82f), DisplayUtil.dpToPx(82f))

        lp.setMargins(keyPos.getPositionX().toInt(), keyPos.getPositionY().toInt(), 0, 0)

        startView.setLayoutParams(lp)
        addView(startView, lp)

        val displayer = ImageLoader.with(startView)

        if (file2222.endsWith(".webp")) {
            displayer.listener(object : BaseControllerListener<ImageInfo?>() {
                override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, anim: Animatable?) {
                    super.onFinalImageSet(id, imageInfo, anim)
                    // Only animated results carry an Animatable, so a still webp falls back to the
                    // timed removal.
                    if (anim != null) {
                        val animatable: AnimatedDrawable2 = anim as AnimatedDrawable2
                        animatable.setAnimationListener(AnimationEndListener(this@EmojiAnimView, startView))
                    } else {
                        postDelayed({ removeViewSafely(this@EmojiAnimView, startView) }, 2000L)
                    }
                }


                override fun onFailure(id: String, throwable: Throwable) {
                    super.onFailure(id, throwable)
                    removeView(startView)
                }


                override fun onIntermediateImageFailed(id: String, throwable: Throwable) {
                    super.onIntermediateImageFailed(id, throwable)
                    removeView(startView)
                }
            })
        } else {

            postDelayed({ removeViewSafely(this@EmojiAnimView, startView) }, 2000L)
        }

        displayer.load(file2222)
    }

    /**
     * Runs five animators together for 1000ms: a full turn, a 1→2→1 scale on both axes, and a move
     * whose ends are both offset by 23dp. With equal start and end positions, the emoji only spins
     * and pulses in place.
     */
    private fun animateMove(view: View, startPos: ItemPosition, endPos: ItemPosition) {
        val animatorX: ObjectAnimator = ObjectAnimator.ofFloat(view, View.X, startPos.getPositionX() + DisplayUtil.dpToPx(23f), endPos.getPositionX() + DisplayUtil.dpToPx(23f))
        val animatorY: ObjectAnimator = ObjectAnimator.ofFloat(view, View.Y, startPos.getPositionY() + DisplayUtil.dpToPx(23f), endPos.getPositionY() + DisplayUtil.dpToPx(23f))

        val rotateAnimator: ObjectAnimator = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 360f)

        val mScaleXAnimator: ObjectAnimator = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 2f, 1f)

        val mScaleYAnimator: ObjectAnimator = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 2f, 1f)
        // 创建动画集合
        val animatorSet = AnimatorSet()
        animatorSet.play(rotateAnimator).with(mScaleXAnimator).with(mScaleYAnimator).with(animatorX).with(animatorY)
        animatorSet.setDuration(1000L)
        animatorSet.start()

        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }


            override fun onAnimationEnd(animation: Animator) {
                removeView(view)
            }


            override fun onAnimationCancel(animation: Animator) {
            }


            override fun onAnimationRepeat(animation: Animator) {
            }
        })
    }

    /**
     * @param hostPosition 房主头像
     * @param headViewHeight item 高度
     */ 
    fun layoutViewPositions(hostPosition: ItemPosition, headViewHeight: Int) {
        // Seats 1–4 form the first row and 5–8 the second. Each of the four columns spans a
        // quarter of this view's width less 16dp, measured from the host's coordinates. For
        // example, with width 1080 and 48px for 16dp, seat 6 has col 1 and row 1, so x = host x +
        // 258 and y = host y + headViewHeight/2. It reads width, so it must run after this view is
        // measured.
        for (index in 1..8) {
            val col = (index - 1) % 4 // 代表第几列
            val row = index / 5 // 代表第几行  = 0 1
            val x = hostPosition.getPositionX() + col * (width - DisplayUtil.dpToPx(16f)) / 4
            val y = hostPosition.getPositionY() + row * headViewHeight / 2
            viewPositionMap[index] = ItemPosition(x, y)
        }
    }

    /**
     * Seat 0 is the sender/target key for the host and is set only here, since layoutViewPositions
     * fills seats 1–8.
     */
    fun setHostViewPosition(hostPosition: ItemPosition) {
        viewPositionMap[0] = hostPosition
    }

    /**
     * 播放动画
     */
    fun playEmojiAnim(emojiAnimModel: EmojiAnimModel) {
        // Unknown emoji ids, and senders with no recorded position, are ignored.
        val emojiItem: EmojiItem? = EmojiPoolManager.getInstance().getEmojiItem(emojiAnimModel.getEmojiId())

        if (emojiItem == null) return

        val fromTo: Int = emojiAnimModel.getFromPosition()
        val toArr: List<Int>? = emojiAnimModel.getToPositions()


        val keyGroup = viewPositionMap[fromTo] ?: return

        showEmojiAt(keyGroup, emojiItem.pic3)

        // With no targets, the pic1 copy flies from the sender to itself and pic4 follows at the
        // sender after 1s. Otherwise the flights begin 1s later, after pic3 has shown alone.
        if (toArr == null || toArr.isEmpty()) {
            addFlyingEmoji(emojiItem.pic1, viewPositionMap[fromTo]!!, viewPositionMap[fromTo]!!)

            postDelayed({ showSecondStage(this@EmojiAnimView, fromTo, emojiItem) }, 1000L)
        } else {

            postDelayed({ playEmojiSequence(toArr, this@EmojiAnimView, emojiItem, fromTo) }, 1000L)
        }
    }

    companion object {
        private fun showSecondStage(animView: EmojiAnimView, fromTo: Int, emojiItem: EmojiItem) {
            val keyPos = animView.viewPositionMap!![fromTo]
            animView.showEmojiAt(keyPos!!, emojiItem.pic4)
        }

        /**
         * Targets with no recorded position are skipped. For every other target, a flight starts
         * now and pic4 appears there 1000ms later, as that flight ends. With only seats 0–8
         * recorded, targets [2, 9] produce a single flight, to seat 2.
         */
        private fun playEmojiSequence(toArr: List<Int?>, animView: EmojiAnimView, emojiItem: EmojiItem, fromTo: Int) {
            for (index in toArr.indices) {
                if (animView.viewPositionMap[toArr[index]] != null) {
                    animView.addFlyingEmoji(emojiItem.pic1, animView.viewPositionMap!![fromTo]!!, animView.viewPositionMap!![toArr[index]]!!)

                    val toIndex = index
                    animView.postDelayed({ showStageAt(animView, toArr, toIndex, emojiItem) }, 1000L)
                }
            }
        }

        private fun showStageAt(animView: EmojiAnimView, toArr: List<Int?>, toIndex: Int, emojiItem: EmojiItem) {
            animView.showEmojiAt(animView.viewPositionMap!![toArr[toIndex]]!!, emojiItem.pic4)
        }

        private fun removeViewSafely(animView: EmojiAnimView, startView: MeMeDraweeView) {
            animView.removeView(startView)
        }
    }
}
