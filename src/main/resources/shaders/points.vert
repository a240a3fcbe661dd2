// The points of a scan (PointCloudNode): each point's size follows the screen size and, up close, its
// size in the scene; its colour is its own, in grey for colour mode 1, with brightness and contrast,
// tinted while highlighted and marked red near the 3D cursor.
#version 120

uniform float pointSize = 2.0;
uniform float pointWidth = 0.0;
uniform float screenSize = 2.0;
uniform float objectSize = 0.0;
uniform float sceneScale = 1.0;
uniform float depthScale = 1.0;
uniform int detailLevel;
uniform ivec2 colorMode;
uniform float alpha = 1.0;
uniform float brightness = 1.0;
uniform float contrast = 1.0;
uniform float highlighted = 0.0;
uniform float cursorRadius = 1.0;
uniform float hasCursor = 0.0;
uniform vec4 cursor;
uniform int selectable;

varying vec4 pointColor;

void main() {
    vec4 eye = gl_ModelViewMatrix * gl_Vertex;
    gl_Position = gl_ProjectionMatrix * eye;
    float depth = max(-eye.z, 0.001);
    float size = max(max(pointSize, pointWidth), screenSize);
    float near = objectSize * sceneScale * max(depthScale, 0.0) / depth;
    gl_PointSize = clamp(max(size, near) * (1.0 + 0.25 * float(detailLevel)), 1.0, 64.0);

    vec3 c = gl_Color.rgb;
    if (colorMode.x == 1) {
        c = vec3(dot(c, vec3(0.299, 0.587, 0.114)));
    }
    c = ((c - 0.5) * contrast + 0.5) * brightness;
    if (highlighted > 0.5) {
        c = mix(c, vec3(1.0, 0.8, 0.2), 0.5);
    }
    if (hasCursor > 0.5 && distance(gl_Vertex.xyz, cursor.xyz) < cursorRadius) {
        c = vec3(1.0, 0.3, 0.3);
    }
    float a = alpha;
    if (selectable == 1) {
        a = max(a, 0.5);
    }
    pointColor = vec4(clamp(c, 0.0, 1.0), a);
}
