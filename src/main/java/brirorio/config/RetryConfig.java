package brirorio.config;

/**
 * Defaults: no TLS, version 3, up to 20 retries.
 */
public class RetryConfig
{
  public boolean useTls    = false;
  public int     version   = 3;
  public int     maxRetries= 20;
}
