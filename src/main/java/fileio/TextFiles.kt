/*
 * Whole-file text reads and writes for the JSON caches, in UTF-8.
 */
package fileio

import java.io.File

object TextFiles {
    fun read(file: File): String = file.readText()

    fun write(file: File, text: String) = file.writeText(text)
}
