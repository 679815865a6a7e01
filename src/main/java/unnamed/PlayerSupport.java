package unnamed;

public final class PlayerSupport
{

    public PlayerSupport()
    {
    }
}
