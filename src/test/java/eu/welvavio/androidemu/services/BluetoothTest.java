/*
 * Drives the Bluetooth gamepad flow under Robolectric's Bluetooth shadows, with one bonded device
 * named "Pad" set up before each test. DeviceListActivity returns its address, and ConnectedDevice
 * connects to it and turns keypad touches into four-byte messages on the socket.
 * BluetoothServerService reads such messages from a client socket and shows them in the GBA
 * activity. Connecting and reading happen away from the test thread, so the helpers poll the
 * screen text while running the main looper.
 */
package eu.welvavio.androidemu.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.valdator.playgbagbc.R;

import eu.welvavio.androidemu.gbcdroid.MainActivity;
import eu.welvavio.game.gameba.activities.GameBoidFragmentActivity;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
    private static final String ADDRESS = "00:11:22:33:44:55";
    /**
     * One shadow device with a fixed address, bonded in pairDevice and used as the client in the
     * server test.
     */
    private final BluetoothDevice device = ShadowBluetoothDevice.newInstance(ADDRESS);

    @Before
    public void pairDevice() {
        shadowOf(device).setName("Pad");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
    }

    @Test
    public void aPairedDeviceIsChosen() {
        DeviceListActivity list = Robolectric.setupActivity(DeviceListActivity.class);
        // Each list row is the device name and address on two lines.
        assertEquals("Pad\n" + ADDRESS, list.getListAdapter().getItem(0));
        shadowOf(list.getListView()).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(ADDRESS, shadowOf(list).getResultIntent().getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
    }

    /**
     * Sends one touch event with the given action to every button whose label equals key. A key
     * with no matching label sends nothing.
     */
    private static void touch(ViewGroup keypad, String key, int action) {
        for (int i = 0; i < keypad.getChildCount(); i++) {
            Button button = (Button) keypad.getChildAt(i);
            if (button.getText().equals(key))
                button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        }
    }

    /**
     * Blocks until exactly four bytes, one message, have arrived. readFully throws EOFException if
     * the stream ends first.
     */
    private static byte[] read(DataInputStream in) throws Exception {
        byte[] message = new byte[4];
        in.readFully(message);
        return message;
    }

    @Test
    public void pressedKeysReachTheSocketAsFourBytes() throws Exception {
        // MainActivity's menu -> "Gamepad"
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // onCreateOptionsMenu fills a throwaway Menu, so the same item a user would tap can be
        // passed to onOptionsItemSelected.
        Menu menu = new PopupMenu(main, main.getListView()).getMenu();
        main.onCreateOptionsMenu(menu);
        main.onOptionsItemSelected(menu.getItem(1));
        // ConnectedDevice is built from the intent MainActivity started, and on setup it asks for
        // a device with startActivityForResult.
        ConnectedDevice pad = Robolectric.buildActivity(ConnectedDevice.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        ShadowActivity.IntentForResult request = shadowOf(pad).getNextStartedActivityForResult();
        assertEquals(DeviceListActivity.class.getName(), request.intent.getComponent().getClassName());
        // Answering that request with RESULT_OK and the address acts as if the user picked the
        // paired device.
        shadowOf(pad).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, ADDRESS));
        TextView state = (TextView) pad.findViewById(R.id.state);
        assertEquals("connecting leaves the UI thread free", "Connecting…", state.getText().toString());
        waitFor(state, "Connected");

        // Everything ConnectedDevice writes to the shadow socket comes out of this sink. Each
        // touch below must produce exactly one four-byte message, read in order.
        DataInputStream sent = new DataInputStream(shadowOf(pad.socket).getOutputStreamSink());
        ViewGroup keypad = (ViewGroup) pad.findViewById(R.id.keypad);
        touch(keypad, "Left", MotionEvent.ACTION_DOWN);
        assertArrayEquals(new byte[] {0, 32, 2, 2}, read(sent));
        touch(keypad, "Right", MotionEvent.ACTION_DOWN); // opposite directions cancel
        assertArrayEquals(new byte[] {0, 0, 2, 2}, read(sent));
        // Releasing Left while Right is still held sends yet another message, different from both
        // earlier ones.
        touch(keypad, "Left", MotionEvent.ACTION_UP);
        assertArrayEquals(new byte[] {0, 16, 2, 2}, read(sent));
        touch(keypad, "L", MotionEvent.ACTION_DOWN);
        assertArrayEquals(new byte[] {2, 16, 2, 2}, read(sent));
    }

    /**
     * getDeclaredField finds only fields declared on the object's exact class, not inherited ones.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Up to 500 rounds of a 10 ms sleep, each followed by running main-looper tasks due within 100
     * ms. Fails with the current text if it still does not end with the suffix.
     */
    private static void waitFor(TextView screen, String end) throws Exception {
        for (int i = 0; i < 500 && !screen.getText().toString().endsWith(end); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(screen.getText().toString(), screen.getText().toString().endsWith(end));
    }

    @Test
    public void messagesReachTheGbaEmulator() throws Exception {
        // as on Android, the GBA activity is resumed before the service it starts is created
        Activity gba = Robolectric.buildActivity(GameBoidFragmentActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("file:///x.gba"))).setup().get();
        // The service is created and started only after the activity is fully set up, as the
        // comment above requires.
        BluetoothServerService service = Robolectric.buildService(BluetoothServerService.class).create().startCommand(0, 0).get();
        TextView screen = (TextView) shadowOf(gba).getContentView();
        waitFor(screen, "gamepad: Waiting for a gamepad…");

        // a client connects to the service's listening socket
        Object thread = field(service, "thread");
        // The listening socket is taken from the service's private "thread" field. deviceConnected
        // gives it a connection from the bonded device and returns the client-side socket.
        final BluetoothSocket socket = shadowOf((BluetoothServerSocket) field(thread, "_server_socket")).deviceConnected(device);
        // Bytes fed into the socket's input are read by the service, and the GBA screen then shows
        // the command and state it read.
        shadowOf(socket).getInputStreamFeeder().write(new byte[] {0, 32, 2, 2});
        waitFor(screen, "gamepad: cmd 32 state 2");
        assertEquals(BluetoothState.CONNECTED, BluetoothServerService.getBluetoothState());

        // a client thread sends a message and ends: the read after it fails, and the socket is closed
        Thread client = new Thread() {
            public void run() {
                try {
                    shadowOf(socket).getInputStreamFeeder().write(new byte[] {0, 16, 2, 2});
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        // join makes sure the write has finished before the socket's state is polled.
        client.start();
        client.join();
        // Polls the shadow's private "state" field for up to about 5 seconds until it reads
        // CLOSED.
        for (int i = 0; i < 500 && !"CLOSED".equals(String.valueOf(field(shadowOf(socket), "state"))); i++)
            Thread.sleep(10);
        assertEquals("CLOSED", String.valueOf(field(shadowOf(socket), "state")));
    }
}
