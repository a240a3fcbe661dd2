// A slice of a panorama's sphere (SliceShape): the panorama's coordinates (set 0) and the slice's own (set 1) are passed on.
#version 120

varying vec2 picture;
varying vec2 patch;

void main() {
    gl_Position = gl_ModelViewProjectionMatrix * gl_Vertex;
    picture = gl_MultiTexCoord0.st;
    patch = gl_MultiTexCoord1.st;
}
