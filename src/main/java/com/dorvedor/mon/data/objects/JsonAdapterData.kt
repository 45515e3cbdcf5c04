/*
 * Models a screen's content tree that is read from and written to JSON by Gson instances from
 * GsonFactory, with fields matched by their SerializedName keys. A JsonAdapterData holds a title,
 * an analytics screen name and three optional lists of Content. Each Content can hold its own
 * Content list, so the tree nests to any depth. Content keeps its kind as a raw itemType string
 * and maps it to the Type enum only when asked. Equality and hashing on both the root and Content
 * leave out some fields.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.MonRoot
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory
import com.dorvedor.mon.utils.VariantsSupport

data class JsonAdapterData(
    @SerializedName("title")
    var title: String,
    @SerializedName("contentGroups")
    var contentGroups: List<Content>?,
    @SerializedName("headerContent")
    var headerContent: List<Content>?,
    @SerializedName("footerContent")
    var footerContent: List<Content>?,
    @SerializedName("analyticsScreenName")
    var analyticsScreenName: String,
    @SerializedName("metadata")
    var metadata: ContentMetadata?
) : JsonSerializable {

    enum class Type(val value: String) {
        SEGUE("segue"),
        MARKDOWN("markdown"),
        EXPANDABLE("expandable"),
        GROUP("group");

        companion object {
            /**
             * Builds a map from each constant's value to the constant on every call, then looks
             * the key up. The match is case-sensitive and null or unknown input gives null, e.g.
             * "group" gives GROUP but "Group" gives null.
             */
            fun fromValue(value: String?): Type? = values().associateBy(Type::value)[value]
        }
    }

    data class Content(
        @SerializedName("itemType")
        var itemType: String,
        @SerializedName("title")
        var title: String?,
        @SerializedName("value")
        var value: String?,
        @SerializedName("content")
        var content: List<Content>?,
        @SerializedName("metadata")
        var metadata: ContentMetadata?
    ): JsonSerializable {

        /**
         * Gives null for an itemType that matches no Type, so callers must handle unknown kinds.
         */
        fun getType(): Type? {
            return Type.fromValue(itemType)
        }

        // value and metadata are not part of equality
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Content) return false
            if (itemType != other.itemType) return false
            if (title != other.title) return false
            if (content != other.content) return false
            return true
        }

        /**
         * Hashes exactly the fields that equals compares, so two Contents differing only in value
         * or metadata are equal and hash alike. Nested content lists hash recursively through
         * List.hashCode.
         */
        override fun hashCode(): Int {
            var result = itemType.hashCode()
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + (content?.hashCode() ?: 0)
            return result
        }

        override fun toJson(): String {
            return GsonFactory.createGson().toJson(this)
        }

        companion object {
            /**
             * Creates a new Gson on each call, as toJson does.
             */
            fun fromJson(json: String): Content {
                return GsonFactory.createGson().fromJson(json, Content::class.java)
            }
        }
    }

    data class ContentMetadata(
        @SerializedName("id")
        var id: String?,
        @SerializedName("context")
        var context: List<String>?
    ): JsonSerializable {

        /**
         * The supported lambda runs on each invocation, so it reports the flag or feature state at
         * call time rather than when the enum was loaded.
         */
        enum class ContentType(val value: String, val supported: () -> Boolean) {
            ADA("ada", { VariantsSupport.isBuildConfigFlagEnabled(MonRoot::SHOW_ADA_LABEL) }),
            AS11("as11", { VariantsSupport.isFeatureSupported(VariantsSupport.Feature.AS11) });

            companion object {
                /**
                 * Same lookup as Type.fromValue: an unknown or null string gives null.
                 */
                fun fromValue(value: String?): ContentType? = ContentType.values().associateBy(ContentType::value)[value]
            }
        }

        override fun toJson(): String {
            return GsonFactory.createGson().toJson(this)
        }

        companion object {
            fun fromJson(json: String): ContentMetadata {
                return GsonFactory.createGson().fromJson(json, ContentMetadata::class.java)
            }
        }
    }

    // metadata is not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JsonAdapterData) return false
        if (title != other.title) return false
        if (contentGroups != other.contentGroups) return false
        if (headerContent != other.headerContent) return false
        if (footerContent != other.footerContent) return false
        if (analyticsScreenName != other.analyticsScreenName) return false
        return true
    }

    /**
     * Mirrors equals and leaves metadata out, keeping hashCode consistent with equality.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + (contentGroups?.hashCode() ?: 0)
        result = 31 * result + (headerContent?.hashCode() ?: 0)
        result = 31 * result + (footerContent?.hashCode() ?: 0)
        result = 31 * result + analyticsScreenName.hashCode()
        return result
    }

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }

    companion object {
        /**
         * Fills the whole tree in one pass, including nested Content and metadata, through the
         * SerializedName keys.
         */
        fun fromJson(json: String):JsonAdapterData {
            return GsonFactory.createGson().fromJson(json, JsonAdapterData::class.java)
        }
    }
}
