package com.dorvedor.mon.adapter.tools

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import androidx.core.content.ContextCompat
import com.dorvedor.mon.adapter.ColorResources
import com.dorvedor.mon.common.log.AppLog
import io.noties.markwon.ext.tables.f
import io.noties.markwon.g

/**
 * Create a {@link io.noties.markwon.e } object with some common features for the app.
 */
fun createMarkwon(context: Context, intent: Intent? = null, action: (() -> Unit)? = null): io.noties.markwon.e {
    val tableTheme = f.e()
            .h(Color.RED)
            .i(0)
            .j(0)
            .l(ContextCompat.getColor(context, ColorResources.tableHeaderColor))
            .k(ContextCompat.getColor(context, ColorResources.tableRowColor))
            .m(Color.WHITE)
            .g()

    return io.noties.markwon.e.a(context)
            .a(io.noties.markwon.core.a.r())

            .a(object : io.noties.markwon.a() {

                // Chooses the action from the parsed link type. An unknown or unparsable link is
                // only logged. Any exception, including a missing class, is caught, so a bad link
                // never propagates out of the tap.
                private fun openLink(context: Context, intent: Intent?, action: (() -> Unit)?, view: View, link: String) {
                    try {
                        when(ClassPath.parse(link)?.type) {
                            ActionType.ACTION -> {
                                action?.invoke()
                            }
                            ActionType.INTENT -> {
                                if (intent == null) {
                                    // With no caller intent, the link value is looked up as a
                                    // string resource name, and its id is sent as an extra on an
                                    // intent that has no target. An unknown name gives id 0.
                                    val resourceId = context.resources.getIdentifier(ClassPath.parse(link)?.value, "string", context.packageName)
                                    context.startActivity(Intent().apply { putExtra("com.dorvedor.mon.adapter.item_list_text_view_model.param", resourceId) })
                                }  else {
                                    context.startActivity(intent)
                                }
                            }
                            ActionType.ACTIVITY -> {
                                ClassPath.parse(link)?.value?.let {
                                    // The link value must be a fully qualified activity class
                                    // name; if it is not, the ClassNotFoundException is caught
                                    // below.
                                    context.startActivity(Intent(context, Class.forName(it)))
                                }
                            }
                            ActionType.STORED_FILE -> {
                                ClassPath.parse(link)?.value?.let {
                                    val intent = Intent().setData(Uri.parse(it))
                                    context.startActivity(intent)
                                }
                            }
                            else -> AppLog.error("com.dorvedor.mon.model", "Action not found for markdown link!!")
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                        AppLog.debug("com.dorvedor.mon.model", "Error in open markdown link", e)
                    }
                }

                override fun i(builder: g.b) {
                    // Super runs first. The handler added after it passes each tapped view and
                    // link string to openLink.
                    super.i(builder)

                    builder.i { view, s ->
                        openLink(context, intent, action, view, s)
                    }
                }
            })

            .a(io.noties.markwon.ext.tables.b.l(tableTheme))

            .a(io.noties.markwon.s.l())

            .a(
                    io.noties.markwon.html.e.o { plugin ->
                        registerSupTag(plugin)
                    }
            )

            .a(SuperscriptPlugin)

            .build()
}

/**
 * Add support for sup (superscript) html tag
 *
 * @param plugin [io.noties.markwon.html.e] where we are adding just the sup tag handler
 */
fun registerSupTag(plugin: io.noties.markwon.html.e) {
    // Adds a handler for the sup tag only.
    plugin.m(SupTagHandler())
}
