package brirorio.config;

/**
 * Enabled by default with a 5000 ms timeout; interval defaults to 0.
 */
public class TimeoutConfig
{
  public boolean enabled   = true;
  public int timeoutMs     = 5000;
  public int interval;
}
