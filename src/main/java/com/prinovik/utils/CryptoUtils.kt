/*
 * Wraps the JCE Cipher API in fixed-format helpers. It covers AES-CBC with a 16-byte key built
 * from a PIN, AES-CBC with a 32-byte key and a fixed IV, and AES-ECB without padding for strings
 * with a 7-character prefix. It also covers a CBC unwrap under built-in key and IV bytes, and RSA
 * encryption under the public key of a certificate read from a raw resource. Every helper lives in
 * the companion object and builds a fresh Cipher per call, so calls share no cipher state. Most
 * helpers catch the checked crypto exceptions, print them and return null, an empty string or an
 * empty array, so callers must test the result.
 */
package com.prinovik.utils

import android.content.Context
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.cdta.iride.R

/**
 * <p/>
 * Java Cryptography Extension
 */
class CryptoUtils private constructor() {

    /**
     * The constructor is private, so these members are reached only through the class name, as
     * CryptoUtils.getAESKey(...).
     */
    companion object {

        /**
         * Evaluates to "CryptoUtils" and tags the MyLog.e calls in the text encrypt and decrypt
         * helpers.
         */
        private val TAG: String = CryptoUtils::class.java.simpleName
        /**
         * Encodes text before encryption in encryptAES128Text and decodes bytes after decryption
         * in decryptAES128Text, so both sides of that pair agree on UTF-8.
         */
        private val CHARSET = Charsets.UTF_8

        /**
         * PKCS5 padding always adds 1 to 16 bytes, so a 20-byte input becomes 32 bytes of
         * ciphertext, and a 16-byte input becomes 32 as well.
         */
        private const val TRANSFORMATION_AES = "AES/CBC/PKCS5Padding"
        /**
         * Used only by decryptBase64.
         */
        private const val TRANSFORMATION_AES_PSK7 = "AES/CBC/PKCS7Padding"
        /**
         * Has no IV and no padding, so encryptReplenishmentString and decryptReplenishmentString
         * only accept data that is a whole number of 16-byte blocks.
         */
        private const val TRANSFORMATION_AES_NO_PADDING = "aes/ecb/nopadding"

        private const val ALGORITHM_AES = "AES"

        /**
         * PKCS#1 v1.5 padding limits the plaintext to the key size in bytes minus 11, for example
         * 245 bytes for a 2048-bit key.
         */
        private const val TRANSFORMATION_RSA = "RSA/ECB/PKCS1PADDING"

        /**
         * Type name passed to CertificateFactory.getInstance when parsing the raw public key
         * resource.
         */
        private const val CERTIFICATE_X509 = "X509"

        /**
         * Key bytes used by unlockKey
         */
        private val keyKey = byteArrayOf(0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00)

        /**
         * IV bytes used by unlockKey
         */
        private val keyIV = byteArrayOf(0x31.toByte(), 0xa9.toByte(), 0xed.toByte(), 0xf4.toByte(), 0x58.toByte(), 0x21.toByte(), 0x70.toByte(), 0xe5.toByte(), 0x9e.toByte(), 0x62.toByte(), 0xba.toByte(), 0x04.toByte(), 0x86.toByte(), 0xf4.toByte(), 0x39.toByte(), 0x41.toByte())

        /**
         * Initialization Vector
         */
        private val IV_BYTES = byteArrayOf(0x00, 0x26, 0x62, 0x66, 0xc0.toByte(), 0x0c, 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte())


        /**
         * Creates a new SecureRandom on each call and returns length random bytes. A length of 0
         * gives an empty array, and a negative length throws NegativeArraySizeException.
         */
        fun getRandomBytes(length: Int): ByteArray {
            val random = SecureRandom()
            val bytes = ByteArray(length)
            random.nextBytes(bytes)
            return bytes
        }

        /**
         * AES128 encrypt a byte array to a Base64 string using the pin provided
         *
         * @param pin  PIN
         * @param data Byte array with plain data
         * @return Base64 string with encrypted data
         */
        fun encryptAES128BytesToBase64(pin: ByteArray, ivBytes: ByteArray, data: ByteArray): String? {
            // Stays null unless doFinal and the encoding both complete, so any caught exception
            // makes the method return null.
            var encryptedData: String? = null

            // AES128 key must be 16 chars wide exactly
            val keyBytes = ByteArray(16)
            // The key is zero-padded or truncated to 16 bytes: a 4-byte PIN gives those 4 bytes
            // then 12 zero bytes, and a 20-byte PIN keeps only its first 16 bytes.
            System.arraycopy(pin, 0, keyBytes, 0, if (pin.size < 16) pin.size else 16)

            val secretKeySpec = SecretKeySpec(keyBytes, ALGORITHM_AES)

            try {
                // Only the listed checked exceptions are caught; an unchecked exception from the
                // cipher or the encoder reaches the caller.
                val cipher = Cipher.getInstance(TRANSFORMATION_AES)

                // CBC needs a 16-byte IV; any other length makes init throw
                // InvalidAlgorithmParameterException, which ends in a null result.
                val ivParameterSpec = IvParameterSpec(ivBytes)
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec)
                val encryptedBytes = cipher.doFinal(data)

                // NO_WRAP:    no line breaks are inserted within a Base64-encoded line
                encryptedData = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP)

            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: NoSuchPaddingException) {
                e.printStackTrace()
            } catch (e: InvalidKeyException) {
                e.printStackTrace()
            } catch (e: IllegalBlockSizeException) {
                e.printStackTrace()
            } catch (e: BadPaddingException) {
                e.printStackTrace()
            } catch (e: InvalidAlgorithmParameterException) {
                e.printStackTrace()
            }

