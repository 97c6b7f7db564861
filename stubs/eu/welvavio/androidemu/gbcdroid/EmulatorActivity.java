// Stand-in for the GBC emulator core, which is not part of this project:
// its screen only shows the ROM it was started with.
package eu.welvavio.androidemu.gbcdroid;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class EmulatorActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("GBC: " + getIntent().getData());
        setContentView(text);
    }
}
