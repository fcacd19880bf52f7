// Stand-in for the host: Fabric API's type of this name, with only what Astra and its loader use.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

// An event: its listeners, and an invoker that calls them all.
public class Event<T> {
	private final List<T> listeners = new ArrayList<>();
	private final Function<List<T>, T> invoker;
	private Event(Function<List<T>, T> invoker) { this.invoker = invoker; }
	public static <T> Event<T> create(Function<List<T>, T> invoker) { return new Event<>(invoker); }
	public T invoker() { return invoker.apply(List.copyOf(listeners)); }
	public void register(T listener) { listeners.add(listener); }
}