            return encryptedData
        }

        /**
         * AES128 decrypt a Base64 string using the pin provided
         *
         * @param pin  PIN
         * @param ivBytes Byte array with iv
         * @param encryptedBase64  Base64 string with encrypted data
         * @return Byte array with decrypted data
         */
        fun decryptAES128Base64(context: Context, pin: ByteArray?, ivBytes: ByteArray, encryptedBase64: String): ByteArray? {
            // Returned as null when the PIN is null, the input is empty, or a caught exception
            // occurs.
            var decryptedData: ByteArray? = null

            // AES128 key must be 16 chars wide exactly
            if (pin != null && !Utilities.isNullOrEmpty(encryptedBase64)) {

                val keyBytes = ByteArray(16)
                System.arraycopy(pin, 0, keyBytes, 0, if (pin.size < 16) pin.size else 16)
                val secretKeySpec = SecretKeySpec(keyBytes, ALGORITHM_AES)

                val ivParameterSpec = IvParameterSpec(ivBytes)

                try {
                    val cipher = Cipher.getInstance(TRANSFORMATION_AES)

                    cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)
                    // Base64.DEFAULT decoding accepts the NO_WRAP output of
                    // encryptAES128BytesToBase64. A wrong PIN or IV usually ends in
                    // BadPaddingException and a null result, while malformed Base64 throws
                    // IllegalArgumentException, which is not caught here.
                    decryptedData = cipher.doFinal(Base64.decode(encryptedBase64, Base64.DEFAULT))

                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                } catch (e: NoSuchPaddingException) {
                    e.printStackTrace()
                } catch (e: InvalidKeyException) {
                    e.printStackTrace()
                } catch (e: InvalidAlgorithmParameterException) {
                    e.printStackTrace()
                } catch (e: IllegalBlockSizeException) {
                    e.printStackTrace()
                } catch (e: BadPaddingException) {
                    e.printStackTrace()
                }

            }

            return decryptedData
        }

        /**
         * AES128 encrypt a text using the pin provided
         *
         * @param pin  PIN
         * @param ivBytes Byte array with iv
         * @param data  plain text
         * @return Byte array with encrypted data
         */
        fun encryptAES128Text(context: Context, pin: ByteArray?, ivBytes: ByteArray, data: String): ByteArray? {
            // Stays null when the PIN is null, the text is empty, or encryption fails.
            var encryptedData: ByteArray? = null

            // AES128 key must be 16 chars wide exactly
            if (pin != null && !Utilities.isNullOrEmpty(data)) {

                // The key is built the same way as in the other AES128 helpers, so a PIN used here
                // must be passed unchanged to decryptAES128Text.
                val keyBytes = ByteArray(16)
                System.arraycopy(pin, 0, keyBytes, 0, if (pin.size < 16) pin.size else 16)
                val secretKeySpec = SecretKeySpec(keyBytes, ALGORITHM_AES)

                try {
                    val cipher = Cipher.getInstance(TRANSFORMATION_AES)

                    val ivParameterSpec = IvParameterSpec(ivBytes)
                    cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec)

                    // CHARSET.toString() yields the charset name, so this lookup resolves to
                    // UTF-8; for example "abc" becomes 3 bytes and encrypts to one 16-byte block.
                    val imeiBytes = data.toByteArray(Charset.forName(CHARSET.toString()))
                    encryptedData = cipher.doFinal(imeiBytes)

                } catch (e: NoSuchAlgorithmException) {
                    MyLog.e(TAG, "NoSuchAlgorithmException " + e)
                    e.printStackTrace()
                } catch (e: NoSuchPaddingException) {
                    MyLog.e(TAG, "NoSuchPaddingException " + e)
                    e.printStackTrace()
                } catch (e: InvalidKeyException) {
                    MyLog.e(TAG, "InvalidKeyException " + e)
                    e.printStackTrace()
                } catch (e: InvalidAlgorithmParameterException) {
                    MyLog.e(TAG, "InvalidAlgorithmParameterException " + e)
                    e.printStackTrace()
                } catch (e: IllegalBlockSizeException) {
                    MyLog.e(TAG, "IllegalBlockSizeException " + e)
                    e.printStackTrace()
                } catch (e: BadPaddingException) {
                    MyLog.e(TAG, "BadPaddingException " + e)
                    e.printStackTrace()
                } catch (e: UnsupportedEncodingException) {
                    MyLog.e(TAG, "UnsupportedEncodingException" + e)
                    e.printStackTrace()
                }

            }

            return encryptedData
        }

        /**
         * AES128 decrypt a byte array to text using the pin provided
         *
         * @param pin  PIN
         * @param ivBytes Byte array with iv
         * @param encryptedBytes  Byte array with encrypted data
         * @return decrypted text
         */
        fun decryptAES128Text(context: Context, pin: ByteArray?, ivBytes: ByteArray, encryptedBytes: ByteArray?): String? {
            // Returns null at once for a null PIN or ciphertext, before any key is built.
            if (pin == null || encryptedBytes == null) {
                return null
            }

            var decryptedData: String? = null
            var decryptedBytes: ByteArray? = null

            val keyBytes = ByteArray(16)
            System.arraycopy(pin, 0, keyBytes, 0, if (pin.size < 16) pin.size else 16)
            val secretKeySpec = SecretKeySpec(keyBytes, ALGORITHM_AES)

            val ivParameterSpec = IvParameterSpec(ivBytes)

            try {

                val cipher = Cipher.getInstance(TRANSFORMATION_AES)

                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)

                // Ciphertext whose length is not a multiple of 16 throws
                // IllegalBlockSizeException, and a wrong key or IV usually throws
                // BadPaddingException; both leave decryptedBytes null.
                decryptedBytes = cipher.doFinal(encryptedBytes)

            } catch (e: NoSuchAlgorithmException) {
                MyLog.e(TAG, "NoSuchAlgorithmException " + e)
                e.printStackTrace()
            } catch (e: NoSuchPaddingException) {
                MyLog.e(TAG, "NoSuchPaddingException " + e)
                e.printStackTrace()
            } catch (e: InvalidKeyException) {
                MyLog.e(TAG, "InvalidKeyException " + e)
                e.printStackTrace()
            } catch (e: InvalidAlgorithmParameterException) {
                MyLog.e(TAG, "InvalidAlgorithmParameterException " + e)
                e.printStackTrace()
            } catch (e: IllegalBlockSizeException) {
                MyLog.e(TAG, "IllegalBlockSizeException " + e)
                e.printStackTrace()
            } catch (e: BadPaddingException) {
                MyLog.e(TAG, "BadPaddingException " + e)
                e.printStackTrace()
            }

            // UTF-8 decoding runs only when decryption produced bytes, so any failure above
            // returns null rather than an empty string.
            if (decryptedBytes != null) {
                try {
                    decryptedData = String(decryptedBytes, CHARSET)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }

            }

            return decryptedData
        }

        /**
         * Build an AES128 key from hex byte values
         *
         * @param key  String with hex byte values separated by spaces
         * @return byte[] AES 128 key
         */
        fun getAESKey(key: String): ByteArray {
            // Splits on single spaces and drops trailing empty parts. An empty part left by a
            // leading or doubled space reaches parseInt and throws NumberFormatException.
            val keyInParts = key.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Unfilled positions stay zero, so "0A 1B" gives 0x0A, 0x1B and 14 zero bytes. More
            // than 16 parts throws ArrayIndexOutOfBoundsException.
            val keyBytes = ByteArray(16)     //-- AES128 key must be 16 bytes long/or 128bit
            for (i in keyInParts.indices) {
                // Values above 0x7F wrap on toByte, so "FF" is stored as -1.
                keyBytes[i] = Integer.parseInt(keyInParts[i], 16).toByte()
            }
            return keyBytes
        }

        /**
         * Decrypts with the fixed keyKey and keyIV in CBC mode without padding, so the output has
         * exactly the input length. The input must be a multiple of 16 bytes, otherwise the
         * IllegalBlockSizeException is rethrown wrapped in Exception. Other exceptions from
         * getInstance or init are not caught and propagate.
         */
        @Throws(java.lang.Exception::class)
        fun unlockKey(cipherBytes: ByteArray): ByteArray {

            try {

                val aeskeyFromPasswordBytes = CryptoUtils.keyKey
                val secretKeySpec = SecretKeySpec(aeskeyFromPasswordBytes, "AES")

                val aesCBCCipher = Cipher.getInstance("AES/CBC/NoPadding")

                aesCBCCipher.init(Cipher.DECRYPT_MODE, secretKeySpec, IvParameterSpec(CryptoUtils.keyIV))

                return aesCBCCipher.doFinal(cipherBytes)

            } catch (e: IllegalBlockSizeException) {

                throw Exception(e)

            }

        }

        /**
         * Decrypts Base64 text with a 32-byte AES key and the fixed IV_BYTES, returning null for a
         * null PIN, empty input or any exception.
         */
        fun decryptBase64(pin: ByteArray?, encryptedBase64: String): ByteArray? {
            var decryptedData: ByteArray? = null

            if (pin != null && !Utilities.isNullOrEmpty(encryptedBase64)) {

                // key is padded or truncated to 32 bytes
                val keyBytes = ByteArray(32)
                // The key is zero-padded or truncated to 32 bytes, which selects AES-256; a
                // 16-byte PIN is followed by 16 zero bytes.
                System.arraycopy(pin, 0, keyBytes, 0, if (pin.size < 32) pin.size else 32)
                val secretKeySpec = SecretKeySpec(keyBytes, ALGORITHM_AES)
                val ivParameterSpec = IvParameterSpec(IV_BYTES)

                try {
                    val cipher = Cipher.getInstance(TRANSFORMATION_AES_PSK7)
                    cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)
                    // The final catch of Exception also takes IllegalArgumentException from
                    // malformed Base64, so this method returns null rather than throwing.
                    decryptedData = cipher.doFinal(Base64.decode(encryptedBase64, Base64.DEFAULT))
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                } catch (e: NoSuchPaddingException) {
                    e.printStackTrace()
                } catch (e: InvalidKeyException) {
                    e.printStackTrace()
                } catch (e: InvalidAlgorithmParameterException) {
                    e.printStackTrace()
                } catch (e: IllegalBlockSizeException) {
                    e.printStackTrace()
                } catch (e: BadPaddingException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            return decryptedData
        }

        /**
         * Encrypts the text with RSA under the public key of the X.509 certificate stored in the
         * public_key raw resource, and returns the encoded result. Any caught failure returns an
         * empty string.
         */
        fun encryptRsa(context: Context, data: String): String {
            var encryptedData = ""

            try {
                val `in` = context.resources.openRawResource(R.raw.public_key)
                // The buffer is sized from available() and used as a chunk buffer; the loop below
                // copies chunks until read returns -1.
                val rawData = ByteArray(`in`.available())
                val baos = ByteArrayOutputStream()
                var count = `in`.read(rawData)
                while (count != -1) {
                    baos.write(rawData, 0, count)
                    count = `in`.read(rawData)
                }
                val keyBytes = baos.toByteArray()

                // on recupere la clef publique X509 en rsa
                val publicCertificate: Certificate
                    // The resource bytes are parsed as a certificate, and only its public key is
                    // used for encryption.
                    publicCertificate = CertificateFactory.getInstance(CERTIFICATE_X509).generateCertificate(ByteArrayInputStream(keyBytes))
                val key = publicCertificate.publicKey

                val cipher = Cipher.getInstance(TRANSFORMATION_RSA)
                cipher.init(Cipher.ENCRYPT_MODE, key)
                // data.toByteArray() uses UTF-8. Text longer than the padding limit throws
                // IllegalBlockSizeException, which is caught and leaves the result empty.
                encryptedData = String(Base64Encoder.encode(cipher.doFinal(data.toByteArray())))
                `in`.close()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: NoSuchPaddingException) {
                e.printStackTrace()
            } catch (e: InvalidKeyException) {
                e.printStackTrace()
            } catch (e: IllegalBlockSizeException) {
                e.printStackTrace()
            } catch (e: BadPaddingException) {
                e.printStackTrace()
            } catch (e: CertificateException) {
                e.printStackTrace()
            }

            return encryptedData
        }

        /**
         * Formats each byte as two uppercase hex digits, so bytes 0x0A and -1 give "[ 0x0A 0xFF
         * ]". The text is printed to standard output and also returned.
         */
        fun print(bytes: ByteArray): String {
            val result = StringBuilder()
            result.append("[ ")
            for (byteChar in bytes) {
                // For a Byte argument, %X formats a negative value as its unsigned 8-bit value, so
                // the output is always two digits.
                result.append(String.format("0x%02X ", byteChar))
            }
            result.append("]")

            println(result.toString())

            return result.toString()
        }

        /**
         * Encrypts with the same 32-byte key rule and IV_BYTES as decryptBase64, returning null on
         * any caught failure.
         */
        fun encryptBytesToBase64(pin: ByteArray, data: ByteArray): String? {
            var encryptedData: String? = null

            val keyBytes = ByteArray(32)
            System.arraycopy(pin, 0, keyBytes, 0, if (pin.size < 32) pin.size else 32)

            val secretKeySpec = SecretKeySpec(keyBytes, ALGORITHM_AES)

            try {
                val cipher = Cipher.getInstance(TRANSFORMATION_AES)

                val ivParameterSpec = IvParameterSpec(IV_BYTES)

                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec)
                val encryptedBytes = cipher.doFinal(data)

                // Base64.DEFAULT inserts line breaks into the output, unlike the NO_WRAP output of
                // encryptAES128BytesToBase64; the DEFAULT decoder in decryptBase64 skips them.
                encryptedData = Base64.encodeToString(encryptedBytes, Base64.DEFAULT)

            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: NoSuchPaddingException) {
                e.printStackTrace()
            } catch (e: InvalidKeyException) {
                e.printStackTrace()
            } catch (e: IllegalBlockSizeException) {
                e.printStackTrace()
            } catch (e: BadPaddingException) {
                e.printStackTrace()
            } catch (e: InvalidAlgorithmParameterException) {
                e.printStackTrace()
            }

            return encryptedData
        }

        /**
         * Drops the first 7 characters, Base64-decodes the rest, and decrypts it with AES-ECB
         * without padding. A string shorter than 7 characters throws
         * StringIndexOutOfBoundsException, and malformed Base64 throws IllegalArgumentException;
         * neither is caught.
         */
        fun decryptReplenishmentString(key: ByteArray, encData: String): ByteArray {
            val data = encData.substring(7) // skip the 7-character prefix
            try {
                val secretKeySpec = SecretKeySpec(key, ALGORITHM_AES)
                // The key must be 16, 24 or 32 bytes; any other length throws InvalidKeyException,
                // which returns an empty array.
                val cipher = Cipher.getInstance(TRANSFORMATION_AES_NO_PADDING)
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec)
                // After the prefix, 24 Base64 characters decode to 16 bytes, which is one block. A
                // decoded length that is not a multiple of 16 throws IllegalBlockSizeException and
                // ends in an empty array.
                return cipher.doFinal(Base64.decode(data.toByteArray(), Base64.NO_WRAP))
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: InvalidKeyException) {
                e.printStackTrace()
            } catch (e: NoSuchPaddingException) {
                e.printStackTrace()
            } catch (e: BadPaddingException) {
                e.printStackTrace()
            } catch (e: IllegalBlockSizeException) {
                e.printStackTrace()
            }

            return ByteArray(0)
        }

        /**
         * Encrypts the value with AES-ECB without padding and returns NO_WRAP Base64 with no
         * prefix. The value must be a multiple of 16 bytes, so a 16-byte value gives 24
         * characters.
         */
        fun encryptReplenishmentString(key: ByteArray, value: ByteArray): String {
            try {
                val secretKeySpec = SecretKeySpec(key, ALGORITHM_AES)
                val cipher = Cipher.getInstance(TRANSFORMATION_AES_NO_PADDING)
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec)
                return Base64.encodeToString(cipher.doFinal(value), Base64.NO_WRAP)
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: NoSuchPaddingException) {
                e.printStackTrace()
            } catch (e: InvalidKeyException) {
                e.printStackTrace()
            } catch (e: IllegalBlockSizeException) {
                e.printStackTrace()
            } catch (e: BadPaddingException) {
                e.printStackTrace()
            }

            // Any caught failure, such as a bad key length or a partial block, returns an empty
            // string instead of throwing.
            return ""
        }
    }


}
