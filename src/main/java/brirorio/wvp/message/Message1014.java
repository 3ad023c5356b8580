package brirorio.wvp.message;

import brirorio.wvp.annotation.Alias;

/**
 * No fields of its own; only the alias and type 1014 tell it apart.
 */
@Alias(value = "WvpMessage1014")
public class Message1014 extends XmlMessage
{
	public Message1014()
	{
		super(1014);
	}
}
