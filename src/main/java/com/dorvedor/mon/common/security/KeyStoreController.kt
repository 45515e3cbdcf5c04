/*
 * Keeps secrets on the device using keys held in the Android Keystore, in two independent schemes.
 * Strings given to storeKey are encrypted with an RSA key pair under ALIAS and written to a file
 * in the app's files directory. readKey decrypts such a file with the matching private key, and
 * deleteKey removes it. Separately, aesEncryptText creates an AES key under
 * CREDENTIAL_AUTH_KEY_ALIAS and returns ciphertext plus IV as a CipherPayload, which
 * aesDecryptText reverses with the same alias. All paths share one KeyStore held in the companion
 * object, and the RSA pair is created on the first storeKey call that finds none.
 */
package com.dorvedor.mon.common.security

import android.annotation.SuppressLint
import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import android.util.Pair
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.log.AppFileLog.LogType
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.tools.FileUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.math.BigInteger
import java.security.InvalidKeyException
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.security.cert.Certificate
import java.util.Calendar
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.IllegalBlockSizeException
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.security.auth.x500.X500Principal

/**
 * Uses the Android Key Store Provider to handle user account information
 * To securely store our key and encrypt/decrypt, we use an RSA key pair and
 * stored them in the Android Key Store Provider
 */
enum class KeyStoreController : KeyStorage {
    /**
     * The single constant makes this a process-wide singleton; every member is reached through
     * INSTANCE.
     */
    INSTANCE;

