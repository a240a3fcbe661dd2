// Distance along a ray to a sphere (centre p[0..2], radius p[3]) beyond tmin; INFINITY when missed.
float sphere_hit(Ray ray, global const int* p, float tmin) {
    float3 c = (float3)(as_float(p[0]), as_float(p[1]), as_float(p[2]));
    float r = as_float(p[3]);
    float3 oc = ray.origin - c;
    float b = dot(oc, ray.direction);
    float cc = dot(oc, oc) - r * r;
    float disc = b * b - cc;
    if (disc < 0.0f) {
        return INFINITY;
    }
    float s = sqrt(disc);
    float t0 = -b - s;
    float t1 = -b + s;
    if (t0 > tmin) {
        return t0;
    }
    if (t1 > tmin) {
        return t1;
    }
    return INFINITY;
}

float3 sphere_normal(global const int* p, float3 at) {
    float3 c = (float3)(as_float(p[0]), as_float(p[1]), as_float(p[2]));
    return normalize(at - c);
}

int inside_sphere(global const int* p, float3 at) {
    float3 c = (float3)(as_float(p[0]), as_float(p[1]), as_float(p[2]));
    float r = as_float(p[3]);
    return distance(at, c) < r;
}
