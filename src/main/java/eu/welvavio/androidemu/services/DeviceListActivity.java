/*
 * Shows the bonded Bluetooth devices as "name" and "address" on two lines and finishes with
 * RESULT_OK, putting the tapped device's address in EXTRA_DEVICE_ADDRESS. addresses is filled in
 * the same order as the shown names, so a list position picks the matching address.
 */
package eu.welvavio.androidemu.services;

import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

// Lists the paired devices; a tap returns the chosen one's address
public class DeviceListActivity extends ListActivity {
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	private final ArrayList<String> addresses = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> names = new ArrayList<String>();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// A device without Bluetooth has no adapter and gets an empty list.
		if (adapter != null) {
			for (BluetoothDevice device : adapter.getBondedDevices()) {
				// The string is shown as is; a device with no name shows "null" on the first line.
				names.add(device.getName() + "\n" + device.getAddress());
				addresses.add(device.getAddress());
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Any caller reading the result must look the address up under EXTRA_DEVICE_ADDRESS.
		setResult(RESULT_OK, new Intent().putExtra(EXTRA_DEVICE_ADDRESS, addresses.get(position)));
		finish();
	}
}
