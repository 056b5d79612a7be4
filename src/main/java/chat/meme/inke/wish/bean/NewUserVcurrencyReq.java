/*
 * Empty subclass of FpnnResponse that adds no fields or behavior of its own.
 */
package chat.meme.inke.wish.bean;

import chat.meme.inke.responsep.FpnnResponse;

public class NewUserVcurrencyReq extends FpnnResponse {
}
