package chat.meme.inke.im.messagelist

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewTreeObserver

import androidx.core.content.ContextCompat

import alertlist.SimpleTextAdapter
import alertlist.TextItem

import chat.meme.infrastructure.ui.rv.BaseViewHolder
import chat.meme.inke.activity.GeneralUserInfoActivity
import chat.meme.inke.databinding.ItemMessageListFollowBinding
import chat.meme.inke.im.mdouleImpl.SuperTopMessage
import chat.meme.inke.im.network.IMRequest
import chat.meme.inke.im.userinfo.FollowedUserRepository
import chat.meme.inke.schema.Gender
import chat.meme.inke.utils.DrawableUtils
import chat.meme.inke.utils.UserManager
import chat.meme.inke.utils.logagent.KibanaLogBuilder

import com.chika.live.R
import com.facebook.imagepipeline.image.ImageInfo
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.model.Team
import com.fenvonor.meme.common.image.ImageLoader

import app.customer.TeamRecentContactItem

import app.util2.DisplayUtil

import com.facebook.drawee.controller.BaseControllerListener

import imaging.ImageRequestOptions

import app.user.info.CardAttachment
import app.user.info.CardPayload
import app.user.info.SuperMessagePayload
import app.user.info.UserInfoModule

import app.liveopen.router.LiveOpenRouter

import app.im.model.MsgStatusModel
import app.im.model.RecentSessionModel

import app.chat.ui.MessageTimeFormatter

import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.Nullable

/**
 *
 * 消息列表item
 */
class MessageItemHolder(itemView: View,  deleteRoaming: Boolean) : BaseViewHolder<RecentSessionModel<*>>(itemView) {

    @NotNull
    val binding: ItemMessageListFollowBinding = ItemMessageListFollowBinding.bind(itemView)
    /**
     *
     * 用户信息
     */
    @Nullable
    private var userInfo: UserInfoModule<*, *>? = null
    @Nullable
    private var currentModel: RecentSessionModel<*>? = null
    @Nullable
    private var liveBorderAnimatorSet: AnimatorSet? = null
    @Nullable
    private var inviteTimeoutRunnable: Runnable? = null
    @Nullable
    private var inviteWindowListener: ViewTreeObserver.OnWindowAttachListener? = null
    @Nullable
    private var scaleAnimator: ValueAnimator? = null
    @Nullable
    private var alphaAnimator: ValueAnimator? = null
    private val cornerRadius = DisplayUtil.dpToPxFloat(40f)
    init {
        itemView.viewTreeObserver.addOnWindowAttachListener(object : ViewTreeObserver.OnWindowAttachListener {
            override fun onWindowAttached() {}
            override fun onWindowDetached() {
                stopBorderAnimation()
                itemView.viewTreeObserver.removeOnWindowAttachListener(this)
            }
        })
        itemView.setOnLongClickListener { showItemMenu(this@MessageItemHolder, deleteRoaming, it) }
    }

    private fun loadDefaultAvatar() {
        ImageLoader.with(binding.userPortrait).placeholder(R.drawable.default_head_round)
    }

