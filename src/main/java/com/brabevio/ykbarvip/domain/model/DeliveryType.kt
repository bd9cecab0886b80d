/*
 * Delivery method: an in-person safe meetup or courier shipping.
 */
package com.brabevio.ykbarvip.domain.model

enum class DeliveryType {
    SAFE_MEETUP,
    COURIER_SHIPPING
}
