/*
 * A Netty inbound decoder that turns each Base64-wrapped JSON frame into a typed downlink message.
 * decode first parses the frame as DownLinkBase to read its type, looks up the Gson type
 * registered for that type, and parses the frame again into that class. Types 3 and 4 pass
 * straight through. Other types are de-duplicated by message id and acknowledged with an
 * UpLinkMsgAsk written back on the same channel. Types 1, 4, 6, 10 and 11 are registered at
 * construction, and registerType adds or replaces mappings.
 */
package netty.codec;

import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;

import chat.meme.inke.netty.msg.DownLinkAuth;
import chat.meme.inke.netty.msg.DownLinkBase;
import chat.meme.inke.netty.msg.DownLinkDatagram;
import chat.meme.inke.netty.msg.DownLinkGeneric;
import chat.meme.inke.netty.msg.DownLinkPing;
import chat.meme.inke.netty.msg.NettyHeader;
import chat.meme.inke.netty.msg.UpLinkMsgAsk;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NettyDownLinkDecoder extends ByteToMessageDecoder {
	private static final String TAG = "a";

	/**
	 * Message ids of recently delivered frames, oldest first, capped at 500 entries.
	 */
	private final List<String> recentMids = Collections.synchronizedList(new ArrayList<String>());
	private final Gson gson = new Gson();
	private final SparseArray<TypeToken<?>> typeTokens = new SparseArray<>();


	public NettyDownLinkDecoder() {
		super();
		typeTokens.put(1, TypeToken.get(DownLinkAuth.class));
		typeTokens.put(4, TypeToken.get(DownLinkPing.class));
		typeTokens.put(6, TypeToken.get(DownLinkGeneric.class));
		typeTokens.put(10, TypeToken.get(DownLinkDatagram.class));
		typeTokens.put(11, TypeToken.get(DownLinkDatagram.class));
		recentMids.clear();
	}

	@Override
	protected void decode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) throws Exception {

		// Consumes every readable byte, so each incoming buffer must hold exactly one complete
		// Base64 message; framing has to happen earlier in the pipeline.
		byte[] bytes = new byte[msg.readableBytes()];
		msg.readBytes(bytes);
		final String json = new String(Base64.decode(bytes, Base64.NO_WRAP));
		final DownLinkBase base = gson.fromJson(json,
				new TypeToken<DownLinkBase>() {
				}.getType());
		final int type = base.getType();
		final TypeToken<?> tt = typeTokens.get(type);
		if (tt != null) {
			// Type 3 only reaches this branch after registerType maps it. These frames skip both
			// de-duplication and the acknowledgement.
			if ((type == 3) || (type == 4)) {
				out.add(gson.fromJson(json, tt.getType()));
			} else {
				// The oldest id is evicted before the lookup, so a full list covers the 499
				// previous ids plus the new one. With 500 ids stored, the next frame removes the
				// first id, checks its own id, then adds it, leaving 500 entries again.
				if (recentMids.size() >= 500) {
					recentMids.remove(0 /*the oldest*/);
				}
				if (!recentMids.contains(base.getMid())) {
					recentMids.add(base.getMid());
					out.add(gson.fromJson(json, tt.getType()));
				}
				// The acknowledgement is sent for duplicates too, so a repeated frame is
				// acknowledged again but not delivered twice. Exceptions thrown while building or
				// writing it are printed and do not stop decoding.
				try {
					NettyHeader msgAsk = new UpLinkMsgAsk();
					msgAsk.setMid(base.getMid());
					msgAsk.setMType(base.getMType());
					msgAsk.setStreamId(base.getStreamId());
					msgAsk.setStreamerId(base.getStreamerId());
					msgAsk.setGroupId(base.getGroupId());
					msgAsk.setRid(base.getSid());
					msgAsk.setSid(base.getSid());
					msgAsk.setVersion(base.getVersion());
					msgAsk.setChannel(base.getChannel());
					ctx.channel().writeAndFlush(msgAsk);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// The frame's bytes are already consumed, so a frame of unknown type is dropped after
			// this log line.
			Log.w(TAG, "decode: unknown message type!" + type);
		}
	}

	/**
	 * A later call for the same type replaces the earlier class.
	 */
	public void registerType(int type, Class<?> klass) {
		typeTokens.put(type, TypeToken.get(klass));
	}
}
