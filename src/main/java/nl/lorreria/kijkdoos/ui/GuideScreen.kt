package nl.lorreria.kijkdoos.ui

import java.time.Instant
import java.time.format.DateTimeFormatter
import nl.lorreria.kijkdoos.data.Repo

private val clockFormat = DateTimeFormatter.ofPattern("HH:mm")

/** "HH:mm" of an epoch-seconds time, in the server's zone, in which the guide counts its days. */
internal fun clockTime(epochSec: Long): String =
    Instant.ofEpochSecond(epochSec).atZone(Repo.serverZone).format(clockFormat)
