/*
 * Tracks the on-screen buttons as a bit mask, one power of two per key, so several keys can be
 * held at once. A touch down on a button sets its bit, up or cancel clears it, and the optional
 * listener is told.
 */
package eu.welvavio.game.gameba.nonem.input;

import android.view.MotionEvent;
import android.view.View;

// The on-screen keypad's key states: each button carries its key's bit as its tag
public class VirtualKeypad implements View.OnTouchListener
{
    public static final int A = 1, B = 2, SELECT = 4, START = 8, RIGHT = 16, LEFT = 32, UP = 64, DOWN = 128, R = 256,
            L = 512;

    private GameKeyListener gameKeyListener;
    private int keyStates;

    public void setGameKeyListener(GameKeyListener listener)
    {
        gameKeyListener = listener;
    }

    public int getKeyStates()
    {
        return keyStates;
    }

    public boolean onTouch(View v, MotionEvent event)
    {
        // The view's tag must be an Integer key bit; any other tag fails the cast.
        int key = (Integer) v.getTag();
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                keyStates |= key;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                keyStates &= ~key;
                break;
            default:
                // Moves and other actions change nothing and skip the listener.
                return false;
        }
        if (gameKeyListener != null)
            gameKeyListener.onGameKeyChanged();
        // Returns false even after a change, so the button's own touch handling, such as its
        // pressed look, still runs.
        return false;
    }
}
