// Casts one ray a pixel along +z, orthographically: the image covers [-aspect, aspect] x [-1, 1]
// of the plane z = -EYE_DISTANCE, which the matrix places in the scene.
// out: the distance to the first surface met; negative when the camera is inside a shape; 0 where
// the ray misses every shape and the backdrop image is opaque there; INFINITY where it is clear.
// raycast2 goes on through the first surface to the next one and gives the distance to that.
#define EYE_DISTANCE 10.0f

Ray camera_ray(int x, int y, int width, int height, global const float* matrix) {
    float aspect = (float) width / height;
    float u = (2.0f * (x + 0.5f) / width - 1.0f) * aspect;
    float v = 1.0f - 2.0f * (y + 0.5f) / height;
    Ray ray;
    ray.origin = transform_point(matrix, (float3)(u, v, -EYE_DISTANCE));
    ray.direction = normalize(transform_vector(matrix, (float3)(0.0f, 0.0f, 1.0f)));
    return ray;
}

void shade(int gid, Ray ray, Hit hit, float total, global float* out, global const uchar4* image,
           global const int* shapes, global float* state) {
    global float* st = state + gid * STATE_WORDS;
    if (hit.shape < 0) {
        out[gid] = image[gid].w != 0 ? 0.0f : INFINITY;
        st[0] = as_float(-1);
        return;
    }
    float3 p = ray.origin + ray.direction * hit.t;
    float3 n = sphere_normal(shapes + hit.shape + 2, p);
    out[gid] = inside_any(shapes, ray.origin) ? -total : total;
    st[0] = as_float(hit.shape);
    st[1] = p.x; st[2] = p.y; st[3] = p.z;
    st[4] = n.x; st[5] = n.y; st[6] = n.z;
}

kernel void raycast(global float* out, global const uchar4* image, global const int* shapes,
                    global float* state, global const float* matrix, int width, int height) {
    int gid = get_global_id(0);
    if (gid >= width * height) {
        return;
    }
    Ray ray = camera_ray(gid % width, gid / width, width, height, matrix);
    Hit hit = trace(ray, shapes, 0.0f);
    shade(gid, ray, hit, hit.t, out, image, shapes, state);
}

kernel void raycast2(global float* out, global const uchar4* image, global const int* shapes,
                     global float* state, global const float* matrix, int width, int height) {
    int gid = get_global_id(0);
    if (gid >= width * height) {
        return;
    }
    Ray ray = camera_ray(gid % width, gid / width, width, height, matrix);
    Hit first = trace(ray, shapes, 0.0f);
    if (first.shape < 0) {
        shade(gid, ray, first, first.t, out, image, shapes, state);
        return;
    }
    Hit second = trace(ray, shapes, first.t + 1.0e-4f);
    if (second.shape < 0) {
        shade(gid, ray, first, first.t, out, image, shapes, state);
        return;
    }
    shade(gid, ray, second, second.t, out, image, shapes, state);
}
