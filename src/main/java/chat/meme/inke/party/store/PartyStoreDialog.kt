/*
 * A bottom-anchored dialog hosts three child fragments in one container and shows one at a time:
 * the store page, the owned-items page and the rules page. The children report clicks through
 * `OnItemClickListener` and `OnBackListener`. The dialog routes each callback to `showFragment`,
 * which hides whichever child is current and then adds or shows the target. `onViewCreated` has to
 * run before any callback arrives, because it assigns the lateinit children and wires their
 * listeners.
 */
package chat.meme.inke.party.store

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.chika.live.R

import app.util2.DisplayUtil

class PartyStoreDialog : DialogFragment(), PartyStoreFragment.OnItemClickListener, OnBackListener {

  companion object {
    @JvmStatic
    fun create(): PartyStoreDialog {
      return PartyStoreDialog()
    }
  }

  private lateinit var partyStoreFragment: PartyStoreFragment
  private lateinit var myOrnamentFragment: MyDressFragment
  private lateinit var partyStoreRuleFragment: PartyStoreRuleFragment
  /**
   * Starts as a placeholder that is never added, so on a fresh start the first showFragment call
   * differs from it and runs a transaction.
   */
  private var currentFragment: Fragment = Fragment()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(STYLE_NO_TITLE, R.style.BottomDialogStyle)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // The window can be null before the dialog exists, so the safe calls skip the setup instead of
    // failing; otherwise it is pinned to the bottom, full width and as tall as its content.
    val window = dialog?.window
    val layoutParams = window?.attributes
    layoutParams?.gravity = Gravity.BOTTOM
    layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
    layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
    window?.attributes = layoutParams
    return inflater.inflate(R.layout.dialog_party_store_containner_fragment, container, false)
  }

  override fun onDismiss(p0: DialogInterface) {
    super.onDismiss(p0)
    // This also removes the fragment on outside or back dismissal, and it does not throw if state
    // was already saved.
    dismissAllowingStateLoss()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val dialog = dialog
    if (dialog != null) {
      val window = dialog.window
      if (window != null) {
        // The window stays unfocusable while it is being shown; the show listener restores focus
        // and applies immersive mode once it is on screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        dialog.setOnShowListener({ dialog: DialogInterface? ->
          window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
          DisplayUtil.setWindowImmersive(window)
        })
      }
    }

    // All three children are created or restored here, and the click callbacks below rely on
    // these lateinit fields being set.
    partyStoreFragment = childFragmentManager.findFragmentByTag(PartyStoreFragment::class.java.name) as? PartyStoreFragment
      ?: PartyStoreFragment.create()
    partyStoreFragment.setOnItemClickListener(this)
    myOrnamentFragment = childFragmentManager.findFragmentByTag(MyDressFragment::class.java.name) as? MyDressFragment
      ?: MyDressFragment.create()
    myOrnamentFragment.setOnBackListener(this)
    partyStoreRuleFragment = childFragmentManager.findFragmentByTag(PartyStoreRuleFragment::class.java.name) as? PartyStoreRuleFragment
      ?: PartyStoreRuleFragment.newInstance()
    partyStoreRuleFragment.setOnBackListener(this)
    // After recreation, a restored child may still be visible, so it becomes current and the next
    // call hides it; on a fresh start the list is empty and the placeholder stays.
    currentFragment = childFragmentManager.fragments.firstOrNull { !it.isHidden } ?: currentFragment
    // The dialog always lands on the store page, even after a restore.
    showFragment(partyStoreFragment)
  }

  // switches the container to the given child fragment
  private fun showFragment(fragment: Fragment) {
    // Switching to the child already shown does nothing, so repeated taps build no transactions.
    if (currentFragment != fragment) {
      val ft = childFragmentManager.beginTransaction()
      ft.hide(currentFragment)
      currentFragment = fragment
      if (!fragment.isAdded) {
        // The class-name tag matches the `findFragmentByTag` lookups in `onViewCreated`, so the
        // same instance is found again after recreation.
        ft.add(R.id.partyStoreContainer, fragment, fragment.javaClass.name).show(fragment).commit()
      } else {
        ft.show(fragment).commit()
      }
    }
  }

  override fun clickStoreTip() {
    showFragment(partyStoreRuleFragment)
  }

  override fun clickMyDress() {
    showFragment(myOrnamentFragment)
  }

  /**
   * Both the owned-items page and the rules page return to the store through this callback.
   */
  override fun clickBackPress() {
    showFragment(partyStoreFragment)
  }
}
