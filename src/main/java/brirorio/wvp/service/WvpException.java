/*
 * Checked exception thrown, for instance, by WvpMessageHeader on bad magic bytes; the message
 * constructor also prints its text to standard output.
 */
package brirorio.wvp.service;

public class WvpException
  extends Exception
{
  public final int firstCode = 1;
  public final int secondCode = 2;
  public final int thirdCode = 3;
  
  public WvpException() {}
  
  public WvpException(String message)
  {
    super(message);
    System.out.print(message);
  }
}
