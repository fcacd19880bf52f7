package top1.clickgui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class TextEditTest {
	private String clipboard = "";
	private final TextEdit.Clipboard board = new TextEdit.Clipboard() {
		public String get() { return clipboard; }
		public void set(String text) { clipboard = text; }
	};

	@Test
	void typingPastingAndUndoKeepToTheLimit() {
		TextEdit edit = new TextEdit(8);
		edit.type("abcdef");
		edit.key(GLFW.GLFW_KEY_LEFT, GLFW.GLFW_MOD_SHIFT, board);
		edit.key(GLFW.GLFW_KEY_LEFT, GLFW.GLFW_MOD_SHIFT, board);
		clipboard = "xyz12";
		edit.key(GLFW.GLFW_KEY_V, GLFW.GLFW_MOD_CONTROL, board);
		assertEquals("abcdxyz1", edit.text());
		edit.key(GLFW.GLFW_KEY_Z, GLFW.GLFW_MOD_CONTROL, board);
		assertEquals("abcdef", edit.text());
		edit.key(GLFW.GLFW_KEY_Y, GLFW.GLFW_MOD_CONTROL, board);
		assertEquals("abcdxyz1", edit.text());
		assertFalse(edit.key(GLFW.GLFW_KEY_ESCAPE, 0, board), "unused keys are left to the screen");
	}

	@Test
	void wordKeysAndCut() {
		TextEdit edit = new TextEdit(40);
		edit.type("ab  cd ef");
		edit.key(GLFW.GLFW_KEY_HOME, 0, board);
		edit.key(GLFW.GLFW_KEY_RIGHT, GLFW.GLFW_MOD_CONTROL, board);
		assertEquals(4, edit.cursor());
		edit.key(GLFW.GLFW_KEY_DELETE, GLFW.GLFW_MOD_CONTROL, board);
		assertEquals("ab  ef", edit.text());
		edit.key(GLFW.GLFW_KEY_A, GLFW.GLFW_MOD_CONTROL, board);
		edit.key(GLFW.GLFW_KEY_DELETE, GLFW.GLFW_MOD_SHIFT, board);
		assertEquals("", edit.text());
		assertEquals("ab  ef", clipboard);
	}
}
