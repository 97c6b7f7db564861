/*
 * Adds ten buttons to this layout, one per keypad key, each tagged with its key bit. All of them
 * share one VirtualKeypad as touch listener, which keeps the bit mask of pressed keys; callers
 * reach it through getVirtualKeypad to set a listener and read the states.
 */
package eu.welvavio.game.gameba;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import eu.welvavio.game.gameba.nonem.input.VirtualKeypad;

// The on-screen keypad: a button for each key
public class EmulatorViewControl extends LinearLayout
{
    private final VirtualKeypad keypad = new VirtualKeypad();

    public EmulatorViewControl(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setFocusable(true);
        String[] names = { "Up", "Down", "Left", "Right", "A", "B", "L", "R", "Select", "Start" };
        // Must stay the same length and order as names: index i pairs a label with its bit, stored
        // as a boxed Integer tag that onTouch casts back.
        int[] keys = { VirtualKeypad.UP, VirtualKeypad.DOWN, VirtualKeypad.LEFT, VirtualKeypad.RIGHT, VirtualKeypad.A,
                VirtualKeypad.B, VirtualKeypad.L, VirtualKeypad.R, VirtualKeypad.SELECT, VirtualKeypad.START };
        for (int i = 0; i < names.length; i++)
        {
            Button button = new Button(context);
            button.setText(names[i]);
            button.setTag(keys[i]);
            button.setOnTouchListener(keypad);
            addView(button);
        }
    }

    public VirtualKeypad getVirtualKeypad()
    {
        return keypad;
    }
}
