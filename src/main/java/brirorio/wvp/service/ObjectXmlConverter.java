package brirorio.wvp.service;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.lang.reflect.Field;

import brirorio.wvp.annotation.FieldMeta;

/**
 * XStream转换器: 每个带 @FieldMeta 的字段写成根元素上名为 FieldMeta.name 的属性,
 * 读回时按 FieldMeta.type ("String", "int", "boolean") 解析.
 */
public class ObjectXmlConverter implements Converter
{
	private Class modelClass;

	public ObjectXmlConverter(Class modelClass)
	{
		this.modelClass = modelClass;
	}

	@Override
	public boolean canConvert(Class type)
	{
		return type == modelClass;
	}

	@Override
	public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context)
	{
		try
		{
			// getFields covers only public fields, inherited ones included. Null values write no
			// attribute, so on reading those fields keep the constructor's value.
			for (Field field : modelClass.getFields())
			{
				FieldMeta meta = field.getAnnotation(FieldMeta.class);
				if (meta != null && field.get(source) != null)
					writer.addAttribute(meta.name(), String.valueOf(field.get(source)));
			}
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context)
	{
		try
		{
			// The model class needs a public no-argument constructor.
			Object result = modelClass.newInstance();
			for (Field field : modelClass.getFields())
			{
				FieldMeta meta = field.getAnnotation(FieldMeta.class);
				// A field without @FieldMeta, or with no matching attribute, is skipped.
				String value = meta == null ? null : reader.getAttribute(meta.name());
				if (value == null)
					continue;
				// Any type other than "int" and "boolean" is set as the raw string. A non-numeric
				// "int" attribute throws NumberFormatException out of unmarshal.
				if (meta.type().equals("int"))
					field.setInt(result, Integer.parseInt(value));
				else if (meta.type().equals("boolean"))
					field.setBoolean(result, Boolean.parseBoolean(value));
				else
					field.set(result, value);
			}
			return result;
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}
}
