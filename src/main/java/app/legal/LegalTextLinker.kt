/*
 * Builds a legal notice from a string pattern and turns the terms-of-service and privacy-policy
 * names inside it into colored, tappable links on the given TextView. The texts, URLs, color and
 * size all come from the context's resources.
 */
package app.legal

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.util.TypedValue
import android.widget.TextView
import com.briribex.android.velderex.R

object LegalTextLinker {
    fun applyLegalLinks(textView: TextView, context: Context) {
        val colorStr = context.getString(R.string.greenLakeColor)
        val tv = TypedValue()
        context.resources.getValue(R.dimen.textSize_small, tv, true)
        val textSize = tv.float.toInt()

        val termsOfService = context.getString(R.string.kdan_cloud_module_terms_of_service)
        val privacyPolicy = context.getString(R.string.kdan_cloud_module_privacy_policy)
        val privacyPolicyURL = context.getString(R.string.privacyPolicyURL)
        val termsOfServiceURL = context.getString(R.string.termsOfServiceURL)
        val content = context.getString(
            R.string.kdan_cloud_module_tos_and_pp_pattern,
            termsOfService,
            privacyPolicy
        )
        // Both names must appear in the formatted content. Only the first occurrence of each is
        // linked, and a missing name gives -1, which makes setSpan throw.
        val startTOS = content.indexOf(termsOfService)
        val startPP = content.indexOf(privacyPolicy)
        val builder = SpannableStringBuilder(content)
        // The size span covers the whole text. Its dip flag is true, so the truncated dimen value
        // is read as dp.
        builder.setSpan(AbsoluteSizeSpan(textSize, true), 0, content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(URLSpan(termsOfServiceURL), startTOS, startTOS + termsOfService.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(URLSpan(privacyPolicyURL), startPP, startPP + privacyPolicy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Color.parseColor throws IllegalArgumentException if the resource string is not a color
        // it recognizes.
        builder.setSpan(ForegroundColorSpan(Color.parseColor(colorStr)), startTOS, startTOS + termsOfService.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(Color.parseColor(colorStr)), startPP, startPP + privacyPolicy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod makes the URLSpans respond to taps; without it the links are only
        // drawn.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setText(builder, TextView.BufferType.SPANNABLE)
    }
}
