/*
 * Gson response shape whose data object holds four string lists under the JSON keys Test, India,
 * Perky and Default.
 */
package chat.meme.inke.vip_anim;

import androidx.annotation.Keep;

import chat.meme.inke.responsep.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Vip专属动画
 */
public class ExclusiveBean extends JavaBaseResponse {

	@SerializedName("data")
	@Expose
	public DataBean data;


	@Keep
	public static class DataBean {

		@SerializedName("Test")
		public List<String> Test;
		@SerializedName("India")
		public List<String> India;
		@SerializedName("Perky")
		public List<String> Perky;
		@SerializedName("Default")
		public List<String> Default;

	}
}
