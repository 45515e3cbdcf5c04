/*
 * Models a JSON reply that carries an optional Entity and a Result, where the Entity holds a group
 * id, category names and two optional cards. fromJson builds the whole tree through the shared
 * GsonUtil instance, matching fields by their SerializedName keys, and toJson writes it back the
 * same way. engagementCard picks the yes/no card first and falls back to the image-select card.
 * Entity.getCategories turns the raw category strings into Category constants by matching each
 * constant's SerializedName value.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonUtil

data class GetLatestEngagementResponse(
    @SerializedName(value = "Entity")
    val entity: Entity? = null,
    @SerializedName(value = "Result")
    val result: GenericHTTPResponse.Result
) : JsonSerializable {
    /**
     * Null when entity is null or neither card is present; if both cards came back, the yes/no
     * card wins and the image-select card is ignored.
     */
    val engagementCard: Engagement?
        get() {
            return if (entity?.yesNoCard != null) {
                entity.yesNoCard
            } else {
                entity?.imageSelectCard
            }
        }

    data class Entity(
        @SerializedName(value = "GroupId")
        val groupId: Int,
        @SerializedName(value = "Categories")
        val categoriesString: Array<String> = emptyArray(),
        @SerializedName(value = "YesNoCard")
        val yesNoCard: YesNoCard? = null,
        @SerializedName(value = "ImageSelectCard")
        val imageSelectCard: ImageSelectCard? = null
    ) {
        fun getCategories(): Array<Category> {
            // Guards against a null array
            if (categoriesString == null) return emptyArray()
            // Each string goes through Category.fromValue, so one unknown name such as "Other"
            // makes the whole call throw rather than skipping that entry.
            return categoriesString.map { Category.fromValue(it) }.toTypedArray()
        }

        /**
         * Written by hand because a data class would compare the categories array by reference;
         * contentEquals compares element by element, so two parsed copies holding ["AboutMe"] are
         * equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Entity

            if (groupId != other.groupId) return false
            if (!categoriesString.contentEquals(other.categoriesString)) return false
            if (yesNoCard != other.yesNoCard) return false
            if (imageSelectCard != other.imageSelectCard) return false

            return true
        }

        override fun hashCode(): Int {
            var result = groupId
            // contentHashCode matches the contentEquals used in equals, so equal Entities give
            // equal hashes.
            result = 31 * result + categoriesString.contentHashCode()
            result = 31 * result + (yesNoCard?.hashCode() ?: 0)
            result = 31 * result + (imageSelectCard?.hashCode() ?: 0)
            return result
        }
    }

    enum class Category(val id: Int = 0) : JsonSerializable {
        @SerializedName(value = "MyHealth")
        MY_HEALTH,

        @SerializedName(value = "AboutMe")
        ABOUT_ME,

        @SerializedName(value = "MyEquipment")
        MY_EQUIPMENT;

        override fun toJson(): String {
            return GsonUtil.getGson().toJson(this)
        }

        companion object {
            // Finds the constant whose @SerializedName value matches the given category
            @JvmStatic
            fun fromValue(category: String): Category {
                var found: Category? = null
                // declaredFields also returns non-constant fields such as id, whose names make
                // Enum.valueOf throw IllegalArgumentException; those fields are skipped.
                for (field in Category::class.java.declaredFields) {
                    val constant = try {
                        java.lang.Enum.valueOf(Category::class.java, field.name)
                    } catch (exception: IllegalArgumentException) {
                        continue
                    }
                    // Matching is exact and case-sensitive against the annotation value, not the
                    // constant name: "AboutMe" yields ABOUT_ME, while "ABOUT_ME" finds nothing.
                    if (field.getAnnotation(SerializedName::class.java) != null &&
                            field.getAnnotation(SerializedName::class.java).value == category) {
                        found = constant
                        break
                    }
                }
                // Throws IllegalStateException when no constant matched, so callers never receive
                // null.
                return checkNotNull(found)
            }
        }
    }

    override fun toJson(): String {
        return GsonUtil.getGson().toJson(this)
    }

    /**
     * Passes id as the first Engagement argument and null as the second, the reverse of
     * ImageSelectCard.
     */
    class YesNoCard(
        id: Int,
        title: String,
        @SerializedName(value = "Description")
        val description: String? = null,
        @SerializedName(value = "PositiveButtonTitle")
        val positiveButtonTitle: String? = null,
        @SerializedName(value = "NegativeButtonTitle")
        val negativeButtonTitle: String? = null
    ) : Engagement(id, null, title, null) {
        /**
         * Compares only the three text fields declared here; the id and title handed to Engagement
         * take no part, so cards with different ids but the same texts are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as YesNoCard

            if (description != other.description) return false
            if (positiveButtonTitle != other.positiveButtonTitle) return false
            if (negativeButtonTitle != other.negativeButtonTitle) return false

            return true
        }

        override fun hashCode(): Int {
            var result = description?.hashCode() ?: 0
            result = 31 * result + (positiveButtonTitle?.hashCode() ?: 0)
            result = 31 * result + (negativeButtonTitle?.hashCode() ?: 0)
            return result
        }

        override fun toJson(): String {
            return GsonUtil.getGson().toJson(this)
        }
    }

    class ImageSelectCard(
        id: Int,
        title: String,
        @SerializedName(value = "Description")
        val description: String? = null,
        @SerializedName(value = "PositiveButtonTitle")
        val positiveButtonTitle: String? = null,
        @SerializedName(value = "NegativeButtonTitle")
        val negativeButtonTitle: String? = null,
        @SerializedName(value = "PossibleAnswers")
        val possibleAnswers: List<GetEngagementSurveyResponse.Entity.SurveyQuestion.PossibleAnswer>,
    ) : Engagement(null, id, title, null) {
        /**
         * Like YesNoCard.equals this ignores id and title; possibleAnswers is compared as a list,
         * element by element and in order.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ImageSelectCard

            if (description != other.description) return false
            if (positiveButtonTitle != other.positiveButtonTitle) return false
            if (negativeButtonTitle != other.negativeButtonTitle) return false
            if (possibleAnswers != other.possibleAnswers) return false

            return true
        }

        override fun hashCode(): Int {
            var result = description?.hashCode() ?: 0
            result = 31 * result + (positiveButtonTitle?.hashCode() ?: 0)
            result = 31 * result + (negativeButtonTitle?.hashCode() ?: 0)
            result = 31 * result + possibleAnswers.hashCode()
            return result
        }

        override fun toJson(): String {
            return GsonUtil.getGson().toJson(this)
        }
    }

    override fun toString(): String {
        return "${this::class.java.simpleName}(entity=$entity, result=$result)"
    }

    companion object {
        @JvmStatic
        fun fromJson(json: String): GetLatestEngagementResponse {
            // Gson maps the top-level Entity and Result keys onto the constructor properties
            // through their SerializedName annotations.
            return GsonUtil.getGson().fromJson(json, GetLatestEngagementResponse::class.java)
        }
    }
}
