// Buffers written and added to in place; tree_sum adds the upper half of a range onto the lower one.
kernel void assign(int value, global int* buffer) {
    buffer[get_global_id(0)] = value;
}

kernel void add(int value, global int* buffer) {
    buffer[get_global_id(0)] += value;
}

kernel void tree_sum(global int* buffer, int stride) {
    int gid = get_global_id(0);
    if (gid < stride) {
        buffer[gid] += buffer[gid + stride];
    }
}
