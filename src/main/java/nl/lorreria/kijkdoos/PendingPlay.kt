package nl.lorreria.kijkdoos

/**
 * Bundles an active count and a max with the action go.
 */
internal class PendingPlay(val active: Int, val max: Int, val go: () -> Unit)
