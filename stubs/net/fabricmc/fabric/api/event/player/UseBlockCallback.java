// Stand-in for the host: Fabric API's type of this name, with only what Astra and its loader use.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.*;

// The first listener answering other than PASS decides; a failing answer cancels the game's action.
public interface UseBlockCallback {
	Event<UseBlockCallback> EVENT = Event.create(listeners -> (player, world, hand, hit) -> {
		for (UseBlockCallback listener : listeners) {
			class_1269 result = listener.interact(player, world, hand, hit);
			if (result != class_1269.field_5811) return result;
		}
		return class_1269.field_5811;
	});
	class_1269 interact(class_1657 player, class_1937 world, class_1268 hand, class_3965 hit);
}
