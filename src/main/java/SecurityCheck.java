/**
 * Made by Activation.initialize(), which uses nothing of it.
 */
public final class SecurityCheck
{
    public SecurityCheck()
    {
    }
}
