/*
 * Suspend wrapper that returns every Dutch channel straight from the repo.
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.Repo

private suspend fun loadDutchChannels() = Repo.allDutchChannels()
