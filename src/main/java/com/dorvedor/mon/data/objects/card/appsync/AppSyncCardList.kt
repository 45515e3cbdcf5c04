/*
 * Pairs a list of cards with lastEvaluatedKey, an optional key.
 */
package com.dorvedor.mon.data.objects.card.appsync

data class AppSyncCardList(
    val items: List<AppSyncCard>,
    val lastEvaluatedKey: String?
)
