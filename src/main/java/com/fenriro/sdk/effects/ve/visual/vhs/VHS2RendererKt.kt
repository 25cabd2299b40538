/*
 * Holds the shader sources, clock formats and fixed label layout used by VHS2Renderer. The JvmName
 * fixes the Java facade class name for these top-level members.
 */
@file:JvmName("VHS2RendererKt")

package com.fenriro.sdk.effects.ve.visual.vhs

import android.os.Build

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Uses the quad coordinates directly as clip-space positions and forwards texCoord unchanged.
 */
internal const val vertex_common =
"""#version 300 es
   in vec3 position;
   in vec2 texCoord;
   out vec2 texCoordVarying;
   void main()
   {
   gl_Position = vec4(position, 1.0);
   texCoordVarying = texCoord;
   }
"""

/**
 * Each row gets a random cell scale below 36 from its height and time. Cells whose squared hash
 * exceeds 0.95 (0.92 where uv.y ≥ 0.9 or uv.y ≤ 0.03) get a 0.6 band shaped by ease_in_out_bounce.
 * Between those limits the band survives only when random(grid) ≤ 0.05. The image is sharpened as
 * 5 × centre minus four neighbours, so a flat area keeps its value (5c − 4c = c). Each channel
 * then goes through the Bezier curve. Finally grain of at most ±0.07 (×1.5 near the edges) is
 * added at 0.4 weight.
 */
internal const val fragment_effect_vhs2 =
"""#version 300 es
    precision highp float;

    uniform sampler2D iChannel0;
    uniform float iTime;
        
    in vec2 texCoordVarying;
        
    layout(location = 0) out vec4 out_color;
        
    float grain(vec2 uv)
    {
       const float strength = 14.0;
            
       float x = (uv.x + 4.0 ) * (uv.y + 4.0 ) * (iTime * 10.0);
       float grain = (mod((mod(x, 13.0) + 1.0) * (mod(x, 123.0) + 1.0), 0.01) - 0.005) * strength;
            
       return grain;
    }
        
    float random (in float x)
    {
       return fract(sin(x) * 10000.0);
    }
        
    float random (in vec2 st)
    {
       return fract(sin(dot(st.xy, vec2(12.9898,78.233))) * 43758.5453123);
    }
        
    float ease_in_out_bounce(float t)
    {
       if (t < 0.5) {
          return 8.0 * pow(2.0, 8.0 * (t - 1.0)) * abs(sin(t * 3.14 * 7.0));
       }
            
       return 1.0 - 8.0 * pow(2.0, -8.0 * t) * abs(sin(t * 3.14 * 7.0));
    }
        
    // Cubic Bezier
    float get_y_pos_cubic_bezier(float x)
    {
       // x *= 255.0;
       float p1 = pow(1.0 - x, 3.0); // * vec2(0.0, 0.1) +
       float p2 = 3.0 * x * pow(1.0 - x, 2.0);// * vec2(0.53, 0.59) +
       float p3 = 3.0 * x * x * (1.0 - x);// * vec2(0.88, 0.89) +
       float p4 = x * x * x;//  * vec3(1.0, 1.0);
            
       vec2 p = p1 * vec2(0.0, 24.0 / 255.0) + p2 * vec2(131.0 / 255.0, 148.0 / 255.0) + p3 * (226.0 / 255.0, 221.0 / 255.0) + p4 * vec2(255.0 / 255.0, 255.0 / 255.0);
       return p.y;
    }
        
    void main()
    {
       vec2 st = texCoordVarying;
       vec2 uv = st;
       float time = iTime;
            
       vec2 grid = vec2(random(time * floor(uv.y * 250.0)) * random(time) * 36.0, 1.0);
       if (grid.x < 0.0) {
          grid.x = 1.0;
       }
       st *= grid;
            
       vec2 ipos = floor(st);
       vec2 fpos = fract(st);
            
       float distortion = 0.0;
            
       float value = random(ipos.yx + grid * 2000.0);
       value = value * value;
            
       float grain = grain(uv);
       if (1.0 - uv.y > 0.1 && 1.0 - uv.y < 0.97) {
          if (value > 0.95) {
                distortion = 0.6;
          }
          value = random (grid);
          if (value > 0.05) {
                distortion = 0.0;
          }
       } else {
          if (value > 0.92) {
                distortion = 0.6;
          }
          grain *= 1.5;
       }

        vec2 pix = 1.0 / vec2(textureSize(iChannel0, 0).xy);

        vec3 tex = 5.0 * texture(iChannel0, uv).rgb
            - texture(iChannel0, uv + vec2(pix.x, 0.0)).rgb
            - texture(iChannel0, uv - vec2(pix.x, 0.0)).rgb
            - texture(iChannel0, uv + vec2(0.0, pix.y)).rgb
            - texture(iChannel0, uv - vec2(0.0, pix.y)).rgb;

       tex.r = get_y_pos_cubic_bezier(tex.r);
       tex.g = get_y_pos_cubic_bezier(tex.g);
       tex.b = get_y_pos_cubic_bezier(tex.b);
       // tex *= 0.0;
       vec3 color = tex;
            
       distortion *= ease_in_out_bounce(1.0 - fpos.x);
       color += vec3(distortion) + grain * 0.4;
            
       out_color = vec4(color, 1.0);
    }    
"""

// copy input to internal buffer
internal const val fragment_copy_input =
"""#version 300 es
    precision lowp float;
    precision lowp sampler2D;
    uniform sampler2D iChannel0;
    
    layout(location = 0) out vec4 frag_color; 
    in vec2 texCoordVarying;
    
    void main()
    {
        frag_color = texture(iChannel0, texCoordVarying);
    }
"""

@Suppress("PrivatePropertyName")
internal val FORMAT_TIME = SimpleDateFormat("HH:mm", Locale.ENGLISH)

/**
 * Day, month and year plus the short English weekday. printDateTime upper-cases the result.
 */
@Suppress("PrivatePropertyName")
internal val FORMAT_DATE = SimpleDateFormat("dd.MM.yyyy EE", Locale.ENGLISH)

/**
 * Places two labels on the left and two right-aligned labels on rows 3 and 4, then returns what
 * print collected.
 */
internal fun getConstVHS2Text(symbolsW: Int): IntArray {
    val text = arrayListOf<Int>()

    print("CAMERA1", 1, 3, text)
    print("PLAY " + "\u007f", 1, 4, text)

    // Starts seven columns from the right edge, which leaves one free column after the six
    // letters.
    print("SOURCE", symbolsW - "SOURCE ".length, 3, text)
    val model = Build.MODEL
    val padding = 1 + 2
    // Limits the model name's width. For example, with symbolsW 30 and a 25-character model, len =
    // min(30 − 7 − 3, 25) = 20.
    val len = minOf(symbolsW - " PLAY >".length - padding, model.length)
    // Keeps the first len characters. The count passed to dropLast is never negative because len ≤
    // model.length, and a negative len leaves an empty tail.
    val tail = model.dropLast(model.length - len)
    // Right-aligns the name: a 20-character tail on a 30-column grid starts at column 10.
    print(tail, symbolsW - tail.length, 4, text)

    return text.toIntArray()
}
