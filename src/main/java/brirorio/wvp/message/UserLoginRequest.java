/*
 * Login request with type code 1015, serialized by XmlMessage under the WvpUserLoginRequest root;
 * group, user and password remain null unless the caller sets them.
 */
package brirorio.wvp.message;

import brirorio.wvp.annotation.Alias;
import brirorio.wvp.annotation.FieldMeta;

@Alias(value = "WvpUserLoginRequest")
public class UserLoginRequest extends XmlMessage
{
	@FieldMeta(type = "String", name = "GroupID")
	public String groupId;
	@FieldMeta(type = "String", name = "UserID")
	public String userId;
	@FieldMeta(type = "String", name = "Password")
	public String password;

	public UserLoginRequest()
	{
		super(1015);
	}
}
