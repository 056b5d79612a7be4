/*
 * Shows a full-screen photo pager that grows out of a source view's on-screen rectangle and
 * shrinks back into it on close. The Launcher functions pack the photo list, start index, source
 * rectangles and download flag into an Intent. onCreate reads those extras and binds the pager,
 * and onResume plays the enter animation once. Drag callbacks from the adapter move and shrink the
 * pager and fade the background. On release the pager either snaps back or plays the exit
 * animation, which finishes the activity. imagePositions is read at currentIndex, so it needs an
 * entry for every page the pager can reach.
 */
package com.net.core.util.picture.activity

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import app.media.model.ImageProperty
import app.media.model.PhotoInfo
import com.net.core.util.picture.adapter.PhotoPreviewAdapter
import com.net.core.util.picture.databinding.FragmentShowImgBinding
import com.net.core.util.picture.utils.GlideUtils
import helper.ImageAnimator
import helper.ScreenHelper

class ImagePreviewActivity : AppCompatActivity(),
    ViewPager.OnPageChangeListener, PhotoPreviewAdapter.PhotoCallback {
    private var photos: ArrayList<PhotoInfo>? = null
    private var currentIndex = 0
    /**
     * Starts at 1 and becomes the photo count in setupViews; it is only used for the "n/total"
     * caption.
     */
    private var pageCount = 1
    private lateinit var adapter: PhotoPreviewAdapter
    private var showDownload = false
    /**
     * Holds the source rectangles, one per photo. Both launchers store exactly one, and the enter
     * and exit animations both read it at currentIndex.
     */
    private var imagePositions: ArrayList<ImageProperty>? = null
    private var binding: FragmentShowImgBinding? = null
    /**
     * Cleared after the first onResume, so the enter animation does not replay when the user
     * returns from another screen.
     */
    private var isInitEnterAnim = true
    /**
     * The extra keys must match the ones the Launcher functions write. The adapter is built even
     * when photos is null, because setupViews only reads it when there is something to show.
     */
    private fun initArguments() {
        photos = intent.getParcelableArrayListExtra("imgs")
        currentIndex = intent.getIntExtra("index", 0)
        showDownload = intent.getBooleanExtra("showDownLoad", false)
        imagePositions = intent.getParcelableArrayListExtra("imgs_info")
        adapter = PhotoPreviewAdapter(this, photos, this)
    }


    /*****************************内部工具*****************/
    private fun handleDrag(x: Float, y: Float) {
        binding?.viewPager?.translationX = x
        binding?.viewPager?.let {
            it.translationY = y
            if (y > 0) {
                it.pivotX = (ScreenHelper.getScreenWidth(this) / 2).toFloat()
                it.pivotY = (ScreenHelper.getScreenHeight(this) / 2).toFloat()
                val maxOffset = Math.abs(y)
                val mSf =
                    maxOffset / ScreenHelper.getScreenHeight(this)//计算拖动了当前的比例
                if (mSf < 1 && mSf > 0) {
                    it.scaleX = 1 - mSf
                    it.scaleY = 1 - mSf
                    binding?.container?.let { v ->
                        v.setBackgroundColor(Color.parseColor(ScreenHelper.getBackgroundColor(1 - mSf)))
                    }
                }
            }
        }
    }

    /**
     * Sets the background to the 0 end of getBackgroundColor, the opposite of the 1f used at rest,
     * then animates the pager back to the stored rectangle. Finishing with
     * overridePendingTransition(0, 0) stops a system transition from playing over the custom one.
     * The !! throws if the rectangle extra was missing.
     */
    private fun releaseImages() {
        binding?.container?.setBackgroundColor(Color.parseColor(ScreenHelper.getBackgroundColor(0f)))
        val img: View? = binding?.viewPager
        if (img != null) {
            val locationInfo = imagePositions!!
            val now = locationInfo[currentIndex]
            val info = ScreenHelper.getScale(this, now)
            ImageAnimator.startExitAnimation(
                this, img, info,
                locationInfo[currentIndex], object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        this@ImagePreviewActivity.finish()
                        this@ImagePreviewActivity.overridePendingTransition(0, 0)
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}
                })
        }
    }

    /**
     * The view and background animations both use the scale derived from the current page's source
     * rectangle, so they stay in step. The view listener's callbacks are all empty.
     */
    private fun animationIn() {
        binding?.viewPager?.let {
            val locationInfo = imagePositions!!
            val now = locationInfo[currentIndex]
            val info = ScreenHelper.getScale(this, now)
            ImageAnimator.startEnterAnimation(
                this, it, info,
                locationInfo[currentIndex],
                object :
                    Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {}

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}
                })
        }
        binding?.container?.let {
            ImageAnimator.startBackgroundAnimation(
                it,
                ScreenHelper.getScale(this, imagePositions!![currentIndex])
            )
        }
    }

    /**
     * Saves the photo on the visible page, and returns when there are no photos.
     */
    private fun savePic(v: View) {
        if (photos == null || photos!!.isEmpty()) {
            return
        }
        GlideUtils.saveImage(this, photos!![currentIndex].url)
    }
    /***********************跟View相关的API*********************************/
    override fun onPhotoClick() {
        releaseImages()
    }

    /**
     * With no photos it returns before the adapter or caption is set. The listener is added after
     * setCurrentItem, so the caption is written by hand here, for example index 0 of 3 gives
     * "1/3". The save button is shown only when showDownload is set.
     */
    fun setupViews() {
        if (null == photos || photos!!.isEmpty()) return
        pageCount = photos!!.size
        binding?.viewPager?.let {
            it.adapter = adapter
            it.setCurrentItem(currentIndex)
            it.addOnPageChangeListener(this)
        }
        binding?.captionView?.text = "${currentIndex + 1}/$pageCount"
        binding?.indexView?.visibility = if (showDownload) View.VISIBLE else View.GONE
        binding?.indexView?.setOnClickListener { savePic(it) }
    }
    /*************************生命周期************************************/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist and initArguments must create the adapter before setupViews uses
        // them.
        binding = FragmentShowImgBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        initArguments()
        setupViews()
    }
    override fun onResume() {
        super.onResume()
        if (isInitEnterAnim) {
            animationIn()
            isInitEnterAnim = false
        }
    }
    /************************重写*****************************************/
    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onDrag(x: Float, y: Float) {
        handleDrag(x, y)
    }

    /**
     * Keeps the preview only if the drag shrank the pager by less than 30%. For example, y=700 on
     * a 2000px screen gives scale 0.65, so the preview closes. Upward drags leave the scale at 1
     * and always snap back.
     */
    override fun onDragFinish() {
        binding?.viewPager?.let {
            if (it.scaleX > 0.7f) {
                it.translationX = 0f
                it.translationY = 0f
                it.scaleX = 1f
                it.scaleY = 1f
                binding?.container?.let { v ->
                    v.setBackgroundColor(Color.parseColor(ScreenHelper.getBackgroundColor(1f)))
                }
                return
            }
        }
        releaseImages()
    }

    /**
     * Keeping currentIndex in step with the visible page makes saving and the exit animation act
     * on that page.
     */
    override fun onPageSelected(position: Int) {
        currentIndex = position
        binding?.captionView?.text = "${currentIndex + 1}/$pageCount"
    }

    companion object Launcher {
        /**
         * @param currenPhoto 点击的photo info
         * @param view photo view
         * @param showDownload 是否可以保存
         */
        fun launch(
            context: Context, currenPhoto:
            PhotoInfo, view: View?, showDownload: Boolean
        ) {
            // Always opens a single photo at index 0. The start rectangle is the view's globally
            // visible bounds. Without a view it is a zero-size point at the screen centre, so the
            // image grows from the centre. The context must be an Activity, because it is cast for
            // the transition override.
            val intent = Intent(context, ImagePreviewActivity::class.java)
            val photos = ArrayList<PhotoInfo>()
            photos.add(currenPhoto)
            val imagePositions = ArrayList<ImageProperty>()

            if (view != null) {
                val mRect = Rect()
                view.getGlobalVisibleRect(mRect)
                imagePositions.add(
                    ImageProperty(mRect.left, mRect.top, mRect.width(), mRect.height())
                )
            } else {
                imagePositions.add(
                    ImageProperty(ScreenHelper.getScreenWidth(context) / 2, ScreenHelper.getScreenHeight(context) / 2, 0, 0)
                )
            }
            intent.putExtra("imgs", photos)
            intent.putExtra("index", 0)
            intent.putExtra("imgs_info", imagePositions)
            intent.putExtra("showDownLoad", showDownload)
            context.startActivity(intent)
            (context as Activity).overridePendingTransition(0, 0)
        }

        /**
         * Null or empty URLs open nothing. The URL fills both PhotoInfo string fields. No download
         * extra is written, so the save button stays hidden through the false default.
         */
        fun launchByUrl(context: Context, url: String?, myImageView: View?) {
            if (url.isNullOrEmpty()) return
            val intent = Intent(context, ImagePreviewActivity::class.java)
            val photos = arrayListOf(PhotoInfo(url, url, 0, 0))
            val imagePositions = ArrayList<ImageProperty>()

            if (myImageView != null) {
                val mRect = Rect()
                myImageView.getGlobalVisibleRect(mRect)
                imagePositions.add(
                    ImageProperty(
                        mRect.left, mRect
                            .top, mRect.width(), mRect.height()
                    )
                )
            } else {
                imagePositions.add(
                    ImageProperty(
                        ScreenHelper.getScreenWidth(context) / 2,
                        ScreenHelper.getScreenHeight(context) / 2, 0, 0
                    )
                )
            }
            intent.putExtra("imgs", photos)
            intent.putExtra("index", 0)
            intent.putExtra("imgs_info", imagePositions)
            context.startActivity(intent)
            (context as Activity).overridePendingTransition(0, 0)
        }


    }
}
