/*
 * Shows a RecyclerView of color swatches, one per color string, and tracks the picked color in
 * checkColor. Binding fills each swatch with Color.parseColor and gives only the picked swatch a
 * border from ColorUtils.getBorderColor. A click stores the new pick, asks for a full rebind and
 * reports the color through the callback.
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
import chat.meme.inke.family.view.widget.NiceImageView
import com.chika.live.R
import family.ColorUtils

class FamilyColorAdapter(
    private val context: Context,
    private var dataList: List<String>,
    var checkColor: String,
    val callback: FamilyColorCallback
) :
    RecyclerView.Adapter<FamilyColorAdapter.FamilyHolder>() {

    interface FamilyColorCallback {
        fun callback(color:String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FamilyHolder {
        return FamilyHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_badge_color,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: FamilyHolder, position: Int) {
        holder.bindColor(dataList,position)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }


    inner class FamilyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val colorBg: NiceImageView? = itemView.findViewById(R.id.badgeColorBg)
        private val badgeIcon: NiceImageView? = itemView.findViewById(R.id.adapterBadgeIcon)

        @SuppressLint("NotifyDataSetChanged")
        private fun onItemClick(color:String, view: View) {
            // The rebind runs on a later layout pass, so it already sees the checkColor assigned
            // below; every row is redrawn so the old border disappears.
            notifyDataSetChanged()
            checkColor = color
            callback.callback(color)

        }


        fun bindColor(data: List<String>, position: Int) {

            val s = data[position]
            if(!TextUtils.isEmpty(checkColor)){
                // Matching is exact string equality, so "#FF0000" does not highlight a "#ff0000"
                // swatch. With checkColor "#ff0000" and data ["#c8aefd", "#ff0000"], only the
                // second row gets a border.
                if(checkColor == s){
                    colorBg?.borderColor = Color.parseColor(ColorUtils.getBorderColor(s))
                }else{
                    colorBg?.borderColor = ContextCompat.getColor(itemView.context, R.color.transparent)
                }
            }else{
                // Without a chosen color the default one is highlighted
                if("#c8aefd" == s){
                    colorBg?.borderColor = Color.parseColor(ColorUtils.getBorderColor(s))
                }else{
                    colorBg?.borderColor = ContextCompat.getColor(itemView.context, R.color.transparent)
                }
            }
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // every entry must be a valid color string.
            badgeIcon?.maskColor = Color.parseColor(s)
            itemView.setOnClickListener { v -> onItemClick(s, v!!) }
        }

    }

}
