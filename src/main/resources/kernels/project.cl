// The kernels of the render tasks (BaseTask), built after matrix.cl.
// A panorama is equirectangular: x the azimuth atan2(y, x) from -pi at its left edge, y the elevation
// atan2(z, hypot(x, y)) from +pi/2 at its top. Depths are positive floats, compared as the ints of
// their bits (which order like the floats), so that atomic_min keeps the nearest.

kernel void clear_depth(global float* depth, int count) {
    int i = get_global_id(0);
    if (i < count) {
        depth[i] = INFINITY;
    }
}

// The pixel of a direction in a panorama width x height; -1 for the null direction.
int panorama_pixel(float3 d, int width, int height) {
    if (d.x == 0.0f && d.y == 0.0f && d.z == 0.0f) {
        return -1;
    }
    float u = (atan2(d.y, d.x) + M_PI_F) / (2.0f * M_PI_F);
    u -= floor(u);
    float v = clamp((M_PI_2_F - atan2(d.z, hypot(d.x, d.y))) / M_PI_F, 0.0f, 1.0f);
    int x = min(width - 1, (int) (u * width));
    int y = min(height - 1, (int) (v * height));
    return y * width + x;
}

// Points first .. first + count of the scene (x, y, z, unused) seen from the panorama that matrix
// takes the scene to: each keeps the pixel of its direction where it is the nearest point there
// within near .. far.
kernel void splat(global const float4* points, int first, int count, global const float* matrix,
                  int width, int height, float near, float far, global int* depth) {
    int i = first + get_global_id(0);
    if (i >= first + count) {
        return;
    }
    float3 p = transform_point(matrix, points[i].xyz);
    float d = length(p);
    int pixel = panorama_pixel(p, width, height);
    if (pixel < 0 || d < near || d > far) {
        return;
    }
    atomic_min(depth + pixel, as_int(d));
}

// After splat: the colour (ARGB) of the point that is the nearest at its pixel goes to the image.
kernel void shade(global const float4* points, global const int* colors, int first, int count,
                  global const float* matrix, int width, int height, float near, float far,
                  global const int* depth, global int* image) {
    int i = first + get_global_id(0);
    if (i >= first + count) {
        return;
    }
    float3 p = transform_point(matrix, points[i].xyz);
    float d = length(p);
    int pixel = panorama_pixel(p, width, height);
    if (pixel < 0 || d < near || d > far) {
        return;
    }
    if (depth[pixel] == as_int(d)) {
        image[pixel] = colors[i] | 0xff000000;
    }
}

// The distances (metres) a range panorama's pixels hold (see ColorSample): bits 21-23 the point's
// kind (0 none), bits 0-20 the millimetres; with alpha a pixel of alpha 0 holds none. Distances
// outside near .. far read as none (0).
kernel void decode_range(global const int* pixels, int count, int alpha, float near, float far,
                         global float* out) {
    int i = get_global_id(0);
    if (i >= count) {
        return;
    }
    int p = pixels[i];
    float d = 0.0f;
    if ((!alpha || ((p >> 24) & 0xff) != 0) && ((p >> 21) & 7) != 0) {
        d = (p & 0x1fffff) / 1000.0f;
    }
    out[i] = d >= near && d <= far ? d : 0.0f;
}

// Pixels first .. first + count of a range panorama (distances, 0 none) whose points matrix takes to a
// camera (looking along -z, y up; pixel = half size + (x, -y) / (-z) / unit) take the colour the
// camera's picture has there, where the camera is the nearest that saw them so far (best holds
// the distances), or always for a camera that lies over the others. toWorld places the panorama.
kernel void texture(global const float* distances, int first, int count, int width, int height,
                    global const float* toWorld, global const float* matrix, float unit,
                    global const int* picture, int pictureWidth, int pictureHeight, int overlay,
                    global float* best, global int* image) {
    int i = first + get_global_id(0);
    if (i >= first + count) {
        return;
    }
    float d = distances[i];
    if (d <= 0.0f) {
        return;
    }
    float azimuth = ((i % width) + 0.5f) / width * 2.0f * M_PI_F - M_PI_F;
    float elevation = M_PI_2_F - ((i / width) + 0.5f) / height * M_PI_F;
    float3 onPanorama = d * (float3)(cos(elevation) * cos(azimuth), cos(elevation) * sin(azimuth), sin(elevation));
    float3 c = transform_point(matrix, transform_point(toWorld, onPanorama));
    if (c.z >= 0.0f) {
        return;
    }
    float u = 0.5f * pictureWidth + c.x / -c.z / unit;
    float v = 0.5f * pictureHeight - c.y / -c.z / unit;
    if (u < 0.0f || v < 0.0f || u >= pictureWidth || v >= pictureHeight) {
        return;
    }
    float seen = length(c);
    if (!overlay && seen >= best[i]) {
        return;
    }
    int argb = picture[(int) v * pictureWidth + (int) u];
    if (((argb >> 24) & 0xff) == 0) {
        return;
    }
    best[i] = seen;
    image[i] = argb;
}
