/*
 * Shows one envelope built from intent extras and lets the user answer with an emoji that is
 * handed back over the default EventBus. onCreate fills the binding from the avatar, nickname,
 * envelope and send-flag extras. It then wires the click handlers and mounts a ChatEmojiPannel in
 * subPanelEmoji with this activity as its listener. The reply view and the root layout only show
 * and hide that container, and both emoji callbacks post an item and then finish.
 */
package chat.meme.inke.im.envelope

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager

import imaging.ImageRequestOptions

import app.util2.DisplayUtil

import app.chat.ReflectUtils

import chat.meme.inke.activity.BannerNotificationActivity
import chat.meme.inke.activity.BaseActivity
import chat.meme.inke.databinding.ActivityRedEnvelopeInfoBinding
import chat.meme.inke.im.emoji.ChatEmojiPannel
import chat.meme.inke.manager.ControlConfigManager
import chat.meme.inke.party.live.model.PartyEmojResListResp
import chat.meme.inke.utils.CommonUtils
import chat.meme.inke.utils.StatusBarUtils

import com.chika.live.R
import com.fenvonor.meme.common.image.ImageLoader

import io.github.rockerhieu.emojicon.emoji.Emojicon

import org.greenrobot.eventbus.EventBus

/**
 * Shows a sent or received red envelope. Picking an emoji builds a ReflectUtils.EmojiPanelItem and
 * then closes the screen.
 */
class RedEnvelopInfoActivity : BaseActivity(), ChatEmojiPannel.OnEmojiItemClick {

    /**
     * Set once in onCreate before any listener exists; the handlers reach it through safe calls,
     * so they do nothing if it is null.
     */
    private var binding: ActivityRedEnvelopeInfoBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        StatusBarUtils.setDarkStatusBarIcon(this, false)
        binding = ActivityRedEnvelopeInfoBinding.inflate(layoutInflater)
        setContentView(binding?.rootLayout)
        val avatar = intent.getStringExtra("redEnvelopeAvatar")
        // With a null or empty avatar extra the chain stops at the placeholder and issues no load;
        // both branches use the same round, bordered options.
        if (TextUtils.isEmpty(avatar)) {
            ImageLoader.with(binding!!.avatarView)
                    .options(ImageRequestOptions()
                            .setBorderColor(Color.parseColor("#fdd8b2"))
                            .setBorderWidth(DisplayUtil.dpToPx(1f))
                            .setRoundAsCircle(true))
                    .placeholder(R.drawable.default_head)
        } else {
            ImageLoader.with(binding!!.avatarView)
                    .options(ImageRequestOptions()
                            .setBorderColor(Color.parseColor("#fdd8b2"))
                            .setBorderWidth(DisplayUtil.dpToPx(1f))
                            .setRoundAsCircle(true))
                    .load(avatar)
        }
        val nickname = intent.getStringExtra("redEnvelopeNickname")
        binding?.fromView?.text = nickname
        // The available width is the screen's short side minus 40dp, so long nicknames shrink
        // instead of overflowing.
        DisplayUtil.fitTextSize(binding?.fromView, DisplayUtil.getShortSide() - DisplayUtil.dpToPxFloat(40f), 18)
        // A null envelope returns here, which skips every listener and the emoji panel set up
        // below; an extra of another type makes the cast throw.
        val envelopeInfo = intent.getSerializableExtra("redEnvelopeInfo") as ImRedEnvelopeMessage?
        if (envelopeInfo == null) {
            return
        }

        binding?.contentView?.text = envelopeInfo.content
        // Defaults to false, so an intent without this extra gets the received layout.
        val sendDirect = intent.getBooleanExtra("redEnvelopeSend", false)
        // The sender sees sendAmountLayout, and the receiver sees infoGroup; the same formatted
        // amount goes into a different view in each case.
        if (sendDirect) {
            binding?.infoGroup?.visibility = View.GONE
            binding?.sendAmountLayout?.visibility = View.VISIBLE
            binding?.sendAmountView?.text = CommonUtils.formatInt(envelopeInfo.amount)
        } else {
            binding?.infoGroup?.visibility = View.VISIBLE
            binding?.sendAmountLayout?.visibility = View.GONE
            binding?.amountView?.text = CommonUtils.formatInt(envelopeInfo.amount)
        }

        binding?.backIcon?.setOnClickListener {
            handleBackClick(it)
        }
        // The bill view and the account view both open the same recharge record page.
        binding?.myBillView?.setOnClickListener {
            handleRecordClick(it)
        }
        binding?.accountView?.setOnClickListener {
            handleRecordInfoClick(it)
        }
        binding?.replyView?.setOnClickListener {
            onToggleDetailClick(it)
        }

        // Replace swaps out whatever fragment already sits in subPanelEmoji, so calling this again
        // does not stack panels.
        val panel = ChatEmojiPannel.newInstance()
        binding?.subPanelEmoji?.setBackgroundColor(Color.parseColor("#ededed"))
        panel.setEmojiItemClick(this)
        supportFragmentManager.beginTransaction().replace(R.id.subPanelEmoji, panel).commit()
        // A tap on the root only hides the panel, and the reply view only shows it; nothing
        // toggles the panel despite the handler name.
        binding?.rootLayout?.setOnClickListener {
            hideDetail(it)
        }
    }

    private fun handleBackClick(view: View) {
        onBackPressed()
    }

    private fun handleRecordClick(view: View) {
        openRechargeRecord()
    }

    private fun handleRecordInfoClick(view: View) {
        openRechargeRecord()
    }

    private fun onToggleDetailClick(view: View) {
        showDetail()
    }

    /**
     * The URL comes from the control config under the key RechargeRecord; a null or empty value
     * opens nothing.
     */
    private fun openRechargeRecord() {
        val url = ControlConfigManager.getInstance().getControlUrl("RechargeRecord")
        if (!TextUtils.isEmpty(url)) {
            startActivity(BannerNotificationActivity.createIntent(this, url))
        }
    }

    private fun hideDetail(view: View) {
        val subEmojiPanel = binding?.subPanelEmoji
        if (subEmojiPanel != null) {
            // Only a VISIBLE panel is hidden, so an INVISIBLE one is left as it is.
            if (subEmojiPanel.visibility == View.VISIBLE) {
                subEmojiPanel.visibility = View.GONE
            }
        }
    }

    private fun showDetail() {
        val subEmojiPanel = binding?.subPanelEmoji
        if (subEmojiPanel != null) {
            // Only a GONE panel is shown; an INVISIBLE panel stays hidden.
            if (subEmojiPanel.visibility == View.GONE) {
                subEmojiPanel.visibility = View.VISIBLE
            }
        }
    }

    override fun onEmojiSelected(emojicon: Emojicon) {
        // Posts on the default bus before finishing, so any registered subscriber gets the emoji
        // string even though this screen closes.
        EventBus.getDefault().post(ReflectUtils.EmojiPanelItem(emojicon.getEmoji()))
        finish()
    }

    /**
     * Backspace is ignored because this screen has no input to edit.
     */
    override fun onEmojiconBackspaceClicked() {

    }

    override fun onMemetEmojiClick(item: PartyEmojResListResp.EmojiPanelRes?, index: Int) {
        // Passes the item and its index through unchanged, even when the item is null.
        EventBus.getDefault().post(ReflectUtils.EmojiPanelItem(item, index))
        finish()
    }
}
