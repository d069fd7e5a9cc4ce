/*
 * The single test method does all the work. The AppHost rule launches MainActivity inside the
 * empty Compose rule, and start waits for the connected logger. The texts function then walks the
 * semantics tree depth first to list what is shown.
 */
package com.selsarex.solinstandroidapp

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import com.selsarex.solinstandroidapp.host.AppHost
import com.selsarex.solinstandroidapp.host.LoggerBluetoothDevice
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see README): launches MainActivity under Robolectric with the stand-in logger
 * paired, prints the texts the main screen shows once the automatic connect is done, and saves a
 * screenshot to target/screenshots/main.png where native graphics load.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggerBluetoothDevice::class], qualifiers = "w411dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    private val compose = createEmptyComposeRule()
    private val host = AppHost()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(compose).around(host)

    @Test
    fun start() {
        compose.waitUntil(20_000) { SelsarexApp.getConnectedLogger().isConnected }
        compose.waitForIdle()
        println("=== main screen ===")
        // The unmerged tree keeps each Text node separate, so texts merged into a parent still
        // print one per line.
        texts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach { println(it) }
        try {
            val bitmap = compose.onRoot().captureToImage().asAndroidBitmap()
            // The screenshot.dir system property overrides the default folder, and mkdirs creates
            // it when it is missing.
            val dir = File(System.getProperty("screenshot.dir", "target/screenshots")).apply { mkdirs() }
            File(dir, "main.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: ${File(dir, "main.png").absolutePath}")
        } catch (e: Throwable) {
            println("no screenshot: ${e.message}")
        }
    }

    /**
     * A parent's texts come before its children's, in child order. A node without Text adds
     * nothing.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.children.flatMap { texts(it) }
}
