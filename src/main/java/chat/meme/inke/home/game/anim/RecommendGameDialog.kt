/*
 * Shows a full-screen dialog that plays an animation loaded from a downloaded zip, then shows the
 * play and close buttons two seconds after playback begins. In onViewCreated, the dialog restores
 * the url from saved state, loads the animation and wires the buttons. When the final image is
 * set, an AnimStartListener is attached, and that listener later posts showRunnable. Pressing play
 * posts an IntHolderI event on the default EventBus before dismissing. onDestroyView cancels any
 * pending show and deletes the zip only if the buttons were shown and the activity is not being
 * recreated.
 */
package chat.meme.inke.home.game.anim

import android.graphics.drawable.Animatable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.download3.HomeGameDownloadManager
import app.model.IntHolderI
import chat.meme.inke.StreamingApplication
import com.chika.live.R
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.imagepipeline.image.ImageInfo
import com.fenvonor.meme.common.image.ImageLoader
import com.fenvonor.meme.common.image.MeMeDraweeView
import org.greenrobot.eventbus.EventBus
import com.facebook.drawee.controller.BaseControllerListener

class RecommendGameDialog(private var startAnimUrl: String) : DialogFragment() {

    /**
     * This no-argument form lets the framework recreate the fragment; the url is then read back
     * from saved state in onViewCreated.
     */
    constructor() : this("")

    private var listener: OnRecommendGameListener? = null

    /**
     * This becomes true once the buttons are shown, and only then may onDestroyView delete the
     * zip.
     */
    private var shown = false

    private var playButton: TextView? = null
    private var closeButton: ImageView? = null

    private var animContainer: MeMeDraweeView? = null

    /**
     * This is kept as one instance so that the exact object posted by AnimStartListener can be
     * removed from the task queue in onDestroyView.
     */
    private val showRunnable = Runnable {
        runShowViews()
    }

    private fun loadAnimation() {
        // With an empty url, nothing loads, so no AnimStartListener is attached and showRunnable
        // is never posted.
        if (!TextUtils.isEmpty(startAnimUrl)) {
            val uri = HomeGameDownloadManager.getInstance().getZipPath(startAnimUrl)
            ImageLoader.with(animContainer!!).listener(object : BaseControllerListener<ImageInfo>() {
                override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                    super.onFinalImageSet(id, imageInfo, animatable)
                    // animatable is null for a non-animated result; otherwise the cast assumes the
                    // loaded image is an AnimatedDrawable2.
                    animatable?.let {
                        (it as AnimatedDrawable2).setAnimationListener(AnimStartListener(this@RecommendGameDialog))
                    }
                }
            }).load(uri)
        }
    }

    private fun showViews() {
        listener?.onShowCallback()
        shown = true
        playButton?.visibility = View.VISIBLE
        closeButton?.visibility = View.VISIBLE

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This widens the window to fill the screen in both directions before the layout is
        // inflated.
        dialog?.window?.let {
            val lp = it.attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = lp
        }
        return inflater.inflate(R.layout.dialog_recommend_game, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        try {
            // The != true check also lets deletion happen when activity is null, while keeping the
            // zip during a configuration change so the recreated dialog can load it again.
            if (shown && !TextUtils.isEmpty(startAnimUrl) && activity?.isChangingConfigurations != true) {
                HomeGameDownloadManager.getInstance().deleteZip(startAnimUrl)
            }
            // Removing the runnable stops a pending show from touching the buttons of a destroyed
            // view.
            StreamingApplication.getInstance2().getTaskManager().getTaskQueue().remove(showRunnable)
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The url is stored only when it is non-empty; on restore, the getString default keeps the
        // current value if the key is absent.
        if (!TextUtils.isEmpty(startAnimUrl)) {
            outState.putString("startAnimUrl", startAnimUrl)
        }
    }

    internal fun getShowRunnable(): Runnable {
        return showRunnable
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        playButton = view.findViewById(R.id.gotoPlayBtn)
        closeButton = view.findViewById(R.id.closeBtn)

        animContainer = view.findViewById(R.id.animContainer)

        if (savedInstanceState != null) {
            startAnimUrl = savedInstanceState.getString("startAnimUrl", startAnimUrl).toString()
        }

        loadAnimation()


        playButton?.setOnClickListener { view -> onPlayButtonClick(view) }
        closeButton?.setOnClickListener { view -> onCloseButtonClick(view) }
    }

    private fun onPlayButtonClick(view: View) {
        // The event is posted before dismiss, so any subscribers run while the dialog is still
        // attached.
        postRecommendEvent()
        dismiss()
    }

    private fun onCloseButtonClick(view: View) {
        dismiss()
    }

    private fun runShowViews() {
        showViews()
    }

    private fun postRecommendEvent() {
        EventBus.getDefault().post(IntHolderI())
    }

}
