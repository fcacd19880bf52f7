#version 330 core
// Shape: 0 rounded rectangle (Params.x top radius, Params.y bottom radius) with a Top-to-Bottom gradient,
// 1 ring, 2 disc, 3 star glow, 4 chevron (Params.x: direction), 5-11 icons, 12 glass, 13 inset.
uniform vec4 Box;
uniform vec3 Params;
uniform int Shape;
uniform vec4 Top, Bottom;
in vec2 local;
out vec4 color;

float roundedBox(vec2 p, vec2 halfSize, float r) {
  vec2 q = abs(p) - halfSize + r;
  return length(max(q, 0.)) + min(max(q.x, q.y), 0.) - r;
}

void main() {
  vec2 size = Box.zw;
  vec2 p = local - size * .5;
  float t = clamp(local.y / max(size.y, 1.), 0., 1.);
  vec4 c = mix(Top, Bottom, t);
  float r = min(local.y < size.y * .5 ? Params.x : Params.y, min(size.x, size.y) * .5);
  float d = roundedBox(p, size * .5, max(r, 0.));
  float a;
  if (Shape == 0 || Shape == 12 || Shape == 13) {
    a = clamp(.5 - d, 0., 1.);
    if (Shape == 12) c.rgb += .05 * (1. - t);
    if (Shape == 13) c.rgb *= .85 + .15 * t;
  } else if (Shape == 1) {
    a = clamp(1. - abs(d + .5), 0., 1.);
  } else if (Shape == 2) {
    a = clamp(.5 - (length(p) - size.x * .5), 0., 1.);
  } else if (Shape == 3) {
    float q = clamp(1. - length(p) / (size.x * .5), 0., 1.);
    float rays = clamp(1. - min(abs(p.x), abs(p.y)) / max(size.x * .06, .5), 0., 1.);
    a = q * q + rays * q;
  } else if (Shape == 4) {
    vec2 q = local / size;
    float y = Params.x >= 0. ? q.y : 1. - q.y;
    a = clamp(1.5 - abs(y - (1. - abs(q.x * 2. - 1.))) * size.y, 0., 1.);
  } else {
    float k = float(Shape - 5);
    float ring = clamp(1.2 - abs(length(p) - size.x * (.22 + .03 * k)), 0., 1.);
    float dot = clamp(.5 - (length(p) - size.x * .1), 0., 1.);
    a = max(ring, mod(k, 2.) == 0. ? dot : 0.);
  }
  color = vec4(c.rgb, c.a * a);
}
