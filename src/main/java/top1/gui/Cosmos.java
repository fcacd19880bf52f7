/*
 * Draws two animated backdrop effects with GL programs compiled on first use: a full-screen
 * starfield layer and a wireframe sphere. bg issues one triangle with no vertex attributes and
 * relies on a VAO already being bound. orb builds its own sphere line VAO on first use and rebinds
 * Fx's empty VAO afterwards, so later quad draws are unaffected. Both read Anim.time and Fx's
 * static sizes, so Fx.begin and Fx.resolution must run first. close frees the programs and buffers
 * and resets the handles, so the next call recreates them.
 */
package top1.gui;

import static org.lwjgl.opengl.GL33C.*;

public final class Cosmos {
  /**
   * Null until the first bg or orb call compiles them; close sets them back to null.
   */
  private static Shaders.Prog background, orb;
  /**
   * Sphere wireframe VAO, its vertex buffer and its vertex count; a vao of 0 means not yet built,
   * which is what orb checks.
   */
  private static int vao, buffer, count;

  /**
   * Draws the starfield at opacity a; the shader multiplies its output by uA, so an a of 0 yields
   * fully transparent output.
   */
  public static void bg(float a) {
    if (background == null)
      background = Shaders.make("#version 330 core\nvoid main(){ vec2 p=vec2((gl_VertexID<<1)&2,gl_VertexID&2); gl_Position=vec4(p*2.-1.,0.,1.); }",
          "#version 330 core\nout vec4 o;\nuniform vec2 uRes;\nuniform float uT,uA;\nfloat stroke(float distanceToLine,float halfWidth) {\n  float aa=fwidth(distanceToLine);\n  return 1.-smoothstep(halfWidth,halfWidth+aa,distanceToLine);\n}\nfloat segment(vec2 p,vec2 a,vec2 b,float width) {\n  vec2 v=b-a;\n  return stroke(length(p-a-v*clamp(dot(p-a,v)/dot(v,v),0.,1.)),width);\n}\nfloat starShape(vec2 p,float size) {\n  vec2 q=abs(p)/size;\n  // Concave diamond: the four tips extend along the axes.\n  float distanceToEdge=sqrt(q.x)+sqrt(q.y);\n  return 1.-smoothstep(.84,1.07,distanceToEdge);\n}\nfloat sparkle(vec2 p,vec2 center,float size,float phase) {\n  vec2 q=p-center;\n  float pulse=.5+.5*sin(uT*2.45+phase);\n  float star=starShape(q,size*(.71+.29*pulse));\n  float halo=exp(-length(q)*360.)*.09*pulse;\n  return star*(.42+.58*pulse)+halo;\n}\nfloat constellation(vec2 p) {\n  vec2 a=vec2(-.12,-.036),b=vec2(-.056,-.005),c=vec2(.025,.052),d=vec2(.104,.028);\n  float lines=max(max(segment(p,a,b,.00075),segment(p,b,c,.00075)),segment(p,c,d,.00075));\n  float nodes=max(max(sparkle(p,a,.008,0.),sparkle(p,b,.015,2.)),\n                  max(sparkle(p,c,.009,4.),sparkle(p,d,.008,5.5)));\n  return max(lines*.39,nodes);\n}\nvec2 dustSeed(vec2 cell) {\n  return fract(sin(vec2(dot(cell,vec2(127.1,311.7)),\n                        dot(cell,vec2(269.5,183.3))))*43758.5453);\n}\nfloat dust(vec2 p,float density,vec2 drift,float phase) {\n  vec2 grid=(p+drift*uT)*density;\n  vec2 cell=floor(grid), seed=dustSeed(cell+phase);\n  vec2 center=.18+.64*seed;\n  vec2 offset=(fract(grid)-center)/density;\n  float pixel=1./uRes.y;\n  float radius=max(pixel*2.1,mix(.0015,.0039,seed.y));\n  float twinkle=.5+.5*sin(uT*(1.15+seed.y*1.4)+seed.x*6.283);\n  float core=starShape(offset,radius*(.76+.24*twinkle));\n  return core*mix(.27,.73,seed.y)*(.30+.70*twinkle)*step(.61,seed.x);\n}\nvoid main() {\n  float aspect=uRes.x/uRes.y;\n  vec2 p=gl_FragCoord.xy/uRes.y;\n  vec2 q=p-vec2(aspect-.17,1.13);\n  float orbitDistance=length(q*vec2(.77,1.));\n  float fade=1.-smoothstep(-.1,.18,q.x);\n  float arcs=max(stroke(abs(orbitDistance-.37),.0007)*.27,\n                 stroke(abs(orbitDistance-.43),.00065)*.18)*fade;\n  float marks=constellation(p-vec2(aspect-.34,.77));\n  marks=max(marks,constellation((p-vec2(.26,.24))*1.35)*.75);\n  marks=max(marks,sparkle(p,vec2(aspect*.59,.35),.012,1.1));\n  marks=max(marks,sparkle(p,vec2(aspect*.40,.78),.008,3.7)*.8);\n  float particles=dust(p,13.,vec2(-.004,-.002),3.);\n  particles+=dust(p,21.,vec2(.002,-.003),17.)*.53;\n  float white=clamp(max(arcs,marks)+particles*(1.-marks*.76),0.,1.)*uA;\n  vec2 tintOffset=(p-vec2(aspect*.48,.61))*vec2(.85,1.3);\n  float tintWeight=1.-smoothstep(.08,.92,length(tintOffset));\n  vec3 tint=mix(vec3(.26,.21,.36),vec3(.37,.30,.49),tintWeight);\n  float tintedBackdrop=.39*uA*(1.-white);\n  float alpha=white+tintedBackdrop;\n  o=vec4((vec3(white)+tint*tintedBackdrop)/max(alpha,.0001),alpha);\n}");
    background.use();
    // Framebuffer pixels, not GUI units, because the fragment shader divides gl_FragCoord by uRes.
    background.f("uRes", Fx.pixelWidth, Fx.pixelHeight);
    background.f("uA", a);
    background.f("uT", Anim.time);
    // Vertex ids 0, 1 and 2 map to clip points (-1,-1), (3,-1) and (-1,3), one oversized triangle
    // covering the whole viewport. No VAO is bound here, so the one bound by Fx.begin must still
    // be current.
    glDrawArrays(GL_TRIANGLES, 0, 3);
  }

