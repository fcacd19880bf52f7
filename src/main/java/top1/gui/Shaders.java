/*
 * Holds GLSL 3.30 source for the GUI's drawing passes, plus a wrapper that compiles and links a
 * vertex/fragment pair and sets uniforms by name. RECT_VS and BG_VS build their vertices from
 * gl_VertexID and read no vertex attributes; ORB_VS reads a position attribute at location 0.
 * RECT_FS, MODULE_LIST_FS and HUD_GLASS_FS take a pixel position vP in y-down screen space, as
 * RECT_VS outputs. Prog caches uniform locations per name. Its setters go through glUniform, which
 * writes to the currently used program, so use must come before them.
 */
package top1.gui;

import java.util.HashMap;
import java.util.Map;

import org.lwjgl.opengl.GL33C;

public final class Shaders {
    /**
     * Vertex IDs 0 to 3 map to corners (0,0), (1,0), (0,1) and (1,1), so drawn as a 4-vertex strip
     * they cover uBox. Pixels map to clip space with y flipped, so (0,0) becomes (-1,1).
     */
    public static final String RECT_VS = """
    #version 330 core
    uniform vec4 uBox; uniform vec2 uRes; out vec2 vP;
    void main(){ vec2 c=vec2(gl_VertexID&1,(gl_VertexID>>1)&1); vec2 p=uBox.xy+c*uBox.zw; vP=p;
      gl_Position=vec4(p.x/uRes.x*2.-1.,1.-p.y/uRes.y*2.,0.,1.); }""";

    /**
     * Fills a rounded rectangle using a signed distance that is negative inside. It adds a
     * vertical shade, a diagonal shimmer moving with uT, and an optional border and outer glow,
     * both in uGCol. When uJoin.x or uJoin.y is 1, the corners of the top or bottom half are
     * square. uCrisp blends a soft 0.8 px edge toward one pixel wide. The summed colour is divided
     * by alpha, so the output has straight alpha.
     */
    public static final String RECT_FS = """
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
      o=vec4(rgb,a); }""";

    /**
     * Draws right-aligned rows, uRows.x of them, each uRows.y high, with widths taken from uWidths
     * (32 slots). The rows are merged by a min of distances and clipped to the uList box by a max.
     * Each fragment evaluates only its own row and the two rows next to it. Rows after the first
     * reach 2.5 px upward to overlap the row above. A 1.5 px rail, 2 px in from the right edge,
     * blends from uStart at the top to uEnd at the bottom. When uFrost > 0.5, the panel colour is
     * mixed 46% with uBackdrop, sampled at the screen position with y flipped.
     */
    static final String MODULE_LIST_FS = """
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
    }""";

    /**
     * Fills a rounded box of radius uR with about one pixel of antialiasing, tinted by uTint and
     * mixed 48% with the backdrop when uFrost > 0.5. A slight lift fades from top to bottom. A
     * thin rim, weighted 0.27 at the top and 0.09 at the bottom, blends toward a fixed pale colour
     * and adds coverage where the tint is translucent.
     */
    static final String HUD_GLASS_FS = """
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
    }""";

    /**
     * IDs 0, 1 and 2 give (0,0), (2,0) and (0,2), which map to clip positions (-1,-1), (3,-1) and
     * (-1,3). One 3-vertex triangle therefore covers the whole viewport.
     */
    public static final String BG_VS = """
    #version 330 core
    void main(){ vec2 p=vec2((gl_VertexID<<1)&2,gl_VertexID&2); gl_Position=vec4(p*2.-1.,0.,1.); }""";

