/*
 * Displays a PDF whose Uri is passed in through the fragment arguments. newInstance stores the Uri
 * under PDF_FILE. onCreateView inflates PdfViewerBinding and, inside the bind block, reads the Uri
 * back and loads it into pdfViewer. The binding members forward to a ViewBindingPropertyDelegate.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.report.view

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.databinding.PdfViewerBinding
import com.dorvedor.mon.presentation.ui.base.ViewBindingHolder
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate

class SleepReportFragment : Fragment(), ViewBindingHolder<PdfViewerBinding> {

    private val delegate = ViewBindingPropertyDelegate<PdfViewerBinding>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The block runs with the binding as its receiver, which is why pdfViewer is reachable
        // directly.
        return bindView(PdfViewerBinding.inflate(inflater), this, SleepReportFragment::class.simpleName) {
            val fileUri: Uri? = arguments?.getParcelable(PDF_FILE)
            // Without a Uri the user sees a short toast and the viewer is left empty.
            if (fileUri == null) {
                Toast.makeText(context, "Error loading PDF!", Toast.LENGTH_SHORT).show()
                return@bindView
            }

            // Starts on the first page, with no gap between pages and swiping enabled.
            pdfViewer
                .fromUri(fileUri)
                .defaultPage(0)
                .spacing(0)
                .enableSwipe(true)
                .load()
        }
    }

    override fun getBinding(): PdfViewerBinding? = delegate.getBinding()

    override fun bindView(
        binding: PdfViewerBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
        l: (PdfViewerBinding.() -> Unit)?,
    ): View =
        delegate.bindView(binding, lifecycleOwner, className, l)

    override fun attachBinding(
        binding: PdfViewerBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
    ): PdfViewerBinding =
        delegate.attachBinding(binding, lifecycleOwner, className)

    override fun withBinding(block: (PdfViewerBinding.() -> Unit)?): PdfViewerBinding =
        delegate.withBinding(block)

    companion object {
        // Key under which newInstance stores the Uri and onCreateView reads it, so both sides must
        // use the same constant.
        const val PDF_FILE = "com.dorvedor.mon.report.pdf_file"

        // The Uri goes into the arguments because the framework restores them when it recreates
        // the fragment, so the Uri survives configuration changes.
        fun newInstance(pdfFile: Uri): SleepReportFragment {
            return SleepReportFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(PDF_FILE, pdfFile)
                }
            }
        }
    }
}
