/*
 * Gives Apollo's normalized cache SecureRecordFieldAdapter instances. Each is built from the
 * supplied RecordFieldJsonAdapter and this factory's single encrypted-database helper.
 */
package com.dorvedor.mon.data.net.appsync.api.secure

import com.apollographql.apollo.cache.normalized.NormalizedCacheFactory
import com.apollographql.apollo.cache.normalized.RecordFieldJsonAdapter

internal class SecureRecordFieldAdapterFactory(val helper: AppSyncEncryptedSqlHelper) : NormalizedCacheFactory<SecureRecordFieldAdapter>() {

    override fun create(recordFieldAdapter: RecordFieldJsonAdapter): SecureRecordFieldAdapter {
        return SecureRecordFieldAdapter(recordFieldAdapter, helper)
    }
}
