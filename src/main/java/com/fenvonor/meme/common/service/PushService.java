/*
 * Declares push registration, token updates and handling of incoming push data, given as a map or
 * a raw string.
 */
package com.fenvonor.meme.common.service;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public interface PushService {

	void registerPush(String platform, String deviceToken);

	void unregisterPush(String uid);

	void updateSinglePush(PushToken pushToken);

	void updateMultiPush(List<PushToken> tokens);

	void processPushData(Map<String, String> pushData);

	void processPushData(String pushData);

	/**
	 * The type and token fields are written by Gson under the names "type" and "token".
	 */
	class PushToken {
		@SerializedName("type")
		@Expose
		public String type;
		@SerializedName("token")
		@Expose
		public String token;

		/**
		 * Package-private, so code outside this package gets tokens from the factory method.
		 */
		PushToken(String type) {
			this.type = type;
		}

		public static PushToken newGcmToken() {
			return new PushToken("gcm");
		}

		/**
		 * Returns this so the token can be chained after the factory call.
		 */
		public PushToken setToken(String token) {
			this.token = token;
			return this;
		}

		@Override
		public String toString() {
			return "PushToken{" +
					"tokenType='" + type + '\'' +
					", token='" + token + '\'' +
					'}';
		}
	}
}
