/*
 * Sends the repository's current children list to the server in a single call, with each child
 * converted to a map.
 */
package com.brabevio.ykbarvip.data.repository

import com.brabevio.ykbarvip.data.api.ApiClient

import kotlin.Result

class SaveChildrenToServerBlock(private val repository: YkbarRepository) {
    suspend operator fun invoke(): Result<Boolean> = runCatching {
        // Any gender other than "BOY" is sent as "female".
        val childrenToUpload = repository._children.value.map {
            mapOf(
                "name" to it.name,
                "gender" to if (it.gender == "BOY") "male" else "female",
                "birthdate" to it.birthdate
            )
        }
        val response = ApiClient.apiService.updateChildren(mapOf("children" to childrenToUpload))
        // Gives false on a failed status, a missing body or a success value that is not exactly
        // true; exceptions become a failed Result.
        if (response.isSuccessful) response.body()?.get("success") == true else false
    }
}
