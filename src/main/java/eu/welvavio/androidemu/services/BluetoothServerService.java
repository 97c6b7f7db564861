/*
 * Runs a Bluetooth RFCOMM server in the background that accepts one client at a time, reads 4-byte
 * packets from it and hands the decoded command and key state to a registered CommandListener. The
 * instance, the connection state and the listener are static, so other code can reach them without
 * binding. Every state change goes through setState, which reports it to the listener.
 * onStartCommand starts a new AcceptThread only when none exists or the last one is closed, and
 * onDestroy cancels it.
 */
package eu.welvavio.androidemu.services;

import android.app.Notification;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.valdator.playgbagbc.R;

import java.io.IOException;
import java.util.UUID;

public class BluetoothServerService extends Service {
	public final static String NAME = "eu.welvavio.game.commands";
	public final static UUID MY_UUID = UUID.fromString("d4e1ffad-616b-405a-84ed-09e18a29af2e");
	private AcceptThread thread;
	/**
	 * Shared packet buffer, written only by the accept thread; each read overwrites it.
	 */
	private static byte[] buffer = new byte[4];
	private static BluetoothServerService _this;
	private Notification notification;
	private static CommandListener _command_listener;
	private static BluetoothState _state = BluetoothState.NOBLUETOOTH;
	
	@Override
	public void onCreate() {
		_this = this;
	}

	@Override
	public IBinder onBind(Intent intent) {
		_this = this;
		return null;
	}

	@Override
	public void onDestroy() {
		thread.cancel();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		_this = this;
		if (thread == null || thread.isClosed()) {
			thread = new AcceptThread();
			thread.start();
		}
		// Sticky, so the system restarts the service after killing it and the accept thread is
		// created again.
		return START_STICKY;
	}
	
	public static BluetoothServerService getInstance() {
		return _this;
	}
	
	public static BluetoothState getBluetoothState() {
		return _state;
	}

	private static void setState(BluetoothState state) {
		_state = state;
		refreshState();
	}
	
	public static void refreshState() {
		if (_command_listener != null)
			_command_listener.onBluetoothState(_state);
	}
	
	public static int getResourceBluetoothState() {
		return BluetoothStateHelper.getResourceFromBluetoothStateServer(_state);
	}
	
	public void setCommandListener(CommandListener command_listener) {
		_command_listener = command_listener;
	}
	
	private class AcceptThread extends Thread {
		private BluetoothServerSocket _server_socket = null;
		private BluetoothAdapter _bluetooth_adapter = null;
		/**
		 * Volatile so that cancel, called from the service's thread, is seen by the run loop on
		 * the accept thread.
		 */
		private volatile boolean closed;
		
		public AcceptThread() {

			_bluetooth_adapter = BluetoothAdapter.getDefaultAdapter();

			// With no adapter the server socket stays null, isClosed is true and run returns at
			// once, leaving the state unchanged.
			if (_bluetooth_adapter != null) {
				closed = false;
				BluetoothServerSocket tmp = null;
				try {
					Log.d("Bluetooth", "creating with "+NAME + " "
							+ MY_UUID.toString());
					tmp = _bluetooth_adapter
							.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
					setState(BluetoothState.CONNECTING);
				} catch (IOException e) {
					e.printStackTrace();
					setState(BluetoothState.CLOSED);
				}
				_server_socket = tmp;
			}

		}
		
		public boolean isClosed() {
			// Also true when no server socket could be opened, which lets onStartCommand try
			// again.
			return closed || _server_socket == null;
		}

		public boolean manageConnectedSocket(BluetoothSocket socket)
				throws IOException {
			boolean result = true;
			setNotificationText(R.string.service_waiting_data);
			// Any read that is not exactly four bytes, including end of stream, ends this client's
			// session.
			if (socket.getInputStream().read(buffer) == 4) {
				// High byte comes first and bytes are signed, so {1, -16} gives -16 + 256 = 240,
				// matching how the client splits its key bits.
				int cmd = buffer[1] + 256 * buffer[0];
				int key_state = buffer[2];
				_command_listener.onCommand(cmd, key_state);
			} else
				result = false;
			return result;
		}

		public void run() {
			while (!closed && _server_socket != null) {
				try {
					setState(BluetoothState.CONNECTING);
					Log.d("waiting...", "CONNECTING");
					BluetoothSocket socket = _server_socket.accept();
					Log.d("waiting...", "accetp");
					setState(BluetoothState.CONNECTED);
					setNotificationText(R.string.service_client_connected);
					boolean state = true;
					// Keeps reading packets until a read fails or comes up short, then closes this
					// client and loops back to accept the next one.
					while (state) {
						try {
							state = manageConnectedSocket(socket);
						} catch (Exception e) {
							e.printStackTrace();
							state = false;
						}
					};
					setState(BluetoothState.CLOSED);
					socket.close();
				} catch (Exception e) {
					e.printStackTrace();
					setState(BluetoothState.CLOSED);
				}
			}
		}

		public void cancel() {
			try {
				// Closing the server socket unblocks a waiting accept, which lets run leave its
				// loop.
				if (_server_socket != null)
					_server_socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			setState(BluetoothState.CLOSED);
			closed = true;
		}
	}

	// notification and notification mangement
	
	private Notification getNotification() {
		CharSequence text = getText(R.string.app_label);
		notification = new Notification(R.drawable.ic_launcher, text,
				System.currentTimeMillis());

		setNotificationText(R.string.service_started);

		return notification;
	}
	
	private final void setNotificationText(int id) {
	}
}
