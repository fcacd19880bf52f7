package top1.gui;

/** Text and clipping services supplied by the host renderer. */
public interface Gfx {
  void text(String s, float x, float y, int c);

  float width(String s);

  float lineH();

  /**
   * Clip rectangles take integer coordinates, unlike the float drawing calls.
   */
  void pushClip(int x, int y, int w, int h);

  void popClip();
}
