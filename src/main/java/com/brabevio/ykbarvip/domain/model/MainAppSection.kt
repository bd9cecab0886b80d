/*
 * Defines four fixed top-level sections as enum constants, declared in this order.
 */
package com.brabevio.ykbarvip.domain.model

enum class MainAppSection {
    KIDS_BABY,
    HOME_KITCHEN,
    TEENS_YOUTH,
    WOMEN_ADULTS
}
