/*
 * Encrypts the stored password with AES-GCM under a random key that is made once and kept in the
 * app's private no-backup folder, so the encrypted text in the preferences is useless without this
 * device's key. init must run before encrypt or decrypt.
 */
package nl.lorreria.kijkdoos.data

import android.content.Context
import android.util.Base64
import java.io.File
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

object SecureStore {
    private lateinit var keyFile: File

    fun init(context: Context) {
        keyFile = File(context.noBackupFilesDir, "secure_store.key")
    }

    /** The 256-bit key, written on first use. */
    @Synchronized
    private fun key(): SecretKeySpec {
        if (!keyFile.exists()) {
            val tmp = File(keyFile.path + ".tmp")
            tmp.writeBytes(ByteArray(32).also { SecureRandom().nextBytes(it) })
            tmp.renameTo(keyFile)
        }
        return SecretKeySpec(keyFile.readBytes(), "AES")
    }

    /** Base64 of a fresh 12-byte IV followed by the ciphertext and tag. */
    fun encrypt(plain: String): String {
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key(), GCMParameterSpec(128, iv))
        return Base64.encodeToString(iv + cipher.doFinal(plain.toByteArray()), Base64.NO_WRAP)
    }

    /** Null when the text is damaged or was made with another key. */
    fun decrypt(enc: String): String? = try {
        val bytes = Base64.decode(enc, Base64.NO_WRAP)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, key(), GCMParameterSpec(128, bytes, 0, 12))
        String(cipher.doFinal(bytes, 12, bytes.size - 12))
    } catch (e: Exception) {
        null
    }
}
