/*
 * Holds the result of laying out text: the input, a multi-paragraph layout and a packed size. Both
 * baselines and the placeholder rectangles are computed once, at construction. The query methods
 * turn a text offset, line number or y position into one paragraph slice from the
 * multi-paragraph's slice list, by search or by a clamp to the first or last slice. They convert
 * the query to the slice's local index or line, ask that paragraph's layout, and then add back the
 * slice's start line, start index or top. This gives answers in whole-text coordinates.
 */
package unnamed;

import java.util.ArrayList;

public final class TextLayoutResult {
    public final LayoutInput layoutInput;
    public final xt0 multiParagraph;
    public final long size;
    public final float firstBaseline;
    public final float lastBaseline;
    public final ArrayList placeholderRects;

    public TextLayoutResult(LayoutInput layoutInput, xt0 multiParagraph, long j) {
        this.layoutInput = layoutInput;
        this.multiParagraph = multiParagraph;
        this.size = j;
        ArrayList arrayList = multiParagraph.h;
        this.firstBaseline = arrayList.isEmpty() ? 0.0f : ((ParagraphSlice) arrayList.get(0)).paragraph.textLayout.getLineBaseline(0);
        float lastBaseline = 0.0f;
        if (!arrayList.isEmpty()) {
            ParagraphSlice lastSlice = (ParagraphSlice) CollectionUtil.last(arrayList);
            ParagraphLayout paragraphLayout = lastSlice.paragraph.textLayout;
            // The last line's baseline is local to its paragraph, so the slice top is added. For
            // example, a top of 200 and a local baseline of 18 give 218.
            lastBaseline = paragraphLayout.getLineBaseline(paragraphLayout.lineCount - 1) + lastSlice.top;
        }
        this.lastBaseline = lastBaseline;
        this.placeholderRects = multiParagraph.g;
    }

    /**
     * Offsets at or past the text length map to the last slice, and negative offsets map to slice
     * 0. For example, offset -3 is looked up in the first paragraph.
     */
    public final int getLineForOffset(int i) {
        xt0 multiParagraph = this.multiParagraph;
        int length = ((AnnotatedText) multiParagraph.a.content).text.length();
        ArrayList arrayList = multiParagraph.h;
        ParagraphSlice paragraphSlice = (ParagraphSlice) arrayList.get(
                i >= length ? ListUtil.lastIndex(arrayList) : i < 0 ? 0 : SearchUtil.findByIndex(i, arrayList));
        TextParagraph paragraph = paragraphSlice.paragraph;
        int localIndex = paragraphSlice.toLocalIndex(i);
        return paragraph.textLayout.layout.getLineForOffset(localIndex) + paragraphSlice.startLineIndex;
    }

    /**
     * Returns the line at vertical position f. When f <= 0, index stays 0 (first slice). When f is
     * at or below the last slice's bottom, the last slice is used. Otherwise a binary search over
     * the slice ranges finds the slice.
     */
    public final int b(float f) {
        ArrayList arrayList = this.multiParagraph.h;
        int index = 0;
        search:
        {
            if (!(f <= 0.0f)) {
                if (!(f >= ((ParagraphSlice) CollectionUtil.last(arrayList)).bottom)) {
                    // Binary search for the paragraph whose vertical range contains f.
                    int high = arrayList.size() - 1;
                    int low = 0;
                    while (low <= high) {
                        // Addition binds tighter than >>>, so this is (low + high) >>> 1. The
                        // unsigned shift keeps the midpoint non-negative. For example, low 0 and
                        // high 4 give 2.
                        index = low + high >>> 1;
                        ParagraphSlice candidate = (ParagraphSlice) arrayList.get(index);
                        int comparison;
                        // A slice whose top is below f sends the search to lower indices, and one
                        // whose bottom is at or above f sends it to higher ones. A slice with top
                        // <= f < bottom ends the search.
                        if (candidate.top > f) {
                            comparison = 1;
                        } else if (candidate.bottom <= f) {
                            comparison = -1;
                        } else {
                            comparison = 0;
                        }
                        if (comparison < 0) {
                            low = index + 1;
                            continue;
                        }
                        if (comparison <= 0) {
                            break search;
                        }
                        high = index - 1;
                    }
                    index = -(low + 1);
                } else {
                    index = ListUtil.lastIndex(arrayList);
                }
            }
        }
        ParagraphSlice paragraphSlice = (ParagraphSlice) arrayList.get(index);
        int length = paragraphSlice.endIndex - paragraphSlice.startIndex;
        int line = paragraphSlice.startLineIndex;
        // An empty slice (start index equals end index) answers with its first line, without
        // querying its layout.
        if (length != 0) {
            float localY = f - paragraphSlice.top;
            ParagraphLayout paragraphLayout = paragraphSlice.paragraph.textLayout;
            // Moves f into the slice's own coordinates, minus the layout's top padding, truncated
            // to int. For example, f 250, top 200 and padding 4 give 46.
            int vertical = (int) localY - paragraphLayout.topPadding;
            line += paragraphLayout.layout.getLineForVertical(vertical);
        }
        return line;
    }

