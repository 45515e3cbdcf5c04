/*
 * Static helpers for reading and writing files under the app's internal files directory, plus hex,
 * version, number, resource and logging utilities. Most file paths are built from
 * context.filesDir, either with File(parent, child) or by plain string concatenation in
 * getFileInFilesDir, so relative paths passed to the concatenating helpers need a leading slash.
 * Write helpers delete any existing target and create its parent directories before opening a
 * stream. Most I/O failures are logged or swallowed rather than thrown, and the methods report
 * them through null, false or an unchanged result.
 */
package com.dorvedor.mon.common.tools

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Base64
import androidx.fragment.app.Fragment
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.log.AppLog
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.FilenameFilter
import java.io.IOException
import java.io.InputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.math.BigDecimal
import java.util.Scanner
import java.util.regex.Pattern

public object FileUtils {
   @JvmField
   public val VERSION_PATTERN: Pattern = Pattern.compile("^(\\d+)\\.(\\d+)\\.(\\d+)\\.(?:(\\d+)?([A-Za-z]+)?\\.)?(\\d+|dev(?:\\d+)?)(D|A|)\$")

   @JvmField
   public val HEX_DIGITS: CharArray = "0123456789abcdef".toCharArray()

   @JvmStatic
   public fun logException(type: AppFileLog.LogType?, message: String, throwable: Throwable) {
      // The full stack trace is rendered to text and appended after the message; type must be
      // non-null or the !! throws.
      val writer = StringWriter()
      throwable.printStackTrace(PrintWriter(writer))
      AppFileLog.log(type!!, "$message $writer")
   }

   @JvmStatic
   public fun readAssetAsString(context: Context, filename: String): String {
      return readStreamAsString(context.resources.assets.open(filename))
   }

   @JvmStatic
   public fun readFileAsString(context: Context, path: String): String? {
      // Resolved with File(parent, child), so path needs no leading slash.
      val file = File(getFilesDirectory(context), path)
      try {
         FileInputStream(file).use { stream ->
            return readStreamAsString(stream)
         }
      } catch (e: FileNotFoundException) {
         AppLog.debug("com.dorvedor.mon.model", "ERROR: File not found at path: " + file.absolutePath)
      } catch (e: IOException) {
         AppLog.error("com.dorvedor.mon.model", "ERROR: ", e)
      }
      // Reached only when the file is missing or reading fails.
      return null
   }

   @Throws(IOException::class)
   public fun writeBase64File(context: Context, fileName: String, content: String?, dataFolder: String?): File {
      var stream: FileOutputStream? = null
      // When dataFolder is null, File(null, fileName) treats fileName alone as the path, not as a
      // path under the files directory.
      val dir: File? = if (dataFolder != null) getFileInFilesDir(context, dataFolder) else null
      val destination = File(dir, fileName)
      if (destination.exists() && !destination.delete()) {
         AppLog.warn("com.dorvedor.mon.filelog", "Deletion of file failed!")
      }
      createParentDirectories(destination.absolutePath)
      try {
         // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException before any
         // file is opened.
         val decoded: ByteArray = Base64.decode(content, 0)
         stream = FileOutputStream(destination, false)
         stream.write(decoded)
         stream.flush()
      } finally {
         if (stream != null) {
            try {
               stream.close()
            } catch (e: IOException) {
               e.printStackTrace()
            }
         }
      }
      return destination
   }

   public fun saveBitmapAsJpeg(context: Context, bitmap: Bitmap?, fileName: String, filePath: String): File {
      val dir = getFileInFilesDir(context, filePath)
      if (!dir.exists()) {
         dir.mkdirs()
      }
      val imgFile = File(dir, fileName)
      try {
         FileOutputStream(imgFile).use { fos ->
            bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
         }
      } catch (e: FileNotFoundException) {
         AppLog.debug("com.dorvedor.mon.filelog", "Error dashboard screenshot file NotFound: $e")
      } catch (e: IOException) {
         AppLog.debug("com.dorvedor.mon.filelog", "Error writing on dashboard screenshot file: $e")
      }
      // Returned even when writing failed, so callers cannot tell success from the return value.
      return imgFile
   }

   @JvmStatic
   public fun saveJsonToFile(context: Context, content: JsonSerializable, fileName: String): Boolean {
      return writeStringToFile(context, content.toJson(), fileName)
   }

   @JvmStatic
   @JvmOverloads
   public fun logMessage(condition: Boolean, type: AppFileLog.LogType? = AppFileLog.LogType.UserAction, message: String = "") {
      // Because the condition is passed as the disable flag, the message is logged only when
      // condition is false.
      logIfEnabled(false, condition, type, message)
   }

   // Logs the message unless disabled; throws it as an exception when requested
   public fun logIfEnabled(errorOnDisabled: Boolean, disable: Boolean, type: AppFileLog.LogType?, msg: String) {
      if (disable) {
         return
      }
      // An empty message is not logged, but an exception is still thrown when errorOnDisabled is
      // true.
      if (msg.isNotEmpty()) {
         AppFileLog.log(type!!, msg)
      }
      if (errorOnDisabled) {
         throw RuntimeException(msg)
      }
   }

