/*
 * Dialog click listener that opens the account info screen from the stored context, whichever
 * button was pressed.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import com.briribex.android.velderex.screen.account.WovAccountInfoActivity

internal class AccountInfoListener(private val context: Context) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        context.startActivity(Intent(context, WovAccountInfoActivity::class.java))
    }
}