    /**
     * Finds the slice holding line i and takes the start of its local line. The slice's start
     * index is added to turn it into an offset in the whole text.
     */
    public final int getLineStart(int i) {
        xt0 multiParagraph = this.multiParagraph;
        multiParagraph.b(i);
        ArrayList arrayList = multiParagraph.h;
        ParagraphSlice paragraphSlice = (ParagraphSlice) arrayList.get(SearchUtil.findByLine(i, arrayList));
        ParagraphLayout paragraphLayout = paragraphSlice.paragraph.textLayout;
        return paragraphLayout.layout.getLineStart(i - paragraphSlice.startLineIndex) + paragraphSlice.startIndex;
    }

    /**
     * Returns the y position of line i: the line's y within its paragraph plus the slice's top.
     */
    public final float d(int i) {
        xt0 multiParagraph = this.multiParagraph;
        multiParagraph.b(i);
        ArrayList arrayList = multiParagraph.h;
        ParagraphSlice paragraphSlice = (ParagraphSlice) arrayList.get(SearchUtil.findByLine(i, arrayList));
        return paragraphSlice.paragraph.textLayout.getLineY(i - paragraphSlice.startLineIndex) + paragraphSlice.top;
    }

    /**
     * Allows offsets from 0 up to and including the text length. The end offset maps to the last
     * slice, and any offset outside that range throws IllegalArgumentException. A paragraph
     * direction of 1 maps to Ltr and any other value to Rtl.
     */
    public final hU0 e(int i) {
        xt0 multiParagraph = this.multiParagraph;
        ComponentLocator source = multiParagraph.a;
        if (i < 0 || i > ((AnnotatedText) source.content).text.length()) {
            String s = StringUtil.builder(i, "offset(", ") is out of bounds [0, ")
                    .append(((AnnotatedText) source.content).text.length()).append(']').toString();
            throw new IllegalArgumentException(s.toString());
        }
        int length = ((AnnotatedText) multiParagraph.a.content).text.length();
        ArrayList arrayList = multiParagraph.h;
        ParagraphSlice paragraphSlice = (ParagraphSlice) arrayList.get(
                i == length ? ListUtil.lastIndex(arrayList) : SearchUtil.findByIndex(i, arrayList));
        TextParagraph paragraph = paragraphSlice.paragraph;
        int localIndex = paragraphSlice.toLocalIndex(i);
        ParagraphLayout paragraphLayout = paragraph.textLayout;
        int lineForOffset = paragraphLayout.layout.getLineForOffset(localIndex);
        return paragraphLayout.layout.getParagraphDirection(lineForOffset) == 1 ? hU0.Ltr : hU0.Rtl;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TextLayoutResult)) {
            return false;
        }
        TextLayoutResult textLayoutResult = (TextLayoutResult) obj;
        // Compares all six fields. The baselines are compared with float equality, so a NaN
        // baseline never equals another result.
        if (!C80.h(this.layoutInput, textLayoutResult.layoutInput) || !this.multiParagraph.equals(textLayoutResult.multiParagraph) || !X70.a(this.size, textLayoutResult.size)) {
            return false;
        }
        if (this.firstBaseline == textLayoutResult.firstBaseline) {
            return ((this.lastBaseline > textLayoutResult.lastBaseline ? 1 : (this.lastBaseline == textLayoutResult.lastBaseline ? 0 : -1)) == 0) && C80.h(this.placeholderRects, textLayoutResult.placeholderRects);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the input, layout, size, both baselines and placeholder list into one hash, with a
        // factor of 31 at each step. Fields compared in equals all contribute.
        return this.placeholderRects.hashCode() + SG.y(SG.y(((int) (this.size ^ (this.size >>> 32)) + ((this.multiParagraph.hashCode() + (this.layoutInput.hashCode() * 31)) * 31)) * 31, this.firstBaseline, 31), this.lastBaseline, 31);
    }

    @Override
    public final String toString() {
        return "TextLayoutResult(layoutInput=" + this.layoutInput + ", multiParagraph=" + this.multiParagraph + ", size=" + X70.d(this.size) + ", firstBaseline=" + this.firstBaseline + ", lastBaseline=" + this.lastBaseline + ", placeholderRects=" + this.placeholderRects + ')';
    }
}
