/*
 * Notified by Keyboard, and by VirtualKeypad when set, after their key bits change.
 */
package eu.welvavio.game.gameba.nonem.input;

public interface GameKeyListener
{
    public void onGameKeyChanged();
}