    /**
     * 处理私聊消息
     */
    private fun bindPrivateMessage(model: RecentSessionModel<*>, position: Int) {
        var asRedSpan: SpannableStringBuilder? = null
        if (model.sessionCategory == 2) {
            val superContact = model as TeamRecentContactItem
            val superMessage = superContact.superMessage
            if (superMessage is SuperMessagePayload) {
                if (superMessage.isEmptyArticle()) {
                    binding.content.setText(MessageTimeFormatter.getMessageTypeName(context, 1))
                } else {
                    val titleEmpty = TextUtils.isEmpty(superMessage.articleTitle)
                    try {
                        // 标题以"[...]"开头时，将标签部分标红
                        if (model.unreadCount != 0 && !titleEmpty && superMessage.articleTitle.startsWith("[")) {
                            val idx = superMessage.articleTitle.indexOf("]")
                            if (idx > 1) {
                                val tag =
                                        superMessage.articleTitle.substring(0, idx + 1)
                                asRedSpan = SpannableStringBuilder(tag)
                                val tagLen = asRedSpan.length
                                val redColor =
                                        resolveColor(R.color.color_ff2f44)
                                asRedSpan.setSpan(ForegroundColorSpan(redColor), 0, tagLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                val title =
                                        superMessage.articleTitle.substring(idx + 1, superMessage.articleTitle.length)
                                asRedSpan.append(title)
                                val color =
                                        resolveColor(R.color.new_text_embellishment_color)
                                asRedSpan.setSpan(ForegroundColorSpan(color), tagLen,
                                        asRedSpan.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                binding.content.text = asRedSpan
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    if (asRedSpan != null) {
                        binding.content.text = asRedSpan
                    } else {
                        binding.content.text = if (titleEmpty) superMessage.content else superMessage.articleTitle
                    }
                }
            } else if (superMessage is SuperTopMessage) {
                // 超级大v置顶消息
                binding.content.text = if (TextUtils.isEmpty(superMessage.title)) superMessage.content else superMessage.title
            } else {
                binding.content.text = ""
            }
            binding.title.text = superContact.fromNick
            // 超级用户标签
            binding.tagIcon.setImageResource(R.drawable.icon_tag_superuser)
            binding.tagIcon.visibility = View.VISIBLE
        } else {
            /* 处理 Customer 标签 */
            if (UserManager.isCustomerAccount()
                    && model.remoteExtension?.containsKey("customer_auto_message") == true) {
                val read =
                        model.lastMessage?.convertToCompatModule()?.localExtension?.get("customer_message_read")
                if (read != "1") {
                    binding.tagIcon.setImageResource(R.drawable.chat_icon_first)
                    binding.tagIcon.visibility = View.VISIBLE
                } else {
                    binding.tagIcon.visibility = View.GONE
                }
            } else {
                binding.tagIcon.visibility = View.GONE
            }
            if (model.lastMessageStatus.typeCode == MsgStatusModel.STATUS_SENDING) {
                binding.msgProgress.visibility = View.VISIBLE
                binding.content.text = model.content
            } else if (model.lastMessageStatus.typeCode == MsgStatusModel.STATUS_FAIL) {
                binding.msgProgress.visibility = View.GONE
                val failedContent = SpannableStringBuilder("[")
                        .append(context.resources.getString(R.string.msg_status_failed)).append("]")
                val endVal = failedContent.length
                failedContent.setSpan(ForegroundColorSpan(resolveColor(R.color.new_logout_color)), 0, endVal,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                failedContent.append(model.content)
                failedContent.setSpan(ForegroundColorSpan(resolveColor(R.color.new_text_embellishment_color)),
                        endVal, failedContent.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                binding.content.text = failedContent
            }
            // 家族加入的消息，那边会一直显示默认的消息，但这边需要异步获取用户信息填充
            else if (model.lastMessage == null || model.lastMessage.msgTypeValue != 32) {
                binding.msgProgress.visibility = View.GONE
                if (model.lastMessage != null && model.unreadCount > 0 && (model.lastMessage.msgTypeValue == 25 || model.lastMessage.msgTypeValue == 13)) {
                    val msg = model.content
                    val styledContent = SpannableStringBuilder(msg)
                    val idx = msg.indexOf("]")
                    if (!msg.startsWith("[") || idx <= 0 || idx >= msg.length) {
                        binding.content.text = model.content
                    } else {
                        val tagColor = resolveColor(R.color.color_ff2f44)
                        styledContent.setSpan(ForegroundColorSpan(tagColor), 0, idx + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        binding.content.text = styledContent
                    }
                } else {
                    if (model.lastMessage != null) {
                        val attachment =
                                model.lastMessage.attachment2
                        if (attachment is CardAttachment) {
                            val payloadAttach =
                                    attachment.payload
                            if (payloadAttach != null && payloadAttach.endTime > 0 && payloadAttach.endTime > System.currentTimeMillis() && !payloadAttach.isSpecialOperate) {
                                scheduleInviteExpiry(payloadAttach)
                            }
                        }
                    }
                    binding.content.text = model.content
                }
            }
        }
        val imageOptions = updateBorder(model.isPinned)
        if (TextUtils.isEmpty(model.fromNick)) {
            binding.title.text = "" + model.fromAccount
        } else {
            binding.title.text = model.fromNick
        }
        FollowedUserRepository.fetchFollowUserInfo(model.contactId,
                object : FollowedUserRepository.UserInfoCallback() {
                    override fun onUserLoaded(meMeUserInfo: UserInfoModule<*, *>) {
                        setUserInfo(meMeUserInfo)
                        // 需要更新Tag&Portrait 和 userName, 必须和holder一一对应关系。若不符，表明视图已经刷新
                        if (binding.userPortrait.tag != null && position == binding.userPortrait.tag.toString().toInt()) {
                            ImageLoader.with(binding.userPortrait).listener(
                                    AvatarLoadCallback(
                                            position,
                                            this@MessageItemHolder,
                                            model,
                                            imageOptions
                                    )
                            ).options(imageOptions).load(meMeUserInfo.avatar)
                            binding.userPortrait.isClickable = true
                            binding.userPortrait.setOnClickListener {
                                if (model.isPinned) {
                                    val intent = Intent()
                                    intent.putExtra("StreamService.service_type", 100009)
                                    intent.putExtra(
                                            "StreamService.service_data",
                                            meMeUserInfo.userId
                                    )
                                    LiveOpenRouter.dispatchIntent(context, intent)
                                } else {
                                    GeneralUserInfoActivity.start(context,
                                            meMeUserInfo.userId)
                                }
                            }
                        }

                        // 非超级大V这里更新显示昵称
                        if (model.sessionCategory != 2) {
                            if (binding.title.tag != null && position == binding.title.tag.toString().toInt()) {
                                binding.title.text = meMeUserInfo.name
                            }
                        }

                        if (model.lastMessage != null && model.lastMessage.msgTypeValue == 32) {
                            if (binding.content.tag != null && position == binding.content.tag.toString().toInt()) {
                                val joinText = context.getString(
                                        R.string.family_group_message_join,
                                        meMeUserInfo.name
                                )
                                binding.content.text = joinText
                            }
                        }

                        if (binding.gender.tag != null && position == binding.gender.tag.toString().toInt()) {
                            when (meMeUserInfo.gender) {
                                Gender.GENDER_MALE -> {
                                    binding.gender.visibility = View.VISIBLE
                                    binding.gender.setImageResource(R.drawable.cmn_ic_boy)
                                }
                                Gender.GENDER_FEMALE -> {
                                    binding.gender.visibility = View.VISIBLE
                                    binding.gender.setImageResource(R.drawable.cmn_ic_girl)
                                }
                                else -> binding.gender.visibility = View.GONE
                            }
                        }
                    }
                })
    }

    /**
     * 处理群聊消息
     */
    private fun bindTeamMessage(model: RecentSessionModel<*>, position: Int) {
        if (model.lastMessageStatus.typeCode == MsgStatusModel.STATUS_SENDING) {
            binding.msgProgress.visibility = View.VISIBLE
            binding.content.text = model.content
        } else if (model.lastMessageStatus.typeCode == MsgStatusModel.STATUS_FAIL) {
            binding.msgProgress.visibility = View.GONE
            val c = SpannableStringBuilder("[")
                    .append(context.resources.getString(R.string.msg_status_failed)).append("]")
            val endVal = c.length
            c.setSpan(ForegroundColorSpan(resolveColor(R.color.new_logout_color)), 0, endVal,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            c.append(model.content)
            c.setSpan(ForegroundColorSpan(resolveColor(R.color.new_text_embellishment_color)),
                    endVal, c.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.content.text = c
        } else {
            binding.msgProgress.visibility = View.GONE
            if (model.lastMessageType.typeCode == MsgTypeEnum.notification.value) {
                binding.content.text = model.content
            } else {
                binding.content.text = model.fromNick + ":" + model.content
            }
        }
        binding.gender.visibility = View.GONE
        updateBorder(false)
        binding.tagIcon.setImageResource(R.drawable.tag_icon_groupchat)
        binding.tagIcon.visibility = View.VISIBLE
        NIMClient.getService(TeamService::class.java)
                .queryTeam(model.contactId)
                .setCallback(TeamQueryCallback(model, position, this))
    }

    private fun updateBorder(isPinned: Boolean): ImageRequestOptions {
        val options = ImageRequestOptions()
        options.isCircle = true
        if (isPinned) {
            options.setBorderWidth(DisplayUtil.dpToPx(2f).toFloat())
            binding.liveStateGroup.visibility = View.VISIBLE
            options.setBorderColor(itemView.resources.getColor(R.color.brand_color))
            binding.liveStateCover.setBackgroundResource(R.drawable.bg_nearby_common_live)
            startBorderAnimation()
        } else {
            stopBorderAnimation()
            binding.liveStateGroup.visibility = View.GONE
            options.setBorderWidth(0f)
        }
        return options
    }

    private fun stopBorderAnimation() {
        scaleAnimator?.removeAllUpdateListeners()
        alphaAnimator?.removeAllUpdateListeners()
        if (liveBorderAnimatorSet == null) {
            return
        }
        liveBorderAnimatorSet!!.cancel()
        val childAnimations = liveBorderAnimatorSet!!.childAnimations
        for (animation in childAnimations) {
            animation?.removeAllListeners()
        }
    }

    private fun startBorderAnimation() {
        binding.mWaveView.background = DrawableUtils.createRoundRectDrawable(
                0x21FF4CC5, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius
        )
        stopBorderAnimation()
        liveBorderAnimatorSet = AnimatorSet()
        scaleAnimator = ValueAnimator.ofFloat(1f, 0.9f)
        scaleAnimator?.repeatMode = ValueAnimator.REVERSE
        scaleAnimator?.repeatCount = ValueAnimator.INFINITE
        scaleAnimator?.addUpdateListener { updateScale(this@MessageItemHolder, it) }
        alphaAnimator = ValueAnimator.ofFloat(1f, 0.8f)
        alphaAnimator?.repeatMode = ValueAnimator.REVERSE
        alphaAnimator?.repeatCount = ValueAnimator.INFINITE
        alphaAnimator?.addUpdateListener { updateAlpha(this@MessageItemHolder, it) }

        liveBorderAnimatorSet?.duration = 1000
        liveBorderAnimatorSet?.playTogether(scaleAnimator, alphaAnimator)
        liveBorderAnimatorSet?.start()
    }

    private fun updateScale(holder: MessageItemHolder, animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        holder.binding.mWaveView.scaleX = value
        holder.binding.mWaveView.scaleY = value
    }

    private fun updateAlpha(holder: MessageItemHolder, animation: ValueAnimator) {
        holder.binding.mWaveView.alpha = animation.animatedValue as Float
    }

    /**
     * 安排 invite 卡片倒计时结束通知，
     * 调用 [markInviteEnded] 将倒计时结束的样式显示出来。
     * @param inviteMsgData
     */
    fun scheduleInviteExpiry(inviteMsgData: CardPayload) {
        val left = inviteMsgData.endTime - System.currentTimeMillis()
        if (inviteTimeoutRunnable != null) {
            itemView.removeCallbacks(inviteTimeoutRunnable)
        }
        inviteTimeoutRunnable = Runnable { onInviteExpired(this@MessageItemHolder, inviteMsgData) }
        itemView.postDelayed(inviteTimeoutRunnable, left)

        if (inviteWindowListener != null) {
            itemView.viewTreeObserver.removeOnWindowAttachListener(inviteWindowListener)
        }
        inviteWindowListener = object : ViewTreeObserver.OnWindowAttachListener {
            override fun onWindowAttached() {}

            override fun onWindowDetached() {
                val viewTreeObserver = itemView.viewTreeObserver
                viewTreeObserver?.removeOnWindowAttachListener(this)
                if (inviteTimeoutRunnable != null) {
                    itemView.removeCallbacks(inviteTimeoutRunnable)
                    inviteTimeoutRunnable = null
                }
            }
        }
        itemView.viewTreeObserver.addOnWindowAttachListener(inviteWindowListener)
    }

    override fun bind9(model: RecentSessionModel<*>, position: Int) {
        currentModel = model
        inviteTimeoutRunnable?.let { itemView.removeCallbacks(it) }
        inviteTimeoutRunnable = null
        // 绑定一次position安全值
        binding.userPortrait.tag = position
        binding.title.tag = position
        binding.content.tag = position
        binding.gender.tag = position
        if (model.sessionTypeModel.value2 === SessionTypeEnum.Team) {
            bindTeamMessage(model, position)
        } else {
            bindPrivateMessage(model, position)
        }
        binding.timestamp.text = MessageTimeFormatter.formatMessageTime(model.time, false)
        if (model.unreadCount > 0) {
            binding.unreadMsgNum.visibility = View.VISIBLE
            binding.unreadMsgNum.text = if (model.unreadCount > 99) "99+" else model.unreadCount.toString()
        } else {
            binding.unreadMsgNum.visibility = View.INVISIBLE
        }
    }

    fun markInviteEnded(payload: CardPayload?) {
        payload?.endTime = 0
        if (!itemView.isAttachedToWindow)
            return
        binding.content.setText(R.string.cp_ended)
    }

    private fun resolveColor(colorResId: Int): Int {
        return ContextCompat.getColor(context, colorResId)
    }

    fun setUserInfo(userInfo: UserInfoModule<*, *>?) {
        this.userInfo = userInfo
    }

    fun isTeamSession(): Boolean {
        return currentModel?.sessionTypeModel?.value2 == SessionTypeEnum.Team
    }

    private class AvatarLoadCallback(private val position: Int,
                                     private val holder: MessageItemHolder,
                                     private val model: RecentSessionModel<*>,
                                     private val options: ImageRequestOptions) : BaseControllerListener<ImageInfo>() {
        override fun onFailure(id: String?, throwable: Throwable?) {
            super.onFailure(id, throwable)
            if (holder.binding.userPortrait.tag != null && position == Integer.parseInt(
                            holder.binding.userPortrait.tag.toString())) {
                if (!TextUtils.isEmpty(model.avatar)) {
                    ImageLoader.with(holder.binding.userPortrait).options(options).listener(
                            DefaultAvatarFallbackCallback(holder)).load(
                            model.avatar)
                } else {
                    holder.loadDefaultAvatar()
                }
            }
        }

        internal class DefaultAvatarFallbackCallback(private val holder: MessageItemHolder) : BaseControllerListener<ImageInfo>() {
            override fun onFailure(id: String?, throwable: Throwable?) {
                super.onFailure(id, throwable)
                holder.loadDefaultAvatar()
            }
        }

    }

    private class TeamQueryCallback(private val model: RecentSessionModel<*>,
                                    private val position: Int,
                                    private val holder: MessageItemHolder) : RequestCallbackWrapper<Team>() {
        override fun onResult(code: Int, result: Team?, exception: Throwable?) {
            if (code == 200) {
                result?.apply {
                    // 需要更新Tag&Portrait 必须和holder一一对应关系。若不符，表明视图已经刷新
                    if (holder.binding.userPortrait.tag != null && position == Integer.parseInt(holder.binding.userPortrait.tag.toString())) {
                        holder.binding.userPortrait.setImageURI(icon)
                        holder.binding.userPortrait.isClickable = false
                    }
                    val title = holder.binding.title
                    if (title.tag != null && position == Integer.parseInt(title.tag.toString())) {
                        title.text = name
                    }
                }
            } else {
                val builder = KibanaLogBuilder.create("GroupChat")
                builder.addRootInfo("im-flow", "queryTeam")
                builder.addDetailInfo("flow-result", "failed")
                builder.addDetailInfo("result-code", code)
                builder.addDetailInfo("opposite-uid", model.contactId)
                builder.send()
            }
            if (exception != null) {
                val builder = KibanaLogBuilder.create("GroupChat")
                builder.addRootInfo("im-flow", "queryTeam")
                builder.addDetailInfo("flow-result", exception.toString())
                builder.addExceptionInfo(exception)
                builder.addDetailInfo("opposite-uid", model.contactId)
                builder.send()
            }
        }

    }

    companion object {
        private fun showItemMenu(holder: MessageItemHolder, deleteRoaming: Boolean, it: View): Boolean {
            val dialog = AlertDialog.Builder(holder.context)
            dialog
                    .setAdapter(
                            SimpleTextAdapter.of(
                                    TextItem.create()
                                            .setText(holder.context.getString(R.string.delete))
                                            .setTextColor(holder.resolveColor(R.color.new_logout_color)),
                                    TextItem.create()
                                            .setText(holder.context.getString(R.string.cancel))
                            ),
                            DialogInterface.OnClickListener { di, index ->
                                showDeleteConfirm(
                                        holder,
                                        deleteRoaming,
                                        di,
                                        index
                                )
                            }
                    ).show()
            return false
        }

        private fun showDeleteConfirm(holder: MessageItemHolder,
                                      deleteRoaming: Boolean,
                                      dialog: DialogInterface,
                                      index: Int) {
            if (index == 0 && holder.currentModel != null) {
                val selectedModel = holder.currentModel!!
                val builder = AlertDialog.Builder(holder.context)
                builder.setTitle(null).setMessage(R.string.delete_messages_warning)
                builder.setPositiveButton(
                        R.string.confirm,
                        DialogInterface.OnClickListener { confirmDialog, which ->
                            deleteConversation(holder, selectedModel, deleteRoaming, confirmDialog, which)
                        }
                )
                builder.setNegativeButton(R.string.cancel, null)
                builder.show()
            }
        }

        private fun deleteConversation(holder: MessageItemHolder,
                                       model: RecentSessionModel<*>,
                                       deleteRoaming: Boolean,
                                       dialogInterface: DialogInterface,
                                       index: Int) {
            IMRequest.onRecentContactRemoved(holder.adapterPosition, model, deleteRoaming)
            if (model.sessionTypeModel.value2 === SessionTypeEnum.Team) {
                IMRequest.clearTeamHistory(model.contactId)
            } else {
                IMRequest.clearP2PHistory(model.contactId)
            }
        }

        private fun onInviteExpired(holder: MessageItemHolder, inviteMsgData: CardPayload) {
            holder.markInviteEnded(inviteMsgData)
        }
    }
}
