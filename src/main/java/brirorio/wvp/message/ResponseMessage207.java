package brirorio.wvp.message;

import brirorio.wvp.annotation.Alias;

/**
 * No fields of its own; only the alias and type 207 tell it apart.
 */
@Alias(value = "WvpMessage207")
public class ResponseMessage207 extends XmlMessage
{
	public ResponseMessage207()
	{
		super(207);
	}
}
