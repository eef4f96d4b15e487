#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_time;

// A gentle shimmer: the texture coordinate sways by a fraction of a pixel.
void main() {
	vec2 shift = vec2(sin(u_time + v_texCoords.y * 40.0), cos(u_time + v_texCoords.x * 40.0)) * 0.001;
	gl_FragColor = v_color * texture2D(u_texture, v_texCoords + shift);
}
