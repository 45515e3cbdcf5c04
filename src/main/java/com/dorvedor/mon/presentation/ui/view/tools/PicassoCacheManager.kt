/*
 * Installs Picasso's process-wide singleton with an OkHttp downloader whose HTTP cache lives in a
 * PicassoCache folder under the app's files directory, capped at 30000000 bytes. clearMaskImages
 * deletes that folder, then drops every model image path of both mask data sets from Picasso's
 * memory cache so those images are loaded again. Invalidation goes through Picasso.get(), so it
 * acts on the singleton initPicasso installed when that ran first.
 */
package com.dorvedor.mon.presentation.ui.view.tools

import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.objects.MaskData
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import java.io.File
import okhttp3.Cache
import okhttp3.OkHttpClient

class PicassoCacheManager {

    companion object {
        /**
         * A failed delete is only logged, and invalidation still runs afterwards. Either argument
         * may be null and is then skipped.
         */
        fun clearMaskImages(data: MaskData?, locked: MaskData?) {
            if (!isDiskCacheEmpty()) {
                AppFileLog.log(AppFileLog.LogType.DBS, "Failed to clear Picasso disk cache!")
            }
            invalidateMaskImages(data)
            invalidateMaskImages(locked)
        }

        // Deletes the cache directory; true when it no longer exists afterwards.
        private fun isDiskCacheEmpty(): Boolean {
            val cacheDir = getCacheDirectory()
            // A path that exists but is a plain file yields false, so the caller logs a failure.
            return !cacheDir.exists() || (cacheDir.isDirectory && FileUtils.deleteRecursively(cacheDir))
        }

        private fun getCacheDirectory(): File {
            val cacheDir = File(RMONApplication.getInstance().filesDir, "PicassoCache")
            return cacheDir
        }

        private fun createOkHttpClient(): OkHttpClient {
            try {
                val builder =
                        OkHttpClient.Builder().cache(Cache(getCacheDirectory(), 30000000L))
                return builder.build()
            } catch (e: Exception) {
                // Any failure while building the client is rethrown unchecked, and initPicasso
                // catches it.
                throw RuntimeException(e)
            }
        }

        fun initPicasso() {
            try {
                val context = RMONApplication.getInstance()
                val picasso = Picasso.Builder(context)
                        .downloader(OkHttp3Downloader(createOkHttpClient())).build()
                // Picasso refuses a second singleton with an exception, so repeated calls keep the
                // first instance. Any exception caught here, including one from building the
                // client, is logged with the same message.
                Picasso.setSingletonInstance(picasso)
            } catch (e: Exception) {
                AppFileLog.log(AppFileLog.LogType.DBS, "Picasso singleton instance already initialized!")
            }
        }

        /**
         * Walks manufacturers, then mask families, then models. A null data set or a null
         * manufacturer list invalidates nothing.
         */
        private fun invalidateMaskImages(maskData: MaskData?) {
            if (maskData != null) {
                val manufacturerList = maskData.manufacturers
                if (manufacturerList != null) {
                    for (manufacturer in manufacturerList) {
                        for (maskFamily in manufacturer.maskFamilies) {
                            for (model in maskFamily.models) {
                                Picasso.get().invalidate(model.imagePath)
                            }
                        }
                    }
                }
            }
        }
    }
}
