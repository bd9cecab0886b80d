/*
 * Lists four verification states; reordering the entries changes their ordinal values.
 */
package com.brabevio.ykbarvip.domain.model

enum class VerificationStatus {
    UNVERIFIED,
    PENDING,
    VERIFIED,
    REJECTED
}
