/*
 * Builds a Markwon renderer from the core plugin, a plugin that handles links, table styling, soft
 * breaks turned into new lines, HTML with a sup tag handler, and SuperscriptPlugin. Link clicks go
 * to openLink, which parses the link with ClassPath.parse and branches on its type. Depending on
 * that type, it runs the given action, starts the given intent or one carrying a string resource
 * id, starts an activity named by class, or opens a URI. The context, intent and action passed in
 * are captured by the link resolver and reused for every later click.
 */
package com.dorvedor.mon.adapter.tools

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import androidx.core.content.ContextCompat
import com.dorvedor.mon.adapter.R
import com.dorvedor.mon.common.log.AppLog
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.LinkResolver
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.SoftBreakAddsNewLinePlugin
import io.noties.markwon.core.CorePlugin
import io.noties.markwon.ext.tables.TablePlugin
import io.noties.markwon.ext.tables.TableTheme
import io.noties.markwon.html.HtmlPlugin

/**
 * Create a {@link Markwon } object with some common features for the app.
 */
fun createMarkwon(context: Context, intent: Intent? = null, action: (() -> Unit)? = null): Markwon {
    // Header and even rows take their colors from app resources, odd rows are white, and both
    // border width and cell padding are zero.
    val tableTheme = TableTheme.emptyBuilder()
            .tableBorderColor(Color.RED)
            .tableBorderWidth(0)
            .tableCellPadding(0)
            .tableHeaderRowBackgroundColor(ContextCompat.getColor(context, R.color.tableHeaderColor))
            .tableEvenRowBackgroundColor(ContextCompat.getColor(context, R.color.tableRowColor))
            .tableOddRowBackgroundColor(Color.WHITE)
            .build()

    return Markwon.builder(context)
            .usePlugin(CorePlugin.create())

            .usePlugin(object : AbstractMarkwonPlugin() {

                private fun openLink(context: Context, intent: Intent?, action: (() -> Unit)?, view: View, link: String) {
                    try {
                        // The link is parsed again in each branch that reads its value. If the
                        // type is null, the else branch runs and only logs an error.
                        when(ClassPath.parse(link)?.type) {
                            ActionType.ACTION -> {
                                action?.invoke()
                            }
                            ActionType.INTENT -> {
                                // Without a supplied intent, the link value is looked up as a
                                // string resource name in this package, and the resulting id is
                                // put in the extra. getIdentifier returns 0 when no resource has
                                // that name.
                                if (intent == null) {
                                    val resourceId = context.resources.getIdentifier(ClassPath.parse(link)?.value, "string", context.packageName)
                                    context.startActivity(Intent().apply { putExtra("com.dorvedor.mon.adapter.item_list_text_view_model.param", resourceId) })
                                }  else {
                                    context.startActivity(intent)
                                }
                            }
                            ActionType.ACTIVITY -> {
                                ClassPath.parse(link)?.value?.let {
                                    // Class.forName throws when the named class does not exist;
                                    // the catch below handles this instead of letting the app
                                    // crash.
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
                        // Any exception, such as a missing class or an activity that cannot be
                        // found, is printed and logged at debug level, so the click has no visible
                        // effect.
                        e.printStackTrace()
                        AppLog.debug("com.dorvedor.mon.model", "Error in open markdown link", e)
                    }
                }

                override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
                    super.configureConfiguration(builder)

                    // Setting this resolver replaces the one in the configuration, so every
                    // rendered link click goes through openLink.
                    builder.linkResolver(LinkResolver { view, s ->
                        openLink(context, intent, action, view, s)
                    })
                }
            })

            .usePlugin(TablePlugin.create(tableTheme))

            .usePlugin(SoftBreakAddsNewLinePlugin.create())

            .usePlugin(
                    HtmlPlugin.create { plugin ->
                        registerSupTag(plugin)
                    }
            )

            .usePlugin(SuperscriptPlugin)

            .build()
}

/**
 * Add support for sup (superscript) html tag
 *
 * @param plugin [HtmlPlugin] where we are adding just the sup tag handler
 */
fun registerSupTag(plugin: HtmlPlugin) {
    // SupTagHandler is the only handler this function adds to the plugin.
    plugin.addHandler(SupTagHandler())
}
