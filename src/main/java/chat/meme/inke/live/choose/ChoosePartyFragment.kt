/*
 * Party (voice group chat) page of the start-live chooser, which configures the shared chooser
 * base through overrides: theme selector and queue mode on, camera switching and activity mode
 * off, and choose type 8. On data init it asks the presenter whether the user may host a group
 * chat, shows a loading bar until a callback arrives, and records the answer. Before a cast
 * starts, it uses the profile portrait as the room cover and sets the caster's mic value to false.
 */
package chat.meme.inke.live.choose

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import chat.meme.inke.bean.parameter.StartCastParams
import chat.meme.inke.databinding.FragmentChoosePartyBinding
import chat.meme.inke.groupchat.protocol.CanGroupChatResp
import chat.meme.inke.groupchat.protocol.ChatRoomResp
import chat.meme.inke.handler.PersonalInfoHandler
import chat.meme.inke.party.cast.CastPartyPresenter
import chat.meme.inke.party.cast.IPartyPresenter
import chat.meme.inke.party.cast.PartyVm
import com.chika.live.R
import rx.Subscription

class ChoosePartyFragment : CommonChooseFragment() {
    private var canMutiChat = false
    private var errorMessage: String? = null
    private var subscription: Subscription? = null
    private var partyViewModel: PartyVm? = null
    private var binding: FragmentChoosePartyBinding? = null
    /**
     * Created with this fragment's lifecycle, so the presenter is bound to it from construction.
     */
    private val presenter: IPartyPresenter = CastPartyPresenter(lifecycle)

    override fun getLayoutId(): Int {
        return R.layout.fragment_choose_party
    }

    override fun hasThemeSelector(): Boolean {
        return true
    }

    override fun supportsCameraSwitch(): Boolean {
        return false
    }

    override fun supportsQueueMode(): Boolean {
        return true
    }

    override fun isActivityMode(): Boolean {
        return false
    }

    override fun filterActName(title: String?): String {
        return ""
    }

    override fun getTrackModule(): String {
        return getString(R.string.live406_party)
    }

    override fun getTitleCategory(): String {
        return "mutiChatTitle"
    }

    override fun getChooseType(): Int {
        // 8 is the same type ChooseMainFragment maps to this page.
        return 8
    }

    /**
     * The loading bar is hidden in both the error and the result callback. Access goes through the
     * nullable binding, which exists only after onViewCreated.
     */
    private fun requestMultiChatStatus() {
        binding?.loadingBar?.visibility = View.VISIBLE
        presenter.doRequestIsCanMutiChat(object : IPartyPresenter.OnViewCallBack {
            override fun doCallBackIsCanError() {
                binding?.loadingBar?.visibility = View.GONE
            }

            override fun doCallBackChatRoomInfo(isAnchor: Boolean, chatRoomResp: ChatRoomResp?) {}

            override fun doCallBackIsCanMuti(response: CanGroupChatResp) {
                binding?.loadingBar?.visibility = View.GONE
                // A refusal with reason 1 yields a message carrying the required level; any other
                // reason yields the network-failure message. context!! throws if the callback
                // arrives after detach.
                if (response.isCanMuti) {
                    canMutiChat = true
                } else {
                    canMutiChat = false
                    errorMessage = if (response.reason == 1) {
                        context!!.resources.getString(R.string.multi_toast1, response.limitLevel.toString())
                    } else {
                        context!!.resources.getString(R.string.network_connection_failed)
                    }
                }
            }
        })
    }

    override fun onBeforeStartCast(params: StartCastParams?) {
        super.onBeforeStartCast(params)
        val userInfo = PersonalInfoHandler.getUserInfo()
        if (userInfo != null && params != null) {
            // The cover is set only when both user info and params are non-null.
            params.roomCoverUrl = userInfo.portraitUrl
        }
    }

    override fun startCast() {
        // The mic value is set before delegating to the base start.
        casterVm?.micEnabled?.value = false
        super.startCast()
    }

    override fun initData() {
        super.initData()
        checkMultiChatAvailability()
    }

    override fun initListener() {
        super.initListener()
        // Scoped to the activity, so this PartyVm is the instance shared by fragments of the same
        // activity; castFlag starts at false.
        partyViewModel = ViewModelProvider(requireActivity()).get(PartyVm::class.java)
        partyViewModel!!.castFlag.value = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        subscription?.unsubscribe()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentChoosePartyBinding.bind(view)
    }

    private fun checkMultiChatAvailability() {
        requestMultiChatStatus()
    }

    companion object Factory {
        fun create(): ChoosePartyFragment {
            val args = Bundle()
            val fragment = ChoosePartyFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
