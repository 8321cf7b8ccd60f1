/*
 * Suspend wrapper that returns the repo's newest items for one content type.
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.ContentType
import nl.lorreria.kijkdoos.data.Repo

private suspend fun loadNewest(type: ContentType) = Repo.newest(type)
