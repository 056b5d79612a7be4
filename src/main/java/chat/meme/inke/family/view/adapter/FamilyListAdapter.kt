/*
 * Shows the families the user has joined as cards in a RecyclerView, one per JoinFamilyListDTO.
 * Each bind paints the badge and a rounded card placeholder from the family's colors and scale. It
 * fills in the slogan, name and images, with string-resource fallbacks, and chooses the expiry,
 * dress and renew labels from the item's fields. Taps on the dress and renew buttons are only
 * forwarded to FamilyDressCallback. The caller can then call toggleDress, which flips isDress
 * flags in the shared list and redraws every row.
 */
package chat.meme.inke.family.view.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import chat.meme.inke.databinding.AdapterMyJoinFamilyBinding
import chat.meme.inke.family.model.JoinFamilyListDTO
import chat.meme.inke.utils.DateUtils2
import chat.meme.inke.utils.DrawableUtils
import com.chika.live.R
import com.fenvonor.meme.common.image.ImageLoader
import family.ColorUtils

class FamilyListAdapter(
    private val context: Context,
    var scale: Float,
    private var dataList: List<JoinFamilyListDTO>,
    val callback: FamilyDressCallback
) :
    RecyclerView.Adapter<FamilyListAdapter.FamilyHolder>() {

    interface FamilyDressCallback {
        fun drawCallback(joinFamily: JoinFamilyListDTO)
        fun subscribeFamily(joinFamily: JoinFamilyListDTO)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FamilyHolder {
        return FamilyHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_my_join_family,
                parent,
                false
            )
        )
    }

    // Clears the dress flag of the previously dressed family and toggles the given one.
    @SuppressLint("NotifyDataSetChanged")
    fun toggleDress(joinFamily: JoinFamilyListDTO) {
        // Entries are matched by masterUid, not identity, so the passed object may be a copy of a
        // list entry. Example: A dressed, B not; toggleDress(B) finds first = B and old = A,
        // clears A and sets B to true; toggleDress(A) then finds A twice, skips the clear and sets
        // A to false.
        val first = dataList.firstOrNull { it.masterUid == joinFamily.masterUid }
        val old = dataList.firstOrNull { it.isDress }
        if (old?.masterUid != first?.masterUid && old != null){
            old.isDress = false
        }
        // The new value is the inverse of the argument's flag, not of the list entry's. If no
        // entry matches, first is null, so nothing is set, while a dressed entry with a non-null
        // masterUid was still cleared above.
        first?.isDress = !joinFamily.isDress
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: FamilyHolder, position: Int) {
        holder.bind3(dataList, position)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }


    inner class FamilyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = AdapterMyJoinFamilyBinding.bind(itemView)

        @SuppressLint("SetTextI18n")
        fun bind3(data: List<JoinFamilyListDTO>, position: Int) {
            data[position]?.let { userInfoDTO ->
                if (userInfoDTO.familyBgcolor.isNullOrBlank()) {
                    // A blank familyBgcolor makes both the badge and the card use the default
                    // color, the card through getCardColor.
                    binding.adapterFamily?.setBadgeBackgroundColor(Color.parseColor(ColorUtils.Companion.getDefaultColor()))
                    val createRoundRectDrawable = DrawableUtils.createRoundRectDrawable(
                        Color.parseColor(
                            ColorUtils.getCardColor(
                                ColorUtils.Companion.getDefaultColor()
                            )
                        ), scale, scale, scale, scale
                    )
                    ImageLoader.with(binding.adapterFamilyBg).placeholder(createRoundRectDrawable)
                } else {
                    binding.adapterFamily?.setBadgeBackgroundColor(Color.parseColor(userInfoDTO.familyBgcolor))
                    // The card uses cardBgcolor when set, otherwise a card shade derived from
                    // familyBgcolor by getCardColor.
                    val createRoundRectDrawable = DrawableUtils.createRoundRectDrawable(
                        Color.parseColor(
                            if (userInfoDTO.cardBgcolor.isNullOrBlank()) ColorUtils.getCardColor(
                                userInfoDTO.familyBgcolor ?: ColorUtils.Companion.getDefaultColor()
                            ) else userInfoDTO.cardBgcolor
                        ),
                        scale,
                        scale,
                        scale,
                        scale
                    )
                    ImageLoader.with(binding.adapterFamilyBg).placeholder(createRoundRectDrawable)
                }
                if (userInfoDTO.familyDesc.isNullOrBlank()) {
                    binding.familyTagLineTv?.text =
                        context.resources.getString(R.string.family_setting_slogan_now)
                } else {
                    binding.familyTagLineTv?.text = userInfoDTO.familyDesc.toString()
                }
                if (userInfoDTO.familyName.isNullOrBlank()) {
                    binding.adapterFamily?.setFamilyName(context.resources.getString(R.string.family_name))
                } else {
                    binding.adapterFamily?.setFamilyName(userInfoDTO.familyName.toString())
                }
                // Images load only for non-empty URLs; failureImage supplies the round default
                // head when a load fails.
                if (!TextUtils.isEmpty(userInfoDTO.masterPortrait)) {
                    val imageLoader = ImageLoader.with(binding.familyIcon).failureImage(R.drawable.default_head_round)
                    imageLoader.load(userInfoDTO.masterPortrait)
                }
                if (!TextUtils.isEmpty(userInfoDTO.familyIcon)) {
                    val imageLoader =
                        ImageLoader.with(binding.adapterFamily.headerIv).failureImage(R.drawable.default_head_round)
                    imageLoader.load(userInfoDTO.familyIcon)
                }
                // expireTime is in seconds and is scaled to milliseconds before comparing with
                // now, so 1,000 becomes 1,000,000 ms; a time exactly equal to now still counts as
                // active.
                if ((userInfoDTO.expireTime * 1000L) - System.currentTimeMillis() >= 0) {
                    binding.familyExpireTime?.text = context.resources.getString(R.string.family_myfamily_expire) + " " +
                            DateUtils2.formatTimestampIfSet((userInfoDTO.expireTime * 1000L), "yyyy-MM-dd")
                    binding.familyExpireTime.setTextColor(ContextCompat.getColor(context, R.color.color_40_3c3c3c))
                    binding.familyDressTv?.visibility = View.VISIBLE
                } else {
                    // Expired families hide the dress button, so the dress text set below is not
                    // visible for them.
                    binding.familyDressTv?.visibility = View.GONE
                    binding.familyExpireTime?.text = context.resources.getString(R.string.family_myfamily_expired)
                    binding.familyExpireTime.setTextColor(ContextCompat.getColor(context, R.color.color_f05161))
                }
                if (userInfoDTO.isDress) {
                    binding.familyDressTv?.text = context.resources.getString(R.string.family_myfamily_remove)
                } else {
                    binding.familyDressTv?.text = context.resources.getString(R.string.family_myfamily_use)
                }
                // isAutoFee picks the renew button's text, while subStatus equal to 1 hides that
                // button regardless of the text.
                if (userInfoDTO.isAutoFee) {
                    binding.familyRenewTv.text =
                        context.resources.getString(R.string.family_myfamily_removedsuccessfully)
                } else {
                    binding.familyRenewTv.text =
                        context.resources.getString(R.string.family_myfamily_renew_button)
                }
                if (userInfoDTO.subStatus == 1) {
                    binding.familyRenewTv.visibility = View.GONE
                } else {
                    binding.familyRenewTv.visibility = View.VISIBLE
                }
                // Listeners are reset on every bind, so a recycled holder forwards the item now at
                // its position, not the one it showed before.
                binding.familyDressTv.setOnClickListener { v -> onDressClick(userInfoDTO, v!!) }
                binding.familyRenewTv.setOnClickListener { v -> onSubscribeClick(userInfoDTO, v!!) }
            }
        }

        private fun onDressClick(userInfoDTO: JoinFamilyListDTO, view: View) {
            callback.drawCallback(userInfoDTO)
        }

        private fun onSubscribeClick(userInfoDTO: JoinFamilyListDTO, view: View) {
            callback.subscribeFamily(userInfoDTO)
        }
    }
}
