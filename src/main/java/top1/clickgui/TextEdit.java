/*
 * Holds the state of a single-line text field: text capped at a number of code points with control
 * characters removed, a cursor and an anchor that bound the selection, undo and redo history, and
 * a horizontal scroll. Every edit goes through type, which replaces the selection and saves an
 * undo snapshot first; key maps GLFW shortcuts onto selection, clipboard, history and movement.
 * draw records the renderer and left edge so a later click can turn a mouse x into a cursor index.
 * Cursor and anchor are UTF-16 indexes kept on code point boundaries.
 */
package top1.clickgui;

import java.util.ArrayDeque;

import org.lwjgl.glfw.GLFW;

/** Shared text behaviour: selection, paste, undo and word movement. */
public final class TextEdit {
    /**
     * Passed into key so copy, cut and paste can target any store; EMPTY ignores writes and pastes
     * nothing.
     */
    public interface Clipboard {
        String get();

        void set(String text);
    }

    public static final Clipboard EMPTY = new Clipboard() {
        public String get() {
            return "";
        }

        public void set(String text) {
        }
    };

    /**
     * Snapshot restored by undo and redo; scroll is not part of it.
     */
    private record State(String text, int cursor, int anchor) {
    }

    private final int limit;
    private String text = "";
    private int cursor;
    private int anchor;
    private float scroll;
    /**
     * lastX and lastGfx come from the last draw and are read by click.
     */
    private float lastX;
    private Gfx lastGfx;
    /**
     * Undo keeps at most 100 snapshots (remember drops the oldest); any new edit clears redo.
     */
    private final ArrayDeque<State> undo = new ArrayDeque<>();
    private final ArrayDeque<State> redo = new ArrayDeque<>();

    public TextEdit(int limit) {
        this.limit = limit;
    }

    public String text() {
        return text;
    }

    public int cursor() {
        return cursor;
    }

    public int start() {
        return Math.min(cursor, anchor);
    }

    public int end() {
        return Math.max(cursor, anchor);
    }

    public boolean selected() {
        return cursor != anchor;
    }

    /**
     * Changes the text only when the cleaned value differs, so calling this every frame with the
     * same value keeps cursor and history; a real change moves the cursor to the end and drops
     * both histories.
     */
    public void sync(String value) {
        String cleaned = clean(value);
        if (!text.equals(cleaned)) {
            text = cleaned;
            cursor = anchor = text.length();
            undo.clear();
            redo.clear();
        }
    }

    public void endCursor() {
        cursor = anchor = text.length();
    }

