/*
 * Rewrites caret-marked superscripts to HTML before Markwon parses the text.
 */
package com.dorvedor.mon.adapter.tools

import io.noties.markwon.AbstractMarkwonPlugin

/**
 * Markdown superscript written as ^text^: turned into a sup tag, which the html plugin renders
 * with [SupTagHandler].
 */
object SuperscriptPlugin : AbstractMarkwonPlugin() {
    /**
     * No spaces or carets are allowed inside, so "x^2^" matches but "^a b^" stays unchanged.
     */
    private val superscript = Regex("\\^([^^\\s]+)\\^")

    override fun processMarkdown(markdown: String): String =
        markdown.replace(superscript, "<sup>$1</sup>")
}
