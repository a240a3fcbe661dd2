// The same choice made three ways over a dim x size grid: out = 2 * in where in is positive, else -in.
kernel void cond_branch(int dim, int size, global int* in, global int* out) {
    int gid = get_global_id(0);
    if (gid >= dim * size) {
        return;
    }
    int v = in[gid];
    if (v > 0) {
        out[gid] = 2 * v;
    } else {
        out[gid] = -v;
    }
}

kernel void cond_select(int dim, int size, global int* in, global int* out) {
    int gid = get_global_id(0);
    if (gid >= dim * size) {
        return;
    }
    int v = in[gid];
    out[gid] = select(-v, 2 * v, v > 0);
}

kernel void cond_mask(int dim, int size, global int* in, global int* out) {
    int gid = get_global_id(0);
    if (gid >= dim * size) {
        return;
    }
    int v = in[gid];
    int m = -(v > 0);
    out[gid] = (m & (2 * v)) | (~m & -v);
}
