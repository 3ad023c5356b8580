/*
 * Login reply with type code 1016, which MessageFactory decodes from XML; it holds a success flag
 * and a description, and servicePort starts at 0 until decoding sets it.
 */
package brirorio.wvp.message;

import brirorio.wvp.annotation.Alias;
import brirorio.wvp.annotation.FieldMeta;

@Alias(value = "WvpUserLoginResponse")
public class UserLoginResponse extends XmlMessage
{
	@FieldMeta(type = "boolean", name = "IsSuccessful")
	public boolean isSuccessful;
	@FieldMeta(type = "String", name = "Description")
	public String description;
	@FieldMeta(type = "int", name = "ServicePort")
	public int servicePort=0;

	public UserLoginResponse(){
		super(1016);
	}
}
