/*
 * Holds every argument of one ReplicaContentView.render call so that render can be run again later
 * through the Invoker interface. The constructor only stores its twenty values. invoke casts its
 * first argument to UiComposer, reads but ignores the second, and calls render again with the
 * stored values plus that composer. width gets its lowest bit set and, like secondFlags, goes
 * through ChangedFlags.update, while defaultFlags is passed unchanged.
 */
package unnamed;

public final class ReplicaContentLambda extends LambdaBase implements Invoker {
    public final String contentId;
    public final ReplicaSource replica;
    public final long startOffset;
    public final long endOffset;
    public final FirstWindowState firstWindow;
    public final SecondWindowState secondWindow;
    public final LayoutSpec layout;
    public final long duration;
    public final HorizontalSpec horizontal;
    public final VerticalSpec vertical;
    public final long side;
    public final int originSide;
    public final boolean linkSide;
    public final int layoutSide;
    public final int maxSide;
    public final LocaleSpec locale;
    public final PagerState pager;
    /**
     * Reaches render as ChangedFlags.update(width | 0x1), so bit 0 is always set first; for
     * example 4 becomes 5 before the update.
     */
    public final int width;
    public final int secondFlags;
    /**
     * Forwarded to render as is, unlike width and secondFlags, which both pass through
     * ChangedFlags.update.
     */
    public final int defaultFlags;

    public ReplicaContentLambda(final String contentId, final ReplicaSource replica, final long startOffset, final long endOffset,
                                final FirstWindowState firstWindow, final SecondWindowState secondWindow, final LayoutSpec layout, final long duration,
                                final HorizontalSpec horizontal, final VerticalSpec vertical, final long side, final int originSide,
                                final boolean linkSide, final int layoutSide, final int maxSide, final LocaleSpec locale,
                                final PagerState pager, final int width, final int secondFlags, final int defaultFlags) {
        super(2);
        this.contentId = contentId;
        this.replica = replica;
        this.startOffset = startOffset;
        this.endOffset= endOffset;
        this.firstWindow = firstWindow;
        this.secondWindow = secondWindow;
        this.layout = layout;
        this.duration = duration;
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.side = side;
        this.originSide = originSide;
        this.linkSide = linkSide;
        this.layoutSide = layoutSide;
        this.maxSide = maxSide;
        this.locale = locale;
        this.pager = pager;
        this.width = width;
        this.secondFlags = secondFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Throws ClassCastException unless a UiComposer is passed. The composer is the only render
        // argument not fixed at construction, and the second argument must be a Number or the next
        // line throws as well.
        UiComposer uiComposer = (UiComposer) composer;
        ((Number) changed).intValue();
        // Re-invoke the content with the captured arguments and updated flags
        ReplicaContentView.render(this.contentId, this.replica, this.startOffset, this.endOffset, this.firstWindow, this.secondWindow, this.layout, this.duration, this.horizontal, this.vertical, this.side, this.originSide, this.linkSide, this.layoutSide, this.maxSide, this.locale,
                this.pager, uiComposer, ChangedFlags.update(this.width | 0x1), ChangedFlags.update(this.secondFlags), this.defaultFlags);
        // The result of render is not used; every call returns the shared UnitValue instance.
        return UnitValue.INSTANCE;
    }
}
