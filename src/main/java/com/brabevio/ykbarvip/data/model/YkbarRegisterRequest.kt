package com.brabevio.ykbarvip.data.model

/** What the register form hands to YkbarRepository.register. */
data class YkbarRegisterRequest(
    val phoneNumber: String,
    val email: String,
    val password: String
)
