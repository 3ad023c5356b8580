package brirorio.config;

/**
 * Enabled by default with a 5000 ms interval; provider index defaults to 0 (AMap).
 */
public class TimeoutConfig
{
  public boolean enabled   = true;
  public int intervalMs    = 5000;
  public int providerIndex;
}
