// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// The world renderer: extracts each entity's render state, and submits glowing entities to the outline consumers.
public class class_761 {
	private final class_11661 field_61738 = new class_11661();
	private final class_11684 field_61739 = new class_11684();

	public class_11658 extract(class_638 world) {
		class_11658 state = new class_11658();
		for (class_1297 entity : world.entities) {
			class_10017 render = new class_10017();
			render.field_53325 = entity.method_23317();
			render.field_53326 = entity.method_23318();
			render.field_53327 = entity.method_23321();
			render.field_53330 = entity.method_17682();
			render.field_58171 = entity.method_5864();
			render.field_61821 = entity.method_5851() ? 0xFFFFFF : 0;
			state.field_61735.add(render);
		}
		return state;
	}

	public void renderEntities(class_11658 state) {
		class_4618 outlines = field_61739.outlines();
		for (class_10017 render : state.field_61735) {
			if (render.field_61821 == 0) continue;
			outlines.method_23286(render.field_61821);
			class_4588 buffer = outlines.method_73477(class_12249.ENTITY);
			float x = (float) render.field_53325, y = (float) render.field_53326, z = (float) render.field_53327;
			for (int corner = 0; corner < 8; corner++) {
				buffer.method_22912(x + ((corner & 1) - .5f) * .6f, y + (corner >> 1 & 1) * render.field_53330, z + ((corner >> 2 & 1) - .5f) * .6f);
			}
		}
		outlines.method_23285();
	}
}