    /**
     * Strips ISO control characters such as newlines, then cuts at limit code points so a
     * surrogate pair is never split; null becomes empty.
     */
    private String clean(String raw) {
        String value = raw == null ? "" : raw.codePoints()
                .filter(code -> !Character.isISOControl(code))
                .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append)
                .toString();
        return value.codePointCount(0, value.length()) <= limit
                ? value
                : value.substring(0, value.offsetByCodePoints(0, limit));
    }

    private State state() {
        return new State(text, cursor, anchor);
    }

    private void restore(State state) {
        text = state.text;
        cursor = state.cursor;
        anchor = state.anchor;
    }

    private void remember() {
        undo.addLast(state());
        if (undo.size() > 100) {
            undo.removeFirst();
        }
        redo.clear();
    }

    public void type(String input) {
        String replacement = clean(input);
        // Room in code points is the limit minus the current length plus what the selection frees.
        // Example: limit 10, 8 code points with 3 selected gives room 5, so a 7-code-point paste
        // keeps its first 5.
        int room = limit - text.codePointCount(0, text.length())
                + text.codePointCount(start(), end());
        if (replacement.codePointCount(0, replacement.length()) > room) {
            replacement = replacement.substring(0, replacement.offsetByCodePoints(0, Math.max(0, room)));
        }
        // Empty input with no selection changes nothing, so it returns before an undo snapshot is
        // taken.
        if (replacement.isEmpty() && !selected()) {
            return;
        }
        remember();
        int from = start();
        text = text.substring(0, from) + replacement + text.substring(end());
        cursor = anchor = from + replacement.length();
    }

    private int previous(int index) {
        return index == 0 ? 0 : text.offsetByCodePoints(index, -1);
    }

    private int next(int index) {
        return index == text.length() ? index : text.offsetByCodePoints(index, 1);
    }

    /**
     * Forward skips the rest of the word, then the whitespace after it; backward skips whitespace,
     * then the word. In "ab cd", forward from 0 and backward from 5 both give 3.
     */
    private int word(int index, boolean forward) {
        if (forward) {
            while (index < text.length() && !Character.isWhitespace(text.codePointAt(index))) {
                index = next(index);
            }
            while (index < text.length() && Character.isWhitespace(text.codePointAt(index))) {
                index = next(index);
            }
        } else {
            while (index > 0 && Character.isWhitespace(text.codePointBefore(index))) {
                index = previous(index);
            }
            while (index > 0 && !Character.isWhitespace(text.codePointBefore(index))) {
                index = previous(index);
            }
        }
        return index;
    }

    /**
     * With select the anchor stays put, so the selection grows or shrinks; otherwise it collapses
     * at the new index.
     */
    private void move(int index, boolean select) {
        cursor = index;
        if (!select) {
            anchor = cursor;
        }
    }

    /**
     * Returns true for every key it handles, even when nothing changes, and false otherwise so the
     * caller can use the key.
     */
    public boolean key(int code, int modifiers, Clipboard clipboard) {
        // Control or Super both count as the shortcut modifier
        boolean control = (modifiers & (GLFW.GLFW_MOD_CONTROL | GLFW.GLFW_MOD_SUPER)) != 0;
        boolean shift = (modifiers & GLFW.GLFW_MOD_SHIFT) != 0;
        if (control && code == GLFW.GLFW_KEY_A) {
            anchor = 0;
            cursor = text.length();
            return true;
        }
        // && binds tighter than ||, so this matches Ctrl+C, Ctrl+X, Ctrl+Insert or Shift+Delete,
        // and Ctrl+Shift+Insert is taken here before paste. Only X and Delete cut, through
        // type("") so the cut is undoable.
        if (control && (code == GLFW.GLFW_KEY_C || code == GLFW.GLFW_KEY_X)
                || code == GLFW.GLFW_KEY_INSERT && control
                || code == GLFW.GLFW_KEY_DELETE && shift) {
            if (selected()) {
                clipboard.set(text.substring(start(), end()));
                if (code == GLFW.GLFW_KEY_X || code == GLFW.GLFW_KEY_DELETE) {
                    type("");
                }
            }
            return true;
        }
        // Paste goes through type, so it replaces the selection, is cleaned, truncated and
        // undoable.
        if (control && code == GLFW.GLFW_KEY_V || code == GLFW.GLFW_KEY_INSERT && shift) {
            type(clipboard.get());
            return true;
        }
        if (control && (code == GLFW.GLFW_KEY_Z || code == GLFW.GLFW_KEY_Y)) {
            // Ctrl+Y or Ctrl+Shift+Z redoes, plain Ctrl+Z undoes; the current state goes onto the
            // other stack so the step can be reversed.
            ArrayDeque<State> from = code == GLFW.GLFW_KEY_Y || shift ? redo : undo;
            ArrayDeque<State> opposite = from == undo ? redo : undo;
            if (!from.isEmpty()) {
                opposite.addLast(state());
                restore(from.removeLast());
            }
            return true;
        }
        if (code == GLFW.GLFW_KEY_LEFT || code == GLFW.GLFW_KEY_RIGHT) {
            boolean forward = code == GLFW.GLFW_KEY_RIGHT;
            // Without Shift an existing selection collapses to its edge in the arrow's direction;
            // otherwise Control jumps a word and a plain arrow steps one code point.
            move(!shift && selected()
                            ? (forward ? end() : start())
                            : control ? word(cursor, forward)
                            : forward ? next(cursor) : previous(cursor), shift);
            return true;
        }
        if (code == GLFW.GLFW_KEY_HOME || code == GLFW.GLFW_KEY_END) {
            move(code == GLFW.GLFW_KEY_HOME ? 0 : text.length(), shift);
            return true;
        }
        if (code == GLFW.GLFW_KEY_BACKSPACE || code == GLFW.GLFW_KEY_DELETE) {
            if (!selected()) {
                // With no selection the anchor is moved to the far end of the span to delete, so
                // the shared delete below removes it; at the text's edge the anchor stays on the
                // cursor and nothing is deleted.
                anchor = control ? word(cursor, code == GLFW.GLFW_KEY_DELETE)
                        : code == GLFW.GLFW_KEY_BACKSPACE ? previous(cursor) : next(cursor);
            }
            if (selected()) {
                type("");
            }
            return true;
        }
        return false;
    }

    public void click(float mouseX, boolean select) {
        if (lastGfx == null) {
            endCursor();
            return;
        }
        // Mouse x in unscrolled text coordinates, measured from the field's left edge at the last
        // draw.
        float target = mouseX - lastX + scroll;
        int best = 0;
        float distance = Math.abs(target);
        // Keeps the code point boundary whose prefix width is nearest the target; strict < favours
        // the earlier boundary on ties.
        for (int index = 0; index < text.length(); ) {
            index = text.offsetByCodePoints(index, 1);
            float candidate = Math.abs(lastGfx.textW(text.substring(0, index)) - target);
            if (candidate < distance) {
                distance = candidate;
                best = index;
            }
        }
        move(best, select);
    }

    public void draw(Gfx renderer, int x, int y, int width, int height, float textY,
                     String hint, boolean focused, int textColor, int hintColor) {
        lastGfx = renderer;
        lastX = x;
        float cursorX = renderer.textW(text.substring(0, cursor));
        if (focused) {
            // Scroll is at least enough to show the cursor with 2 px spare on the right, at most
            // the cursor's x, and never negative. Example: width 100, cursor at 150, scroll 0
            // gives 52.
            scroll = Math.max(0f, Math.max(cursorX - width + 2f, Math.min(scroll, cursorX)));
        } else {
            scroll = 0f;
        }
        renderer.clip(x, y, width, height);
        if (focused && selected()) {
            float selectionStart = renderer.textW(text.substring(0, start()));
            float selectionEnd = renderer.textW(text.substring(0, end()));
            renderer.rect(Math.round(x + selectionStart - scroll), y + 2,
                    Math.max(1, Math.round(selectionEnd - selectionStart)), height - 4, 0x668E78BA);
        }
        // The hint appears only while empty and unfocused.
        String visible = text.isEmpty() && !focused ? hint : text;
        renderer.text(visible, x - scroll, textY, text.isEmpty() ? hintColor : textColor);
        if (focused) {
            renderer.rect(Math.round(x + cursorX - scroll), y + 3, 1, Math.max(1, height - 6), textColor);
        }
        renderer.unclip();
    }
}
