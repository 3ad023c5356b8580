package brirorio.wvp.message;

import brirorio.wvp.annotation.Alias;

/**
 * No fields of its own; only the alias and type 403 tell it apart.
 */
@Alias(value = "WvpAccessDenied")
public class AccessDeniedMessage extends XmlMessage
{
	public AccessDeniedMessage()
	{
		super(403);
	}
}
