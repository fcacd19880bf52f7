/*
 * Draws GUI panels, the module list and glass panels, each as a single quad whose corners come
 * from gl_VertexID; all shading is done by signed-distance fragment shaders compiled on first use.
 * begin stores the GUI size and edge style and binds an empty VAO, and every draw reads those
 * statics, so begin must come before drawing in each pass. resolution separately records
 * framebuffer pixels for Cosmos. Vertex shaders map GUI coordinates, with y pointing down, to clip
 * space through uRes. With hudBackdrop on, the module list and glass shaders mix in whatever
 * texture is bound to unit 1.
 */
package top1.gui;

import static org.lwjgl.opengl.GL33C.*;

/**
 * GPU renderer for GUI panels. The module list is drawn in one shader pass.
 */
public final class Fx {
  /**
   * Compiled lazily by their draw methods; null means not compiled yet.
   */
  private static Shaders.Prog rect, moduleList, glass;
  /** When true, panels blend in the captured backdrop. */
  private static boolean hudBackdrop;
  /** Maximum rows supported by the shader's width array. */
  public static final int MAX_MODULE_ROWS = 32;
  /**
   * Empty VAO with no attributes; quads get their positions from gl_VertexID alone.
   */
  private static int vao;
  private static boolean crispEdges;
  /**
   * width and height are the GUI coordinate space set by begin; pixelWidth and pixelHeight are
   * framebuffer pixels set by resolution and read by Cosmos.bg.
   */
  static float width, height, pixelWidth, pixelHeight;

  /**
   * Delegates to the soft-edge begin(w, h).
   */
  static void begin(Gfx g, float w, float h) {
    begin(w, h);
  }

  /** Begin the GPU pass with soft edges. */
  public static void begin(float w, float h) {
    begin(w, h, false);
  }

  /**
   * Begin the GPU pass. {@code crispEdges} draws panel borders with
   * screen-pixel edges; otherwise edges are softly antialiased.
   */
  public static void begin(float w, float h, boolean crispEdges) {
    // These statics stay in effect for every draw until the next begin.
    Fx.crispEdges = crispEdges;
    width = w;
    height = h;
    if (vao == 0)
      vao = glGenVertexArrays(); // Core profile needs a VAO to issue any draw.
    glBindVertexArray(vao);
  }

  /**
   * Must be called with the framebuffer size before Cosmos.bg, which scales fragment coordinates
   * by these values.
   */
  public static void resolution(int w, int h) {
    pixelWidth = w;
    pixelHeight = h;
  }

  static void end() {
  }

  /**
   * A flat UI panel with an antialiased rounded edge, an optional border and an
   * optional soft outward glow.
   */
  public static void rect(float x, float y, float w, float h, float r, int c, float glow, int glowColor,
      float border) {
    // Joins of 0 keep all four corners at radius r.
    rectJoined(x, y, w, h, r, c, glow, glowColor, border, 0, 0);
  }

