/*
 * Holds one parsed button: its type, optional hex colours, icon, text and action.
 */
package com.dorvedor.mon.data.objects.card.appsync

import type.ButtonTypeV2

data class AppSyncButton(
    val buttonType: ButtonTypeV2,
    val backgroundHexColor: String?,
    val icon: String?,
    val text: String?,
    val textHexColor: String?,
    val action: AppSyncAction?
)
