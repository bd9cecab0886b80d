/*
 * Keeps the signed-in user's session in a Preferences DataStore named "ykbar_session" and reads it
 * back one field at a time. saveSession writes the token, user id and username on every call, and
 * the profile fields only when they are non-null. clearSession wipes every key. Each reader
 * suspends until it gets the store's current snapshot and returns one key from it.
 */
package com.brabevio.ykbarvip.data.local

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

object SessionManager {

    /**
     * The delegate creates the store the first time it is used and returns that same instance
     * afterwards. DataStore allows only one active instance per file, so no other delegate may use
     * this name.
     */
    private val Context.sessionDataStore
            by preferencesDataStore(name = "ykbar_session")

    // -----------------------------
    // Keys
    // -----------------------------
    private val KEY_SESSION_TOKEN =
        stringPreferencesKey("session_token")

    /**
     * These key strings are the names stored on disk. Renaming one makes values saved under the
     * old name unreachable.
     */
    private val KEY_USER_ID =
        stringPreferencesKey("user_id")

    private val KEY_USERNAME =
        stringPreferencesKey("username")

    private val KEY_FULL_NAME =
        stringPreferencesKey("full_name")

    private val KEY_EMAIL =
        stringPreferencesKey("email")

    private val KEY_PHONE =
        stringPreferencesKey("phone")

    private val KEY_ROLE =
        stringPreferencesKey("role")

    private val KEY_VERIFICATION_STATUS =
        stringPreferencesKey("verification_status")

    private val KEY_AVATAR_URL =
        stringPreferencesKey("avatar_url")

    // -----------------------------
    // Save session
    // -----------------------------
    suspend fun saveSession(
        context: Context,
        token: String,
        userId: String,
        username: String,
        fullName: String?,
        email: String?,
        phone: String?,
        role: String?,
        verificationStatus: String?,
        avatarUrl: String?
    ) {
        // The edit block commits as one transaction, so readers see either all of these writes or
        // none of them.
        context.sessionDataStore.edit { prefs ->
            prefs[KEY_SESSION_TOKEN] = token
            prefs[KEY_USER_ID] = userId
            prefs[KEY_USERNAME] = username

            // Optional fields are only written when present
            fullName?.let { prefs[KEY_FULL_NAME] = it }
            // A null argument leaves any value already stored under that key untouched. For
            // example, a save with email = null after an earlier save with an email keeps the
            // earlier email. Only clearSession removes it.
            email?.let { prefs[KEY_EMAIL] = it }
            phone?.let { prefs[KEY_PHONE] = it }
            role?.let { prefs[KEY_ROLE] = it }
            verificationStatus?.let {
                prefs[KEY_VERIFICATION_STATUS] = it
            }
            avatarUrl?.let { prefs[KEY_AVATAR_URL] = it }            }
        }

    // -----------------------------
    // Clear session
    // -----------------------------
    suspend fun clearSession(context: Context) {
        // This removes every key, the token included, so each reader below returns null
        // afterwards.
        context.sessionDataStore.edit {
            it.clear()
        }
    }

    // -----------------------------
    // Single-value readers
    // -----------------------------

    /** Session token, or null if none is stored */
    suspend fun getTokenBlocking(context: Context): String? =
        context.sessionDataStore.data
            .map { it[KEY_SESSION_TOKEN] }
            .firstOrNull()

    /** Full name */
    suspend fun fullNameBlocking(context: Context): String? =
        context.sessionDataStore.data
            .map { it[KEY_FULL_NAME] }
            .firstOrNull()

    /** Email */
    suspend fun emailBlocking(context: Context): String? =
        context.sessionDataStore.data
            .map { it[KEY_EMAIL] }
            .firstOrNull()

    /** Phone */
    suspend fun phoneBlocking(context: Context): String? =
        context.sessionDataStore.data
            .map { it[KEY_PHONE] }
            .firstOrNull()

    /** Role */
    suspend fun roleBlocking(context: Context): String? =
        context.sessionDataStore.data
            .map { it[KEY_ROLE] }
            .firstOrNull()
    suspend fun usernameBlocking(context: Context): String? =
        context.sessionDataStore.data
            .map { it[KEY_USERNAME] }
            .firstOrNull()

    /**
     * Reads the same key as usernameBlocking.
     */
    suspend fun getUsername(context: Context): String? =
        context.sessionDataStore.data
            .map { it[KEY_USERNAME] }
            .firstOrNull()
    /**
     * firstOrNull takes one snapshot and stops collecting, so later changes are not seen. It
     * returns null if the key was never written or was cleared.
     */
    suspend fun userIdBlocking(context: Context): String? =
        context.sessionDataStore.data
            .map { it[KEY_USER_ID] }
            .firstOrNull()
    suspend fun verificationStatusBlocking(context: Context): String? =
        context.sessionDataStore.data
            .map { it[KEY_VERIFICATION_STATUS] }
            .firstOrNull()

    suspend fun avatarUrlBlocking(context: Context): String? =
        context.sessionDataStore.data
            .map { it[KEY_AVATAR_URL] }
            .firstOrNull()

}
