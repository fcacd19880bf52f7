// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

// A screen showing a screen handler's slots at 18 by 18 cells, its left top corner at (x, y).
public class class_465<T extends class_1703> extends class_437 {
	protected final T field_2797;
	protected int field_2776, field_2800;
	private class_1735 field_2787;
	public class_465(T handler, class_1661 inventory, class_2561 title) { super(title); field_2797 = handler; }
	public T method_17577() { return field_2797; }
	private class_1735 method_64240(double x, double y) {
		for (class_1735 slot : field_2797.field_7761) {
			double sx = x - field_2776 - slot.field_7873, sy = y - field_2800 - slot.field_7872;
			if (sx >= -1 && sx < 17 && sy >= -1 && sy < 17) return slot;
		}
		return null;
	}
	// Each slot is a plain square, the hovered one lighter; item icons stay blank.
	@Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		field_2787 = method_64240(mouseX, mouseY);
		for (class_1735 slot : field_2797.field_7761) {
			int x = field_2776 + slot.field_7873, y = field_2800 + slot.field_7872;
			context.method_25294(x, y, x + 16, y + 16, slot == field_2787 ? 0xFFC5C5C5 : slot.method_7677().method_7960() ? 0xFF8B8B8B : 0xFF6060A0);
		}
	}
	// A left or right click on a slot picks up or puts down; with Shift held it quick-moves.
	@Override public boolean method_25402(class_11909 click, boolean doubled) {
		class_1735 slot = method_64240(click.comp_4798(), click.comp_4799());
		if (slot == null || click.method_74245() > 1) return false;
		class_1713 action = (click.modifiers() & GLFW.GLFW_MOD_SHIFT) != 0 ? class_1713.field_7794 : class_1713.field_7790;
		field_22787.field_1761.method_2906(field_2797.field_7763, slot.field_7874, click.method_74245(), action, field_22787.field_1724);
		return true;
	}
	// The inventory key closes the screen, as Escape does.
	@Override public boolean method_25404(class_11908 input) {
		if (input.comp_4795() != GLFW.GLFW_KEY_E) return super.method_25404(input);
		method_25419();
		return true;
	}
}
