/*
 * Supplies the app's colours: a light Material 3 scheme built from two private brand colours, and
 * a BrandSurfaces pair for header bars published through a static composition local. EvdanoTheme
 * provides both around its content, so composables inside read them from MaterialTheme and
 * LocalBrandSurfaces.
 */
package pl.evdano.caller.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/** Colours of the brand header bar and of the content drawn on it. */
@Immutable
data class BrandSurfaces(val header: Color, val onHeader: Color)

/**
 * The default is built in a lambda, so BrandNavy, declared below, is read only once a value is
 * needed; it equals what EvdanoTheme provides.
 */
val LocalBrandSurfaces = staticCompositionLocalOf { BrandSurfaces(header = BrandNavy, onHeader = Color.White) }

private val BrandNavy = Color(0xFF0B3D91)
private val BrandOrange = Color(0xFFF28C28)

private val LightColors = lightColorScheme(
    primary = BrandNavy,
    onPrimary = Color.White,
    secondary = BrandOrange,
    onSecondary = Color.Black,
    background = Color(0xFFF5F7FB),
    surface = Color.White,
    surfaceVariant = Color(0xFFE6EAF2),
    onSurfaceVariant = Color(0xFF4A5568),
    error = Color(0xFFC62828),
)

@Composable
fun EvdanoTheme(content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalBrandSurfaces provides BrandSurfaces(header = BrandNavy, onHeader = Color.White)) {
        MaterialTheme(colorScheme = LightColors, content = content)
    }
}
