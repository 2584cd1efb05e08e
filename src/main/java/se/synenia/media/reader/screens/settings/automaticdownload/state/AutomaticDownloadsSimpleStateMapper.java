/*
 * Adapts the untyped ObjectFunction by casting its argument to an Orbit SimpleContext and
 * returning the processor's reduce result for it.
 */
package se.synenia.media.reader.screens.settings.automaticdownload.state;

import org.orbitmvi.orbit.syntax.simple.SimpleContext;

import unnamed.ObjectFunction;

public final class AutomaticDownloadsSimpleStateMapper implements ObjectFunction {
    @Override
    public final Object invoke(Object obj) {
        return DefaultAutomaticDownloadsActionProcessor$process$3$1.reduce((SimpleContext) obj);
    }
}
