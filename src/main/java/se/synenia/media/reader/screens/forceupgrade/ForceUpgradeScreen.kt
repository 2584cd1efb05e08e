/*
 * Shows a themed full-screen spinner while pushing the user through an immediate app upgrade.
 * ForceUpgradeScreen reads the top bar colors from the theme view model, registers the upgrade
 * loop and draws the content. The loop keeps asking the upgrade manager until it reports an
 * upgrade or that none is available, and then calls onFinished. When no in-app upgrade is
 * available, a toast is shown and the store listing is opened before finishing.
 */
package se.synenia.media.reader.screens.forceupgrade

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.isActive
import org.koin.androidx.compose.koinViewModel
import se.synenia.media.reader.app.upgrade.AppUpgradeManager
import se.synenia.media.reader.app.upgrade.requireImmediateUpgrade
import se.synenia.media.reader.app.upgrade.rememberAppUpgradeManager
import se.synenia.media.reader.base.R
import se.synenia.media.reader.ui.ThemeViewModel
import se.synenia.media.reader.ui.preview.DevicesPreview
import se.synenia.media.reader.ui.theme.PrenlyTheme
import se.synenia.prenly.domain.model.TopBarColors
import timber.log.Timber

@Composable
fun ForceUpgradeScreen(
    model: ThemeViewModel = koinViewModel(),
    onFinished: () -> Unit = {},
) {
    val topBarColors by model.topBarColors.collectAsState()
    RegisterImmediateUpgrade(onFinished)
    Content(topBarColors)
}

@Composable
private fun RegisterImmediateUpgrade(onFinished: () -> Unit = {}) {
    // Because this is remembered state, setting it to true recomposes into the else branch. That
    // drops the LaunchedEffect from composition, which cancels it.
    var upgraded by remember { mutableStateOf(false) }
    if (!upgraded) {
        val context = LocalContext.current

        val appUpgradeManager = rememberAppUpgradeManager()

        // Keeps asking for the immediate upgrade until an answer ends it or this effect leaves the
        // composition.
        LaunchedEffect(appUpgradeManager) {
            // Failed and Cancelled leave upgraded false, so the loop asks for the upgrade again.
            while (isActive && !upgraded) {
                when (appUpgradeManager.requireImmediateUpgrade()) {
                    AppUpgradeManager.Result.Upgraded -> {
                        onFinished()
                        upgraded = true
                    }

                    AppUpgradeManager.Result.Failed -> {}
                    AppUpgradeManager.Result.Cancelled -> {}
                    // No in-app upgrade can run, so the user is sent to the store page instead.
                    // The screen finishes whether or not the store opened.
                    AppUpgradeManager.Result.NotAvailable -> {
                        Toast.makeText(
                            context,
                            R.string.force_update_warn_msg,
                            Toast.LENGTH_SHORT
                        ).show()
                        try {
                            // Setting the package limits this view intent to the Play Store app.
                            // If that app is missing, startActivity throws and the error is only
                            // logged.
                            context.startActivity(
                                Intent(Intent.ACTION_VIEW)
                                    .setData(Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}"))
                                    .setPackage("com.android.vending")
                            )
                        } catch (marketNotFound: ActivityNotFoundException) {
                            Timber.e("Play Store not available")
                        }
                        onFinished()
                        upgraded = true
                    }
                }
            }
        }
    } else onFinished()
}

@Composable
private fun Content(topBarColors: TopBarColors = TopBarColors()) {
    // Only a centered progress indicator is drawn and there is no button, so the screen is left
    // only through the upgrade loop calling onFinished.
    PrenlyTheme(topBarColors) {
        Scaffold { innerPadding ->
            Box(
                modifier = Modifier.padding(innerPadding).fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        }
    }
}

/**
 * Previews the content with default top bar colors, without the view model or the upgrade loop.
 */
@DevicesPreview
@Composable
private fun ForceUpdateScreenPreview() {
    Content()
}
