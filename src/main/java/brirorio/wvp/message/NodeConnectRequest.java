/*
 * Request with type code 1003 that XmlMessage serializes under the WvpNodeConnectRequest root; the
 * three node fields start with fixed defaults, while group, user and password stay null until the
 * caller sets them.
 */
package brirorio.wvp.message;

import brirorio.wvp.annotation.Alias;
import brirorio.wvp.annotation.FieldMeta;

@Alias(value = "WvpNodeConnectRequest")
public class NodeConnectRequest extends XmlMessage
{
	@FieldMeta(type = "String", name = "NodeID")
	public String nodeId = "Mobile";
	@FieldMeta(type = "String", name = "NodeType")
	public String nodeType = "Mobile";
	@FieldMeta(type = "String", name = "NodeVersion")
	public String nodeVersion = "Android|1.1";
	@FieldMeta(type = "String", name = "GroupID")
	public String groupId;
	@FieldMeta(type = "String", name = "UserID")
	public String userId;
	@FieldMeta(type = "String", name = "Password")
	public String password;

	public NodeConnectRequest()
	{
		super(1003);
	}
}
