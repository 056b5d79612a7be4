/*
 * Shows the party mall description page with a back button, and forwards clicks on that button to
 * an OnBackListener supplied by the host.
 */
package chat.meme.inke.party.store

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.chika.live.R

class PartyStoreRuleFragment : Fragment() {

    private var backListener: OnBackListener? = null

    /**
     * Replaces any earlier listener; passing null makes the back button do nothing.
     */
    fun setOnBackListener(listener: OnBackListener?) {
        backListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_party_store_rule, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleView = view.findViewById<TextView>(R.id.partyInfoTitleView)
        titleView.setText(R.string.partyroom_partymall_description)
        // The listener is read when the click happens, so a listener set after the view is created
        // still receives the click.
        view.findViewById<View>(R.id.icBackView).setOnClickListener {
            backListener?.clickBackPress()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): PartyStoreRuleFragment {
            return PartyStoreRuleFragment()
        }
    }
}
