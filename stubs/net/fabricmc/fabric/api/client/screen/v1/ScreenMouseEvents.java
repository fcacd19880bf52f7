// Stand-in for the host: Fabric API's type of this name, with only what Astra and its loader use.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_11909;
import net.minecraft.class_437;

// Each screen's mouse events; an allow listener answering false cancels the screen's own handling.
public final class ScreenMouseEvents {
	private static final Map<class_437, Object[]> EVENTS = new WeakHashMap<>();

	private static Object[] of(class_437 screen) {
		return EVENTS.computeIfAbsent(screen, s -> new Object[] {
			Event.<AllowMouseClick>create(ls -> (sc, click) -> ls.stream().allMatch(l -> l.allowMouseClick(sc, click))),
			Event.<AllowMouseDrag>create(ls -> (sc, click, dx, dy) -> ls.stream().allMatch(l -> l.allowMouseDrag(sc, click, dx, dy))),
			Event.<AllowMouseRelease>create(ls -> (sc, click) -> ls.stream().allMatch(l -> l.allowMouseRelease(sc, click))),
			Event.<AllowMouseScroll>create(ls -> (sc, x, y, h, v) -> ls.stream().allMatch(l -> l.allowMouseScroll(sc, x, y, h, v)))});
	}

	@SuppressWarnings("unchecked")
	public static Event<AllowMouseClick> allowMouseClick(class_437 screen) { return (Event<AllowMouseClick>) of(screen)[0]; }
	@SuppressWarnings("unchecked")
	public static Event<AllowMouseDrag> allowMouseDrag(class_437 screen) { return (Event<AllowMouseDrag>) of(screen)[1]; }
	@SuppressWarnings("unchecked")
	public static Event<AllowMouseRelease> allowMouseRelease(class_437 screen) { return (Event<AllowMouseRelease>) of(screen)[2]; }
	@SuppressWarnings("unchecked")
	public static Event<AllowMouseScroll> allowMouseScroll(class_437 screen) { return (Event<AllowMouseScroll>) of(screen)[3]; }

	public interface AllowMouseClick { boolean allowMouseClick(class_437 screen, class_11909 click); }
	public interface AllowMouseDrag { boolean allowMouseDrag(class_437 screen, class_11909 click, double dx, double dy); }
	public interface AllowMouseRelease { boolean allowMouseRelease(class_437 screen, class_11909 click); }
	public interface AllowMouseScroll { boolean allowMouseScroll(class_437 screen, double mouseX, double mouseY, double horizontal, double vertical); }
}
