/*
 * Pairs an assistant conversation's identifier with its title.
 */
package com.brabevio.ykbarvip.domain.model

data class AssistantConversation(val conversationId: String, val title: String)
