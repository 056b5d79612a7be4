/*
 * Collects profile edits in one values map that is sent under "values"; each setter writes one
 * key, turning dates, enums and blank text into strings. toBIJSON builds a separate JSON string
 * for BI from the same map.
 */
package chat.meme.inke.bean.parameter;

import android.text.TextUtils;

import chat.meme.inke.schema.Gender;
import chat.meme.inke.schema.Relationship;
import chat.meme.inke.utils.DateUtils2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class UpdateUserParams extends SecureParams {

    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_BIRTHDAY = "birthday";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_PROFESSION = "profession";
    private static final String KEY_RELATIONSHIP = "relationship";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_HOMETOWN = "hometown";

    /**
     * Only keys whose setters ran are present; an unset key is absent, not empty.
     */
    @Expose
    @SerializedName("values")
    private HashMap<String, Object> values = new HashMap<>();

    /**
     * A null date, or any null or empty result from the formatter, is stored as "" under birthday.
     */
    public void setBirthday(Date birthday) {
        this.setStringProperty(KEY_BIRTHDAY, DateUtils2.formatDateOrNull(birthday, "yyyy-MM-dd"));
    }

    public void setDescription(String description) {
        setStringProperty(KEY_DESCRIPTION, description);
    }

    /**
     * Null leaves gender untouched; otherwise the enum ordinal is stored as text, so ordinal 1
     * becomes "1".
     */
    public void setGender(Gender gender) {
        if (gender == null) return;
        this.setStringProperty(KEY_GENDER, Integer.toString(gender.ordinal()));
    }

    public void setHometown(String hometown) {
        setStringProperty(KEY_HOMETOWN, hometown);
    }

    public void setNickname(String nickname) {
        setStringProperty(KEY_NICKNAME, nickname);
    }

    public void setProfession(String profession) {
        setStringProperty(KEY_PROFESSION, profession);
    }

    /**
     * Unlike gender, null is not skipped: it is replaced by RELATIONSHIP_SECRET before its ordinal
     * is stored.
     */
    public void setRelationship(Relationship relationship) {
        if (relationship == null) relationship = Relationship.RELATIONSHIP_SECRET;
        this.setStringProperty(KEY_RELATIONSHIP, Long.toString(relationship.ordinal()));
    }

    /**
     * Null and empty both become "", so once a setter runs, its key is always sent.
     */
    private void setStringProperty(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            values.put(key, "");
        } else {
            values.put(key, value);
        }
    }

    private void setIntegerProperty(String key, Integer value) {
        values.put(key, value);
    }


    // 用已设置的资料字段生成 BI 用的 JSON，level/followed/fans 取固定值
    public String toBIJSON(){
        try {
            JSONObject jsonObject = new JSONObject();
            // values.get returns null for keys never set, and org.json's put with a null value
            // drops the key, so unset fields are left out; description and profession are not
            // copied here.
            jsonObject.put(KEY_NICKNAME, values.get(KEY_NICKNAME));
            jsonObject.put(KEY_BIRTHDAY, values.get(KEY_BIRTHDAY));
            jsonObject.put("level", 1);
            jsonObject.put(KEY_GENDER, values.get(KEY_GENDER));
            jsonObject.put(KEY_RELATIONSHIP, values.get(KEY_RELATIONSHIP));
            jsonObject.put(KEY_HOMETOWN, values.get(KEY_HOMETOWN));
            jsonObject.put("followed", 0);
            jsonObject.put("fans", 0);
            return jsonObject.toString();
        }catch (Exception e){
            return "";
        }
    }


}
