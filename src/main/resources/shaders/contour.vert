// The surface of a detected item with its contour lines (ContourGroup): the height is passed on.
#version 120

uniform float scale = 0.5;

varying float height;
varying vec3 normal;

void main() {
    gl_Position = gl_ModelViewProjectionMatrix * gl_Vertex;
    height = gl_Vertex.z * scale;
    normal = normalize(gl_NormalMatrix * gl_Normal);
    gl_TexCoord[0] = gl_MultiTexCoord0;
}
