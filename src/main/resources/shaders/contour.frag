// Shades the surface lit from the light's angle (degrees above the horizon) and draws a line where the
// height crosses a whole level; lineWidth is the width of a line in levels.
#version 120

uniform float lineWidth = 0.05;
uniform float lightAngle = -60.0;

varying float height;
varying vec3 normal;

void main() {
    float a = radians(lightAngle);
    vec3 light = normalize(vec3(0.0, cos(a), -sin(a)));
    float shade = 0.3 + 0.7 * abs(dot(normalize(normal), light));
    float f = fract(height);
    float line = (f < lineWidth || f > 1.0 - lineWidth) ? 1.0 : 0.0;
    gl_FragColor = vec4(mix(vec3(shade), vec3(1.0, 1.0, 0.0), line), 1.0);
}
