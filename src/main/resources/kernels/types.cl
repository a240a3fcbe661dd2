// Shapes of a scene as the host packs them: an int count, then per shape its type, the number of
// float parameters that follow and the parameters. The per-pixel state is 7 words: the shape hit
// (-1 for none), the hit point and the normal there.
#define SHAPE_SPHERE 3408
#define STATE_WORDS 7

typedef struct {
    float3 origin;
    float3 direction;
} Ray;

typedef struct {
    float t;
    int shape;
} Hit;
