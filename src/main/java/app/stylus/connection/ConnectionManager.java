/*
 * Turns stylus broadcast intents into connection-state, tip and button callbacks for registered
 * listeners. The constructor builds a receiver whose onReceive picks a branch by action string.
 * Scan results, device updates and state updates are posted through a Handler; the posted code
 * then calls setConnectionState or the notify helpers, which all iterate the shared listeners set.
 * tipState and buttonState remember the last reported press as 0 or 1, so listeners hear only
 * transitions. getConnectedAddress asks deviceService for an already connected device, and
 * getInstance lazily creates one shared manager.
 */
package app.stylus.connection;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import service.DeviceService;
import net.valvirio.android.adonitsdk.constants.ValvirioDevice;
import net.valvirio.android.adonitsdk.constants.ValvirioDeviceData;
import net.valvirio.android.adonitsdk.data.ValvirioSDKConfig;

public class ConnectionManager {
    private static final String TAG = "ValvirioConnectionManager";

    /**
     * Set by getInstance on its first call and returned unchanged after that.
     */
    public static ConnectionManager instance;

    /**
     * The empty-scan path needs this for the package name, system services and
     * startActivityForResult; while it is null, that path does nothing.
     */
    public Activity activity;
    public Set<ConnectionListener> listeners = new HashSet<>();

    public DeviceService deviceService;
    public String packageName;
    /**
     * Reset to BLE_READY at each empty-scan check, then overwritten by the first Bluetooth check
     * that fails.
     */
    public String bleState = "BLE_READY";
    public ValvirioSDKConfig config;
    /**
     * Starts at 7, and the empty-scan path with an activity also reports 7 as its final state.
     */
    public int connectionState = 7;

    /**
     * Along with buttonState, stays 0 or 1 and mirrors the last press value sent to listeners, so
     * repeated identical updates send nothing.
     */
    public int tipState = 0;
    public int buttonState = 0;

