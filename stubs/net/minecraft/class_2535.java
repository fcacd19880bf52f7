// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.embedded.EmbeddedChannel;

// The connection: a handler in a socketless channel. What the client sends leaves as the channel's outbound messages;
// what tests hand to writeInbound reaches the game.
public class class_2535 extends SimpleChannelInboundHandler<class_2596> {
	private final Channel field_11651;
	public class_2535() { field_11651 = new EmbeddedChannel(this); }
	public EmbeddedChannel channel() { return (EmbeddedChannel) field_11651; }
	public void method_10743(class_2596 packet) { field_11651.writeAndFlush(packet); }
	@Override protected void channelRead0(ChannelHandlerContext context, class_2596 packet) {
		class_310 client = class_310.method_1551();
		client.field_1687.actions.add("received " + packet.getClass().getSimpleName());
		// Received moves move the entity: relative to its tracked position, or to a synced position.
		if (packet instanceof class_2684 move && move.method_22826() && move.method_11645(client.field_1687) instanceof class_1297 entity) {
			class_243 to = entity.method_43389().method_43489(move.method_36150(), move.method_36151(), move.method_36152());
			entity.method_5814(to.field_1352, to.field_1351, to.field_1350);
		} else if (packet instanceof class_10264 sync && client.field_1687.method_8469(sync.comp_3223()) instanceof class_1297 entity) {
			class_243 to = sync.comp_3224().comp_3148();
			entity.method_5814(to.field_1352, to.field_1351, to.field_1350);
		}
		if (packet instanceof class_2663 status && status.method_11470() == 35 && status.method_11469(client.field_1687) == client.field_1724) {
			client.field_1773.method_3189(client.field_1724.method_31548().method_5438(40));
			client.field_1724.method_31548().method_5447(40, class_1799.field_8037);
		}
	}
}
