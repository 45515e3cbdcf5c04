/*
 * Expected order of calls: initKeyStore, then ensureKey, then initEncryptCipher or
 * initDecryptCipher, then buildCryptoObject for the BiometricPrompt, and finally encryptLoginData
 * or decryptLoginData with the crypto object the prompt returns after authentication. The manager
 * holds one keystore and one cipher at a time, and each init replaces the previous cipher. Because
 * the key needs user authentication, only the cipher unlocked by the prompt can encrypt or
 * decrypt.
 */
package com.dorvedor.mon.data.controller

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.biometric.BiometricPrompt
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.data.objects.FingerprintAuth
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

/**
 * Keeps the password for fingerprint sign-in: an AES key in the Android Keystore that only a strong
 * biometric unlocks, the cipher prepared for the next BiometricPrompt, and the encrypted password
 * with its IV in AppPreferences (one FingerprintAuth record per e-mail hash).
 */
class BiometricCipherManager(
    private val preferences: AppPreferences = RMONApplication.requireFactory().deviceSettings
) {
    private var keyStore: KeyStore? = null
    /**
     * Replaced by each init call; buildCryptoObject wraps whichever cipher was set last.
     */
    private var cipher: Cipher? = null

    /**
     * Loads the Android Keystore. A failure is logged and the store stays unloaded.
     */
    fun initKeyStore() {
        try {
            // The Android Keystore takes no input stream, hence load(null).
            keyStore = KeyStore.getInstance(KEYSTORE).apply { load(null) }
        } catch (e: Exception) {
            AppFileLog.log(AppFileLog.LogType.DBS, "Error!! Exception accessing Android Keystore: ${e.javaClass} message: ${e.message}")
        }
    }

    /**
     * Creates the key when it is missing, or replaces it when recreate is true.
     */
    fun ensureKey(recreate: Boolean) {
        val store = requireKeyStore()
        // Generating under the same alias replaces the old key, so data encrypted before a
        // recreate can no longer be decrypted.
        if (recreate || !store.containsAlias(KEY_ALIAS)) {
            val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE)
            generator.init(
                KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .setUserAuthenticationRequired(true)
                    .build()
            )
            generator.generateKey()
        }
    }

    fun initEncryptCipher() {
        // No IV is supplied; the cipher makes its own, which encryptLoginData reads back and
        // stores with the data.
        cipher = Cipher.getInstance(TRANSFORMATION).apply { init(Cipher.ENCRYPT_MODE, secretKey()) }
    }

    /**
     * A key invalidated by a change of enrolled fingerprints throws KeyPermanentlyInvalidatedException
     * here.
     */
    fun initDecryptCipher(cipherData: FingerprintAuth) {
        cipher = Cipher.getInstance(TRANSFORMATION).apply {
            // Decryption must use the IV stored when the data was encrypted.
            init(Cipher.DECRYPT_MODE, secretKey(), IvParameterSpec(cipherData.iv))
        }
    }

    /**
     * Null until initEncryptCipher or initDecryptCipher has run.
     */
    fun buildCryptoObject(): BiometricPrompt.CryptoObject? = cipher?.let { BiometricPrompt.CryptoObject(it) }

    /**
     * Encrypts with the cipher the prompt unlocked and stores the result for the e-mail hash.
     */
    fun encryptLoginData(cryptoObject: BiometricPrompt.CryptoObject?, emailHash: Int, password: String) {
        // Throws when the prompt returned no crypto object or the crypto object carries no cipher.
        val unlocked = cryptoObject?.cipher ?: throw IllegalStateException("No authenticated cipher")
        val data = unlocked.doFinal(password.toByteArray(Charsets.UTF_8))
        preferences.createFingerprintAuth(true, emailHash, data, unlocked.iv, false)
    }

    /**
     * Returns "" when there is no unlocked cipher or nothing is stored for the e-mail hash.
     */
    fun decryptLoginData(cryptoObject: BiometricPrompt.CryptoObject?, emailHash: Int): String {
        val unlocked = cryptoObject?.cipher ?: return ""
        val data = preferences.getFingerprintAuth(emailHash)?.dataValue ?: return ""
        return String(unlocked.doFinal(data), Charsets.UTF_8)
    }

    private fun requireKeyStore(): KeyStore =
        keyStore ?: KeyStore.getInstance(KEYSTORE).apply { load(null) }.also { keyStore = it }

    /**
     * Throws when no key exists under the alias, so ensureKey has to run first.
     */
    private fun secretKey(): SecretKey = requireKeyStore().getKey(KEY_ALIAS, null) as SecretKey

    private companion object {
        const val KEYSTORE = "AndroidKeyStore"
        const val KEY_ALIAS = "com.dorvedor.mon.fingerprint_login_key"
        /**
         * Resolves to "AES/CBC/PKCS7Padding", matching the block mode and padding the key was
         * created with.
         */
        const val TRANSFORMATION = "${KeyProperties.KEY_ALGORITHM_AES}/${KeyProperties.BLOCK_MODE_CBC}/${KeyProperties.ENCRYPTION_PADDING_PKCS7}"
    }
}
