/*
 * Builds the terms-of-service and privacy-policy line for a TextView. A localized pattern is
 * filled with both labels, and each label is found in the result. Each label's range gets a
 * URLSpan and a link-coloured ForegroundColorSpan, while one small absolute size span covers the
 * whole text. LinkMovementMethod is then set so that taps on those spans open their URLs.
 */
package com.briribex.cloud.screen.util

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.util.TypedValue
import android.widget.TextView
import androidx.annotation.ColorInt

import com.briribex.cloud.R

class SetTermsHelper {
    companion object {
        /**
         * 用來將文字給SpannableStringBuilder重新建立之後，再設定給TextView
         * 依據辨識出來的關鍵字，來把open相對應的url的內容，以及將關鍵字的文字顏色換掉
         *
         * @param textView 要用來顯示SpannableStringBuilder的TextView
         * @param context 主要是用來取得上下文相關的資料，像是資源檔裡面的字串
         */
        fun setupTerms(textView: TextView, context: Context) {

            // prepare variables
            @ColorInt val linkColor = Color.parseColor(context.getString(R.string.greenLakeColor))
            // getValue resolves references into outValue; its float is truncated to an Int and
            // later used as the dip size for the whole text.
            val outValue = TypedValue()
            context.resources.getValue(R.dimen.textSize_small, outValue, true)
            val smallTextSize = outValue.float.toInt()

            // terms internationalization
            val terms = context.getString(R.string.kdan_cloud_module_terms_of_service)
            val privacyPolicy = context.getString(R.string.kdan_cloud_module_privacy_policy)
            val privacyPolicyUrl = context.getString(R.string.privacyPolicyURL)
            val tosUrl = context.getString(R.string.termsOfServiceURL)

            // generate spannable terms
            val patternString = context.getString(R.string.kdan_cloud_module_tos_and_pp_pattern, terms, privacyPolicy)
            val termsAndPP = patternString as CharSequence
            // indexOf finds only the first occurrence of each label. The spans below expect both
            // labels to be in the formatted string, since a missing label gives -1 as a span
            // start.
            val indexOfTerms = termsAndPP.indexOf(terms)
            val indexOfPP = termsAndPP.indexOf(privacyPolicy)
            val spannableString = SpannableStringBuilder(termsAndPP)
            spannableString.setSpan(AbsoluteSizeSpan(smallTextSize, true), 0, patternString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(URLSpan(tosUrl), indexOfTerms, indexOfTerms + terms.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(URLSpan(privacyPolicyUrl), indexOfPP, indexOfPP + privacyPolicy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(linkColor), indexOfTerms, indexOfTerms + terms.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(linkColor), indexOfPP, indexOfPP + privacyPolicy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Without LinkMovementMethod the URLSpans are drawn but taps on them are not handled;
            // BufferType.SPANNABLE keeps the spans on the TextView's text.
            textView.movementMethod = LinkMovementMethod.getInstance()
            textView.setText(spannableString, TextView.BufferType.SPANNABLE)
        }
    }
}
