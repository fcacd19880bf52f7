#version 330 core
// The blurred world behind the GUI, on unit 1, opaque.
uniform sampler2D image;
uniform vec2 size;
out vec4 color;
void main() {
  color = vec4(texture(image, gl_FragCoord.xy / size).rgb, 1.);
}
