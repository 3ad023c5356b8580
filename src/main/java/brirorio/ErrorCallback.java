package brirorio;

import brirorio.wvp.core.callback.ResultCallback;

/**
 * Forwards the error text of a result to the client, tagged with code 1; the result object is
 * dropped.
 */
class ErrorCallback implements ResultCallback
{
  final VideoClient        arg;

  ErrorCallback(VideoClient arg)
  {
    this.arg = arg;
  }
  
  @Override
  public void onResult(Object obj, String error)
  {
    arg.notifyEvent(1, error);
  }
}
