/*
 * Maps each connection state to a string resource for display, with one mapping worded for the
 * server side and one for the client side. Both start from the not-connected string, so
 * NOTCONNECTED, which no case names, falls through to it. The other four states each pick their
 * own string.
 */
package eu.welvavio.androidemu.services;

import com.valdator.playgbagbc.R;

public class BluetoothStateHelper {
	public static int getResourceFromBluetoothStateServer (BluetoothState state) {
		int resource = R.string.bluetooth_notconnected;
		
		switch (state) {
			case CONNECTING:
				resource = R.string.bluetooth_server_connecting;
				break;
			case CONNECTED:
				resource = R.string.bluetooth_server_connected;
				break;
			case CLOSED:
				resource = R.string.bluetooth_server_closed;
				break;
			case NOBLUETOOTH:
				resource = R.string.bluetooth_server_nobluetooth;
				break;
		}
		
		return resource;
	}
	
	public static int getResourceFromBluetoothState (BluetoothState state) {
		int resource = R.string.bluetooth_notconnected;
		
		switch (state) {
			case CONNECTING:
				resource = R.string.bluetooth_connecting;
				break;
			case CONNECTED:
				resource = R.string.bluetooth_connected;
				break;
			case CLOSED:
				resource = R.string.bluetooth_closed;
				break;
			case NOBLUETOOTH:
				resource = R.string.bluetooth_nobluetooth;
				break;
		}
		
		return resource;
	}
}
