/*
 * The outbound counterpart of NettyDownLinkDecoder: it serialises each UpLinkBase with Gson,
 * encodes the UTF-8 JSON as unwrapped Base64, and writes those ASCII bytes to the buffer.
 */
package netty.codec;

import android.util.Base64;

import chat.meme.inke.netty.msg.UpLinkBase;

import com.google.gson.Gson;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import java.nio.charset.StandardCharsets;

public class NettyUpLinkEncoder extends MessageToByteEncoder<UpLinkBase> {

	private final Gson gson = new Gson();

	/**
	 * The message type limits which outbound objects this encoder handles; preferDirect asks for a
	 * direct output buffer.
	 */
	public NettyUpLinkEncoder(
	                          Class<? extends UpLinkBase> outboundMessageType, boolean preferDirect) {
		super(outboundMessageType, preferDirect);
	}

	@Override
	protected void encode(ChannelHandlerContext ctx, UpLinkBase msg, ByteBuf out) throws Exception {
			final String json = gson.toJson(msg);
			final byte[] buffer = json.getBytes(StandardCharsets.UTF_8);
			out.writeBytes(Base64.encodeToString(buffer, Base64.NO_WRAP).getBytes());
	}
}
