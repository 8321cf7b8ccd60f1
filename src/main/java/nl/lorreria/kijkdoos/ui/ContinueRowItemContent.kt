/*
 * Item renderer for a lazy continue-watching row. Each card is a fixed-width clickable column
 * whose thumbnail box stacks an image, a darkening gradient, a centred play icon and, when the
 * duration is known, a progress bar. Because the click sits on the outer column, tapping the title
 * also calls onResume with the entry.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import nl.lorreria.kijkdoos.data.WatchEntry
import nl.lorreria.kijkdoos.ui.ImageSizesKt.stillThumb
import nl.lorreria.kijkdoos.ui.theme.Lux

// Renders one continue-watching card: thumbnail with play badge and progress bar, title below.
class ContinueRowItemContent(private val items: List<WatchEntry>, private val onResume: (WatchEntry) -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val entry = items[index]
        // At 150dp wide with the 1.6 aspect ratio below, the thumbnail is about 94dp tall (150 /
        // 1.6 = 93.75).
        Column(Modifier.width(150.dp).clickable { onResume(entry) }) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(1.6f)
                    .clip(RoundedCornerShape(12.dp))
                    .background(Lux.card)
            ) {
                // Crop fills the whole box and trims the edges when the image's ratio differs from
                // 1.6.
                AsyncImage(
                    model = stillThumb(entry.image),
                    contentDescription = entry.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
                // The gradient stays transparent over the top half, then darkens toward black at
                // the bottom so the bar and title area keep contrast against bright images.
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(Brush.verticalGradient(0.5f to Color.Transparent, 1f to Color(0xCC000000)))
                )
                // Box children draw in order, so the icon sits above the image and gradient.
                // CircleShape turns the padded square into a circle.
                Icon(
                    Icons.Filled.PlayArrow,
                    "Verder kijken",
                    Modifier
                        .align(Alignment.Center)
                        .size(36.dp)
                        .clip(CircleShape)
                        .background(Color(0x99000000))
                        .padding(6.dp),
                    Lux.text
                )
                // Without this guard, a zero duration would divide by zero; a zero or negative
                // duration simply shows no bar.
                if (entry.duration > 0L) {
                    LinearProgressIndicator(
                        progress = { (entry.position.toFloat() / entry.duration).coerceIn(0.0f, 1.0f) },
                        modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().height(3.dp),
                        color = Lux.gold,
                        trackColor = Color(0x66FFFFFF)
                    )
                }
            }
            Text(
                entry.title,
                modifier = Modifier.padding(top = 6.dp),
                color = Lux.text,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
