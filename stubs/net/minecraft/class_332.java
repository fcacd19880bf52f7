// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import org.joml.Matrix3x2fStack;
import org.lwjgl.opengl.GL33C;

// The draw context: fills and textured regions are drawn for real; gradients, items and scissors are left undrawn.
public class class_332 {
	private final class_310 client;
	private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
	/**
	 * The state argument is ignored: fills and textures here draw at once with GL, where the
	 * game's context records them into that state to draw later.
	 */
	public class_332(class_310 client, class_11246 state, int mouseX, int mouseY) { this.client = client; }
	public int method_51421() { return client.method_22683().method_4486(); }
	public int method_51443() { return client.method_22683().method_4502(); }
	public Matrix3x2fStack method_51448() { return matrices; }
	// A flat rectangle: the textured quad below over a white texel.
	public void method_25294(int x1, int y1, int x2, int y2, int color) {
		if (white == 0) {
			white = GL33C.glGenTextures();
			GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, white);
			GL33C.glTexImage2D(GL33C.GL_TEXTURE_2D, 0, GL33C.GL_RGBA8, 1, 1, 0, GL33C.GL_RGBA, GL33C.GL_UNSIGNED_BYTE, new int[] {-1});
			GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D, GL33C.GL_TEXTURE_MIN_FILTER, GL33C.GL_NEAREST);
		}
		quad(white, Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), 0, 0, 1, 1, color);
	}
	public void method_25296(int x1, int y1, int x2, int y2, int from, int to) { }
	public void method_44379(int x1, int y1, int x2, int y2) { }
	public void method_44380() { }
	public void method_51427(class_1799 stack, int x, int y) { }
	public void method_71048() { }
	// Draws a region of a registered texture, tinted, at GUI coordinates through the current matrix.
	public void method_25293(com.mojang.blaze3d.pipeline.RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v, int width, int height,
			int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color) {
		class_1044 source = client.method_1531().get(texture);
		if (source == null || source.glId() == 0) return;
		// The pipeline argument is ignored here; the game's context draws the region with it.
		quad(source.glId(), x, y, width, height, u / textureWidth, v / textureHeight, (u + regionWidth) / textureWidth, (v + regionHeight) / textureHeight, color);
	}

	private void quad(int texture, float x, float y, float width, float height, float u1, float v1, float u2, float v2, int color) {
		if (program == 0) program = program();
		org.joml.Vector2f from = matrices.transformPosition(x, y, new org.joml.Vector2f()), to = matrices.transformPosition(x + width, y + height, new org.joml.Vector2f());
		float scale = client.method_22683().method_4495(), w = client.method_22683().method_4489(), h = client.method_22683().method_4506();
		GL33C.glUseProgram(program);
		GL33C.glUniform4f(GL33C.glGetUniformLocation(program, "uRect"), from.x * scale / w * 2 - 1, 1 - from.y * scale / h * 2, to.x * scale / w * 2 - 1, 1 - to.y * scale / h * 2);
		GL33C.glUniform4f(GL33C.glGetUniformLocation(program, "uUv"), u1, v1, u2, v2);
		GL33C.glUniform4f(GL33C.glGetUniformLocation(program, "uColor"), (color >> 16 & 255) / 255f, (color >> 8 & 255) / 255f, (color & 255) / 255f, (color >>> 24) / 255f);
		GL33C.glActiveTexture(GL33C.GL_TEXTURE0);
		GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, texture);
		GL33C.glEnable(GL33C.GL_BLEND);
		GL33C.glBlendFunc(GL33C.GL_SRC_ALPHA, GL33C.GL_ONE_MINUS_SRC_ALPHA);
		GL33C.glDrawArrays(GL33C.GL_TRIANGLE_STRIP, 0, 4);
	}

	private static int program, white;

	private static int program() {
		return program("#version 330 core\nuniform vec4 uRect,uUv;out vec2 uv;void main(){vec2 c=vec2(gl_VertexID&1,gl_VertexID>>1);"
				+ "uv=mix(uUv.xy,uUv.zw,c);gl_Position=vec4(mix(uRect.xy,uRect.zw,c),0.,1.);}",
				"#version 330 core\nuniform sampler2D uTex;uniform vec4 uColor;in vec2 uv;out vec4 color;void main(){color=texture(uTex,uv)*uColor;}");
	}

	// A linked GL program of the stand-in's own vertex and fragment shaders.
	static int program(String vertex, String fragment) {
		int p = GL33C.glCreateProgram();
		attach(p, GL33C.GL_VERTEX_SHADER, vertex);
		attach(p, GL33C.GL_FRAGMENT_SHADER, fragment);
		GL33C.glLinkProgram(p);
		return p;
	}

	private static void attach(int program, int type, String source) {
		int s = GL33C.glCreateShader(type);
		GL33C.glShaderSource(s, source);
		GL33C.glCompileShader(s);
		GL33C.glAttachShader(program, s);
	}
}