  /**
   * Draws the wireframe sphere centred at (cx, cy) in GUI units, with radius r and opacity a.
   */
  public static void orb(float cx, float cy, float r, float a) {
    if (orb == null)
      orb = Shaders.make(
          "#version 330 core\nlayout(location=0) in vec3 aP;\nuniform float uT,uAng,uAspect,uScale; uniform vec2 uC; out vec3 vN; out float vD;\nfloat h3(vec3 p){ return fract(sin(dot(p,vec3(12.9898,78.233,37.719)))*43758.5453); }\nfloat n3(vec3 p){ vec3 i=floor(p),f=fract(p); f=f*f*(3.-2.*f);\n  return mix(mix(mix(h3(i),h3(i+vec3(1,0,0)),f.x),mix(h3(i+vec3(0,1,0)),h3(i+vec3(1,1,0)),f.x),f.y),\n             mix(mix(h3(i+vec3(0,0,1)),h3(i+vec3(1,0,1)),f.x),mix(h3(i+vec3(0,1,1)),h3(i+vec3(1,1,1)),f.x),f.y),f.z); }\nvec3 rot(vec3 p){ float c=cos(uAng),s=sin(uAng); p=vec3(c*p.x+s*p.z,p.y,-s*p.x+c*p.z);\n  return vec3(p.x,.95*p.y-.31*p.z,.31*p.y+.95*p.z); }\nvoid main(){\n  float d=n3(aP*2.2+uT*.4)*.3; vec3 p=rot(aP*(1.+d)); vN=normalize(rot(aP)); vD=d;\n  float k=3.5/(3.5+p.z);\n  gl_Position=vec4(uC+vec2(p.x/uAspect,p.y)*uScale*k,0.,1.); }",
          "#version 330 core\nin vec3 vN; in float vD; out vec4 o; uniform float uA;\nvoid main(){ float f=pow(1.-abs(vN.z),2.5);\n  vec3 c=mix(vec3(.35,.1,.8),vec3(1.,.5,1.),clamp(f+vD*2.,0.,1.));\n  o=vec4(c*(f*1.2+.1),1.)*uA; }");
    // The mesh is built once and reused until close.
    if (vao == 0)
      build();
    orb.use();
    // Converts GUI coordinates to clip space with y flipped: with width 800 and height 600, (400,
    // 150) becomes (0, 0.5).
    orb.f("uC", cx / Fx.width * 2f - 1f, 1f - cy / Fx.height * 2f);
    // The vertex shader divides x by this, so the sphere stays round on non-square screens.
    orb.f("uAspect", Fx.width / Fx.height);
    // Clip space spans 2 units over the height, so r GUI units become r*2/height; r 60 at height
    // 600 gives 0.2, before the shader's perspective factor is applied.
    orb.f("uScale", r * 2f / Fx.height);
    // The rotation angle grows by 0.55 radians per unit of Anim.time.
    orb.f("uAng", Anim.time * 0.55f);
    orb.f("uT", Anim.time);
    orb.f("uA", a);
    glBindVertexArray(vao);
    glDrawArrays(GL_LINES, 0, count);
    // Restores Fx's empty VAO, so later gl_VertexID quads do not run with the sphere's attribute
    // bound.
    Fx.bindQuad();
  }

