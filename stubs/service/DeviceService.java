// Stand-in for the stylus SDK's device service (a bound Bluetooth LE service of the stylus maker).
// A stylus is a device and none is here: nothing implements this, ConnectionManager.deviceService
// stays null and the drawing code takes plain touch coordinates.
package service;

import android.os.RemoteException;

import java.util.List;

import net.valvirio.android.adonitsdk.constants.ValvirioDevice;
import net.valvirio.android.adonitsdk.constants.ValvirioDeviceData;
import net.valvirio.android.adonitsdk.constants.ValvirioPoint;

public interface DeviceService {
    List<ValvirioDevice> getDevices() throws RemoteException;

    ValvirioDeviceData getDeviceData(long timestamp) throws RemoteException;

    ValvirioPoint getDownAdjustment(float x, float y, long timestamp) throws RemoteException;

    ValvirioPoint getMoveAdjustment(float x, float y, long timestamp) throws RemoteException;

    ValvirioPoint getUpAdjustment(float x, float y, long timestamp) throws RemoteException;
}
