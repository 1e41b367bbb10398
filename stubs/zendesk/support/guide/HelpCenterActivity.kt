// Stand-in for the Zendesk help-centre screen (see zendesk/core/Zendesk.kt): show() opens the
// help-centre address given to Zendesk.init in a browser.
package zendesk.support.guide

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import zendesk.core.Zendesk
import zendesk.support.request.RequestActivity

class HelpCenterActivity {
    class Builder {
        var categoryIds: List<Long> = emptyList()
            private set
        var contactUsVisible = false
            private set

        fun withArticlesForCategoryIds(vararg ids: Long) = apply { categoryIds = ids.toList() }

        fun withContactUsButtonVisible(visible: Boolean) = apply { contactUsVisible = visible }

        /**
         * Configs, category ids and the contact-us flag have no effect here, unlike the Zendesk
         * SDK, whose help-centre screen applies them.
         */
        fun show(context: Context, vararg configs: RequestActivity.Config) {
            val url = Zendesk.INSTANCE.url ?: return
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
