/*
 * Debug shape-drawing program that uses its base class's shaders as they are.
 */
package ly.img.android.opengl.programs;

public class GlProgramShapeDrawDebug extends GlProgramBase_ShapeDrawDebug {
}
