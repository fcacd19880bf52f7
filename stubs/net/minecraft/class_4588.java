// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import org.joml.Matrix4fc;
import org.joml.Vector3f;

public interface class_4588 {
	class_4588 method_22912(float x, float y, float z);
	class_4588 method_1336(int red, int green, int blue, int alpha);
	class_4588 method_39415(int color);
	class_4588 method_22913(float u, float v);
	class_4588 method_60796(int u, int v);
	class_4588 method_22921(int u, int v);
	class_4588 method_22914(float x, float y, float z);
	class_4588 method_75298(float width);
	default class_4588 method_22918(Matrix4fc matrix, float x, float y, float z) {
		Vector3f position = matrix.transformPosition(x, y, z, new Vector3f());
		return method_22912(position.x, position.y, position.z);
	}
}
