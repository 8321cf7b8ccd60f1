/*
 * Suspending pass-through that returns Repo.newest for the given content type.
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.ContentType
import nl.lorreria.kijkdoos.data.Repo

internal suspend fun loadNewest(type: ContentType) = Repo.newest(type)
