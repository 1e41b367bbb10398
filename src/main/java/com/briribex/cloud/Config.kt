/*
 * Holds process-wide mutable settings. The default login delay grows with the square of the
 * failed-attempt count: three failures give 5000 * 3 * 3 = 45000 ms. Because the delay formula is
 * a var, another formula can be assigned at run time.
 */
package com.briribex.cloud

object Config {
    /**
     * 登入失敗後，需延遲幾豪秒
     */
    var LOGIN_ATTACK_DELAY_FORMULA: (attackCount: Int) -> Long = { 5000L * it * it }

    var defaultEnabled: Boolean = true

    /** Set by the app at start (WovApplication: false for the store build). */
    var isDebug: Boolean = false

    /**
     * The set is built on first access only, and a lookup is an exact string match, so "en-us"
     * does not match the entry "en-US".
     */
    val MEMBER_CENTER_AVAILABLE_LOCALES: Set<String> by lazy {
        setOf(
            "af", "ar", "az", "be", "bg", "bn", "bs", "ca", "cs", "cy", "da", "de", "de-AT", "de-CH",
            "de-DE", "el", "el-CY", "en", "en-AU", "en-CA", "en-GB", "en-IE", "en-IN", "en-NZ", "en-US",
            "en-ZA", "en-CY", "en-TT", "eo", "es", "es-419", "es-AR", "es-CL", "es-CO", "es-CR",
            "es-EC", "es-ES", "es-MX", "es-NI", "es-PA", "es-PE", "es-US", "es-VE", "et", "eu", "fa",
            "fi", "fr", "fr-CA", "fr-CH", "fr-FR", "gl", "he", "hi", "hi-IN", "hr", "hu", "id", "is",
            "it", "it-CH", "ja", "ka", "km", "kn", "ko", "lb", "lo", "lt", "lv", "mk", "ml",
            "mn", "mr-IN", "ms", "nb", "ne", "nl", "nn", "oc", "or", "pa", "pl", "pt", "pt-BR",
            "rm", "ro", "ru", "sk", "sl", "sq", "sr", "st", "sw", "ta", "te", "th", "tl", "tr",
            "tt", "ug", "ur", "uz", "vi", "wo", "zh-CN", "zh-HK", "zh-TW", "zh-YUE",
        )
    }
}
