/*
 * Derives a device ID and an analytics ID from one generator and, in verification mode, logs the
 * analytics ID as a verification code. Both IDs are set once, in init.
 */
package app.analytics

import android.util.Log

class AnalyticsConfig(
    val apikey: String,
    val production: Boolean,
    verificationMode: Boolean,
) {
    var analyticsId: String

    var deviceId =
        ""

    init {
        // Outside production the generator is seeded with the API key plus an underscore; in
        // production no key-based prefix is passed.
        val idGenerator =
            v7.a_2(if (!production) "${apikey}_" else "")
        deviceId = idGenerator.a()
        // The analytics ID comes from a second call to a(), made after the call that set deviceId.
        val generatedId = idGenerator.a()
        // Caps the ID at 32 characters: a 40-character value keeps its first 32, and a
        // 20-character value stays whole.
        analyticsId = generatedId.substring(0, if (32 <= generatedId.length) 32 else generatedId.length)

        if (verificationMode && analyticsId.isNotEmpty()) {
            Log.v(
                "PINGBACK",
                """
            =================================================================
            ====================== VERIFICATION MODE ========================

            YOUR ANALYTICS ID IS: $analyticsId

            1. Go to developers.giphy.com and start the verification process to
            get your production API key.
            2. You will be asked to enter a verification code during this process.
            Copy and paste the code from above into the field provided
            3. IMPORTANT: Remember to set "enableVerificationMode = false" once the
            verification is done.
            =================================================================
            =================================================================
        """.trimIndent(),
            )
        }
    }
}