    /**
     * Works in units of screen height, with p = pixel / uRes.y, so x runs up to the aspect ratio
     * and y is up. It draws two faint orbit arcs near the top right, two line-and-star
     * constellations, two lone pulsing sparkles and two layers of drifting dust. A dust cell gets
     * a star only when its seed.x is at least 0.61. Behind this white layer sits a tint that is
     * brighter near the middle. uA scales everything, and the result is divided by alpha.
     */
    public static final String BG_FS = """
    #version 330 core
    out vec4 o;
    uniform vec2 uRes;
    uniform float uT,uA;
    float stroke(float distanceToLine,float halfWidth) {
      float aa=fwidth(distanceToLine);
      return 1.-smoothstep(halfWidth,halfWidth+aa,distanceToLine);
    }
    float segment(vec2 p,vec2 a,vec2 b,float width) {
      vec2 v=b-a;
      return stroke(length(p-a-v*clamp(dot(p-a,v)/dot(v,v),0.,1.)),width);
    }
    float starShape(vec2 p,float size) {
      vec2 q=abs(p)/size;
      // Concave diamond: the four tips extend along the axes.
      float distanceToEdge=sqrt(q.x)+sqrt(q.y);
      return 1.-smoothstep(.84,1.07,distanceToEdge);
    }
    float sparkle(vec2 p,vec2 center,float size,float phase) {
      vec2 q=p-center;
      float pulse=.5+.5*sin(uT*2.45+phase);
      float star=starShape(q,size*(.71+.29*pulse));
      float halo=exp(-length(q)*360.)*.09*pulse;
      return star*(.42+.58*pulse)+halo;
    }
    float constellation(vec2 p) {
      vec2 a=vec2(-.12,-.036),b=vec2(-.056,-.005),c=vec2(.025,.052),d=vec2(.104,.028);
      float lines=max(max(segment(p,a,b,.00075),segment(p,b,c,.00075)),segment(p,c,d,.00075));
      float nodes=max(max(sparkle(p,a,.008,0.),sparkle(p,b,.015,2.)),
                      max(sparkle(p,c,.009,4.),sparkle(p,d,.008,5.5)));
      return max(lines*.39,nodes);
    }
    vec2 dustSeed(vec2 cell) {
      return fract(sin(vec2(dot(cell,vec2(127.1,311.7)),
                            dot(cell,vec2(269.5,183.3))))*43758.5453);
    }
    float dust(vec2 p,float density,vec2 drift,float phase) {
      vec2 grid=(p+drift*uT)*density;
      vec2 cell=floor(grid), seed=dustSeed(cell+phase);
      vec2 center=.18+.64*seed;
      vec2 offset=(fract(grid)-center)/density;
      float pixel=1./uRes.y;
      float radius=max(pixel*2.1,mix(.0015,.0039,seed.y));
      float twinkle=.5+.5*sin(uT*(1.15+seed.y*1.4)+seed.x*6.283);
      float core=starShape(offset,radius*(.76+.24*twinkle));
      return core*mix(.27,.73,seed.y)*(.30+.70*twinkle)*step(.61,seed.x);
    }
    void main() {
      float aspect=uRes.x/uRes.y;
      vec2 p=gl_FragCoord.xy/uRes.y;
      vec2 q=p-vec2(aspect-.17,1.13);
      float orbitDistance=length(q*vec2(.77,1.));
      float fade=1.-smoothstep(-.1,.18,q.x);
      float arcs=max(stroke(abs(orbitDistance-.37),.0007)*.27,
                     stroke(abs(orbitDistance-.43),.00065)*.18)*fade;
      float marks=constellation(p-vec2(aspect-.34,.77));
      marks=max(marks,constellation((p-vec2(.26,.24))*1.35)*.75);
      marks=max(marks,sparkle(p,vec2(aspect*.59,.35),.012,1.1));
      marks=max(marks,sparkle(p,vec2(aspect*.40,.78),.008,3.7)*.8);
      float particles=dust(p,13.,vec2(-.004,-.002),3.);
      particles+=dust(p,21.,vec2(.002,-.003),17.)*.53;
      float white=clamp(max(arcs,marks)+particles*(1.-marks*.76),0.,1.)*uA;
      vec2 tintOffset=(p-vec2(aspect*.48,.61))*vec2(.85,1.3);
      float tintWeight=1.-smoothstep(.08,.92,length(tintOffset));
      vec3 tint=mix(vec3(.26,.21,.36),vec3(.37,.30,.49),tintWeight);
      float tintedBackdrop=.39*uA*(1.-white);
      float alpha=white+tintedBackdrop;
      o=vec4((vec3(white)+tint*tintedBackdrop)/max(alpha,.0001),alpha);
    }""";

    /**
     * Scales each vertex position aP by 1 plus a moving noise value between 0 and 0.3, then turns
     * it by uAng about the vertical axis and tilts it about x. Perspective comes from k = 3.5 /
     * (3.5 + z), and the point is placed at uC, scaled by uScale, with x divided by uAspect. vN
     * rotates the undisplaced aP, so lighting ignores the bumps; vD passes the displacement on.
     */
    public static final String ORB_VS = """
    #version 330 core
    layout(location=0) in vec3 aP;
    uniform float uT,uAng,uAspect,uScale; uniform vec2 uC; out vec3 vN; out float vD;
    float h3(vec3 p){ return fract(sin(dot(p,vec3(12.9898,78.233,37.719)))*43758.5453); }
    float n3(vec3 p){ vec3 i=floor(p),f=fract(p); f=f*f*(3.-2.*f);
      return mix(mix(mix(h3(i),h3(i+vec3(1,0,0)),f.x),mix(h3(i+vec3(0,1,0)),h3(i+vec3(1,1,0)),f.x),f.y),
                 mix(mix(h3(i+vec3(0,0,1)),h3(i+vec3(1,0,1)),f.x),mix(h3(i+vec3(0,1,1)),h3(i+vec3(1,1,1)),f.x),f.y),f.z); }
    vec3 rot(vec3 p){ float c=cos(uAng),s=sin(uAng); p=vec3(c*p.x+s*p.z,p.y,-s*p.x+c*p.z);
      return vec3(p.x,.95*p.y-.31*p.z,.31*p.y+.95*p.z); }
    void main(){
      float d=n3(aP*2.2+uT*.4)*.3; vec3 p=rot(aP*(1.+d)); vN=normalize(rot(aP)); vD=d;
      float k=3.5/(3.5+p.z);
      gl_Position=vec4(uC+vec2(p.x/uAspect,p.y)*uScale*k,0.,1.); }""";

