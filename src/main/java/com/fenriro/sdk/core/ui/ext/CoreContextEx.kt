/*
 * Adds Context and Activity helpers that read resources and theme attributes, check runtime
 * permissions and show toasts. Theme lookups rest on getResIdFromAttr, which the outer-style
 * helpers use to find a style before reading a dimension or int from it. Top toasts share one
 * module-level weak reference, so showing a new one cancels the previous one if it still exists.
 * The permission arrays are built once, and their contents depend on the device's API level.
 */
package com.fenriro.sdk.core.ui.ext

import android.Manifest.permission.ACCESS_MEDIA_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.FontRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.fenriro.sdk.core.ui.R

import java.lang.ref.WeakReference

val Context.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(this)

/**
 * Returns whole pixels as rounded by getDimensionPixelSize, so 10.4px gives 10; dimen below keeps
 * the unrounded float.
 */
fun Context.dimenPx(@DimenRes dimenResId: Int): Int {
    return resources.getDimensionPixelSize(dimenResId)
}

fun Context.dimen(@DimenRes dimenResId: Int): Float {
    return resources.getDimension(dimenResId)
}

fun Context.drawable(@DrawableRes resId: Int): Drawable? = ContextCompat.getDrawable(this, resId)

fun Context.color(@ColorRes colorResId: Int) = ContextCompat.getColor(this, colorResId)

/**
 * A missing font resource is logged and turned into null instead of throwing.
 */
fun Context.fontOrNull(@FontRes fontResId: Int): Typeface? {
    val font: Typeface? = try {
        ResourcesCompat.getFont(this, fontResId)
    } catch (e: Resources.NotFoundException) {
        Log.w(TAG, "Cannot get font resource", e)
        null
    }

    return font
}

/**
 * Holds only the most recent top toast, weakly, so it is not kept alive just so it can be
 * cancelled later.
 */
private var currentTopToast: WeakReference<Toast>? = null

fun Context.showTopToast(@StringRes textResId: Int, topOffsetPx: Int = 0) =
    showTopToast(text = getString(textResId), topOffsetPx = topOffsetPx)

fun Context.showTopToast(text: String, topOffsetPx: Int = 0) {
    // The new toast is built before the previous one is cancelled; a reference already cleared by
    // the garbage collector is simply skipped.
    val newToast = makeTopToast(text, topOffsetPx)
    currentTopToast?.get()?.cancel()
    currentTopToast = WeakReference(newToast)
    newToast.show()
}

fun Context.showTopToastError(text: String) {
    val toast = Toast.makeText(this, text, Toast.LENGTH_LONG)
    // The view can be null, in which case the red tint and white text are skipped and a plain long
    // toast is shown.
    val toastLayout = toast.view
    toastLayout?.background?.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN)
    val toastTV = toastLayout?.findViewById<TextView>(android.R.id.message)
    toastTV?.setTextColor(Color.WHITE)
    toast.show()
}

@Deprecated("Android API changes - https://developer.android.com/reference/android/widget/Toast#setView(android.view.View)")
private fun Context.makeTopToast(text: String, topOffsetPx: Int = 0): Toast {
    // The Toast takes the application context, while the TextView is themed from this context's
    // toastStyle attribute.
    val toast = Toast(applicationContext)
    TextView(
        /* context = */ ContextThemeWrapper(this, getResIdFromAttr(R.attr.toastStyle)),
    ).apply {
        id = R.id.topToastTextView
        setText(text)
    }.also {
        toast.view = it
        // With topOffsetPx 24 and top_toast_margin resolving to 16px, for example, the toast sits
        // 40px below the top.
        toast.setGravity(
            /* gravity = */ Gravity.TOP or Gravity.CENTER_HORIZONTAL,
            /* xOffset = */ 0,
            /* yOffset = */ topOffsetPx + resources.getDimensionPixelSize(R.dimen.top_toast_margin)
        )
        toast.duration = Toast.LENGTH_SHORT
    }

    return toast
}

fun Context.permissionGranted(permission: String) =
    ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

fun Context.getDrawableResourceByName(name: String): Int? =
    try {
        // getIdentifier returns 0 when no drawable has that name, and that 0 is mapped to null.
        resources.getIdentifier(name, "drawable", packageName).takeIf { it != 0 }
    } catch (e: Resources.NotFoundException) {
        Log.w(TAG, "Cannot get drawable resource id by name = $name")
        null
    }

