package se.synenia.prenly.domain.model

/**
 * Top bar colours of the app configuration, as colour strings such as "#1E88E5"; null means the
 * app's default colour.
 */
data class TopBarColors(
    val topBarBackgroundColor: String? = null,
    val topBarTextColor: String? = null,
)
