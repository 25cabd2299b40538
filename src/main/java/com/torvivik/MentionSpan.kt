/*
 * Marks a mention inside a MentionsEditText as a clickable span that toggles between selected and
 * normal on each tap. The selection state and the explicit character choose the text and
 * background colors that updateDrawState takes from the config. getDisplayString builds the
 * visible text, adding a leading '#' for hashtags. The span can be written to and read from a
 * Parcel, with fields written and read in one fixed order.
 */
package com.torvivik

import android.os.Parcel
import android.os.Parcelable
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.linkedin.android.spyglass.ui.MentionsEditText

/**
 * Clickable span for a Mentionable item; drawn differently when selected and when its
 * explicit character is a hashtag
 */
class MentionSpan : ClickableSpan, Parcelable {
    var mention: Mentionable? = null
    var isSelected = false
    /**
     * Defaults to '#', so a span made with the empty constructor is drawn and displayed as a
     * hashtag.
     */
    var EXPLICIT_CHAR: Char = '#';
    var mDisplayMode: Mentionable.MentionDisplayMode = Mentionable.MentionDisplayMode.FULL;
    /**
     * Must be set before the span is drawn, because updateDrawState dereferences it with !!; the
     * two-argument constructor leaves it null.
     */
    var config:MentionSpanConfig? = null;
    /**
     * Restores the span from a parcel
     * @param parcel
     */
    constructor(parcel: Parcel) : this() {
        // Reads must follow exactly the order writeToParcel writes: mention, selection byte,
        // character code, display mode ordinal, then five colors.
        mention = parcel.readParcelable(Mentionable::class.java.classLoader)
        isSelected = parcel.readByte() != 0.toByte()
        EXPLICIT_CHAR = parcel.readInt().toChar()
        // The mode is stored by ordinal, so reordering the enum changes which mode a parcel
        // restores, and an out-of-range ordinal throws.
        mDisplayMode = Mentionable.MentionDisplayMode.values()[parcel.readInt()]
        // The five colors are passed in the same order writeToParcel writes them.
        config = MentionSpanConfig(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt())
    }

    constructor(mention: Mentionable, config: MentionSpanConfig, explicitChar:Char) : this() {
        this.mention = mention;
        this.EXPLICIT_CHAR = explicitChar;
        this.config = config;
    }

    constructor(mentionable: Mentionable, EXPLICIT_CHAR: Char) : this() {
        this.mention = mentionable;
        this.EXPLICIT_CHAR = EXPLICIT_CHAR;
    }
    /**
     * Default constructor
     */
    constructor(){}

    fun getDisplayMode():Mentionable.MentionDisplayMode{
        return mDisplayMode;
    }
    /**
     * Set the mention display mode
     * @param mode mention display mode
     */
    fun setDisplayMode(mode: Mentionable.MentionDisplayMode){
        mDisplayMode = mode;
    }
    override fun onClick(widget: View) {
        // Taps on any other kind of view are ignored.
        if (widget !is MentionsEditText) return
        val spanned = widget.text
        if (spanned == null) {
            return
        }

        // Moves the cursor to just after this span.
        widget.setSelection(spanned.getSpanEnd(this))

        // Deselect all other spans
        if (!isSelected) widget.deselectAllSpans()

        // A second tap on a selected span deselects it.
        isSelected = !isSelected

        val start = spanned.getSpanStart(this)
        val end = spanned.getSpanEnd(this)
        val spanFlags = spanned.getSpanFlags(this)
        // Removing and re-adding the span with the same range and flags makes the text redraw it
        // with the new colors; a span no longer in the text (start -1) or an empty one is skipped.
        if (start >= 0 && end > start) {
            spanned.removeSpan(this)
            spanned.setSpan(this, start, end, spanFlags)
        }
    }

    /**
     * Sets the paint colors for the selection state and explicit character
     * @param tp
     */
    override fun updateDrawState(tp: TextPaint) {
        // Selected colors apply whatever the explicit character; otherwise '#' uses the hashtag
        // text color and any other character the mention color, and both share one background
        // color.
        if (isSelected) {
            tp.color = config!!.SELECTED_TEXT_COLOR
            tp.bgColor = config!!.SELECTED_TEXT_BACKGROUND_COLOR
        } else {
            // Styling for non-focused mention spans
            if(EXPLICIT_CHAR == '#'){
                tp.color = config!!.HASH_NORMAL_TEXT_COLOR
                tp.bgColor = config!!.NORMAL_TEXT_BACKGROUND_COLOR
            } else{
                tp.color = config!!.MENTION_NORMAL_TEXT_COLOR;
                tp.bgColor = config!!.NORMAL_TEXT_BACKGROUND_COLOR;

            }

        }
        tp.isAntiAlias = true
        // Turns off the underline that a clickable span draws by default.
        tp.isUnderlineText = false
    }

    fun getExlicitChar(): Char {
        return EXPLICIT_CHAR
    }

    // Kotlin callers read these two as properties, Java callers through the functions.
    @get:JvmName("exlicitCharValue")
    val exlicitChar: Char
        get() = getExlicitChar()

    fun getDisplayString(): String {
        // Only hashtags show their character: a mention text "kotlin" with '#' gives "#kotlin",
        // while with '@' it gives just "kotlin".
        return (if(EXPLICIT_CHAR == '#') EXPLICIT_CHAR.toString() else "") + mention!!.getTextForDisplayMode(mDisplayMode)
    }

    @get:JvmName("displayStringValue")
    val displayString: String
        get() = getDisplayString()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(mention, flags)
        dest.writeByte(if (isSelected) 1.toByte() else 0.toByte())
        dest.writeInt(EXPLICIT_CHAR.code)
        dest.writeInt(mDisplayMode.ordinal)
        // A null config writes default colors, so a reader always finds five color ints.
        val colors = config ?: MentionSpanConfig()
        dest.writeInt(colors.MENTION_NORMAL_TEXT_COLOR)
        dest.writeInt(colors.HASH_NORMAL_TEXT_COLOR)
        dest.writeInt(colors.NORMAL_TEXT_BACKGROUND_COLOR)
        dest.writeInt(colors.SELECTED_TEXT_COLOR)
        dest.writeInt(colors.SELECTED_TEXT_BACKGROUND_COLOR)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a Parcelable's creator through the static field named CREATOR, which this
     * named companion provides.
     */
    companion object CREATOR : Parcelable.Creator<MentionSpan> {
        override fun createFromParcel(parcel: Parcel): MentionSpan {
            return MentionSpan(parcel)
        }

        override fun newArray(size: Int): Array<MentionSpan?> {
            return arrayOfNulls(size)
        }
    }

}
