/*
 * Literal value that holds the text of a body and a pretty flag. toString returns the text as is,
 * or quoted through QuotedText.appendQuoted when pretty is set. equals and hashCode use only text
 * and pretty and ignore inlineStyle. The constructor accepts a style only if it is null or inline.
 */
package unnamed;

import java.io.Serializable;

public final class TextBody extends LiteralValue {
    public final String text;
    public final boolean pretty;
    public final InlineStyle inlineStyle;

    public TextBody(Serializable body, boolean pretty, InlineStyle style) {

        ObjectUtil.checkParameterIsNotNull(body, "body");
        this.pretty = pretty;
        this.inlineStyle = style;
        // The body is turned into a string once here; later changes to the body object don't
        // affect text.
        this.text = body.toString();
        // This check runs after the fields are set, but a thrown exception means no instance is
        // returned.
        if (style != null && !style.isInline()) {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || TextBody.class != o.getClass()) {
            return false;
        }
        TextBody other = (TextBody) o;
        if (this.pretty != other.pretty) {
            return false;
        }
        if (!ObjectUtil.areEqual(this.text, other.text)) {
            return false;
        }
        return true;
    }

    @Override
    public final String getText() {
        return this.text;
    }

    @Override
    public final boolean isPretty() {
        return this.pretty;
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false. With pretty
        // false, this adds 1237 × 31 = 38347 to the hash of the text.
        return this.text.hashCode() + ((this.pretty ? 1231 : 1237) * 31);
    }

    @Override
    public final String toString() {
        if (!this.pretty) {
            return this.text;
        }
        StringBuilder sb = new StringBuilder();
        QuotedText.appendQuoted(sb, this.text);
        String pretty = sb.toString();
        ObjectUtil.checkNotNullExpressionValue(pretty, "toString(...)");
        return pretty;
    }
}
