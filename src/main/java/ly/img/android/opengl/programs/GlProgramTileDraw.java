/*
 * Tile-drawing program that inherits all its behaviour from its base.
 */
package ly.img.android.opengl.programs;

public class GlProgramTileDraw extends GlProgramBase_TileDraw {
}