  /**
   * A panel rectangle whose top and bottom corner radii are reduced by the join
   * values (0 keeps the full radius, 1 makes the corners square).
   */
  public static void rectJoined(float x, float y, float w, float h, float r, int c, float glow, int glowColor,
      float border, float joinTop, float joinBottom) {
    // Zero or negative sizes draw nothing and skip compiling the shader.
    if (w <= 0 || h <= 0)
      return;
    if (rect == null)
      rect = Shaders.make(
          "#version 330 core\nuniform vec4 uBox; uniform vec2 uRes; out vec2 vP;\nvoid main(){ vec2 c=vec2(gl_VertexID&1,(gl_VertexID>>1)&1); vec2 p=uBox.xy+c*uBox.zw; vP=p;\n  gl_Position=vec4(p.x/uRes.x*2.-1.,1.-p.y/uRes.y*2.,0.,1.); }",
          """
              #version 330 core
              in vec2 vP; out vec4 o;
              uniform vec4 uRect,uCol,uGCol; uniform float uR,uGlow,uBorder,uT,uCrisp; uniform vec2 uJoin;
              float sd(vec2 p,vec2 h,float r){ vec2 q=abs(p)-h+r; return length(max(q,0.))+min(max(q.x,q.y),0.)-r; }
              void main(){
                float radius=uR*(1.-(vP.y<uRect.y+uRect.w*.5 ? uJoin.x : uJoin.y));
                float d=sd(vP-(uRect.xy+uRect.zw*.5),uRect.zw*.5,radius);
                float pixel=max(fwidth(d),.001);
                float aa=mix(.8,pixel*.55,uCrisp);
                float fill=1.-smoothstep(-aa,aa,d);
                float t=(vP.y-uRect.y)/max(uRect.w,1.);
                vec3 col=uCol.rgb*(1.12-.3*t);
                col+=uGCol.rgb*.07*(.5+.5*sin((vP.x+vP.y)*.012-uT*1.4));
                float borderCenter=mix(.5,.6*pixel,uCrisp);
                float borderSpread=mix(1.3,pixel,uCrisp);
                float edge=(1.-smoothstep(0.,borderSpread,abs(d+borderCenter)))*uBorder;
                float g=uGlow>0.?exp(-max(d,0.)/(uGlow*.5))*(1.-fill)*.55:0.;
                float a=clamp(fill*uCol.a+(edge*.9+g)*uGCol.a,0.,1.);
                vec3 rgb=(col*fill*uCol.a+uGCol.rgb*(edge*.9+g)*uGCol.a)/max(a,.001);
                o=vec4(rgb,a); }""");
    // Margin that lets the soft edge and glow fit inside the quad. With glow 4, m is 10, and 10
    // units out the glow term is exp(-10/2)*0.55, about 0.004, so the cutoff is not visible.
    float m = 2 + glow * 2;
    rect.use();
    // The quad covers the rectangle grown by m on each side; uRect below is the real shape.
    rect.f("uBox", x - m, y - m, w + m * 2, h + m * 2);
    rect.f("uRect", x, y, w, h);
    rect.f("uRes", width, height);
    // Caps the radius at half the shorter side so the distance function stays a rounded box: w 40,
    // h 10 and r 8 draw with radius 5.
    rect.f("uR", Math.min(r, Math.min(w, h) * .5f));
    // The shader uses joinTop for fragments above the vertical middle and joinBottom below it,
    // scaling the radius by 1 - join.
    rect.f("uJoin", joinTop, joinBottom);
    rect.f("uGlow", glow);
    rect.f("uBorder", border);
    // Crisp mode narrows the antialiasing band from 0.8 GUI units to 0.55 of a screen pixel,
    // measured with fwidth.
    rect.f("uCrisp", crispEdges ? 1 : 0);
    rect.f("uT", Anim.time);
    color(rect, "uCol", c);
    color(rect, "uGCol", glowColor);
    // Vertex ids 0 to 3 give corners (0,0), (1,0), (0,1) and (1,1), the strip order for one quad.
    glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
  }

