/*
 * Request body that FamilyRequestManager.modifyFamilyInfo passes to modifyInfo: a type code plus
 * nullable icon, colour, name and description fields.
 */
package chat.meme.inke.family.model

import androidx.annotation.Keep

@Keep
data class ModifyInfoFamilyRequest(
    var type:Int,
    var family_icon:String?,
    var family_bgcolor:String?,
    var card_bgcolor:String?,
    var family_name:String?,
    var family_desc:String?
)
