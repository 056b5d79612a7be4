/*
 * Shows the game-coin exchange list in a two-column grid and reloads it from the presenter each
 * time the fragment becomes visible and after every successful exchange. When an item is tapped,
 * its price is checked against the cached balance. If the balance is short, a recharge dialog
 * opens. Otherwise a confirm dialog opens, unless today's date is stored under the per-user
 * preference key, in which case the exchange runs at once. The dialog's confirm callback sends a
 * coin to doExchange and a null coin to the account screen. After an exchange, a reloaded list
 * closes the activity when it was opened with fromGame.
 */
package chat.meme.inke.game.payment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.value.LongValue
import chat.meme.inke.databinding.FragmentGameCoinExchangeBinding
import chat.meme.inke.databinding.MergeCommonTitleBinding
import chat.meme.inke.game.payment.dialog.GameCoinDialog
import chat.meme.inke.game.payment.model.GameCoin
import chat.meme.inke.game.payment.model.GameCoinExchange
import chat.meme.inke.handler.PersonalInfoHandler
import chat.meme.inke.utils.CommonUtils
import chat.meme.inke.utils.IntentUtil
import chat.meme.inke.utils.UserManager
import com.chika.live.R
import com.fenvonor.meme.common.ui.fragment.LazyFragment
import app.util2.PreferenceStore2
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Description: 游戏币兑换
 */

class GameCoinFragment: LazyFragment(), GameCoinContract.GameCoinView,GameCoinDialog.OnClickListener, GameCoinAdapter.OnExchangeListener {

    private var titleBinding: MergeCommonTitleBinding? = null
    private var binding: FragmentGameCoinExchangeBinding? = null
    private var adapter: GameCoinAdapter? = null
    private var presenter: GameCoinPresenter? = null
    private var dialog: GameCoinDialog? = null
    /**
     * Set only in onExchangeSuccess and never cleared. It gates both the early finish in
     * onBusinessSuccess and the EventBus post in onDestroyView.
     */
    private var exchangeSucceeded = false

    private var exchange: GameCoinExchange? = null
    /**
     * Both totals stay at -1 until a list load succeeds, so before that onExchange treats any coin
     * with bbCoin of 0 or more as unaffordable.
     */
    private var bbCoin = -1L
    private var gameCoin = -1L
    /**
     * Stays false when the fragment has no arguments.
     */
    private var fromGame = false

    override fun getLayoutId() = R.layout.fragment_game_coin_exchange

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentGameCoinExchangeBinding.bind(view)
        titleBinding = binding?.titleBinding
        val gridLayoutManager = GridLayoutManager(context, 2)
        // 类型为2的条目占半行，其余条目占满一行
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Reads the adapter field at call time, so positions span the full width of 2 whenever
            // no adapter is set.
            override fun getSpanSize(position: Int): Int {
                val adapter = adapter
                return if (adapter != null && adapter.getItemViewType(position) == 2) 1 else 2
            }
        }
        binding?.recyclerView?.layoutManager = gridLayoutManager
        adapter = GameCoinAdapter(this).also {
            binding?.recyclerView?.adapter = it
        }
        presenter = GameCoinPresenter(this, lifecycle)
        titleBinding?.closeBtn?.setOnClickListener { activity?.finish() }
        titleBinding?.titleTv?.setText(R.string.G_Coin_title)
        arguments?.getBoolean("fromGame", false)?.let {
            fromGame = it
        }
    }

    /**
     * Reloads on every visibility change, not only on the first.
     */
    override fun onVisible() {
        presenter?.getExchangeList()
    }

    override fun onExchangeSuccess() {
        exchangeSucceeded = true
        presenter?.getExchangeList()
    }

    override fun onNeedCharge(gameCoin: GameCoin) {
        val title = getString(R.string.G_Coin_toast3)
        // Shows the shortfall: a coin costing 500 with a balance of 120 formats 380. The Long is
        // truncated by toInt before formatting.
        val content = getString(R.string.G_Coin_toast4, CommonUtils.formatInt((gameCoin.bbCoin - bbCoin).toInt()))
        // Type 1 with a null coin, so confirming reaches the account-intent branch of
        // onConfirmClick.
        dialog = GameCoinDialog(requireContext()).configure(1, title, content, null)
        dialog?.setListener(this)
        dialog?.show()
    }

    /**
     * A null coin can only come from the recharge dialog built in onNeedCharge.
     */
    override fun onConfirmClick(coin: GameCoin?) {
        if (coin != null) {
            presenter?.doExchange(coin.priceId, UserManager.getUid())
        } else {
            startActivity(IntentUtil.createAccountIntent(context, false, 0))
        }
    }

    override fun onExchange(coin: GameCoin?) {
        coin ?: return
        if (coin.bbCoin > bbCoin) {
            onNeedCharge(coin)
            return
        }
        // 当天已勾选不再提醒时直接兑换
        val rechargeTipsTime = PreferenceStore2.getInstance("sp_logout_not_clear")
                .getString("showRechargeDialog_" + UserManager.getUid())
        // This pattern must match the one in GameCoinDialog.saveRechargeReminder, or the stored
        // date never equals today and the skip never happens.
        val currentDay = SimpleDateFormat("yyyy-MM-dd").format(Date())
        if (currentDay == rechargeTipsTime) {
            presenter?.doExchange(coin.priceId, UserManager.getUid())
            return
        }

        val title = getString(R.string.G_Coin_toast1)
        // Reward shown with the bonus, e.g. gameCoin 100 and value 2 give 300. A first purchase
        // uses firstValue instead of value.
        val gameCoinStr = CommonUtils.formatInt((coin.gameCoin * (coin.value + 1)).toInt())
        val gameCoinShow = if (coin.firstBuy) CommonUtils.formatInt((coin.gameCoin * (1 + coin.firstValue)).toInt()) else gameCoinStr
        val content = getString(R.string.G_Coin_toast2, CommonUtils.formatInt(coin.bbCoin), gameCoinShow)
        // Closes any dialog still open before the field is overwritten, so no shown dialog is left
        // without a reference.
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        dialog = GameCoinDialog(requireContext()).configure(2, title, content, coin)
        dialog?.setListener(this)
        dialog?.show()
    }

    override fun onBusinessSuccess(data: GameCoinExchange?) {
        this.exchange = data
        // The empty view is hidden even when data is null.
        binding?.emptyView?.visibility = View.GONE
        if (data != null) {
            // After an exchange started from a game, a reload only closes the activity and leaves
            // the totals and adapter unchanged.
            if (fromGame && exchangeSucceeded && activity != null && !requireActivity().isFinishing) {
                requireActivity().finish()
            } else {
                bbCoin = data.bbCoinTotal
                gameCoin = data.gameCoinTotal
                adapter?.setExchange(data)
                PersonalInfoHandler.fetchUserInfo()
            }
        }
    }

    override fun onBusinessFailed(reason: String) {
        // Items already shown stay visible on failure. Only an empty list (header and footer
        // alone) shows the empty view.
        if (adapter?.itemCount == 2) {
            binding?.emptyView?.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Posts the game-coin total from the last load that updated the fields, and only after at
        // least one successful exchange.
        if (gameCoin > 0 && exchangeSucceeded) {
            EventBus.getDefault().post(LongValue(gameCoin))
        }
    }
}
