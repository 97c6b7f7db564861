/*
 * Turns hardware key events into the same bit mask VirtualKeypad uses. Each mapped key sets its
 * bit on ACTION_DOWN and clears it on any other action, then the listener is told. Unmapped keys
 * return false, so the system handles them.
 */
package eu.welvavio.game.gameba.nonem.input;

import android.view.KeyEvent;
import android.view.View;

// The D-pad and gamepad keys, mapped to the keypad's bits
public class Keyboard
{
    private final GameKeyListener gameKeyListener;
    private int keyStates;

    /**
     * The listener must not be null, because onKey calls it without a check.
     */
    public Keyboard(GameKeyListener listener)
    {
        gameKeyListener = listener;
    }

    public int getKeyStates()
    {
        return keyStates;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        int key;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_DPAD_UP: key = VirtualKeypad.UP; break;
            case KeyEvent.KEYCODE_DPAD_DOWN: key = VirtualKeypad.DOWN; break;
            case KeyEvent.KEYCODE_DPAD_LEFT: key = VirtualKeypad.LEFT; break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: key = VirtualKeypad.RIGHT; break;
            case KeyEvent.KEYCODE_BUTTON_A: key = VirtualKeypad.A; break;
            case KeyEvent.KEYCODE_BUTTON_B: key = VirtualKeypad.B; break;
            case KeyEvent.KEYCODE_BUTTON_L1: key = VirtualKeypad.L; break;
            case KeyEvent.KEYCODE_BUTTON_R1: key = VirtualKeypad.R; break;
            case KeyEvent.KEYCODE_BUTTON_SELECT: key = VirtualKeypad.SELECT; break;
            case KeyEvent.KEYCODE_BUTTON_START: key = VirtualKeypad.START; break;
            default: return false;
        }
        // Bits combine: holding A (1) and pressing UP (64) gives 65; releasing A leaves 64.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
            keyStates |= key;
        else
            keyStates &= ~key;
        gameKeyListener.onGameKeyChanged();
        // Returning true consumes mapped keys.
        return true;
    }
}
