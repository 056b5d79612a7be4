/*
 * Dialog for choosing a level filter in steps of five, from 0 (no filter) to 50, shown at a fixed
 * 312 by 237 dp. Moving the seek bar snaps level to a step and updates the label and highlight.
 * Confirm dismisses the dialog, shows a toast saying whether the filter was removed or set, and
 * then passes level to the Callback given through setCallback. Cancel only dismisses.
 */
package chat.meme.inke.live.choose

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.util2.DisplayUtil
import chat.meme.inke.view.HighlightSeekBar
import com.chika.live.R
import toast.ToastUtils

class CastLevelRestrictDialog(context: Activity, var level: Int) : Dialog(context, R.style.PaySettingDialog) {


    private var callback: Callback? = null
    private val activity = context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_level_restrict, null)
        setContentView(contentView)

        // Reading layoutParams here relies on setContentView having already attached the view; the
        // params are then replaced with a fixed dp size.
        val layoutParams = contentView.layoutParams
        layoutParams.width = DisplayUtil.dpToPx(312f)
        layoutParams.height = DisplayUtil.dpToPx(237f)
        contentView.layoutParams = layoutParams
        val tvTitle = findViewById<TextView>(R.id.dialogLevelTv)!!
        tvTitle.text = String.format(activity.resources.getString(
                R.string.startlive_filter_level), level)

        val seekBar = findViewById<HighlightSeekBar>(R.id.dialogLevelRestrict)!!
        // The listener is attached after this, so the starting level is shown unsnapped until the
        // user moves the bar.
        seekBar.progress = level
        val tvDesc = findViewById<AppCompatTextView>(R.id.dialogLevelTv)!!
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress rounds up to the next multiple of five, so 7 gives 10 and 45 stays 45;
                // 0 or any value above 50 gives 0, which means no filter.
                level = when (progress) {
                    in 1..5 -> 5
                    in 6..10 -> 10
                    in 11..15 -> 15
                    in 16..20 -> 20
                    in 21..25 -> 25
                    in 26..30 -> 30
                    in 31..35 -> 35
                    in 36..40 -> 40
                    in 41..45 -> 45
                    in 46..50 -> 50
                    else -> 0
                }
                tvDesc.text = String.format(activity.resources.getString(
                        R.string.startlive_filter_level), level)
                seekBar.setHighlightProgress(level)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })

        findViewById<View>(R.id.dialogLeveConfirm)!!.setOnClickListener {
            dismiss()
            // A level of zero is reported as the filter being removed, and the callback still
            // receives 0.
            if (level == 0) {
                ToastUtils.makeText(activity, R.string.startlive_filter_removed).show()
            } else {
                ToastUtils.makeText(activity, R.string.startlive_filter_successful).show()
            }
            // Called after dismiss, so the dialog is already closing when the caller receives the
            // level.
            callback?.setLevelCallback(level)
        }
        findViewById<View>(R.id.dialogLeveCancel)!!.setOnClickListener { dismiss() }
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }


    override fun dismiss() {
        // Hides the keyboard for whichever view has focus before closing; with no focused view, a
        // null token is passed.
        val v = currentFocus
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(v?.windowToken, 0)
        super.dismiss()
    }

    interface Callback {
        fun setLevelCallback(level: Int)
    }
}
