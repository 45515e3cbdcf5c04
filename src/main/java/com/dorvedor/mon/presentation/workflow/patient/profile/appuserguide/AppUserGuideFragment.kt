/*
 * Renders the bundled user guide PDF inside the fragment's view. onCreateView inflates the viewer
 * binding, builds an asset path from the language code resource and userGuideName, and loads that
 * asset with swiping enabled.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.appuserguide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.dorvedor.mon.databinding.PdfViewerBinding
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingHolder
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.myair.canada.R

class AppUserGuideFragment : Fragment(),
    ViewBindingHolder<PdfViewerBinding> by ViewBindingPropertyDelegate() {

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return bindView(PdfViewerBinding.inflate(inflater), this, AppUserGuideFragment::class.simpleName) {

            // The guide is stored per language under the assets folder
            val tosFilename = RMONApplication.getString(R.string.language_code) + "/" + userGuideName

            // The error callback only shows a toast, so a failed load still returns the bound view
            // and nothing is rethrown.
            pdfViewer.fromAsset(tosFilename).enableSwipe(true).onError { _ ->
                Toast.makeText(context, "Error loading PDF!", Toast.LENGTH_SHORT).show()
            }.load()
        }
    }

    val userGuideName: String
        get() = "app_user_guide.pdf"
}
