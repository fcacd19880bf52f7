// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_745 extends class_1657 {
	public class_745(class_638 world, GameProfile profile) { super(world, profile); }
}
