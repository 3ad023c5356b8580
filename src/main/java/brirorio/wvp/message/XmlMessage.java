/*
 * Base class for messages carried as XML. toBytes writes the subclass with XStream under the root
 * name from its Alias annotation. fromXmlBytes renames that root to the class name and lets
 * XStream rebuild the object, allowing only the model class, String, primitives and null. Both
 * directions register ObjectXmlConverter for the class.
 */
package brirorio.wvp.message;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import brirorio.wvp.service.ObjectXmlConverter;
import brirorio.wvp.annotation.Alias;

public abstract class XmlMessage extends DataPacket
{

	public XmlMessage(int type)
	{
		super(type);
	}

	@Override
	public byte[] toBytes()
	{
		byte[] content = null;
		try
		{
			// 将一个JavaBean，转换为Xml字节数组
			ByteArrayOutputStream ostr = new ByteArrayOutputStream();
			XStream xs = new XStream();
			xs.registerConverter(new ObjectXmlConverter(this.getClass()));
			// Every subclass needs an Alias annotation; without one, getAnnotation returns null
			// and this line throws NullPointerException.
			xs.alias(this.getClass().getAnnotation(Alias.class).value(), this.getClass());
			xs.toXML(this, ostr);
			content = ostr.toByteArray();
			ostr.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return content;
	}
	
	public static Object fromXmlBytes(Class modelClass, byte[] contentBytes)
	{
		XmlMessage messageResult = null;
		try
		{
			ByteArrayInputStream istr = new ByteArrayInputStream(contentBytes);
			XStream xs = new XStream();
			xs.addPermission(NoTypePermission.NONE);
			xs.addPermission(NullPermission.NULL);
			xs.addPermission(PrimitiveTypePermission.PRIMITIVES);
			// After NoTypePermission.NONE denies everything, only this list plus the null and
			// primitive permissions may be instantiated from the input.
			xs.allowTypes(new Class[] { modelClass, String.class });
			xs.registerConverter(new ObjectXmlConverter(modelClass));
			messageResult = (XmlMessage) xs.fromXML(buildXmlString(modelClass, contentBytes));
			istr.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return messageResult;
	}

	// Replaces the aliased root element name with the model's class name so XStream can resolve it
	private static String buildXmlString(Class modelClass, byte[] contentBytes)
	{
		String rootName = ((Alias) modelClass.getAnnotation(Alias.class)).value();
		String xmlContent = new String(contentBytes);
		String className = modelClass.getName();
		// Only the text after the first occurrence of the alias is kept, so an XML declaration
		// before the root is dropped. For example, alias WvpUserLoginResponse and body
		// '<?xml?><WvpUserLoginResponse>...' give '<brirorio.wvp.message.UserLoginResponse>...'.
		int pos = xmlContent.indexOf(rootName);
		return "<" + className + xmlContent.substring(pos + rootName.length());
	}
}
