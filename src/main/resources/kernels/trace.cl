// The nearest shape a ray meets beyond tmin.
Hit trace(Ray ray, global const int* shapes, float tmin) {
    Hit hit;
    hit.t = INFINITY;
    hit.shape = -1;
    int count = shapes[0];
    int at = 1;
    for (int i = 0; i < count; i++) {
        int type = shapes[at];
        int params = shapes[at + 1];
        if (type == SHAPE_SPHERE) {
            float t = sphere_hit(ray, shapes + at + 2, tmin);
            if (t < hit.t) {
                hit.t = t;
                hit.shape = at;
            }
        }
        at += 2 + params;
    }
    return hit;
}

int inside_any(global const int* shapes, float3 p) {
    int count = shapes[0];
    int at = 1;
    for (int i = 0; i < count; i++) {
        if (shapes[at] == SHAPE_SPHERE && inside_sphere(shapes + at + 2, p)) {
            return 1;
        }
        at += 2 + shapes[at + 1];
    }
    return 0;
}
