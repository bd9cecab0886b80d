/*
 * One assistant chat message; isPending defaults to false and createdAt may be null.
 */
package com.brabevio.ykbarvip.domain.model

data class AssistantMessage(
    val id: String,
    val isFromUser: Boolean,
    val content: String,
    val isPending: Boolean = false,
    val createdAt: String? = null
)
