/*
 * On a dialog button click, sets an anonymous support identity and then opens the help center
 * through AppHelper, so the identity is in place first.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import zendesk.core.AnonymousIdentity
import zendesk.core.Zendesk

internal class SupportContactListener(private val context: Context) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val identity = AnonymousIdentity.Builder()
            .withNameIdentifier("unknown")
            .build()

        Zendesk.INSTANCE.setIdentity(identity)
        AppHelper.helper.openHelpCenter(context)
    }
}
