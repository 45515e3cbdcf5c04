/*
 * Lets Markwon's HtmlPlugin render the HTML sup tag by putting the tag's content in a
 * ScaledTextSpan at half the text size.
 */
package com.dorvedor.mon.adapter.tools

import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.html.HtmlTag
import io.noties.markwon.html.tag.SimpleTagHandler

/**
 * Renders the "sup" html tag with a half sized [ScaledTextSpan].
 */
class SupTagHandler : SimpleTagHandler() {

    override fun supportedTags(): Collection<String> {
        return listOf("sup")
    }

    override fun getSpans(
            configuration: MarkwonConfiguration,
            renderProps: RenderProps,
            tag: HtmlTag
    ): Any? {
        // A new span is returned for each tag, and the configuration, render props and tag
        // attributes are not used.
        return ScaledTextSpan(0.5f)
    }
}
