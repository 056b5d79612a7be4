/*
 * Gson maps a JSON object onto four DownBeanEntity fields, each keyed by a bundle file name; a key
 * absent from the JSON leaves its field null.
 */
package chat.meme.inke.down.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DownBundleEntity {
    @SerializedName("face_beautification.bundle")
    public DownBeanEntity face_beautification;

    @SerializedName("ai_face_processor_lite.bundle")
    public DownBeanEntity ai_face_processor_lite;

    @SerializedName("ai_hand_processor.bundle")
    public DownBeanEntity ai_hand_processor;

    @SerializedName("pk_success.bundle")
    public DownBeanEntity pk_success;
}
