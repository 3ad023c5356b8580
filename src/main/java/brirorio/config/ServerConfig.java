package brirorio.config;

import brirorio.wvp.service.ByteUtils;

public class ServerConfig
{
  public String host           = "";
  public int    port           = 4520;
  public int    secondaryPort  = 4525;
  public String account        = "";
  public String password       = "";
  public String token          = "";
  public String fallbackToken  = "";

  /**
   * Password and account are lowercased before encoding, so case does not matter for them.
   */
  public String getPassword()
  {
    return ByteUtils.encode(password.toLowerCase());
  }

  /**
   * A non-empty token is encoded; otherwise the fallback is returned as is, not encoded.
   */
  public String getToken()
  {
    if (null != token && token.length() > 0)
      return ByteUtils.encode(token);
    return this.fallbackToken;
  }

  public String getAccount()
  {
    return ByteUtils.encode(account.toLowerCase());
  }
}
