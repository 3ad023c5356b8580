package brirorio.wvp.message;

import brirorio.wvp.annotation.Alias;

/**
 * No fields of its own; only the alias and type 1036 tell it apart.
 */
@Alias(value = "WvpMessage1036")
public class Message1036 extends XmlMessage
{
	public Message1036()
	{
		super(1036);
	}
}
