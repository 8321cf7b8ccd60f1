package nl.lorreria.kijkdoos.ui

/** A load that knows how to retry itself. */
class LoadHolder<T>(val state: Load<T>, val retry: () -> Unit)
