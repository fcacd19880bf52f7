// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import static org.lwjgl.opengl.GL33C.*;

import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface class_4597 {
	class_4588 method_73477(class_1921 layer);
	/**
	 * The allocator is ignored here, whereas the game's immediate provider builds its vertex
	 * buffers in it.
	 */
	static class_4598 method_22991(class_9799 allocator) { return new class_4598(); }
	// Collects the vertices (camera-relative position and colour) of each layer; its draw draws them.
	class class_4598 implements class_4597 {
		public final Map<class_1921, List<float[]>> layers = new LinkedHashMap<>();
		@Override public class_4588 method_73477(class_1921 layer) { return new Collector(layers.computeIfAbsent(layer, key -> new ArrayList<>())); }
		public int count() { return layers.values().stream().mapToInt(List::size).sum(); }
		// Draws each layer into its output target's framebuffer (else the main one), plainly, without the host's shaders:
		// quads as triangles, positions through the camera's projection, vertex colours, depth test, depth write and blend as its pipeline says.
		public void method_22993() {
			int draw = glGetInteger(GL_DRAW_FRAMEBUFFER_BINDING), read = glGetInteger(GL_READ_FRAMEBUFFER_BINDING);
			int[] viewport = new int[4];
			glGetIntegerv(GL_VIEWPORT, viewport);
			boolean blend = glIsEnabled(GL_BLEND), depth = glIsEnabled(GL_DEPTH_TEST);
			layers.forEach((layer, vertices) -> {
				if (vertices.isEmpty()) return;
				class_276 target = layer.target() == null ? null : layer.target().framebuffer().get();
				(target == null ? class_310.method_1551().method_1522() : target).method_1235(true);
				draw(layer.method_73243(), vertices);
			});
			layers.clear();
			glBindFramebuffer(GL_DRAW_FRAMEBUFFER, draw);
			glBindFramebuffer(GL_READ_FRAMEBUFFER, read);
			glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
			if (blend) glEnable(GL_BLEND); else glDisable(GL_BLEND);
			if (depth) glEnable(GL_DEPTH_TEST); else glDisable(GL_DEPTH_TEST);
			glDepthMask(true);
		}
		private static int program, buffer;
		private static void draw(RenderPipeline pipeline, List<float[]> vertices) {
			if (program == 0) program = class_332.program("#version 330 core\nlayout(location=0) in vec3 pos;layout(location=1) in vec4 col;uniform mat4 uMatrix;out vec4 c;"
				+ "void main(){c=col;gl_Position=uMatrix*vec4(pos,1.);}", "#version 330 core\nin vec4 c;out vec4 color;void main(){color=c;}");
			List<float[]> drawn = new ArrayList<>();
			for (int i = 0; i + 3 < vertices.size(); i += 4) {
				for (int corner : new int[] {0, 1, 2, 0, 2, 3}) drawn.add(vertices.get(i + corner));
			}
			float[] data = new float[drawn.size() * 7];
			for (int i = 0; i < drawn.size(); i++) System.arraycopy(drawn.get(i), 0, data, i * 7, 7);
			if (buffer == 0) buffer = glGenBuffers();
			glBindBuffer(GL_ARRAY_BUFFER, buffer);
			glBufferData(GL_ARRAY_BUFFER, data, GL_STREAM_DRAW);
			glVertexAttribPointer(0, 3, GL_FLOAT, false, 28, 0);
			glVertexAttribPointer(1, 4, GL_FLOAT, false, 28, 12);
			glEnableVertexAttribArray(0);
			glEnableVertexAttribArray(1);
			glUseProgram(program);
			glUniformMatrix4fv(glGetUniformLocation(program, "uMatrix"), false, class_310.method_1551().field_1773.viewProjection().get(new float[16]));
			if (pipeline.getDepthTestFunction() == DepthTestFunction.NO_DEPTH_TEST) glDisable(GL_DEPTH_TEST);
			else { glEnable(GL_DEPTH_TEST); glDepthFunc(GL_LEQUAL); }
			glDepthMask(pipeline.isWriteDepth());
			if (pipeline.getBlendFunction().isPresent()) {
				glEnable(GL_BLEND);
				glBlendFunc(pipeline.getBlendFunction().get().source(), pipeline.getBlendFunction().get().destination());
			} else glDisable(GL_BLEND);
			glDrawArrays(GL_TRIANGLES, 0, drawn.size());
			glDisableVertexAttribArray(0);
			glDisableVertexAttribArray(1);
			glBindBuffer(GL_ARRAY_BUFFER, 0);
		}
	}
	record Collector(List<float[]> vertices) implements class_4588 {
		public class_4588 method_22912(float x, float y, float z) { vertices.add(new float[] {x, y, z, 1, 1, 1, 1}); return this; }
		public class_4588 method_1336(int red, int green, int blue, int alpha) {
			float[] last = vertices.getLast();
			last[3] = red / 255f; last[4] = green / 255f; last[5] = blue / 255f; last[6] = alpha / 255f;
			return this;
		}
		public class_4588 method_39415(int color) { return method_1336(color >> 16 & 255, color >> 8 & 255, color & 255, color >>> 24); }
		/**
		 * These setters keep nothing, so only position and colour reach the draw, whereas the
		 * game's vertex consumers store each element they are given.
		 */
		public class_4588 method_22913(float u, float v) { return this; }
		public class_4588 method_60796(int u, int v) { return this; }
		public class_4588 method_22921(int u, int v) { return this; }
		public class_4588 method_22914(float x, float y, float z) { return this; }
		public class_4588 method_75298(float width) { return this; }
	}
}
