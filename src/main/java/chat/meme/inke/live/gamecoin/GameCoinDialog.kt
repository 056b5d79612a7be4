/*
 * Shows a dialog offering a coin reward of the amount passed to newInstance. Tapping the label
 * asks GameCoinViewModel to load the coin, and the result comes back through coinLiveData. Code 0
 * fades the border and starts a handler loop that animates the container's children a few at a
 * time, then dismisses the dialog. Code 1 shows a claimed toast and dismisses. initData must run
 * before setupViews, which dereferences the view model and reads gameAmount.
 */
package chat.meme.inke.live.gamecoin

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import chat.meme.infrastructure.ui.BaseDialogFragment
import com.chika.live.R
import kotlin.random.Random
import toast.ToastUtils

class GameCoinDialog : BaseDialogFragment() {

    companion object {
        private val TAG = GameCoinDialog::class.java.name

        private const val GAME_AMOUNT = "GAME_AMOUNT"

        /**
         * Stores the amount in the arguments bundle so initData can read it back, including after
         * the fragment is recreated.
         */
        @JvmStatic
        fun newInstance(gameAmount: Long): GameCoinDialog {
            val res = GameCoinDialog()
            val data = Bundle()
            data.putLong(GAME_AMOUNT, gameAmount)
            res.arguments = data
            return res
        }
    }

    private var viewModel: GameCoinViewModel? = null

    private var gameAmount: Long = 0L

    private var coinLayout: ConstraintLayout? = null

    private var coinNumberText: AppCompatTextView? = null

    private var gameCoinContainer: RelativeLayout? = null

    private var borderLayout: RelativeLayout? = null

    /**
     * childCount is the number of coin views in the container, fixed in setupViews; shownCount
     * counts how many have been started so far and only grows.
     */
    private var childCount = 0
    private var shownCount = 0

    private var random: Random? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_game_coin
    }

    override fun setupViews() {
        random = Random(1)
        val progress = findViewById<ProgressBar>(R.id.gameCoinProgress)
        val coinImage = findViewById<AppCompatImageView>(R.id.gameCoinImage)

        gameCoinContainer = findViewById(R.id.layoutGameCoin)
        borderLayout = findViewById(R.id.dialog_border_layout)
        coinLayout = findViewById(R.id.gameCoinLayout)
        coinNumberText = findViewById(R.id.gameCoinNumber)
        val userGameCoinText = findViewById<AppCompatTextView>(R.id.userGameCoin)
        val close = findViewById<AppCompatImageView>(R.id.gameCoinClose)

        progress.visibility = View.GONE

        coinNumberText!!.text = gameAmount.toString() + " " + resources.getString(R.string.ecoin_receive)

        close.setOnClickListener { dismiss() }
        userGameCoinText.setOnClickListener {
            progress.visibility = View.VISIBLE
            userGameCoinText.text = ""
            viewModel!!.loadGameCoin()
        }

        // The observer is bound to the dialog's lifecycle, and null results or codes other than 0
        // and 1 are ignored.
        viewModel!!.coinLiveData.observe(this, androidx.lifecycle.Observer { coin ->
            if (coin != null) {
                when (coin.code) {
                    0 -> {
                        if (coin.expireSec > 0) {
                            // Gives whole days by integer division, so 172800 seconds is 2, while
                            // anything under 86400 seconds is 0 and shows no toast.
                            val day = coin.expireSec / 60L / 60L / 24L
                            Log.d(TAG, "onChanged: day=$day")
                            if (day > 0) {
                                val str = String.format(getString(R.string.ecoin_msg2), day.toString())
                                ToastUtils.makeText(activity, str, Toast.LENGTH_LONG).show()
                            }
                        }
                        coinImage.visibility = View.INVISIBLE
                        gameCoinContainer!!.visibility = View.VISIBLE
                        // Starts the batch loop in handler; 1299 is the message id that onDismiss
                        // later removes.
                        val message = Message.obtain()
                        message.what = 1299
                        handler.sendMessage(message)
                        playFadeOut(borderLayout!!)
                    }
                    1 -> {
                        ToastUtils.makeText(activity, resources.getString(R.string.ecoin_claimed), Toast.LENGTH_LONG).show()
                        dismiss()
                    }
                }
            }
        })

        // Read once the views are found, and the handler loop stops when shownCount reaches it.
        childCount = gameCoinContainer!!.childCount

    }

    override fun initData(savedInstanceState: Bundle?) {
        gameAmount = arguments!!.getLong(GAME_AMOUNT)
        viewModel = ViewModelProvider(this).get(GameCoinViewModel::class.java)
    }

    override fun setupListeners() {

    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Removing the queued tick keeps the handler from animating views or calling dismiss again
        // after the dialog is gone.
        if (handler.hasMessages(1299)) {
            handler.removeMessages(1299)
        }
    }

    private val handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Once every child has been started, the next tick dismisses, so dismissal comes 80 ms
            // after the last batch.
            if (shownCount >= childCount) {
                dismiss()
                return
            }
            // Batch size is 2, 3 or 4. With 7 children and draws of 3 then 4, the ticks start
            // children 0 to 2, then 3 to 6, and the third tick sees 7 and dismisses.
            val num = random!!.nextInt(3) + 2

            for (i in 0 until num) {
                // getChildAt returns null past the last index, ending a batch that would overrun.
                // shownCount may then exceed childCount, which the check above still counts as
                // done.
                val view = gameCoinContainer!!.getChildAt(shownCount + i) ?: break
                playCoinAnimation(view)
            }
            shownCount += num
            val message = Message.obtain()
            message.what = 1299
            sendMessageDelayed(message, 80)
        }
    }

    private fun playCoinAnimation(view: View) {
        val animation = AnimationUtils.loadAnimation(activity, R.anim.anim_coin)
        animation.duration = 450
        animation.repeatCount = 0
        //放置在最后
        animation.fillAfter = true
        animation.isFillEnabled = true
        view.startAnimation(animation)
    }

    private fun playFadeOut(view: View) {
        val alphaAnimation = AnimationUtils.loadAnimation(activity, R.anim.coin_alpha_out)
        alphaAnimation.repeatCount = 0
        //放置在最后
        alphaAnimation.fillAfter = true
        alphaAnimation.isFillEnabled = true
        view.startAnimation(alphaAnimation)
    }

    override fun isFullScreen(): Boolean {
        return false
    }
}
