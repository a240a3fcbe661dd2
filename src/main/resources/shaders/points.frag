// The points of a scan (PointCloudNode): hidden ones are dropped, unfilled ones drawn round.
#version 120

uniform float visible = 1.0;
uniform float filled = 1.0;

varying vec4 pointColor;

void main() {
    if (visible < 0.5) {
        discard;
    }
    if (filled < 0.5) {
        vec2 p = gl_PointCoord - vec2(0.5);
        if (dot(p, p) > 0.25) {
            discard;
        }
    }
    gl_FragColor = pointColor;
}
