// Each work group sums its items in local memory and writes the sum to out[group].
kernel void assign(int value, global int* buffer) {
    buffer[get_global_id(0)] = value;
}

kernel void reduce(global const int* in, global int* out, local int* scratch) {
    int lid = get_local_id(0);
    int n = get_local_size(0);
    scratch[lid] = in[get_global_id(0)];
    barrier(CLK_LOCAL_MEM_FENCE);
    for (int s = n / 2; s > 0; s >>= 1) {
        if (lid < s) {
            scratch[lid] += scratch[lid + s];
        }
        barrier(CLK_LOCAL_MEM_FENCE);
    }
    if (lid == 0) {
        out[get_group_id(0)] = scratch[0];
    }
}
