package unnamed

/**
 * What this variant of the app does; the values come from the variant's bool resources.
 */
data class AppVariantConfig(
    val shouldClearIssues: Boolean,
    val showVoiceSelectPage: Boolean,
    val isTtsEnabledByDefault: Boolean,
)
