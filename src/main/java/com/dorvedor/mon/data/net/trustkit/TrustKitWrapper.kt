/*
 * Enforces TrustKit public-key pins on OkHttp requests and forwards TrustKit pinning-failure
 * broadcasts to a report endpoint. register must run before any request goes through the
 * interceptor. It initializes TrustKit from the network security configuration, which later
 * per-host policy lookups read. The interceptor checks the live handshake's certificates against a
 * CertificatePinner built from the host's policy, then proceeds. The receiver reads this wrapper's
 * reportUrl and headers, and drops the report while reportUrl is null.
 */
package com.dorvedor.mon.data.net.trustkit

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.datatheorem.android.trustkit.TrustKit
import com.datatheorem.android.trustkit.reporting.PinningFailureReport
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.data.controller.AppPreferences
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import java.net.URL
import java.util.regex.Pattern
import okhttp3.CertificatePinner
import okhttp3.Interceptor
import okhttp3.Response

class TrustKitWrapper(
    private val appPreferencesData: AppPreferences = RMONApplication.requireFactory().deviceSettings
) {

    private var reportUrl: URL? = null
    private val headers: MutableMap<String, String> = mutableMapOf()

    companion object {

        // Case-insensitive "pin" or "certificate", followed later by a case-sensitive "fail";
        // DOTALL lets the wildcards span newlines. For example, "Certificate pinning failure"
        // matches.
        val pattern: Pattern = Pattern.compile(
            ".*(?i:(pin|certificate)).*fail.*", Pattern.DOTALL
        )

        private fun isPinningEnabled(appPreferencesData: AppPreferences): Boolean {
            return appPreferencesData.getBooleanOrDefault(
                "com.dorvedor.mon.app.preferences.ssl_pinning_enabled",
                true
            )
        }
    }

    private fun buildCertificatePinner(domain: String): CertificatePinner {
        val config = TrustKit.getInstance().configuration.getPolicyForHostname(domain)
        val certificatePinnerBuilder = CertificatePinner.Builder()

        // Without a policy for the host, the pinner is empty, and OkHttp's check then accepts any
        // certificates.
        config ?: return certificatePinnerBuilder.build()

        val pins = config.publicKeyPins
        for (pin in pins) {
            // TrustKit stores bare base64 SHA-256 key hashes, while OkHttp expects the "sha256/"
            // prefix. Pins are bound to the exact request host.
            certificatePinnerBuilder.add(domain, "sha256/$pin")
        }
        return certificatePinnerBuilder.build()
    }

    fun interceptor(): Interceptor {
        return Interceptor {
            intercept(it)
        }
    }

    // Checks the peer certificates against the TrustKit pins before proceeding with the request
    private fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val domain = request.url.host
        // Must run as a network interceptor so a connection exists. A plain-http connection (such
        // as the local server) has no handshake and so no certificates to pin.
        val handshake = chain.connection()?.handshake()
        val certs = handshake?.peerCertificates ?: emptyList()

        AppLog.debug("com.dorvedor.mon.net", "PinningInterceptor for certs: $certs")

        // The preference defaults to true when unset, and a TLS host is checked only if its
        // TrustKit policy enforces pinning.
        if (handshake != null && isPinningEnabled(appPreferencesData) && hasPinningConfig(domain)) {
            // Throws SSLPeerUnverifiedException when no peer certificate matches a pin, so the
            // request is never sent.
            buildCertificatePinner(domain).check(domain, certs)
        }

        return chain.proceed(request)
    }


    private fun hasPinningConfig(domain: String): Boolean {
        val config = TrustKit.getInstance().configuration.getPolicyForHostname(domain)
        return config != null && config.shouldEnforcePinning()
    }

    interface ReportFactory {
        fun create(uri: String, headerDetails: Map<String, String>, report: PinningFailureReport) : ReportRequest
    }

    /**
     * Only this class can replace the factory.
     */
    var reportFactory: ReportFactory = DefaultReportFactory()
        private set

    /**
     * Implement the default factory
     */
    class DefaultReportFactory : ReportFactory {
        /**
         * The headers are copied, so later changes to the wrapper's map do not alter a request
         * already built.
         */
        override fun create(uri: String, headerDetails: Map<String, String>, report: PinningFailureReport) = ReportRequest(uri, headerDetails.toMap(), report)
    }


    class ReportReceiver(private val trustKitWrapper: TrustKitWrapper) : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {

            // Throws if the extra is missing or is not a PinningFailureReport.
            val report = intent.getSerializableExtra("Report") as PinningFailureReport

            // Create and execute the report
            val reportUrl = trustKitWrapper.reportUrl ?: return
            // Snapshots the headers at the moment the report is received.
            trustKitWrapper.reportFactory.create(reportUrl.toString(), trustKitWrapper.headers.toMap(), report).execute()
        }
    }

    fun register(appContext : Context) {
        // Must come before any interception, because the interceptor's policy lookups call
        // TrustKit.getInstance().
        TrustKit.initializeWithNetworkSecurityConfiguration(appContext)
        val receiver = ReportReceiver(this)
        LocalBroadcastManager.getInstance(appContext).registerReceiver(
            receiver,
            IntentFilter("com.datatheorem.android.trustkit.reporting.BackgroundReporter:REPORT_VALIDATION_EVENT")
        )
    }
}
