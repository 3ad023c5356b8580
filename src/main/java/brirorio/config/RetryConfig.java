package brirorio.config;

/**
 * Defaults: loudspeaker, music stream (3), 20 AMR frames per packet.
 */
public class RetryConfig
{
  public boolean useEarpiece = false;
  public int     streamType  = 3;
  public int     framesPerPacket = 20;
}
