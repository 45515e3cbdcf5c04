/*
 * Fetches a patient's coaching history page by page through a GraphQL query. Each page's sleep
 * library becomes media-asset metadata, and coaching items are joined to it by sleep library ID.
 * Each page's tips are appended to coachingTips and deduplicated. While the response carries a
 * non-empty lastEvaluatedKey, the key is stored and execute() runs again, so operation builds the
 * next query from it. On the last page the response goes to the equipment repository, and the
 * accumulated tips plus that page's sleep library go to the callback. Missing patient data ends
 * the chain with an invalid-data response.
 */
package com.dorvedor.mon.data.net.appsync.task

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.fetcher.ResponseFetcher
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.common.text.DateTimeHelper
import com.dorvedor.mon.data.net.appsync.api.AppSyncRequest
import com.dorvedor.mon.data.net.appsync.api.AppSyncResponse
import com.dorvedor.mon.data.net.appsync.api.AppSyncUtils
import com.dorvedor.mon.data.net.patient.api.UrlResolver
import com.dorvedor.mon.data.objects.CoachingHistoryData
import com.dorvedor.mon.data.objects.CoachingHistoryData.CoachingTip
import com.dorvedor.mon.data.objects.SleepLibraryData
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.EquipmentRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.workflow.patient.coaching.CoachingData
import com.dorvedor.mon.utils.AppSettings
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import unnamed.GetCoachingQuery

internal class CoachingHistoryTask(
        private var lastEvaluatedKey: String?,
        responseFetcherType: ResponseFetcher,
        callback: ResponseCallback<CoachingData>,
        appComponent: AppServices
) : AppSyncRequest<GetCoachingQuery.Data, GetCoachingQuery.Data, GetCoachingQuery.Variables, CoachingData>(responseFetcherType, callback, appComponent) {

    /**
     * Must survive between execute() calls, because each page only adds its own items to what
     * earlier pages collected.
     */
    var coachingTips: List<CoachingTip> = mutableListOf()

    override val operation: Operation<GetCoachingQuery.Data, GetCoachingQuery.Data, GetCoachingQuery.Variables> get() {

        // Reads lastEvaluatedKey when the operation is built: the constructor value on the first
        // request, then the key stored from the previous page.
        return GetCoachingQuery(lastEvaluatedKey)

    }

    override fun updateCache(response: Response<GetCoachingQuery.Data>?) {
    }

    override fun handleResponse(response: Response<GetCoachingQuery.Data>) {
        val patient = response.data()?.patientWrapper ?: run {
            responseCallback?.onResponse(AppSyncResponse.invalidData(status))
            return
        }


        // Entries with an empty videoOrHtmlUrl map to null and are removed by filterNotNull.
        // Coaching items pointing at them then find no metadata below and are dropped too.
        val sleepLibraries = patient.sleepLibrary().map { sleepLibrary ->

            if (sleepLibrary.videoOrHtmlUrl().isEmpty()) {
                AppLog.debug("com.dorvedor.mon.appsync", "the videoOtHtmlUrl is empty for: ${sleepLibrary.sleepLibraryId()} ")
                null
            } else {
                SleepLibraryData.MediaAssetMetaData(
                        mediaAsset = SleepLibraryData.MediaAsset(mediaAssetId = sleepLibrary.sleepLibraryId(),
                                title = sleepLibrary.title(),
                                url = resolveMediaUrl(sleepLibrary.videoOrHtmlUrl()),
                                description = sleepLibrary.description,
                                imageUrl = resolveMediaUrl(sleepLibrary.thumbnail()),
                                videoId = sleepLibrary.videoId()),
                        type = sleepLibrary.type(),
                        section = sleepLibrary.section(),
                        analyticsScreenName = sleepLibrary.analyticsScreenName())
            }
        }.filterNotNull()

        val sleepLibraryData = SleepLibraryData(sleepLibraries.toTypedArray())

        // The parsed AWS date is taken as UTC, and withZoneRetainFields keeps its wall-clock
        // fields in DateTimeHelper.fixedZone. So a midnight UTC value becomes midnight in that
        // zone rather than being shifted. distinct() keeps one of any tips that are equal under
        // CoachingTip's equals, across all pages so far.
        coachingTips = (coachingTips + patient.coachingHistory()?.items()?.mapNotNull { coachingItem ->
            val meta = sleepLibraries.firstOrNull { it.mediaAsset?.mediaAssetId == coachingItem.sleepLibraryId() }
            if (meta == null) {
                AppLog.debug("com.dorvedor.mon.appsync", "can not find SleepLibrary Data with ID: ${coachingItem.sleepLibraryId()} ")
                null
            } else
                CoachingTip(mediaAssetId = coachingItem.sleepLibraryId(),
                        date = DateTime(AppSyncUtils.parseAwsDate(coachingItem.date()), DateTimeZone.UTC).withZoneRetainFields(DateTimeHelper.fixedZone).toDate(),
                        imageUrl = meta.mediaAsset?.imageUrl ?: "",
                        title = meta.mediaAsset?.title ?: "",
                        description = meta.mediaAsset?.description ?: "",
                        url = meta.mediaAsset?.url ?: "",
                        type = meta.type,
                        videoId = meta.mediaAsset?.videoId,
                        analyticsScreenName = meta.analyticsScreenName)
        }.orEmpty()).distinct().toMutableList()

        // A null key and an empty key both end paging.
        if (patient.coachingHistory()?.lastEvaluatedKey()?.isNotEmpty() == true) {
            // There are more items to be retrieved
            // set the new nexttoken and repeat
            logMessage("Query coaching history - retrieving next set of items")
            // The key has to be stored before execute(), because operation reads it; the !! holds
            // because the check above found a non-empty key.
            lastEvaluatedKey = patient.coachingHistory()!!.lastEvaluatedKey()
            execute()

        } else {
            // no more items

            val repoGetEquipment: EquipmentRepository = appComponent.sharedRepositories.getRepository(SharedId.GET_EQUIPMENT) as EquipmentRepository
            // Only the final page's response is passed to the equipment repository.
            repoGetEquipment.processEquipmentResponse(response)

            val coachingHistory = CoachingHistoryData(coachingTips.toTypedArray())
            val data = CoachingData(coachingHistory, sleepLibraryData)

            responseCallback?.onResponse(AppSyncResponse.success(status, data))
        }

    }

    /**
     * Checks run in order. With simulated sync on, any URL containing .jpg or .png goes to the
     * asset resolver, even one starting with "/". Otherwise a path like "/media/a.mp4" gets the
     * AWS static base URL prepended. Anything else, such as a full URL, is returned unchanged.
     */
    private fun resolveMediaUrl(videoOrHtmlUrl: String): String {
        return if (AppSettings.isSimulatedSyncEnabled && (videoOrHtmlUrl.contains(".jpg") || videoOrHtmlUrl.contains(".png"))) {
            UrlResolver.resolveAssetUrl(videoOrHtmlUrl)
        } else if (videoOrHtmlUrl.startsWith("/")) {
            UrlResolver.getAwsStaticBaseUrl(false) + videoOrHtmlUrl
        } else {
            videoOrHtmlUrl
        }
    }

    override fun createEmptyData(): GetCoachingQuery.Data {
        return GetCoachingQuery.Data(null)
    }
}
