/*
 * Response type that adds an int hotVal to what CodeFpnnResponse carries.
 */
package chat.meme.inke.family.model;

import androidx.annotation.Keep;

import chat.meme.inke.bean.response.CodeFpnnResponse;

@Keep public class FamilyGiftResp extends CodeFpnnResponse {
  public int hotVal;
}
