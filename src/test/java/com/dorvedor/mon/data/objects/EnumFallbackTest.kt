/*
 * Checks how numeric codes in mask and policy JSON map to enum values, including the fallback
 * value used when no value matches.
 */
package com.dorvedor.mon.data.objects

import org.junit.Assert.assertEquals
import org.junit.Test

class EnumFallbackTest {

    @Test
    fun maskTypeIdsMapByTypeIdAndUnknownIdsFallBack() {
        val asset = MaskAsset.fromJson("""{"MaskModelTypeId":2}""")
        // Id 2 maps to NASAL. Id 7 has no match and null means no id at all; both give UNKNOWN.
        assertEquals(MaskAsset.MaskType.NASAL, MaskAsset.MaskType.fromMaskTypeId(asset.maskModelTypeId))
        assertEquals(MaskAsset.MaskType.UNKNOWN, MaskAsset.MaskType.fromMaskTypeId(7))
        assertEquals(MaskAsset.MaskType.UNKNOWN, MaskAsset.MaskType.fromMaskTypeId(null))
    }

    @Test
    fun policyCodesOutOfRangeMeanNothingToAccept() {
        val policy = PolicyAcceptance.fromJson("""{"PoliciesRequiringAction":2,"ActionType":1}""")
        assertEquals(PolicyAcceptance.PoliciesRequiringAction.PN, policy.getPolicyRequiringAction())
        assertEquals(PolicyAcceptance.UpdatedPoliciesNotification.ACCEPTANCE, policy.getPolicyActionType())
        // Code 7 is outside the known codes, so it parses as NONE. ActionType is left out of this
        // body.
        val unknown = PolicyAcceptance.fromJson("""{"PoliciesRequiringAction":7}""")
        assertEquals(PolicyAcceptance.PoliciesRequiringAction.NONE, unknown.getPolicyRequiringAction())
    }
}
