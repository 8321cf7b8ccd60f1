/*
 * Holds one episode's identity, season and number, and display details.
 */
package nl.lorreria.kijkdoos.data

data class Episode(val id: String, val season: Int, val number: Int, val title: String,
                   val ext: String, val image: String?, val plot: String?, val duration: String?)
