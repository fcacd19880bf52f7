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

	// Each glowing entity's box, camera-relative, as six quads.
	public void renderEntities(class_11658 state, class_243 camera) {
		class_4618 outlines = field_61739.outlines();
		for (class_10017 render : state.field_61735) {
			if (render.field_61821 == 0) continue;
			outlines.method_23286(render.field_61821);
			float x = (float) (render.field_53325 - camera.field_1352), y = (float) (render.field_53326 - camera.field_1351), z = (float) (render.field_53327 - camera.field_1350);
			box(outlines.method_73477(class_12249.ENTITY), x - .3f, y, z - .3f, x + .3f, y + render.field_53330, z + .3f, -1);
		}
		outlines.method_23285();
	}

	// A box's six faces as quads, in one colour; the faces' shade tells them apart: top, sides, bottom.
	static void box(class_4588 buffer, float x1, float y1, float z1, float x2, float y2, float z2, int color) {
		float[][] faces = {{x1, y2, z1, x1, y2, z2, x2, y2, z2, x2, y2, z1}, {x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2},
			{x1, y1, z1, x1, y2, z1, x2, y2, z1, x2, y1, z1}, {x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2},
			{x1, y1, z1, x1, y1, z2, x1, y2, z2, x1, y2, z1}, {x2, y1, z1, x2, y2, z1, x2, y2, z2, x2, y1, z2}};
		for (int face = 0; face < 6; face++) {
			float shade = face == 0 ? 1 : face == 1 ? .5f : .75f;
			for (int corner = 0; corner < 12; corner += 3) {
				buffer.method_22912(faces[face][corner], faces[face][corner + 1], faces[face][corner + 2]);
				if (color != -1) buffer.method_1336(Math.round((color >> 16 & 255) * shade), Math.round((color >> 8 & 255) * shade), Math.round((color & 255) * shade), 255);
			}
		}
	}

	// The world's blocks and the entities other than the camera's as flat-coloured boxes, colour and depth, into the
	// main framebuffer.
	public void renderScene(class_638 world, class_243 camera, class_1297 cameraEntity) {
		class_4597.class_4598 blocks = new class_4597.class_4598();
		class_4588 buffer = blocks.method_73477(class_12249.SOLID);
		world.blocks.forEach((pos, state) -> {
			float x = (float) (pos.method_10263() - camera.field_1352), y = (float) (pos.method_10264() - camera.field_1351), z = (float) (pos.method_10260() - camera.field_1350);
			box(buffer, x, y, z, x + 1, y + 1, z + 1, class_7923.field_41175.method_10221(state.method_26204()).hashCode() & 0x7F7F7F | 0x404040);
		});
		for (class_1297 entity : world.entities) {
			class_238 box = entity.method_5829();
			if (entity != cameraEntity) box(buffer, (float) (box.field_1323 - camera.field_1352), (float) (box.field_1322 - camera.field_1351), (float) (box.field_1321 - camera.field_1350),
				(float) (box.field_1320 - camera.field_1352), (float) (box.field_1325 - camera.field_1351), (float) (box.field_1324 - camera.field_1350), 0xC08060);
		}
		blocks.method_22993();
	}
}
