// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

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
	@Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) { field_2787 = method_64240(mouseX, mouseY); }
}
