/*
 * Models a guided test-drive flow that Gson reads from JSON. It holds an ordered list of flow
 * steps plus fixed steps for the leak, leak-fixed, final flow and two final troubleshooting
 * branches. Each Step keeps raw keys as parsed. Its getters turn text keys into string resources
 * and media paths into asset URLs through UrlResolver, and they return null when the key is null
 * or empty. Troubleshooting wraps a separate step list, and every class converts to and from JSON
 * with a fresh Gson from GsonFactory.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.common.tools.GsonFactory
import com.dorvedor.mon.data.net.patient.api.UrlResolver
import com.dorvedor.mon.presentation.ui.base.RMONApplication

data class TestDrive(
        @SerializedName("flowSteps")
        val flowSteps: List<Step>,
        @SerializedName("leakStep")
        val leakStep: Step,
        @SerializedName("leakFixedStep")
        val leakFixedStep: Step,
        @SerializedName("finalFlowStep")
        val finalFlowStep: Step,
        @SerializedName("finalTroubleshootingStep")
        val finalTroubleshootingStep: Step,
        @SerializedName("finalTroubleshootingUnsupportedMaskStep")
        val finalTroubleshootingUnsupportedMaskStep: Step
): JsonSerializable {
    /**
     * Gson reads the fields directly, so the SerializedName keys above set the JSON names, while
     * any adapters or naming rules come from GsonFactory.
     */
    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }

    companion object {
        @JvmStatic
        fun fromJson(json: String): TestDrive {
            // Nested Step objects are filled in by Gson during this same parse; Step.fromJson is
            // not called for them.
            return GsonFactory.createGson().fromJson(json, TestDrive::class.java)
        }
    }

    /**
     *
     *  @property name: String
     *  @property title: String
     *  @property description: String
     *  @property audioPath: String?     (optional)
     *  @property videoPath: String?     (optional)
     *  @property imagePath: String?     (optional)
     */
    data class Step(
            @SerializedName("stepName")
            val name: String,
            @SerializedName("title")
            private val title: String,
            @SerializedName("descriptionHeading")
            private val descriptionHeading: String? = null,
            @SerializedName("description")
            private val description: String,
            @SerializedName("prevButtonText")
            private val prevButtonText: String? = null,
            @SerializedName("flowButtonText")
            private val flowButtonText: String? = null,
            @SerializedName("restartButtonText")
            private val restartButtonText: String? = null,
            @SerializedName("audioPath")
            private val audioPath: String? = null,
            @SerializedName("videoPath")
            private val videoPath: String? = null,
            @SerializedName("imagePath")
            private val imagePath: String? = null,
            @SerializedName("warningText")
            private val warningText: String? = null,
            @SerializedName("warningIconPath")
            private val warningIconPath: String? = null,
            @SerializedName("checkLeak")
            private val checkLeak: Boolean? = false,
            @SerializedName("pressureLevel")
            var pressureLevel: Long? = null
    ) : JsonSerializable {

        /**
         * A media path is resolved only when it is non-empty, so both null and empty give null and
         * callers test a single case.
         */
        fun getAudioPath(): String? {
            return if(audioPath.isNullOrEmpty()) null else UrlResolver.resolveAssetUrl(audioPath)
        }

        /**
         * Text fields store resource names, not display text. Each call repeats the lookup, and
         * nothing is cached.
         */
        fun getDescription(): String? {
            return getStringResourceByName(description)
        }

        fun getDescriptionHeading(): String? {
            return getStringResourceByName(descriptionHeading)
        }

        fun getFlowButtonText(): String? {
            return getStringResourceByName(flowButtonText)
        }

        fun getImagePath(): String? {
            return if(imagePath.isNullOrEmpty()) null else UrlResolver.resolveAssetUrl(imagePath)
        }

        fun getPrevButtonText(): String? {
            return getStringResourceByName(prevButtonText)
        }

        fun getRestartButtonText(): String? {
            return getStringResourceByName(restartButtonText)
        }

        fun getTitle(): String? {
            return getStringResourceByName(title)
        }

        fun getVideoPath(): String? {
            return if(videoPath.isNullOrEmpty()) null else UrlResolver.resolveAssetUrl(videoPath)
        }

        fun getWarningIconPath(): String? {
            return if(warningIconPath.isNullOrEmpty()) null else UrlResolver.resolveAssetUrl(warningIconPath)
        }

        fun getWarningText(): String? {
            return getStringResourceByName(warningText)
        }

        /**
         * Because checkLeak is nullable, comparing with true makes a JSON null read as false, the
         * same as an absent flag.
         */
        fun shouldCheckLeak(): Boolean {
            return checkLeak == true
        }

        /**
         * tries to find the related String resource for the given name,
         * or returns null when the name is null or empty
         *
         * @param resName: String?
         * @return String?
         */
        private fun getStringResourceByName(resName: String?): String? {
            // A non-empty name reaches RMONApplication.getInstance(), so every text getter needs
            // the application instance to exist when it is called.
            return if (resName.isNullOrEmpty()) null else FileUtils.getStringResource(RMONApplication.getInstance(), resName)
        }

        /**
         * Gson serializes fields rather than getters, so the output holds the raw resource names
         * and unresolved paths, not the resolved text or URLs. Passing it back through fromJson
         * gives an equal Step, including the mutable pressureLevel.
         */
        override fun toJson(): String {
            return GsonFactory.createGson().toJson(this)
        }

        companion object {
            @JvmStatic
            fun fromJson(json: String): Step {
                return GsonFactory.createGson().fromJson(json, Step::class.java)
            }
        }
    }

    /**
     * This is a separate root type for a troubleshooting JSON document. It holds only a step list,
     * and no field of TestDrive refers to it.
     */
    data class Troubleshooting(
            @SerializedName("troubleshootingSteps")
            val troubleShootingSteps: List<Step>
    ) : JsonSerializable{
        override fun toJson(): String {
            return GsonFactory.createGson().toJson(this)
        }

        companion object {
            @JvmStatic
            fun fromJson(json: String): Troubleshooting {
                return GsonFactory.createGson().fromJson(json, Troubleshooting::class.java)
            }
        }
    }


}
