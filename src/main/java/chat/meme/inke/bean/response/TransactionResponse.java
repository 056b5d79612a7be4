/*
 * Models a page of transaction records: Gson fills list with TransactionInfo entries, each holding
 * an amount, a date and a reason, alongside an integer offset from the same payload.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TransactionResponse extends FpnnResponse implements Serializable {

  @Expose
  @SerializedName("list")
  public List<TransactionInfo> list;

  @Expose
  @SerializedName("offset")
  public int offset;


  /**
   * Static nested, so Gson can build it without an outer TransactionResponse instance.
   */
  public static class TransactionInfo {

    @Expose
    @SerializedName("amount")
    public long amount;

    @Expose
    @SerializedName("date")
    public long date;

    @Expose
    @SerializedName("reason")
    public String reason;
  }
}
