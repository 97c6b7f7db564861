/*
 * Callbacks through which the server service delivers decoded commands and state changes.
 */
package eu.welvavio.androidemu.services;

public interface CommandListener {
	public void onCommand(int cmd, int key_state);
	public void onBluetoothState(BluetoothState state);
	public void showErrorBluetooth();
}
