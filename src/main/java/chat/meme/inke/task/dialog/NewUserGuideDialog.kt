/*
 * Runs a newcomer guide in an immersive, non-cancellable dialog. The starting step must be set
 * with setGuideStep before the view is created, because initViews renders it once. The exit text
 * opens a confirmation AlertDialog, and only its positive button closes the guide.
 */
package chat.meme.inke.task.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.util2.DisplayUtil
import chat.meme.infrastructure.ui.BaseDialogFragment
import com.chika.live.R
import event.ShowGiftBagEvent
import org.greenrobot.eventbus.EventBus

/**
 * Two-step newcomer guide. Step 0 shows the first image with sending disabled. Tapping the image
 * moves to step 1, which enables sending. Sending posts ShowGiftBagEvent and closes.
 */
class NewUserGuideDialog : BaseDialogFragment() {

    /**
     * A null step crashes initViews through the !! below. Values other than 0 and 1 leave the
     * views in their layout state.
     */
    private var guideStep: Int? = 0
    private var giftIcon: AppCompatImageView? = null
    private var sendGiftView: View? = null


    companion object {}
    override fun isBackDismissEnabled(): Boolean = false
    private val dismissTask = Runnable {
       onDismissTask()
    }

    override fun getLayoutId(): Int {
        return R.layout.new_user_task_guide
    }

    override fun onPrepare() {
    }

    override fun onInitData(savedInstanceState: Bundle?) {
    }

    override fun onSetup() {
        setOutsideCancelable(false)
    }

    /**
     * Immersive mode is applied to the window as soon as the dialog is built, before any view
     * exists.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        DisplayUtil.setWindowImmersive(dialog.window)
        return dialog
    }

    override fun onViewCreated(v: View, b: Bundle?) {
        super.onViewCreated(v, b)
        initViews()
    }

    override fun initViews() {
        var exitTv = view?.findViewById<TextView>(R.id.newUserExitTv)
        giftIcon = view?.findViewById(R.id.newUserGiftIcon)
        sendGiftView = view?.findViewById(R.id.newUserSendGiftView)
        exitTv?.setOnClickListener { v -> onExitClick(v)}

        giftIcon?.setOnClickListener { v -> onGiftIconClick(v) }
        sendGiftView?.setOnClickListener { v -> onSendGiftClick(v);}

        // This is the only place the stored step is rendered, so a later setGuideStep call does
        // not refresh the views.
        showGuideStep(guideStep!!)

    }

    private fun onSendGiftClick(v: View?) {
        Log.d("NewUserGuideDialog", "initView: 发送礼物")
        EventBus.getDefault().post(ShowGiftBagEvent())
        dismiss()
    }

    fun setGuideStep(guideStep: Int?) {
        this.guideStep = guideStep
    }

    private fun showGuideStep(guideStep: Int) {
        // Sending stays disabled in step 0, so the user must tap the image before the gift bag can
        // be opened.
        if(guideStep == 0) {
            sendGiftView?.isEnabled= false
            giftIcon?.visibility= (View.VISIBLE)
            giftIcon?.apply { setImageResource(R.drawable.new_user_guide1_en);}
        }
        else if(guideStep == 1) {
            sendGiftView?.isEnabled= true
            giftIcon?.visibility= (View.VISIBLE)
            giftIcon?.apply { setImageResource(R.drawable.new_user_guide2_en) }
        }


    }

    /**
     * The icon is disabled so further taps cannot rerun the step change.
     */
    private fun onGiftIconClick(v: View?) {
        giftIcon?.isEnabled=false
        showGuideStep(1)
    }

    private fun onDismissTask() {
        onClickClose()
    }



    private fun onExitClick(v: View) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.app_name).setMessage(R.string.newcomer_guide_pop)
        // Both buttons share one listener, and onExitDialogResult tells them apart by which.
        val listen = DialogInterface.OnClickListener { dialog, which -> onExitDialogResult(dialog, which)  }
        builder.setPositiveButton(
            getString(R.string.newcomer_guide_pop_exit),
            listen
        )
            .setNegativeButton(
                getString(R.string.newcomer_guide_pop_continue),
                listen
            )
            .show()
    }

    private fun onExitDialogResult(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // The negative button closes only the alert, and the guide stays open at its current step.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            onClickClose()
        }
    }



    fun onClickClose() {
        dismiss()
    }

}
