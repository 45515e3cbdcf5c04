/*
 * Hashes an app asset or a file with SHA-256 by streaming it through a 16 KB buffer, and returns
 * the digest as the hex string built by FileUtils.toHexString. Both methods run the same loop and
 * pass I/O and algorithm errors to the caller.
 */
package com.dorvedor.mon.common.security

import android.content.Context
import com.dorvedor.mon.common.tools.FileUtils
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * Computes a SHA-256 digest of files and assets
 */
object Sha256Digester {

    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun digestAsset(context: Context, assetName: String): String {
        var digestStr:String?
        val md = MessageDigest.getInstance("SHA-256")
        val buffer = ByteArray(1024 * 16)
        var count: Int
        context.resources.assets.open(assetName).use { fis ->
            while (fis.read(buffer, 0, buffer.size).also { count = it } != -1) {
                md.update(buffer, 0, count)
            }
            val digest = md.digest()
            digestStr = FileUtils.toHexString(digest)
        }
        return digestStr!!
    }

    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun digestFile(file: File): String {
        var digestStr:String?
        val md = MessageDigest.getInstance("SHA-256")
        val buffer = ByteArray(1024 * 16)
        var count: Int
        file.inputStream().use { fis ->
            while (fis.read(buffer, 0, buffer.size).also { count = it } != -1) {
                md.update(buffer, 0, count)
            }
            val digest = md.digest()
            digestStr = FileUtils.toHexString(digest)
        }
        return digestStr!!
    }
}
