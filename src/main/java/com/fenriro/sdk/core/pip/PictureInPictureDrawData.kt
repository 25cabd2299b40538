/*
 * Holds the texture and size a renderer needs to draw one picture-in-picture frame, with equality
 * that compares the texture matrix by its contents.
 */
package com.fenriro.sdk.core.pip

/**
 * Renderer data for picture in picture.
 */
data class PictureInPictureDrawData (
        val textureId: Int,
        val isTextureExternal: Boolean,
        val isFlipVertical: Boolean,
        val textureMatrix: FloatArray,
        val width: Int,
        val height: Int
) {

    /**
     * A data class's generated equals compares arrays by reference, so this override compares
     * textureMatrix element by element and every other field directly.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PictureInPictureDrawData

        if (textureId != other.textureId) return false
        if (isTextureExternal != other.isTextureExternal) return false
        if (isFlipVertical != other.isFlipVertical) return false
        if (!textureMatrix.contentEquals(other.textureMatrix)) return false
        if (width != other.width) return false
        if (height != other.height) return false

        return true
    }

    /**
     * Mixes the same fields with multiplier 31 and hashes the matrix by content, so objects that
     * are equal under equals also hash equally.
     */
    override fun hashCode(): Int {
        var result = textureId
        result = 31 * result + isTextureExternal.hashCode()
        result = 31 * result + isFlipVertical.hashCode()
        result = 31 * result + textureMatrix.contentHashCode()
        result = 31 * result + width
        result = 31 * result + height
        return result
    }
}