    /**
     * f rises toward edges that face sideways; for example, vN.z = 0.5 gives 0.5^2.5 ≈ 0.18.
     * Displacement also pushes the colour toward the second one. Multiplying the whole vec4 by uA
     * scales colour and alpha together, which gives premultiplied output.
     */
    public static final String ORB_FS = """
    #version 330 core
    in vec3 vN; in float vD; out vec4 o; uniform float uA;
    void main(){ float f=pow(1.-abs(vN.z),2.5);
      vec3 c=mix(vec3(.35,.1,.8),vec3(1.,.5,1.),clamp(f+vD*2.,0.,1.));
      o=vec4(c*(f*1.2+.1),1.)*uA; }""";

    /**
     * Needs a GL context current on the calling thread for construction and every call.
     */
    public static final class Prog {
        final int id;
        /**
         * A name that isn't an active uniform caches -1, and GL ignores uploads to -1.
         */
        final Map<String, Integer> loc = new HashMap<>();

        /**
         * The shader objects are deleted in finally whether linking works or not. An attached
         * shader is only flagged for deletion and is freed along with the program. On failure, a
         * program that was already created is deleted and the exception is rethrown.
         */
        Prog(String vs, String fs) {
            int v = 0, f = 0, p = 0;
            try {
                v = sh(GL33C.GL_VERTEX_SHADER, vs);
                f = sh(GL33C.GL_FRAGMENT_SHADER, fs);
                p = GL33C.glCreateProgram();
                GL33C.glAttachShader(p, v);
                GL33C.glAttachShader(p, f);
                GL33C.glLinkProgram(p);
                if (GL33C.glGetProgrami(p, GL33C.GL_LINK_STATUS) == 0)
                    throw new IllegalStateException("GLSL link: " + GL33C.glGetProgramInfoLog(p));
                id = p;
            } catch (RuntimeException e) {
                if (p != 0) GL33C.glDeleteProgram(p);
                throw e;
            } finally {
                if (v != 0) GL33C.glDeleteShader(v);
                if (f != 0) GL33C.glDeleteShader(f);
            }
        }

        /**
         * On a compile error this deletes its own shader before throwing, so the constructor's v
         * or f stays 0 and finally skips it.
         */
        static int sh(int type, String src) {
            int s = GL33C.glCreateShader(type);
            GL33C.glShaderSource(s, src);
            GL33C.glCompileShader(s);
            if (GL33C.glGetShaderi(s, GL33C.GL_COMPILE_STATUS) == 0) {
                String log = GL33C.glGetShaderInfoLog(s);
                GL33C.glDeleteShader(s);
                throw new IllegalStateException((type == GL33C.GL_VERTEX_SHADER ? "Vertex" : "Fragment") + " GLSL compile: " + log);
            }
            return s;
        }

        /**
         * After this the id is invalid, and use and the setters must not be called.
         */
        public void close() { GL33C.glDeleteProgram(id); }

        public void use() {
            GL33C.glUseProgram(id);
        }

        /**
         * The setter is chosen by argument count. Zero arguments reach the default branch and
         * throw on v[0]; arguments past the fourth are ignored.
         */
        public void f(String name, float... v) {
            int l = loc.computeIfAbsent(name, n -> GL33C.glGetUniformLocation(id, n));
            switch (v.length) {
                case 1 -> GL33C.glUniform1f(l, v[0]);
                case 2 -> GL33C.glUniform2f(l, v[0], v[1]);
                case 3 -> GL33C.glUniform3f(l, v[0], v[1], v[2]);
                default -> GL33C.glUniform4f(l, v[0], v[1], v[2], v[3]);
            }
        }

        /**
         * Uploads the whole array starting at the named location, for example the 32 uWidths
         * slots.
         */
        void floats(String name, float[] v) {
            GL33C.glUniform1fv(loc.computeIfAbsent(name, n -> GL33C.glGetUniformLocation(id, n)), v);
        }

        /**
         * unit is the texture unit index, so 0 means GL_TEXTURE0, not a texture id.
         */
        public void sampler(String name, int unit) {
            GL33C.glUniform1i(loc.computeIfAbsent(name, n -> GL33C.glGetUniformLocation(id, n)), unit);
        }
    }

    /**
     * Throws IllegalStateException carrying the GL log if compiling or linking fails.
     */
    public static Prog make(String vs, String fs) {
        return new Prog(vs, fs);
    }
}
