/*
 * The signed-in account: the normalised server address and the credentials that every API call
 * and stream URL carries.
 */
package nl.lorreria.kijkdoos.data

data class Session(val server: String, val username: String, val password: String)
