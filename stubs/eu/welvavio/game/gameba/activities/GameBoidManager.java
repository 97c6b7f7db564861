// Stand-in for the GBA emulator core (GameBoid), which is not part of this project.
// Its screen shows the ROM its activity was started with, the "console" extra and the last key;
// as the receiver of the Bluetooth gamepad it also shows the key states and the connection state.
package eu.welvavio.game.gameba.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import eu.welvavio.androidemu.services.BluetoothServerService;
import eu.welvavio.androidemu.services.BluetoothState;
import eu.welvavio.androidemu.services.BluetoothStateHelper;
import eu.welvavio.androidemu.services.CommandListener;

public class GameBoidManager implements CommandListener
{
    private static GameBoidManager instance;

    private Activity activity;
    private TextView screen;
    private int lastKey = -1;
    private String gamepad = "";
    private final Handler handler = new Handler(Looper.getMainLooper());

    // the service started in onCreate may exist only after onResume: try again until it answers
    private final Runnable register = new Runnable()
    {
        public void run()
        {
            BluetoothServerService service = BluetoothServerService.getInstance();
            if (service == null)
            {
                handler.postDelayed(this, 100);
                return;
            }
            service.setCommandListener(GameBoidManager.this);
            BluetoothServerService.refreshState();
        }
    };

    public static GameBoidManager getInstance(Activity activity, boolean unused)
    {
        if (instance == null)
            instance = new GameBoidManager();
        instance.setActivity(activity);
        return instance;
    }

    public void setActivity(Activity activity)
    {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState)
    {
        screen = new TextView(activity);
        activity.setContentView(screen);
        activity.startService(new Intent(activity, BluetoothServerService.class));
        show();
    }

    private void show()
    {
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                Intent intent = activity.getIntent();
                screen.setText("GBA: " + intent.getData() + "\nconsole: " + intent.getBooleanExtra("console", false)
                        + "\nkey: " + lastKey + "\ngamepad: " + gamepad);
            }
        });
    }

    public void onResume()
    {
        register.run();
    }

    public void onCommand(int cmd, int key_state)
    {
        gamepad = "cmd " + cmd + " state " + key_state;
        show();
    }

    public void onBluetoothState(BluetoothState state)
    {
        gamepad = activity.getString(BluetoothStateHelper.getResourceFromBluetoothStateServer(state));
        show();
    }

    public void showErrorBluetooth()
    {
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                Toast.makeText(activity, "Bluetooth error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        lastKey = keyCode;
        show();
        return keyCode != KeyEvent.KEYCODE_BACK;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return keyCode != KeyEvent.KEYCODE_BACK;
    }

    public void onDestroy() {}

    public void onPause()
    {
        handler.removeCallbacks(register);
    }

    public void onStop() {}

    public void onSaveInstanceState(Bundle outState) {}

    public void onRestoreInstanceState(Bundle savedInstanceState) {}

    public Dialog onCreateDialog(int id)
    {
        return null;
    }

    public void onPrepareDialog(int id, Dialog dialog) {}

    public boolean onCreateOptionsMenu(Menu menu)
    {
        return false;
    }

    public void onOptionsMenuClosed(Menu menu) {}

    public boolean onOptionsItemSelected(MenuItem item)
    {
        return false;
    }

    public void checkVars() {}
}
