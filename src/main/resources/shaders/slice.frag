// Draws a slice's picture (unit 2) over the slice, faded in and as opaque as opacity, its colours adjusted;
// the patch's colour (unit 4) and the mask (unit 3) where their switches are on, the depth (unit 1) instead
// where showDepth is on; the ring sector of the radius and thickness (pixels) around origin between the
// two angles (radians) is drawn highlighted.
#version 120

uniform sampler2D texture0;
uniform sampler2D texture1;
uniform sampler2D texture2;
uniform sampler2D texture3;
uniform sampler2D texture4;
uniform sampler2D texture5;
uniform float opacity = 1.0;
uniform float fade = 1.0;
uniform float startAngle = 0.0;
uniform float endAngle = 0.0;
uniform float radius = 0.0;
uniform float thickness = 0.0;
uniform ivec2 origin;
uniform float brightness = 0.0;
uniform float contrast = 1.0;
uniform float saturation = 1.0;
uniform float gamma = 1.0;
uniform float depthScale = 1.0;
uniform float useMaskZ = 0.0;
uniform float usePatchColor = 0.0;
uniform float usePatchDepth = 0.0;
uniform float showDepth = 0.0;

varying vec2 picture;
varying vec2 patch;

void main() {
    vec4 c = texture2D(texture2, patch);
    if (usePatchColor > 0.5) {
        vec4 p = texture2D(texture4, patch);
        c = vec4(mix(c.rgb, p.rgb, p.a), c.a);
    }
    if (showDepth > 0.5) {
        float d = (usePatchDepth > 0.5 ? texture2D(texture5, patch).r : texture2D(texture1, picture).r) * depthScale;
        c = vec4(vec3(d), 1.0);
    }
    vec3 rgb = (c.rgb - 0.5) * contrast + 0.5 + brightness;
    float grey = dot(rgb, vec3(0.299, 0.587, 0.114));
    rgb = pow(clamp(mix(vec3(grey), rgb, saturation), 0.0, 1.0), vec3(1.0 / max(gamma, 0.01)));
    float alpha = c.a * opacity * fade;
    if (useMaskZ > 0.5) {
        alpha *= texture2D(texture3, patch).a;
    }
    vec2 d = gl_FragCoord.xy - vec2(origin);
    float a = atan(d.y, d.x);
    if (thickness > 0.0 && abs(length(d) - radius) < 0.5 * thickness && a >= startAngle && a <= endAngle) {
        rgb = mix(rgb, vec3(1.0, 1.0, 0.0), 0.5);
    }
    gl_FragColor = vec4(rgb, alpha);
}