  /**
   * Draws the HUD module list — connected row backgrounds and a vertical
   * gradient rail — as a single transparent quad. Row widths are passed per row.
   */
  public static void moduleList(float rightX, float top, float rowHeight, float[] widths,
      int background, int railTop, int railBottom) {
    // The shader array holds 32 widths, so an empty list or more than MAX_MODULE_ROWS rows draws
    // nothing.
    if (widths.length == 0 || widths.length > MAX_MODULE_ROWS)
      return;
    if (moduleList == null)
      moduleList = Shaders.make(
                """
                #version 330 core
                uniform vec4 uBox; uniform vec2 uRes; out vec2 vP;
                void main(){ vec2 c=vec2(gl_VertexID&1,(gl_VertexID>>1)&1); vec2 p=uBox.xy+c*uBox.zw; vP=p;
                  gl_Position=vec4(p.x/uRes.x*2.-1.,1.-p.y/uRes.y*2.,0.,1.); }""",
                """
                #version 330 core
                in vec2 vP;
                out vec4 o;
                uniform vec4 uList,uPanel,uStart,uEnd;
                uniform vec2 uRows,uRes;
                uniform sampler2D uBackdrop;
                uniform float uFrost;
                uniform float uWidths[32];

                float roundedBox(vec2 p,vec2 center,vec2 halfSize,float radius) {
                  vec2 q=abs(p-center)-halfSize+radius;
                  return length(max(q,0.))+min(max(q.x,q.y),0.)-radius;
                }

                float rowDistance(int index,int count,float right,float rowHeight) {
                  if(index<0 || index>=count) return 1000.;
                  float width=uWidths[index];
                  float bottom=uList.y+float(index+1)*rowHeight;
                  float top=bottom-rowHeight-(index>0?2.5:0.);
                  return roundedBox(vP,vec2(right-width*.5+1.25,(top+bottom)*.5),
                                    vec2(width*.5+1.25,(bottom-top)*.5),2.5);
                }

                void main() {
                  int count=int(uRows.x);
                  float right=uList.x+uList.z;
                  int row=clamp(int(floor((vP.y-uList.y)/uRows.y)),0,count-1);
                  float stack=min(rowDistance(row,count,right,uRows.y),
                                  min(rowDistance(row-1,count,right,uRows.y),rowDistance(row+1,count,right,uRows.y)));
                  float shell=roundedBox(vP,uList.xy+uList.zw*.5,uList.zw*.5,2.5);
                  float distance=max(stack,shell);
                  float aa=max(fwidth(distance)*.5,.001);
                  float panel=(1.-smoothstep(-aa,aa,distance))*uPanel.a;
                  float railHeight=uList.w-3.;
                  float stripe=roundedBox(vP,vec2(right-2.,uList.y+uList.w*.5),vec2(.75,railHeight*.5),.75);
                  float railAA=max(fwidth(stripe)*.5,.001);
                  float progress=clamp((vP.y-uList.y)/uList.w,0.,1.);
                  vec4 accent=mix(uStart,uEnd,progress);
                  float line=(1.-smoothstep(-railAA,railAA,stripe))*accent.a;
                  float alpha=line+panel*(1.-line);
                  vec3 base=uPanel.rgb;
                  if(uFrost>.5) base=mix(base,texture(uBackdrop,vec2(vP.x/uRes.x,1.-vP.y/uRes.y)).rgb,.46);
                  vec3 color=accent.rgb*line+base*panel*(1.-line);
                  o=vec4(color/max(alpha,.001),alpha);
                }""");
    // The outline width comes from widths[0], and the shader intersects the row shapes with this
    // outline, so no row is drawn wider than the first. The height is the row count times
    // rowHeight; for example, 5 rows of 12 give 60.
    float totalWidth = widths[0], totalHeight = widths.length * rowHeight;
    // The list is right-aligned at rightX; the quad extends one unit past each side to hold the
    // antialiased edge.
    float left = rightX - totalWidth, quadTop = top - 1, quadLeft = left - 1;
    moduleList.use();
    moduleList.f("uBox", quadLeft, quadTop, totalWidth + 2, totalHeight + 2);
    moduleList.f("uRes", width, height);
    moduleList.f("uList", left, top, totalWidth, totalHeight);
    // The row count is sent as a float and truncated back with int() in the shader. The shader
    // tests each fragment's row and its two neighbours, so adjacent rows of different widths join
    // smoothly; rows after the first extend 2.5 units upward to overlap the row above.
    moduleList.f("uRows", widths.length, rowHeight);
    // Uploads the whole array starting at element 0; the length check above keeps it within the
    // 32-entry uniform.
    moduleList.floats("uWidths[0]", widths);
    color(moduleList, "uPanel", background);
    color(moduleList, "uStart", railTop);
    color(moduleList, "uEnd", railBottom);
    // The shader samples uBackdrop only when this is 1, so the texture on unit 1 matters only in
    // that case.
    moduleList.f("uFrost", hudBackdrop ? 1 : 0);
    // The sampler reads texture unit 1, where the captured screen is expected.
    moduleList.sampler("uBackdrop", 1);
    glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
  }

