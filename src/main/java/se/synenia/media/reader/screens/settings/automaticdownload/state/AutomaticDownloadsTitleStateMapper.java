/*
 * Holds a CheckTitle action and an index, so that one ObjectFunction class can serve two different
 * reductions when a title is checked.
 */
package se.synenia.media.reader.screens.settings.automaticdownload.state;

import org.orbitmvi.orbit.syntax.simple.SimpleContext;

import unnamed.ObjectFunction;

public final class AutomaticDownloadsTitleStateMapper implements ObjectFunction {
    public final int index;
    public final AutomaticDownloadsAction.CheckTitle title;

    public AutomaticDownloadsTitleStateMapper(AutomaticDownloadsAction.CheckTitle checkTitle, int i) {
        this.index = i;
        this.title = checkTitle;
    }

    @Override
    public final Object invoke(Object obj) {
        // Index 0 expects a Loaded state and applies withCheckedTitle. Any other index expects a
        // SimpleContext, and an argument of the wrong type throws ClassCastException.
        switch (this.index) {
            case 0:
                return DefaultAutomaticDownloadsActionProcessor$process$1.withCheckedTitle(this.title, (AutomaticDownloadsState.Loaded) obj);
            default:
                return DefaultAutomaticDownloadsActionProcessor$process$1$2.reduceCheckedTitle(this.title, (SimpleContext) obj);
        }
    }
}
