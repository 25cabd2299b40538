/*
 * Shape-drawing program that adds nothing to its base class.
 */
package ly.img.android.opengl.programs;

public class GlProgramShapeDraw extends GlProgramBase_ShapeDraw {
}