  /**
   * When {@code captured} is true, glass panels and the module list blend in the
   * captured screen bound to texture unit 1.
   */
  public static void hudBackdrop(boolean captured) {
    // Read by moduleList and glassPanel on each draw, not when their shaders are compiled.
    hudBackdrop = captured;
  }

  /**
   * A frosted-glass panel: translucent tint, an optional backdrop blend and a
   * bright rim that fades toward the bottom.
   */
  public static void glassPanel(float x, float y, float w, float h, float r, int tint) {
    // Empty sizes return before the shader is compiled.
    if (w <= 0 || h <= 0)
      return;
    if (glass == null)
      glass = Shaders.make(
                """
                #version 330 core
                uniform vec4 uBox; uniform vec2 uRes; out vec2 vP;
                void main(){ vec2 c=vec2(gl_VertexID&1,(gl_VertexID>>1)&1); vec2 p=uBox.xy+c*uBox.zw; vP=p;
                  gl_Position=vec4(p.x/uRes.x*2.-1.,1.-p.y/uRes.y*2.,0.,1.); }""",
                """
                #version 330 core
                in vec2 vP;
                out vec4 o;
                uniform vec4 uRect,uTint;
                uniform vec2 uRes;
                uniform sampler2D uBackdrop;
                uniform float uR,uFrost;
                void main() {
                  vec2 halfSize=uRect.zw*.5;
                  vec2 q=abs(vP-uRect.xy-halfSize)-halfSize+uR;
                  float d=length(max(q,0.))+min(max(q.x,q.y),0.)-uR;
                  float px=max(fwidth(d),.001);
                  float coverage=1.-smoothstep(-.5*px,.5*px,d);
                  float y=clamp((vP.y-uRect.y)/uRect.w,0.,1.);
                  vec3 base=uTint.rgb;
                  if(uFrost>.5) base=mix(base,texture(uBackdrop,vec2(vP.x/uRes.x,1.-vP.y/uRes.y)).rgb,.48);
                  float rim=(1.-smoothstep(.25*px,1.6*px,abs(d+.5*px)))*mix(.27,.09,y);
                  vec3 color=mix(base+vec3(.045,.042,.062)*(1.-y),vec3(.77,.74,.92),rim);
                  o=vec4(color,coverage*(uTint.a+rim*(1.-uTint.a)));
                }""");
    glass.use();
    // A one-unit margin on each side holds the half-pixel antialiased edge and the rim.
    glass.f("uBox", x - 1, y - 1, w + 2, h + 2);
    glass.f("uRes", width, height);
    glass.f("uRect", x, y, w, h);
    // Same radius cap as rect, so the rounded box stays valid.
    glass.f("uR", Math.min(r, Math.min(w, h) * .5f));
    glass.f("uFrost", hudBackdrop ? 1 : 0);
    glass.sampler("uBackdrop", 1);
    color(glass, "uTint", tint);
    glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
  }

  /**
   * Unpacks ARGB: red from bits 16-23, green from 8-15, blue from 0-7, and alpha from the top byte
   * using >>> so it is not sign-extended. For example, 0x80FF0000 gives (1, 0, 0, 0.502).
   */
  private static void color(Shaders.Prog prog, String name, int c) {
    prog.f(name, (c >> 16 & 255) / 255f, (c >> 8 & 255) / 255f, (c & 255) / 255f, (c >>> 24) / 255f);
  }

  /** Frees the GPU renderer's programs and vertex arrays. */
  public static void close() {
    // Each program is reset to null, so the next draw after close recompiles it.
    if (rect != null) {
      glDeleteProgram(rect.id);
      rect = null;
    }
    if (moduleList != null) {
      moduleList.close();
      moduleList = null;
    }
    if (glass != null) {
      glass.close();
      glass = null;
    }
    if (vao != 0) {
      glDeleteVertexArrays(vao);
      vao = 0;
    }
    // Also frees Cosmos's programs and sphere buffers, so one call releases both renderers.
    Cosmos.close();
  }

  /**
   * Rebinds the empty quad VAO; Cosmos.orb calls this after drawing with its own VAO.
   */
  static void bindQuad() {
    glBindVertexArray(vao);
  }
}
