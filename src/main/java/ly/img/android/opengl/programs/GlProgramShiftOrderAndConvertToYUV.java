/*
 * Program for channel-order shift and YUV conversion, with no additions.
 */
package ly.img.android.opengl.programs;

public class GlProgramShiftOrderAndConvertToYUV extends GlProgramBase_ShiftOrderAndConvertToYUV {
}