   @JvmStatic
   public fun intOrZero(n: Int?): Int {
      return n ?: 0
   }

   @JvmStatic
   public fun floatOrZero(f: Float?): Float {
      return floatOrDefault(f, 0.0F)
   }

   public fun floatOrDefault(f: Float?, defaultValue: Float): Float {
      return f ?: defaultValue
   }

   @JvmStatic
   public fun intOrZeroAsFloat(n: Int?): Float {
      return n?.toFloat() ?: 0.0F
   }

   @JvmStatic
   @Synchronized
   public fun toHexString(bytes: ByteArray): String {
      return toHexStringRange(bytes, 0, bytes.size)
   }

   @JvmStatic
   @Synchronized
   public fun toHexStringRange(bytes: ByteArray?, offset: Int, len: Int): String {
      if (bytes == null) {
         return ""
      }
      // Clamps to the bytes after offset, e.g. a 2-byte array with offset 0 and len 5 gives count
      // 2.
      val count = len.coerceAtMost(bytes.size - offset)
      val hexChars = CharArray(count * 2)
      for (i in 0 until count) {
         val value = bytes[offset + i].toInt() and 0xff
         val index = i * 2
         // Each byte yields two chars: 0xa0 is 160, so 160 ushr 4 = 10 gives 'a' and 160 and 0xf =
         // 0 gives '0'.
         hexChars[index] = HEX_DIGITS[value ushr 4]
         hexChars[index + 1] = HEX_DIGITS[value and 0xf]
      }
      return String(hexChars)
   }

   // Creates every directory on the path except the last segment
   @JvmStatic
   public fun createParentDirectories(absolutePath: String): Boolean {
      var created: Boolean
      try {
         created = true
         val parts = absolutePath.split("/").toTypedArray()
         var path = ""
         // The last segment is skipped. For "/data/files/a/b.txt", directories are made for
         // "/data", "/data/files" and "/data/files/a". Empty segments from the leading slash are
         // not appended.
         for (i in 0 until parts.size - 1) {
            if (parts[i].isNotEmpty()) {
               path = path + "/" + parts[i]
            }
            File(path).mkdirs()
         }
      } catch (e: Exception) {
         AppLog.error("com.dorvedor.mon.model", "Error creating directories", e)
         created = false
      }
      // False only when an exception was thrown; a failed mkdirs still counts as true.
      return created
   }

   @JvmStatic
   public fun deleteRecursively(dir: File): Boolean {
      if (dir.isDirectory) {
         // A null listing is treated as no children.
         val children = dir.list()
         if (children != null) {
            for (child in children) {
               // Stops at the first failure, leaving the remaining children and the directory
               // itself in place.
               if (!deleteRecursively(File(dir, child))) {
                  return false
               }
            }
         }
      }
      return dir.delete()
   }

   @JvmStatic
   public fun deleteFile(context: Context, fileName: String) {
      File(context.filesDir, fileName).delete()
   }

   @JvmStatic
   public fun deleteFolder(context: Context, relativeFolder: String): Boolean {
      var deleted = false
      // The slash is required because getFileInFilesDir concatenates strings instead of joining
      // path parts.
      val path = if (!relativeFolder.startsWith("/")) "/$relativeFolder" else relativeFolder
      try {
         // This calls the Kotlin standard library File.deleteRecursively extension, not the member
         // above; any exception leaves the result false.
         deleted = getFileInFilesDir(context, path).deleteRecursively()
      } catch (e: Exception) {
      }
      return deleted
   }

   @JvmStatic
   public fun deleteFilesMatching(context: Context, pattern: String?, relativeFolder: String): Boolean {
      val path = if (!relativeFolder.startsWith("/")) "/$relativeFolder" else relativeFolder
      try {
         val folder = getFileInFilesDir(context, path)
         if (pattern != null) {
            // The regex must match the whole file name, not a substring.
            val filesList: Array<File>? = folder.listFiles(FilenameFilter { dir, name -> matchesPattern(pattern, dir, name) })
            if (filesList != null) {
               for (file in filesList) {
                  if (!file.delete()) {
                     AppLog.warn("com.dorvedor.mon.model", "Can't remove " + file.absolutePath)
                  }
               }
            }
         }
      } catch (e: Exception) {
      }
      // Returns false regardless of how many files were removed.
      return false
   }

   private fun matchesPattern(pattern: String, dir: File, name: String): Boolean {
      return Regex(pattern).matches(name)
   }

   public fun roundToDecimal(d: Float, decimalPlace: Int): BigDecimal {
      // Going through the Float's decimal string avoids its binary expansion, e.g. 2.675f becomes
      // "2.675" and rounds half-up to 2.68 at two places.
      return BigDecimal(d.toString()).setScale(decimalPlace, BigDecimal.ROUND_HALF_UP)
   }

