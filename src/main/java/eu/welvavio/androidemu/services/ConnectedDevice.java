/*
 * Acts as the Bluetooth client for the server service: on create it opens a device picker, then
 * connects an RFCOMM socket to the chosen device with the server's UUID. Whenever game keys
 * change, the key bits from the hardware keyboard, the on-screen keypad and the trackball are
 * merged. They are written as a 4-byte packet, but only while connected. Connecting runs on a
 * worker thread because it blocks, and every state change is shown in the state TextView via the
 * UI thread.
 */
package eu.welvavio.androidemu.services;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valdator.playgbagbc.R;

import eu.welvavio.game.gameba.EmulatorViewControl;
import eu.welvavio.game.gameba.nonem.input.GameKeyListener;
import eu.welvavio.game.gameba.nonem.input.Keyboard;
import eu.welvavio.game.gameba.nonem.input.Trackball;

import java.io.IOException;

public class ConnectedDevice extends Activity implements GameKeyListener {
	private static final String TAG = "Bluetooth";
	BluetoothAdapter mBluetoothAdapter;
	/**
	 * 240 is 48 | 192; the left/right pair is bits 16 and 32, the up/down pair is bits 64 and 128.
	 */
	private static final int GAMEPAD_DIRECTION = 240;
	private static final int GAMEPAD_LEFT_RIGHT = 48;
	private static final int GAMEPAD_UP_DOWN = 192;
	BluetoothSocket socket = null;

	private BluetoothState _state = BluetoothState.NOTCONNECTED;
	private void setState(BluetoothState state) {
		_state = state;
		
		refreshState();
	}
	
	private boolean isConnected() {
		// connect assigns socket before connecting, so the state check is what keeps writes off a
		// socket that has not connected yet or has failed.
		return socket != null && _state == BluetoothState.CONNECTED;
	}
	
	private void refreshState() {
		// Callers include the connect thread, so the TextView update is posted to the UI thread.
		runOnUiThread(new Runnable () {

			@Override
			public void run() {
				int resource = BluetoothStateHelper.getResourceFromBluetoothState(_state);
				
				TextView txt = (TextView)findViewById(R.id.state);
				if (txt != null)
					txt.setText(resource);
			}
			
		});
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gba_bluetooth);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		keyboard = new Keyboard(this);
		trackball = new Trackball(keyboard, this);
		keypad = (EmulatorViewControl) findViewById(R.id.keypad);

		keypad.getVirtualKeypad().setGameKeyListener(this);
		keypad.requestFocus();
		keypad.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus)
					keypad.requestFocus();
			}
		});

		Intent serverIntent = new Intent(this, DeviceListActivity.class);
		// Request code 42 is matched in onActivityResult, which connects only when the picker
		// returns RESULT_OK; a cancelled pick leaves the state NOTCONNECTED.
		startActivityForResult(serverIntent, 42);
	}

	public void onPause() {
		// Closing on pause drops the link; the state is set to CLOSED even if close throws.
		if (socket != null && isConnected()) {
			try {
				socket.close();
				setState(BluetoothState.CLOSED);
			} catch (Exception e) {

			}
		}
		setState(BluetoothState.CLOSED);

		super.onPause();
	}

	public void onDestroy() {
		if (socket != null && isConnected()) {
			try {
				socket.close();
				setState(BluetoothState.CLOSED);
			} catch (Exception e) {

			}
		}
		setState(BluetoothState.CLOSED);

		super.onDestroy();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 42:
			if (resultCode == Activity.RESULT_OK) {
				connectDevice(data, true);
			}
			break;
		case 43:
			if (resultCode != Activity.RESULT_OK) {
				// Bluetooth is not enabled
				Log.d(TAG, "BT not enabled");
				Toast.makeText(ConnectedDevice.this, "error", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	private void connectDevice(Intent data, final boolean secure) {
		setState(BluetoothState.CONNECTING);
		// Get the device MAC address
		String address = data.getExtras().getString(
				DeviceListActivity.EXTRA_DEVICE_ADDRESS);
		// Get the BluetoothDevice object
		final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		// Attempt to connect to the device, off the UI thread as it blocks
		new Thread() {
			public void run() {
				connect(device, secure);
			}
		}.start();
	}

	/**
	 * Synchronized, so two connect attempts run one after the other instead of interleaving on
	 * socket.
	 */
	public synchronized void connect(BluetoothDevice device, boolean secure) {
		Log.d(TAG, "connect to: " + device);

		try {
			// Uses the server's UUID so the socket reaches the record the service registered with
			// listenUsingRfcommWithServiceRecord.
			socket = device.createRfcommSocketToServiceRecord(BluetoothServerService.MY_UUID);
			// Always cancel discovery because it will slow down a connection
			mBluetoothAdapter.cancelDiscovery();

			// Make a connection to the BluetoothSocket
			socket.connect();

			setState(BluetoothState.CONNECTED);
		} catch (IOException e) {
			setState(BluetoothState.CLOSED);
			e.printStackTrace();
			try {
				if (socket != null)
					socket.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
	}

	private EmulatorViewControl keypad = null;
	private Trackball trackball = null;
	private Keyboard keyboard = null;

	public void onGameKeyChanged() {
		int states = 0;

		states |= keyboard.getKeyStates();
		states |= keypad.getVirtualKeypad().getKeyStates();
		// While the keyboard or keypad holds any direction, the trackball is reset and its bits
		// are ignored, so only one source steers.
		if ((states & GAMEPAD_DIRECTION) != 0) {
			this.trackball.reset();
		} else {
			states |= this.trackball.getKeyStates();
		}

		// Opposite directions pressed together cancel: 48 | 1 has both left/right bits set, so it
		// becomes 1.
		if ((states & GAMEPAD_LEFT_RIGHT) == GAMEPAD_LEFT_RIGHT) {
			states &= ~GAMEPAD_LEFT_RIGHT;
		}

		if ((states & GAMEPAD_UP_DOWN) == GAMEPAD_UP_DOWN) {
			states &= ~GAMEPAD_UP_DOWN;
		}

		setKeyStates(states);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.d("onKey", "Up");
		// Back finishes the activity, but the key still goes on to the keyboard handler below.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		if (keyboard != null && keyboard.onKey(keypad, keyCode, event)) {
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("onKey", "Down");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		if (keyboard != null && keyboard.onKey(keypad, keyCode, event)) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void setKeyStates(int states) {
		if (isConnected()) {
			// Splits the bits low byte first; e.g. 240 gives lsb (byte)240 = -16 and msb (240 +
			// 16) / 256 = 1, which the server joins back to 240.
			byte lsb = (byte) (states % 256);
			byte msb = (byte) ((states - lsb) / 256);
			// The third byte is what the server reads as key_state; the fourth is not read there.
			byte[] to_send = new byte[] { msb, lsb, 2, 2 };
			try {
				socket.getOutputStream().write(to_send);
			} catch (IOException e) {
				// A failed write marks the link CLOSED, so isConnected stops further writes.
				setState(BluetoothState.CLOSED);
				e.printStackTrace();
			}
		}
	}
}
