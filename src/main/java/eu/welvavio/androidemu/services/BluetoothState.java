/*
 * Connection states shared by the server service and the client activity.
 */
package eu.welvavio.androidemu.services;

public enum BluetoothState {
	NOTCONNECTED,
	CONNECTING,
	CONNECTED,
	CLOSED,
	NOBLUETOOTH
};
