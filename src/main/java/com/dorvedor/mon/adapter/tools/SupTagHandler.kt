package com.dorvedor.mon.adapter.tools

import io.noties.markwon.g
import io.noties.markwon.html.f
import io.noties.markwon.q

/**
 * Renders the "sup" html tag with a half sized [ScaledTextSpan].
 */
class SupTagHandler : io.noties.markwon.html.tag.h() {

    override fun b(): Collection<String?> {
        return listOf("sup")
    }

    override fun d(
            configuration: g,
            renderProps: q,
            tag: f
    ): Any? {
        // Each sup element gets a new span at half the surrounding text size.
        return ScaledTextSpan(0.5f)
    }
}
