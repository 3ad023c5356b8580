/*
 * Reply with type code 1004, which MessageFactory decodes from XML; it carries only the success
 * flag.
 */
package brirorio.wvp.message;

import brirorio.wvp.annotation.Alias;
import brirorio.wvp.annotation.FieldMeta;

@Alias(value = "WvpNodeConnectResponse")
public class NodeConnectResponse extends XmlMessage
{

	@FieldMeta(type = "boolean", name = "IsSuccessful")
	public boolean isSuccessful;

	public NodeConnectResponse()
	{
		super(1004);
	}
}