/**
 * True only when every permission is granted; an empty array gives true.
 */
fun Context.permissionsGranted(permissions: Array<String>): Boolean {
    return permissions.map { permissionName ->
        ContextCompat.checkSelfPermission(this, permissionName) == PackageManager.PERMISSION_GRANTED
    }.run { contains(false).not() }
}

/**
 * True when any permission needs a rationale; an empty array gives false.
 */
fun Activity.shouldShowRequestPermissionsRationale(permissions: Array<String>): Boolean {
    return permissions.map { permissionName ->
        shouldShowRequestPermissionRationale(permissionName)
    }.contains(true)
}

/**
 * ACCESS_MEDIA_LOCATION is added only above API 28, that is from API 29 on; the editor and drafts
 * arrays below follow the same rule.
 */
internal val permissionsForGallery: Array<String> =
    arrayOf(READ_EXTERNAL_STORAGE).run {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            plus(ACCESS_MEDIA_LOCATION)
        } else this
    }

internal val permissionsForEditor: Array<String> =
    arrayOf(WRITE_EXTERNAL_STORAGE).run {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            plus(ACCESS_MEDIA_LOCATION)
        } else this
    }

internal val permissionsForDrafts: Array<String> =
    arrayOf(READ_EXTERNAL_STORAGE).run {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            plus(ACCESS_MEDIA_LOCATION)
        } else this
    }

internal val permissionsForCamera: Array<String> = arrayOf(CAMERA, RECORD_AUDIO)

/**
 * When the theme cannot resolve the attribute, the TypedValue keeps its default resourceId of 0.
 */
fun Context.getResIdFromAttr(@AttrRes attr: Int): Int =
    TypedValue().also { theme.resolveAttribute(attr, it, true) }.resourceId

/**
 * Reads from this context's current theme, returns defValue when the attribute is absent, and
 * recycles the TypedArray before returning; getFloatFromAttr does the same for floats.
 */
fun Context.getIntFromAttr(@AttrRes attribute: Int, defValue: Int): Int {
    val ta: TypedArray = obtainStyledAttributes(intArrayOf(attribute))
    val value = ta.getInt(0, defValue)
    ta.recycle()
    return value
}

fun Context.getFloatFromAttr(@AttrRes attribute: Int, defValue: Float): Float {
    val ta: TypedArray = obtainStyledAttributes(intArrayOf(attribute))
    val float = ta.getFloat(0, defValue)
    ta.recycle()
    return float
}

/**
 * Resolves attr in this theme overlaid with style, then treats the resolved data as a style
 * resource id and reads attr's pixel size from that, falling back to defValue.
 */
fun Context.getDimensionFromStyle(
    @StyleRes style: Int,
    @AttrRes attr: Int,
    defValue: Int
): Int {
    val associativeArrayOfAttributeAndThemeResources = TypedValue()
    ContextThemeWrapper(this, style)
        .theme
        .resolveAttribute(attr, associativeArrayOfAttributeAndThemeResources, true)

    val styledAttrs = obtainStyledAttributes(
        associativeArrayOfAttributeAndThemeResources.data,
        intArrayOf(attr)
    )
    val dim = styledAttrs.getDimensionPixelSize(0, defValue)
    styledAttrs.recycle()
    return dim
}

/**
 * The style itself is first looked up through the theme attribute styleResAttr.
 */
fun Context.getDimensionFromOuterStyle(
    @AttrRes styleResAttr: Int,
    @AttrRes dimenAttr: Int,
    defValue: Int
): Int = getDimensionFromStyle(getResIdFromAttr(styleResAttr), dimenAttr, defValue)

/**
 * Unlike the dimension variant, the int is read through a theme overlaid with the looked-up style
 * rather than from the style resource alone.
 */
fun Context.getIntFromOuterStyle(
    @AttrRes styleResAttr: Int,
    @AttrRes intAttr: Int,
    defValue: Int
): Int = ContextThemeWrapper(this, getResIdFromAttr(styleResAttr))
    .getIntFromAttr(attribute = intAttr, defValue = defValue)

private const val TAG = "Context"
