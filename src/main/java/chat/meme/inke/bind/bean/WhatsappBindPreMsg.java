/*
 * Response holding a sendMsg string. @Keep preserves the class when the code is shrunk.
 */
package chat.meme.inke.bind.bean;

import androidx.annotation.Keep;

import chat.meme.inke.bean.response.CodeFpnnResponse;

@Keep
public class WhatsappBindPreMsg extends CodeFpnnResponse {

    public String sendMsg;
}
