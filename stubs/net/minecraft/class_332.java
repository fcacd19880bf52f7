// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import org.joml.Matrix3x2fStack;
import org.lwjgl.opengl.GL33C;

// The draw context: fills, items and scissors are left undrawn; textured regions are drawn for real.
public class class_332 {
	private final class_310 client;
	private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
	public class_332(class_310 client, class_11246 state, int mouseX, int mouseY) { this.client = client; }
	public int method_51421() { return client.method_22683().method_4486(); }
	public int method_51443() { return client.method_22683().method_4502(); }
	public Matrix3x2fStack method_51448() { return matrices; }
	public void method_25294(int x1, int y1, int x2, int y2, int color) { }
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
		if (program == 0) program = program();
		org.joml.Vector2f from = matrices.transformPosition(x, y, new org.joml.Vector2f()), to = matrices.transformPosition(x + width, y + height, new org.joml.Vector2f());
		float scale = client.method_22683().method_4495(), w = client.method_22683().method_4489(), h = client.method_22683().method_4506();
		GL33C.glUseProgram(program);
		GL33C.glUniform4f(GL33C.glGetUniformLocation(program, "uRect"), from.x * scale / w * 2 - 1, 1 - from.y * scale / h * 2, to.x * scale / w * 2 - 1, 1 - to.y * scale / h * 2);
		GL33C.glUniform4f(GL33C.glGetUniformLocation(program, "uUv"), u / textureWidth, v / textureHeight, (u + regionWidth) / textureWidth, (v + regionHeight) / textureHeight);
		GL33C.glUniform4f(GL33C.glGetUniformLocation(program, "uColor"), (color >> 16 & 255) / 255f, (color >> 8 & 255) / 255f, (color & 255) / 255f, (color >>> 24) / 255f);
		GL33C.glActiveTexture(GL33C.GL_TEXTURE0);
		GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, source.glId());
		GL33C.glEnable(GL33C.GL_BLEND);
		GL33C.glBlendFunc(GL33C.GL_SRC_ALPHA, GL33C.GL_ONE_MINUS_SRC_ALPHA);
		GL33C.glDrawArrays(GL33C.GL_TRIANGLE_STRIP, 0, 4);
	}

	private static int program;

	private static int program() {
		int p = GL33C.glCreateProgram();
		for (String[] shader : new String[][] {{"35633", "#version 330 core\nuniform vec4 uRect,uUv;out vec2 uv;void main(){vec2 c=vec2(gl_VertexID&1,gl_VertexID>>1);"
				+ "uv=mix(uUv.xy,uUv.zw,c);gl_Position=vec4(mix(uRect.xy,uRect.zw,c),0.,1.);}"},
				{"35632", "#version 330 core\nuniform sampler2D uTex;uniform vec4 uColor;in vec2 uv;out vec4 color;void main(){color=texture(uTex,uv)*uColor;}"}}) {
			int s = GL33C.glCreateShader(Integer.parseInt(shader[0]));
			GL33C.glShaderSource(s, shader[1]);
			GL33C.glCompileShader(s);
			GL33C.glAttachShader(p, s);
		}
		GL33C.glLinkProgram(p);
		return p;
	}
}
