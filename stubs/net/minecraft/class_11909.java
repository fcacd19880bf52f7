// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// A mouse click.
public record class_11909(double comp_4798, double comp_4799, int button, int modifiers) {
	public int method_74245() { return button; }
}
