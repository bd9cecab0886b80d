/*
 * A stand-in for Google sign-in, which is not rebuilt. The app asks androidx.credentials'
 * CredentialManager for a Google ID token. [StandInGoogleAccount.register] takes the platform
 * credential service (which has no backend under Robolectric) off the device, so the library falls
 * back to the provider named in the app package's service meta-data
 * (androidx.credentials.CREDENTIAL_PROVIDER_KEY), and puts such a service into Robolectric's package
 * manager, naming [StandInCredentialProvider]. That provider hands out a JWT-shaped ID token for one
 * stand-in account, signed with a key known only inside stubs/.
 * StandInBackend accepts only such tokens at POST api/auth/google.
 */
package com.brabevio.ykbarvip.stubs

import android.content.ComponentName
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.os.CancellationSignal
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialNoCreateOptionException
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.gson.Gson
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowServiceManager
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.Executor
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object StandInGoogleAccount {
    const val SUB = "standin-google-10001"
    const val EMAIL = "noha.google@standin.test"
    const val NAME = "نهى محمود"
    const val ISSUER = "stand-in-accounts"

    /** When true, the next sign-in is declined as if the user closed the account picker. */
    @Volatile var declineNext = false

    private val key = SecretKeySpec("ykbar stand-in google signing key".toByteArray(), "HmacSHA256")
    private val gson = Gson()
    private val b64 = Base64.getUrlEncoder().withoutPadding()

    /**
     * Registers [StandInCredentialProvider] for the app's package. Call it in each Robolectric test
     * (Robolectric resets its shadows between tests) before anything asks for the credential service.
     */
    fun register(context: Context) {
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
        val service = ServiceInfo().apply {
            packageName = context.packageName
            name = "com.brabevio.ykbarvip.stubs.StandInCredentialService"
            applicationInfo = context.applicationInfo
            exported = false
            metaData = Bundle().apply {
                putString("androidx.credentials.CREDENTIAL_PROVIDER_KEY", StandInCredentialProvider::class.java.name)
            }
        }
        Shadows.shadowOf(context.packageManager).apply {
            removeService(ComponentName(service.packageName, service.name))
            addOrUpdateService(service)
        }
    }

    /** A signed JWT-shaped ID token for the stand-in account. */
    fun issueIdToken(audience: String?, nonce: String?): String {
        val now = System.currentTimeMillis() / 1000
        val header = b64.encodeToString("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val payload = b64.encodeToString(gson.toJson(mapOf("iss" to ISSUER, "sub" to SUB, "email" to EMAIL,
            "email_verified" to true, "name" to NAME, "aud" to audience, "nonce" to nonce,
            "iat" to now, "exp" to now + 3600)).toByteArray())
        return "$header.$payload.${sign("$header.$payload")}"
    }

    /** The token's claims when it was issued here and has not expired, else null. */
    fun verifyIdToken(idToken: String): Map<*, *>? {
        val parts = idToken.split('.')
        if (parts.size != 3) return null
        val good = MessageDigest.isEqual(sign("${parts[0]}.${parts[1]}").toByteArray(), parts[2].toByteArray())
        if (!good) return null
        val claims = runCatching { gson.fromJson(String(Base64.getUrlDecoder().decode(parts[1])), Map::class.java) }.getOrNull()
        val exp = (claims?.get("exp") as? Number)?.toLong() ?: 0
        return claims?.takeIf { it["iss"] == ISSUER && exp * 1000 > System.currentTimeMillis() }
    }

    private fun sign(data: String): String =
        b64.encodeToString(Mac.getInstance("HmacSHA256").apply { init(key) }.doFinal(data.toByteArray()))
}

/** The provider that CredentialManager finds through the meta-data [StandInGoogleAccount.register] adds. */
class StandInCredentialProvider(@Suppress("unused") private val context: Context) : CredentialProvider {
    override fun isAvailableOnDevice(): Boolean = true

    override fun onGetCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>,
    ) {
        val option = request.credentialOptions.firstOrNull { it.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL }
        executor.execute {
            when {
                option == null -> callback.onError(NoCredentialException("no Google ID option in the request"))
                StandInGoogleAccount.declineNext -> {
                    StandInGoogleAccount.declineNext = false
                    callback.onError(GetCredentialCancellationException("the user closed the account picker"))
                }
                else -> {
                    val (audience, nonce) = when (option) {
                        is GetGoogleIdOption -> option.serverClientId to option.nonce
                        is GetSignInWithGoogleOption -> option.serverClientId to option.nonce
                        else -> null to null
                    }
                    val token = StandInGoogleAccount.issueIdToken(audience, nonce)
                    callback.onResult(GetCredentialResponse(GoogleIdTokenCredential(
                        StandInGoogleAccount.EMAIL, token, StandInGoogleAccount.NAME, null, null, null, null)))
                }
            }
        }
    }

    override fun onCreateCredential(
        context: Context,
        request: CreateCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>,
    ) {
        executor.execute { callback.onError(CreateCredentialNoCreateOptionException()) }
    }

    override fun onClearCredential(
        request: ClearCredentialStateRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<Void?, ClearCredentialException>,
    ) {
        executor.execute { callback.onResult(null) }
    }
}
