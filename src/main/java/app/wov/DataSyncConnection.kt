/*
 * Publishes the bound DataSyncService into the static WovApplication.dataSyncService on connect
 * and clears it to null on disconnect.
 */
package app.wov

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.briribex.android.velderex.WovApplication
import com.briribex.android.velderex.model.cloudservice.DataSyncService

class DataSyncConnection : ServiceConnection {

    override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
        // Binders of any other type are ignored, leaving the earlier value in place.
        if (iBinder is DataSyncService.Binder) {
            WovApplication.dataSyncService = iBinder.getService()
        }
    }

    override fun onServiceDisconnected(componentName: ComponentName) {
        WovApplication.dataSyncService = null
    }

}