   @JvmStatic
   public fun elapsedSecs(startTime: Long): String {
      // E.g. 1500 ms elapsed gives "1.5secs".
      return "${(System.currentTimeMillis().toDouble() - startTime) / 1000}secs"
   }

   @JvmStatic
   public fun getFileInFilesDir(context: Context, relativePath: String): File {
      // Plain concatenation, so "/a/b" gives ".../files/a/b" while "a/b" gives ".../filesa/b".
      return File(getFilesDirectory(context).absolutePath + relativePath)
   }

   @JvmStatic
   public fun getFilesDirectory(context: Context): File {
      val filesDir: File = context.filesDir
      return filesDir
   }

   public fun getAvailableMemory(context: Context): String {
      val memoryInfo = ActivityManager.MemoryInfo()
      val systemService = context.getSystemService("activity")
      (systemService as ActivityManager).getMemoryInfo(memoryInfo)
      return "${(memoryInfo.availMem / 1048576L).toDouble()} Mb"
   }

   public fun getResourceId(context: Context, resName: String, resType: String): Int {
      return context.resources.getIdentifier(resName, resType, context.packageName)
   }

   @JvmStatic
   public fun readStreamAsString(inputStream: InputStream?): String {
      val result = StringBuilder()
      Scanner(inputStream, "UTF-8").use { scanner ->
         while (scanner.hasNextLine()) {
            // Line terminators are dropped and lines are joined with no separator, so "a\nb"
            // becomes "ab"; closing the Scanner also closes the stream.
            result.append(scanner.nextLine())
         }
      }
      return result.toString()
   }

   @JvmStatic
   public fun getStringResource(context: Context?, name: String?): String {
      var value = ""
      if (context != null) {
         val resourceId = getStringResourceId(context, name)
         // Logs the MissedImpl message only when no resource was found, since logMessage logs when
         // its condition is false.
         logMessage(resourceId != 0, AppFileLog.LogType.MissedImpl, String.format("String resource with name %s not found!!", name))
         if (resourceId != 0) {
            value = context.getString(resourceId)
         }
      }
      // Empty when context is null or the name has no string resource.
      return value
   }

   public fun getStringResourceId(context: Context, name: String?): Int {
      return context.resources.getIdentifier(name, "string", context.packageName)
   }

   @JvmStatic
   @Synchronized
   public fun hexToBytes(hexString: String): ByteArray {
      // Only spaces are removed; the remaining text needs an even number of hex digits, e.g. "0a
      // ff" gives bytes 0x0a and 0xff.
      val cleaned = Regex(" ").replace(hexString, "")
      val data = ByteArray(cleaned.length / 2)
      var i = 0
      while (i < cleaned.length) {
         data[i / 2] = cleaned.substring(i, i + 2).toInt(16).toByte()
         i += 2
      }
      return data
   }

   @JvmStatic
   public fun isVersionLower(existingVersion: String, newVersion: String): Boolean {
      if (!TextUtils.isEmpty(existingVersion) && !TextUtils.isEmpty(newVersion)) {
         // Compares numerically part by part: "1.2" vs "1.10" is lower because 2 < 10, and "1.2"
         // vs "1.2.0" is not lower because all parts end up equal.
         val eVersionParts = Regex("\\.").split(existingVersion, 0).toTypedArray()
         val nVersionParts = Regex("\\.").split(newVersion, 0).toTypedArray()
         val len = Math.max(eVersionParts.size, nVersionParts.size)
         for (i in 0 until len) {
            // Missing or non-numeric parts count as 0
            var ev = 0
            try {
               ev = Integer.parseInt(eVersionParts[i])
            } catch (e: Exception) {
            }
            var nv = 0
            try {
               nv = Integer.parseInt(nVersionParts[i])
            } catch (e: Exception) {
            }
            if (ev < nv) {
               return true
            }
            if (ev > nv) {
               return false
            }
         }
      }
      // Also false when either version is empty.
      return false
   }

   @JvmStatic
   public fun isFragmentActive(fragment: Fragment): Boolean {
      // Active only if the fragment is added, not being removed, not detached, and still has both
      // an activity and a view.
      return !fragment.isRemoving && fragment.activity != null && !fragment.isDetached && fragment.isAdded && fragment.view != null
   }

   public fun writeStringToFile(context: Context, fileContents: String?, fileName: String): Boolean {
      val file = File(getFilesDirectory(context), fileName)
      // The old file is deleted first so the new write fully replaces it.
      if (file.exists()) {
         file.delete()
      }
      createParentDirectories(file.absolutePath)
      try {
         // FileWriter uses the platform default charset.
         FileWriter(file).use { writer ->
            AppLog.debug("com.dorvedor.mon.model", "writeStringAsFile path file:" + file.absolutePath)
            writer.write(fileContents)
            writer.flush()
         }
         return true
      } catch (e: IOException) {
         AppLog.error("com.dorvedor.mon.model", "ERROR", e)
         return false
      }
   }
}
