package brirorio;

import brirorio.wvp.core.callback.ResultCallback;

/**
 * Forwards the error text of a result to the client, tagged with code 1; the result object is
 * dropped.
 */
class ErrorCallback implements ResultCallback
{
  final VideoClient client;

  ErrorCallback(VideoClient client)
  {
    this.client = client;
  }
  
  @Override
  public void onResult(Object obj, String error)
  {
    client.notifyEvent(1, error);
  }
}
