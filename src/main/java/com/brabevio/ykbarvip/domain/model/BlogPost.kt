package com.brabevio.ykbarvip.domain.model

/** A blog post. */
data class BlogPost(
    val id: String,
    val title: String,
    val excerpt: String,
    val authorName: String,
    val readTimeMinutes: Int,
    val coverImageUrl: String,
    val categoryName: String,
    val webUrl: String
)
