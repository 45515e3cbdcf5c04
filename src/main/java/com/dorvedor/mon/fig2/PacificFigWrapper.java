/*
 * Connects Java callers to a native message serialiser and adds SHA-256, HMAC-SHA256, random-byte
 * and AES helpers around it. Two process-wide instances are kept in static fields: one initialised
 * with crypto disabled, and one with crypto enabled plus an AesCipher holding the current key.
 * Both are created lazily under the class lock, and reset() drops both references so the next
 * request builds and initialises new ones. Decoding is callback driven: decode stores the caller's
 * DecodeCallback, and the native code calls back into callBack, which forwards each decoded
 * string. Native log lines arrive through figLogCallback and go to an optional LogListener.
 */
package com.dorvedor.mon.fig2;

import android.util.Log;

import com.dorvedor.pacific.crypto.AesCipher;
import com.dorvedor.pacific.crypto.KeyConverter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * It is a wrapper to call a native fig to encode, decode and handle some crypto operations (hash, hmac, encrypt and decrypt)
 * It is a singleton but with two flavours inside:
 * 1. un-encrypted manipulation using {@link #getInstance()} or {@link #getUnencryptedInstance(FigLogLevel)}
 * 2. encrypted manipulation using {@link #getEncryptedInstance(String)}, {@link #getEncryptedInstance(String, FigLogLevel)},
 * {@link #getEncryptedInstance(byte[])} or {@link #getEncryptedInstance(byte[], FigLogLevel)}
 * encrypted instance uses AES instance to handle the crypto operations.
 *
 * Decoded results are delivered through {@link DecodeCallback#onDecoded(String)}.
 */
public class PacificFigWrapper {

    static {
        // Load the native library
        System.loadLibrary("pacific-figlib");
    }

    /**
     * Used by every factory method that takes no level, so the native layer is then initialised
     * with -1 (OFF).
     */
    private static final FigLogLevel FIG_LOG_LEVEL_DEFAULT = FigLogLevel.OFF;
    /**
     * Communication protocol value passed to initialise for both instances; no other value is used
     * in this class.
     */
    private static final int NCP_OVER_SERIAL = 0;

    /**
     * Created once by getUnencryptedInstance and cleared only by reset. Every access goes through
     * a static synchronized method, so the class lock guards it.
     */
    private static PacificFigWrapper unencryptedInstance;
    /**
     * Unlike the unencrypted singleton, later factory calls do not return this unchanged: they
     * replace its cipher key first.
     */
    private static PacificFigWrapper encryptedInstance;

    /**
     * Replaced on every decode call, so if decodes overlap on one instance, the most recent
     * callback receives all native results.
     */
    private DecodeCallback decodeCallback;
    private LogListener logListener = null;
    /**
     * Assigned only for the encrypted instance. On the unencrypted instance it stays null, so
     * calling encrypt or decrypt there throws NullPointerException.
     */
    private AesCipher encrypter;
    private SecureRandom random = new SecureRandom();
    private long nativeHandle;

    /**
     * Private so that instances come only from the static factory methods.
     */
    private PacificFigWrapper() {
    }

    /**
     * It gets an encrypted instance with the key parameter for encryption
     *
     * @param key for build AesCipher with a LogLevel by default ({@link #FIG_LOG_LEVEL_DEFAULT})
     * @return instance of PacificFigWrapper
     */
    public static synchronized PacificFigWrapper getEncryptedInstance(String key) {
        return getEncryptedInstance(key, FIG_LOG_LEVEL_DEFAULT);
    }

    /**
     * This method will try to get unencrypted instance by default
     *
     * @return instance of PacificFigWrapper
     */
    public static synchronized PacificFigWrapper getInstance() {
        return getUnencryptedInstance(FIG_LOG_LEVEL_DEFAULT);
    }

    /**
     * Return an instance of PacificFigWrapper for messages that are not encrypted.
     */
    public static synchronized PacificFigWrapper getUnencryptedInstance(FigLogLevel logLevel) {
        // The log level is honoured only when the instance is first created; later calls return
        // the existing instance and ignore logLevel until reset() clears it.
        if (unencryptedInstance == null) {
            unencryptedInstance = new PacificFigWrapper();
            // Native setup runs once per instance, here with crypto disabled.
            unencryptedInstance.initialise(NCP_OVER_SERIAL, false, logLevel.getFigLogLevelOrdinal());
        }

        return unencryptedInstance;
    }

    public static synchronized void reset() {
        // Only the Java references are dropped, and the next getter call constructs and
        // re-initialises a fresh instance. Callers that still hold old references keep the old
        // objects.
        unencryptedInstance = null;
        encryptedInstance = null;
    }

    //*********** CALLBACKS
    /**
     * Callback from the native code with a decoded message, forwarded to the current {@link DecodeCallback}
     *
     * @param logEntry decoded message
     */
    public void callBack(String logEntry) {
        // Decoded messages that arrive before any decode call, or while the stored callback is
        // null, are silently dropped.
        if (decodeCallback != null) {
            decodeCallback.onDecoded(logEntry);
        }
    }

    /**
     * De-Serialise an NCP message.
     *
     * @param bytes The bytes to be de-serialised.
     */
    public void decode(byte[] bytes, DecodeCallback decodeCallback) {
        // Stored before nativeDecode runs, so any callBack the native decoder makes during that
        // call reaches this caller.
        this.decodeCallback = decodeCallback;
        // The native decoder reports its results through callBack(String)
        nativeDecode(bytes);
    }

    /**
     * Decrypts data with the key of the encrypter.
     *
     * @param data encrypted data
     * @param biocryptKey used as the IV of the decryption
     * @return decrypted data
     */
    public byte[] decrypt(byte[] data, byte[] biocryptKey) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // AesCipher.decrypt takes the IV first and the ciphertext second. Unlike the output of
        // encrypt, the IV is not read from a prefix of the data; the caller must split it off and
        // pass it separately.
        return encrypter.decrypt(biocryptKey, data);
    }

    /**
     * Serialises a JSON message with the native fig.
     *
     * @param jsonString JSON message to encode.
     * @return The byte representation of the message.
     */
    public byte[] encode(String jsonString) {
        return nativeEncode(jsonString);
    }

    /**
     * This method encrypts data with a random IV and prepends the IV.
     *
     * @param payload data to encrypt
     * @return iv || AES(key, iv, payload) as a byte array
     */
    public byte[] encrypt(byte[] payload) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // 16 bytes matches the AES block size, which CBC requires for the IV.
        byte[] iv = new byte[16];
        random.nextBytes(iv);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // iv is prepended
        out.write(iv);
        // write encrypted data
        out.write(encrypter.encrypt(iv, payload));
        // With AES/CBC/NoPadding, the payload length must be a multiple of 16. The result is 16
        // bytes longer than the payload; for example, a 32-byte payload yields 48 bytes.
        return out.toByteArray();
    }

    /**
     * figLogCallback is the callback for log messages from the native code to java code
     *
     * @param logEntry
     */
    public void figLogCallback(String logEntry) {
        // Exceptions thrown by the listener are caught and logged, so they do not propagate back
        // into the native caller.
        try {
            if (logListener != null) {
                logListener.onLog(logEntry);
            }
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "figLogCallback error", e);
        }
    }




    /**
     * Fills nSize bytes from the shared SecureRandom. A size of zero returns an empty array, and a
     * negative size throws NegativeArraySizeException.
     */
    public byte[] generateRandomData(int nSize) {
        byte[] data = new byte[nSize];

        random.nextBytes(data);

        return data;
    }

    /**
     * Returns the 32-byte SHA-256 digest, or null if the algorithm is unavailable, so callers must
     * handle a null result.
     */
    public byte[] hash(byte[] data) {
        try {
            // A new MessageDigest on each call keeps digest state from being shared between calls
            // or threads.
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return md.digest(data);
        } catch (NoSuchAlgorithmException e) {
            Log.e(this.getClass().getSimpleName(), "SHA-256 algorithm not found.");
        }

        return null;
    }

    /**
     * Calculate a HMAC256 of the supplied data.
     *
     * @param key  Key for Hmac.
     * @param data Data to calculate the HMAC for.
     * @return HMAC of input data.
     */
    public byte[] hmac(byte[] key, byte[] data) {
        // SecretKeySpec throws IllegalArgumentException for a null or empty key, and the catch
        // below does not cover that exception.
        SecretKeySpec keySpec = new SecretKeySpec(key, "HmacSHA256");

        try {
            Mac hmac256 = Mac.getInstance("HmacSHA256");
            hmac256.init(keySpec);

            // The result is 32 bytes; null is returned instead if Mac lookup or initialisation
            // fails.
            return hmac256.doFinal(data);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            Log.e(this.getClass().getSimpleName(), "Hmac256 error.", e);
        }

        return null;
    }

    /**
     * Passing null stops native log lines from being forwarded.
     */
    public void setLogListener(LogListener logListener) {
        this.logListener = logListener;
    }

    /**
     * It converts a string value to byte[] with {@link KeyConverter#toBytes(String)} and it calls
     * {@link #getEncryptedInstance(byte[], FigLogLevel)} with this new byte[]
     * @param encryptKey is the string parameter to convert to build an encrypted instance of FIG
     * @param logLevel for the encrypted instance
     * @return an encrypted instance of {@link PacificFigWrapper}
     */
    public static synchronized PacificFigWrapper getEncryptedInstance(String encryptKey, FigLogLevel logLevel) {
        // The string is converted before the byte[] overload is called, so KeyConverter alone
        // decides how the key text is interpreted.
        return getEncryptedInstance(KeyConverter.toBytes(encryptKey), logLevel);
    }

    /**
     * It gets an encrypted instance with the key parameter and logLevel OFF by default. See {@link #FIG_LOG_LEVEL_DEFAULT}
     * @param key for build AesCipher
     * @return instance of encrypted PacificFigWrapper
     */
    public static synchronized PacificFigWrapper getEncryptedInstance(byte[] key) {
        return getEncryptedInstance(key, FIG_LOG_LEVEL_DEFAULT);
    }

    /**
     * It creates the encrypted instance with the key and log level, or sets the key of the existing one
     * @param key for the AES instance {@link #encrypter}
     * @param logLevel used when the instance is created
     * @return an encrypted instance of {@link PacificFigWrapper}
     */
    public static synchronized PacificFigWrapper getEncryptedInstance(byte[] key, FigLogLevel logLevel) {
        // On the first call the AesCipher is built before initialise runs, so the cipher already
        // exists when the instance is published.
        if (encryptedInstance == null) {
            encryptedInstance = new PacificFigWrapper();
            encryptedInstance.encrypter = new AesCipher(key);
            // Initialises the native layer with crypto enabled; logLevel takes effect only here,
            // at creation.
            encryptedInstance.initialise(NCP_OVER_SERIAL, true, logLevel.getFigLogLevelOrdinal());
        } else {
            // Later calls swap the key on the shared cipher, which affects every holder of this
            // instance; logLevel is ignored on this path.
            encryptedInstance.encrypter.setKey(key);
        }

        return encryptedInstance;
    }

    /**
     * Used to initialise the native fig
     *
     * @param communicationProtocol
     * @param figLogLevel
     */
    public native void initialise(int communicationProtocol, boolean useCrypto, int figLogLevel);

    /**
     * De-Serialise a network message
     *
     * @param message The message to be de-serialised.
     */
    public native byte[] nativeDecode(byte[] message);

    public native byte[] nativeEncode(String jsonMessage);

    /**
     * Gets the next message that needs to be written.
     *
     * @return The byte representation of the message.
     */
    public native byte[] pullTxData();

    //****************** INTERFACES CALLBACKS

    public interface DecodeCallback {
        /**
         * Receives each decoded message that callBack forwards.
         */
        void onDecoded(String result);
    }

    public interface LogListener {
        /**
         * Receives native log lines through figLogCallback.
         */
        void onLog(String logEntry);
    }

    /**
     * Nested copy holding the same values as the top-level FigLogLevel. Inside this class the
     * factory methods' FigLogLevel parameters resolve to this nested type.
     */
    public enum FigLogLevel {
        OFF(-1),
        DEBUG(0),
        INFO(1),
        WARNING(2),
        ERROR(3),
        MAX(4);

        private int figLogLevelOrdinal;

        FigLogLevel(int ordinal) {
            this.figLogLevelOrdinal = ordinal;
        }

        public int getFigLogLevelOrdinal() {
            return figLogLevelOrdinal;
        }
    }
}
