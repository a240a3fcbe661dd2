package unnamed;

/** The textures a slice of a panorama is drawn with, by their texture unit (see SliceShape#bindTextures). */
public enum SliceTextureUnit {
	/**
	 * Declaration order fixes each constant's ordinal, so reordering changes it.
	 */
	TEXT_INDEX_COLOR,
	TEXT_INDEX_DEPTH,
	TEXT_INDEX_TEXTURE,
	TEXT_INDEX_MASK_Z,
	TEXT_INDEX_PATCH_COLOR_Z,
	TEXT_INDEX_PATCH_DEPTH_Z
}
