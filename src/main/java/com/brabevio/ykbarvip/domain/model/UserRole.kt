/*
 * Lists three account roles; declaration order fixes each ordinal, from USER up to ADMIN.
 */
package com.brabevio.ykbarvip.domain.model

enum class UserRole {
    USER,
    VENDOR,
    ADMIN
}
