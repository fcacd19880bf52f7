#version 330 core
// GUI shapes: a 4-vertex strip over Box (x, y, width, height in pixels, y down).
uniform vec2 Viewport;
uniform vec4 Box;
out vec2 local;
void main() {
  vec2 corner = vec2(gl_VertexID & 1, (gl_VertexID >> 1) & 1);
  local = corner * Box.zw;
  vec2 p = Box.xy + local;
  gl_Position = vec4(p.x / Viewport.x * 2. - 1., 1. - p.y / Viewport.y * 2., 0., 1.);
}
