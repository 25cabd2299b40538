package ai.movi.ui

/**
 * Equality, hashing and copy use all four properties.
 */
data class TextItem

    /**
     * Create a text item
     *
     * @param text the initial text value for this text item
     * @param fontSize the font size for this text item
     * @param textColor the color for this text item
     * @param backgroundColor the background color for this text item
     */(val text: String, val fontSize: Float, val textColor: Int, val backgroundColor: Int) {

    // Empty companion lets extension functions be declared on TextItem.Companion.
    companion object
}
