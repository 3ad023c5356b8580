/*
 * Request with type code 1027, serialized by XmlMessage under the WvpSetResourceRequest root; both
 * fields stay null until the caller fills them.
 */
package brirorio.wvp.message;

import brirorio.wvp.annotation.Alias;
import brirorio.wvp.annotation.FieldMeta;

@Alias(value = "WvpSetResourceRequest")
public class SetResourceRequest extends XmlMessage
{
	@FieldMeta(type = "String", name = "ResourceType")
	public String resourceType;
	@FieldMeta(type = "String", name = "Param")
	public String param;

	public SetResourceRequest()
	{
		super(1027);
	}
}
