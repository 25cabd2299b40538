/*
 * PNG-preparation program that uses the BGRA-conversion base unchanged.
 */
package ly.img.android.opengl.programs;

public class GlProgramPreparePNGData extends GlProgramBase_ConvertFromBGRA {
}
