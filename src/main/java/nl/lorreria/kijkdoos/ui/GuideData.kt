package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.Tile

// Holds the guide's archive tile together with the full EPG
internal class GuideData(val archive: Tile?, val epg: Repo.FullEpg)
