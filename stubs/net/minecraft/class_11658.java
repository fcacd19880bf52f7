// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// The world render state: the entity render states extracted this frame.
public class class_11658 {
	public final List<class_10017> field_61735 = new ArrayList<>();
}
