// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// The play network handler.
public class class_634 {
	private final class_2535 connection;
	public class_634(class_2535 connection) { this.connection = connection; }
	public class_2535 method_48296() { return connection; }
	public void method_52787(class_2596 packet) { connection.method_10743(packet); }
}
