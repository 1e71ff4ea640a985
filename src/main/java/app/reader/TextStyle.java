/*
 * Holds text formatting and position values; isSameAs compares them field by field.
 */
package app.reader;

public class TextStyle {

    public String fontFamily;
    public int pageIndex;
    public int marginBottom;
    public int startOffset;
    public double scaleX;

    public boolean bold;
    public boolean italic;
    public int marginTop;
    public int fontSize;
    public int lineSpacing;
    public int endOffset;
    public int spanCount;
    public double scaleY;

    public TextStyle() {
    }

    /**
     * pageIndex and spanCount are left out, so two styles that differ only in those count as the
     * same. The doubles use ==, so a NaN scale never matches. fontFamily on this side must be
     * non-null, or equals throws NullPointerException.
     */
    public boolean isSameAs(TextStyle other) {
        return this.startOffset == other.startOffset
            && this.endOffset == other.endOffset
            && this.fontFamily.equals(other.fontFamily)
            && this.fontSize == other.fontSize
            && this.marginBottom == other.marginBottom
            && this.scaleX == other.scaleX
            && this.scaleY == other.scaleY
            && this.bold == other.bold
            && this.italic == other.italic
            && this.marginTop == other.marginTop
            && this.lineSpacing == other.lineSpacing;
    }
}