    public ConnectionManager() {
        new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Each comparison calls equals on the string literal, so a null action matches no
                // branch instead of throwing.
                final String action = intent.getAction();
                if ("net.valvirio.android.adonitsdk.ble.ACTION_GATT_CONNECTED".equals(action)) {           //STYLUS CONNECTED
                    intent.getStringExtra("bundleGetValvirioDeviceConnectedID");

                } else if ("net.valvirio.android.adonitsdk.ble.ACTION_GATT_DISCONNECTED".equals(action)       //STYLUS DISCONNECTED
                        || "net.valvirio.android.adonitsdk.ble.ACTION_GATT_SERVICES_DISCOVERED".equals(action) || "net.valvirio.android.adonitsdk.ble.ACTION_DATA_AVAILABLE".equals(action)) {
                    // nothing to do for these actions
                } else if ("net.valvirio.android.adonitsdk.ble.ACTION_SCAN_RESULT".equals(action)) {           //SCANNING FOR STYLUS

                    Log.d(TAG, "ACTION_SCAN_RESULT ");

                    final List<ValvirioDevice> devices = intent.getParcelableArrayListExtra("bundleGetScanResult");

                    Log.d(TAG, "Recognized: " + devices.size() + ", Scan Sensitivity:" + config.j);
                    for(ValvirioDevice device:devices){
                        Log.d(TAG, "\n    " + device.a +", "
                                + device.q + ", " + device.b);
                    }

                    Log.d(TAG,"devices.size() == " + devices.size());
                    // Handler() binds to the calling thread's Looper, so this work runs as a later
                    // message on that thread rather than inside onReceive.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG,"devices.size() == " + devices.size());
                            // Any non-empty scan reports state 1, and the Bluetooth checks below
                            // are skipped.
                            if(devices.size()>0){
                                setConnectionState(1);
                            }else{
                                if(activity != null){
                                    packageName = activity.getPackageName();

                                    // An already connected device reports 2 instead of re-checking
                                    // Bluetooth support.
                                    if (getConnectedAddress() != null) {
                                        setConnectionState(2);
                                    } else {
                                        // BT_NOT_SUPPORTED -> BLE_NOT_SUPPORTED -> PLEASE_ENABLE_BT
                                        bleState = "BLE_READY";
                                        // The null-adapter check comes first because the later
                                        // isEnabled call dereferences the adapter; with no adapter
                                        // the result is BT_NOT_SUPPORTED and isEnabled is never
                                        // reached.
                                        final BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
                                        if (bluetoothManager.getAdapter() == null) {
                                            bleState = "BT_NOT_SUPPORTED";
                                        } else if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                                            bleState = "BLE_NOT_SUPPORTED";
                                        } else if (!bluetoothManager.getAdapter().isEnabled()) {
                                            // Request code 2 identifies this enable-Bluetooth
                                            // prompt when its result comes back to the activity.
                                            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 2);
                                            bleState = "PLEASE_ENABLE_BT";
                                        }

                                        if (bleState.equals("BLE_READY")) {
                                            // If Bluetooth is ready but deviceService is still
                                            // null, no state is reported here.
                                            if (deviceService != null) {
                                                setConnectionState(1);
                                            }
                                        } else {
                                            setConnectionState(10);
                                        }
                                    }

                                    // Listeners receive 7 after whichever state was set above, so
                                    // a found connection produces 2 followed by 7.
                                    setConnectionState(7);
                                }
                            }
                        }
                    });

                } else if ("net.valvirio.android.adonitsdk.ble.ACTION_DEVICE_UPDATE".equals(action)) {          //STYLUS UPDATE

                    intent.getStringExtra("bundleGetValvirioDeviceID");
                    // Declared final so the posted Runnable can read it later.
                    final ValvirioDeviceData data = intent.getParcelableExtra("bundleGetValvirioDevice");


                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {

                            double tip_pressing = data.l;

                            boolean tipStateUpdate = data.n;
                            // Example: with tipState 0, a true update sends true and sets 1;
                            // another true update then sends nothing until a false one arrives.
                            if (tipStateUpdate && tipState == 0) {
                                notifyTipChanged(ConnectionManager.this, true);
                                tipState = 1;
                            } else if (!tipStateUpdate && tipState == 1) {
                                notifyTipChanged(ConnectionManager.this, false);
                                tipState = 0;
                            }

                            boolean buttonStateUpdate = data.o;
                            // Uses the same edge logic as the tip, but applied to the button flag
                            // and buttonState.
                            if (buttonStateUpdate && buttonState == 0) {
                                notifyButtonChanged(ConnectionManager.this, true);
                                buttonState = 1;
                            } else if (!buttonStateUpdate && buttonState == 1) {
                                notifyButtonChanged(ConnectionManager.this, false);
                                buttonState = 0;
                            }
                        }
                    });

                } else if ("net.valvirio.android.adonitsdk.ble.ACTION_STATE_UPDATE".equals(action)) {    //STYLUS STATE HAS CHANGED

                    // Falls back to 1 when the intent carries no such extra.
                    int manager_state = intent.getIntExtra("bundleGetDeviceUpdate", 1);

                    final int final_state = manager_state;
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            setConnectionState(final_state);
                        }
                    });
                } else if("net.valvirio.android.adonitsdk.ble.ACTION_BATTERY_UPDATE".equals(action)){
                    intent.getIntExtra("bundleGetBattery",0);
                }
            }
        };
    }

    /**
     * Listeners are called synchronously in HashSet order, which is unspecified; a listener that
     * adds or removes listeners inside the callback makes the loop throw
     * ConcurrentModificationException.
     */
    public static void notifyTipChanged(ConnectionManager manager, boolean pressed) {
        for (ConnectionListener listener : manager.listeners) {
            listener.onTipChanged(pressed);
        }
    }

    public static void notifyButtonChanged(ConnectionManager manager, boolean pressed) {
        for (ConnectionListener listener : manager.listeners) {
            listener.onButtonChanged(pressed);
        }
    }

    /**
     * Creates the manager on the first call; every later call returns that same object.
     */
    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    /**
     * The field is stored before any listener is called, so listeners that read connectionState
     * see the new value; the same value set twice notifies twice.
     */
    public final void setConnectionState(int connectionState) {
        this.connectionState = connectionState;

        for (ConnectionListener listener : listeners) {
            listener.onConnectionStateChanged(connectionState);
        }
    }


    /**
     * Returns the address of the first device whose r field equals 2. It returns null when there
     * is no deviceService, when nothing matches, or when the remote call throws.
     */
    public final String getConnectedAddress() {
        String connectedAddress = null;

        if (deviceService != null) {
            try {
                // Check connection
                List<ValvirioDevice> activeDevices = deviceService.getDevices();
                for (ValvirioDevice device : activeDevices) {
                    if (device.r == 2) {
                        connectedAddress = device.a;
                        break;
                    }
                }
            } catch (RemoteException e) {
                // The RemoteException is only printed, and the method then returns whatever was
                // found before the failure, which is null.
                e.printStackTrace();
            }
        }

        return connectedAddress;
    }


    /**
     * Every callback runs synchronously on the thread that calls setConnectionState or the notify
     * helpers.
     */
    public interface ConnectionListener {
        void onConnectionStateChanged(int connectionState);

        void onButtonChanged(boolean pressed);
        void onTipChanged(boolean pressed);
    }

}