  /**
   * Builds 14 latitude bands by 24 longitude steps. Each cell emits one segment along its latitude
   * and one along its longitude, 4 points of 3 floats each, so the array holds 14*24*12 = 4032
   * floats.
   */
  private static void build() {
    int band = 14, seg = 24;
    float[] v = new float[band * seg * 12];
    int i = 0;
    for (int a = 0; a < band; a++)
      for (int b = 0; b < seg; b++) {
        // Pairs (a,b)-(a,b+1) and (a,b)-(a+1,b). When b+1 reaches seg, t is 2π, the same place as
        // b = 0, which closes each ring; when a+1 reaches band, the point is the bottom pole.
        i = point(v, i, a, b, band, seg);
        i = point(v, i, a, b + 1, band, seg);
        i = point(v, i, a, b, band, seg);
        i = point(v, i, a + 1, b, band, seg);
      }
    // 4032 floats / 3 = 1344 vertices, drawn as 672 GL_LINES segments.
    count = i / 3;
    vao = glGenVertexArrays();
    buffer = glGenBuffers();
    glBindVertexArray(vao);
    glBindBuffer(GL_ARRAY_BUFFER, buffer);
    glBufferData(GL_ARRAY_BUFFER, v, GL_STATIC_DRAW);
    // A stride of 12 bytes means three tightly packed floats, fed to location 0, which the vertex
    // shader reads as aP.
    glVertexAttribPointer(0, 3, GL_FLOAT, false, 12, 0L);
    glEnableVertexAttribArray(0);
  }

  /**
   * Writes one unit-sphere point at v[i..i+2] and returns the next free index. u runs from 0 at
   * the top pole to π at the bottom, so y = cos u; for example a = 7 of 14 gives u = π/2, the
   * equator, with y = 0.
   */
  private static int point(float[] v, int i, int a, int b, int band, int seg) {
    double u = Math.PI * a / band, t = Math.PI * 2 * b / seg;
    v[i++] = (float) (Math.sin(u) * Math.cos(t));
    v[i++] = (float) Math.cos(u);
    v[i++] = (float) (Math.sin(u) * Math.sin(t));
    return i;
  }

  /**
   * Each handle is released only if it was created, then reset so a later bg or orb rebuilds it;
   * Fx.close calls this.
   */
  static void close() {
    if (background != null) {
      glDeleteProgram(background.id);
      background = null;
    }
    if (orb != null) {
      glDeleteProgram(orb.id);
      orb = null;
    }
    if (buffer != 0) {
      glDeleteBuffers(buffer);
      buffer = 0;
    }
    if (vao != 0) {
      glDeleteVertexArrays(vao);
      vao = 0;
    }
  }
}
