package brirorio.wvp.message;

import brirorio.wvp.annotation.Alias;

/**
 * No fields of its own; only the alias and type 1012 tell it apart.
 */
@Alias(value = "WvpMessage1012")
public class Message1012 extends XmlMessage
{
	public Message1012()
	{
		super(1012);
	}
}
