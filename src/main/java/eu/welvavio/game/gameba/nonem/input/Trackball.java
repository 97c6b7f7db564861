package eu.welvavio.game.gameba.nonem.input;

// No trackball motion reaches this code, so its directions stay released
public class Trackball
{
    private int keyStates;

    public Trackball(Keyboard keyboard, GameKeyListener listener)
    {
    }

    public int getKeyStates()
    {
        return keyStates;
    }

    public void reset()
    {
        keyStates = 0;
    }
}
