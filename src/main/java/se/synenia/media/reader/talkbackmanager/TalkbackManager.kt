/*
 * Replaces the view's accessibility delegate with one that sets the localized tab role string as
 * the node's role description, which screen readers speak.
 */
package se.synenia.media.reader.talkbackmanager

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import se.synenia.media.reader.R

/** Makes TalkBack announce the view as a tab. */
fun applyTabRole(view: View) {
    ViewCompat.setAccessibilityDelegate(view, object : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            // The default node info is filled in first, and only the role description is changed
            // after that.
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.roleDescription = host.context.getString(R.string.accessibility_tab_role)
        }
    })
}