    /**
     * Generate an AES Key in the Android Keystore
     */
    @SuppressLint("NewApi")
    private fun generateAesKey(alias: String): Pair<Cipher, SecretKey>? {
        try {
            // The cipher is returned uninitialized; aesEncryptText initializes it with the new
            // key.
            val cipherAes256: Cipher = Cipher.getInstance(TRANSFORMATION_AES)

            val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE)

            // With randomized encryption required, the Keystore rejects caller-supplied IVs for
            // encryption, so the cipher creates a fresh IV that aesEncryptText reads back after
            // init.
            val keyGenParameterSpecBuilder = KeyGenParameterSpec.Builder(
                alias,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setRandomizedEncryptionRequired(true)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)

            keyGenerator.init(keyGenParameterSpecBuilder.build())

            // Generating under an alias that already exists replaces the earlier key, so only
            // payloads encrypted after the latest call stay decryptable.
            return Pair(cipherAes256, keyGenerator.generateKey())
        } catch (e: Exception) {
            AppLog.debug("com.dorvedor.mon.auth", "Error!! tryEncryptKey. Exception: ${e.javaClass} message: ${e.message}")
            // On any failure aesEncryptText sees null and also returns null.
            return null
        }
    }

    /**
     * Returns the KeyStore cached by the companion init; if that load failed, every call retries.
     * A null result means the Keystore is still unreachable, and the callers' !! turns it into an
     * exception that their own catch blocks handle.
     */
    private fun obtainKeyStore(): KeyStore? {

        var ref = keyStore
        if (ref != null) {
            return ref
        } else {
            // try with loading Keystore
            try {
                keyStore = KeyStore.getInstance(KEYSTORE).apply {
                    // load the KeyStore with default null values
                    load(null)
                }
            } catch (exc: Exception) {
                AppFileLog.log(LogType.DBS, "Error!! Exception accessing Android Keystore: ${exc.javaClass} message: ${exc.message}")
            }
        }
        return keyStore
    }

    /**
     * Decrypts a file written by storeKey, streaming it through the RSA private key in 1024-byte
     * chunks. A missing file, no key under ALIAS (the cast then fails) or any decryption error all
     * yield an empty string, so callers cannot tell an empty stored value from a failure.
     */
    private fun readKey(context: Context, fileName: String, transformation: String): String {
        try {
            val keyStore = obtainKeyStore()!!
            val privateKey = keyStore.getKey(ALIAS, null) as PrivateKey
            val input = Cipher.getInstance(transformation)
            input.init(Cipher.DECRYPT_MODE, privateKey)

            val storedKeyPath = FileUtils.getFilesDirectory(context).toString() + File.separator + fileName
            val cipherInputStream = CipherInputStream(FileInputStream(storedKeyPath), input)
            val stringBuffer = StringBuilder()
            val buffer = ByteArray(1024)

            while (true) {
                val bytesRead = cipherInputStream.read(buffer)
                if (bytesRead == -1) {
                    break
                }
                stringBuffer.append(String(buffer, 0, bytesRead))
            }
            cipherInputStream.close()
            return stringBuffer.toString()
        } catch (fileNotFoundException: FileNotFoundException) {
            // A missing file counts as nothing stored and is not logged.
            return ""
        } catch (exc: Exception) {
            FileUtils.logException(LogType.IPC, "Error!! Exception reading from the key store", exc)
        }

        return ""
    }

    /**
     * Encrypts key with the public half of the RSA pair under ALIAS and writes it to fileName in
     * the files directory, overwriting any earlier content.
     */
    private fun storeKey(context: Context, key: String, fileName: String, transformation: String): Boolean {
        try {
            var publicKey: PublicKey? = null

            // An existing private key means the pair exists, so its public key comes from the
            // stored certificate; otherwise the pair is generated now.
            var pk: PrivateKey? = obtainKeyStore()!!.getKey(ALIAS, null) as PrivateKey?
            if (pk != null) {
                val certificate: Certificate? = obtainKeyStore()!!.getCertificate(ALIAS) //Certificates for key pair
                if (certificate != null) {
                    publicKey = certificate.publicKey //public Key of certificate
                }
            } else {
                val pair = generateKey(context)
                if (pair != null) {
                    publicKey = pair.public
                }
            }

            if (publicKey != null) {
                val encryptedKeyPath = FileUtils.getFilesDirectory(context).toString() + File.separator + fileName
                // Directories named in fileName are created first so that FileOutputStream can
                // open the path.
                FileUtils.createParentDirectories(encryptedKeyPath)
                // encrypt and store the key

                val output = Cipher.getInstance(transformation)
                output.init(Cipher.ENCRYPT_MODE, publicKey)
                // An RSA cipher produces its output only when close finishes it, so the whole
                // UTF-8 value must fit in one RSA-OAEP block; if it does not, close throws and the
                // method returns false.
                val outputStream = CipherOutputStream(
                    FileOutputStream(encryptedKeyPath), output
                )
                outputStream.write(key.toByteArray(Charsets.UTF_8))
                outputStream.close()

                return true
            }
            // No public key could be found or generated, so nothing is written.
            return false
        } catch (exc: Exception) {
            AppFileLog.log(
                LogType.DBS, "Error!! Exception storing the MasterPairKey: "
                        + "${exc.javaClass} message: ${exc.message}"
            )
            return false
        }
    }

    /**
     * Decrypt the credentials data
     */
    @SuppressLint("NewApi")
    fun aesDecryptText(encryptedData: CipherPayload): String? {
        // Reverses aesEncryptText and needs the IV the cipher chose at encryption. A missing key,
        // a null iv or data, or a wrong IV ends in the catch blocks and returns null.
        try {
            val keyStore = obtainKeyStore()!!
            val encryptedKey: SecretKey = keyStore.getKey(
                CREDENTIAL_AUTH_KEY_ALIAS, null
            ) as SecretKey
            val cipherAes256: Cipher = Cipher.getInstance(TRANSFORMATION_AES)
            cipherAes256.init(
                Cipher.DECRYPT_MODE,
                encryptedKey,
                IvParameterSpec(encryptedData.iv)
            )

            val decrypt = cipherAes256.doFinal(encryptedData.data)
            return String(decrypt)
        } catch (e: KeyPermanentlyInvalidatedException) {
            AppLog.debug("com.dorvedor.mon.auth", "Failed to initialize decryption cipher, key has been invalidated - $e")
        } catch (e: Exception) {
            AppLog.debug("com.dorvedor.mon.auth", "Failed to initialize decryption cipher - $e")
        }
        return null
    }

    /**
     * Encrypt the credentials data
     * Returns the encrypted bytes together with the initialization vector (iv) bytes
     */
    @SuppressLint("NewApi")
    fun aesEncryptText(credentialKey: String): CipherPayload? {
        // Every call generates a new AES key under CREDENTIAL_AUTH_KEY_ALIAS, then encrypts the
        // UTF-8 bytes. it.first.iv is read after init, when the cipher has chosen its random IV.
        try {
            generateAesKey(CREDENTIAL_AUTH_KEY_ALIAS)?.let {
                it.first.init(Cipher.ENCRYPT_MODE, it.second)
                val decrypt = it.first.doFinal(credentialKey.toByteArray(Charsets.UTF_8))
                return CipherPayload(decrypt, it.first.iv)
            }
        } catch (e: KeyPermanentlyInvalidatedException) {
            AppLog.debug("com.dorvedor.mon.auth", "Failed to initialize encryption cipher, key has been invalidated - $e")
        } catch (e: InvalidKeyException) {
            AppLog.debug("com.dorvedor.mon.auth", "Failed to initialize encryption cipher - $e")
        } catch (e: BadPaddingException) {
            AppLog.debug("com.dorvedor.mon.auth", "Failed to initialize encryption cipher - $e")
        } catch (e: IllegalBlockSizeException) {
            AppLog.debug("com.dorvedor.mon.auth", "Failed to initialize encryption cipher - $e")
        }
        return null
    }

    /**
     * Builds the path the same way as readKey and storeKey. A missing file is only logged, and
     * delete then returns false for it.
     */
    override fun deleteKey(
        context: Context, fileName: String
    ): Boolean {
        try {
            // get the file object
            val fileToDelete = File(FileUtils.getFilesDirectory(context).toString() + File.separator + fileName)
            if (!fileToDelete.exists()) {
                AppLog.debug("com.dorvedor.mon.filelog", "KeyStore key file does not exist: ${fileToDelete.absolutePath}")
            }
            // delete it
            return fileToDelete.delete()
        } catch (exc: java.lang.Exception) {
            FileUtils.logException(LogType.IPC, "Error!! Exception deleting from the key store", exc)
            return false
        }
    }

    /**
     * Creates the RSA pair under ALIAS inside the Keystore, allowing only OAEP padding with a
     * SHA-1 digest. Its self-signed certificate is valid for five years from creation. Returns
     * null on failure, which storeKey turns into false.
     */
    fun generateKey(context: Context): KeyPair? {
        try {
            val currentDate: Calendar = Calendar.getInstance()
            val endDate: Calendar = Calendar.getInstance()
            endDate.add(Calendar.YEAR, 5)

            val keyGenParameterSpecBuilder = KeyGenParameterSpec.Builder(
                ALIAS,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            )
                .setCertificateSubject(X500Principal(X500_PRINCIPAL_NAME))
                .setCertificateSerialNumber(BigInteger.ONE)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                .setDigests(KeyProperties.DIGEST_SHA1)
                .setCertificateNotBefore(currentDate.time)
                .setCertificateNotAfter(endDate.time)

            val generator =
                KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, KEYSTORE)
            generator.initialize(keyGenParameterSpecBuilder.build())

            val keyPair = generator.generateKeyPair()
            return keyPair
        } catch (exc: java.lang.Exception) {
            AppFileLog.log(
                LogType.DBS, "Error!! Exception generating the key for Keystore. Exception: "
                        + "${exc.javaClass} message: ${exc.message}"
            )
        }
        return null
    }

    /**
     * Both public entry points fix the transformation to TRANSFORMATION_DEFAULT, so the padding
     * matches what generateKey allowed for the pair.
     */
    override fun readKey(context: Context, fileName: String): String {
        return readKey(context, fileName, TRANSFORMATION_DEFAULT)
    }

    override fun storeKey(context: Context, key: String, fileName: String): Boolean {
        return storeKey(context,key,fileName, TRANSFORMATION_DEFAULT)
    }

    companion object {
        private const val CREDENTIAL_AUTH_KEY_ALIAS = "credential_auth_key_alias"
        const val ALIAS = "DorveDorAlias"
        const val KEYSTORE = "AndroidKeyStore"
        private const val X500_PRINCIPAL_NAME = "CN=Master, O=DorveDor"

        /**
         * OAEP with SHA-1 must agree with the padding and digest set in generateKey, or cipher
         * init with the pair's keys fails.
         */
        private const val TRANSFORMATION_DEFAULT = "RSA/ECB/OAEPwithSHA-1andMGF1Padding"
        const val TRANSFORMATION_PKCS1_PADDING = "RSA/ECB/PKCS1Padding"
        private const val TRANSFORMATION_AES = "AES/CBC/PKCS7Padding"

        /**
         * Shared Keystore handle, loaded once when the class is initialized and reloaded by
         * obtainKeyStore if that load failed.
         */
        private var keyStore: KeyStore?

        init {
            keyStore = null

            try {
                keyStore = KeyStore.getInstance(KEYSTORE).apply {
                    // load the KeyStore with default null values
                    load(null)
                }
            } catch (exc: Exception) {
                AppFileLog.log(LogType.DBS, "Error!! Exception accessing Android Keystore: ${exc.javaClass} message: ${exc.message}")
            }
        }
    }

}
