/*
 * Suspending pass-through that returns whatever Repo.archiveChannels() yields, unchanged.
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.Repo

internal suspend fun loadArchiveChannels() = Repo.archiveChannels()
