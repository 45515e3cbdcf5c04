/*
 * Wraps a file in a FileProvider content URI and builds an intent either to view it or to share
 * it. Both intents grant read access to whichever app receives them.
 */
package com.dorvedor.mon.utils

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

object FileIntents {
    fun createViewIntent(context: Context?, file: File?, type: String?): Intent {
        // A null context or file throws here. The file must also lie under a path configured for
        // this provider authority, or getUriForFile throws IllegalArgumentException.
        val fileUri = FileProvider.getUriForFile(context!!, "com.dorvedor.myair.canada.fileprovider", file!!)
        val viewIntent = Intent(Intent.ACTION_VIEW)
        viewIntent.setDataAndType(fileUri, type)
        viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return viewIntent
    }

    fun createShareIntent(context: Context?, file: File?, type: String?): Intent {
        val fileUri = FileProvider.getUriForFile(context!!, "com.dorvedor.myair.canada.fileprovider", file!!)
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.type = type
        return shareIntent
    }


}
