// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_1657 {
	public final class_634 field_3944;
	public class_744 field_3913 = new class_744();
	public class_746(class_638 world, GameProfile profile, class_634 networkHandler) { super(world, profile); field_3944 = networkHandler; }
}
