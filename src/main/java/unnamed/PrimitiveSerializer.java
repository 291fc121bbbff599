/*
 * Converts element text to and from Boolean, Long, Integer and String values. register adds the
 * four type names to a TypeRegistry under the registry's own namespace with this object as
 * handler; readValue later picks the conversion from the element name, and writeValue writes the
 * value's toString as text.
 */
package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/** This (de-)serializer handles the standard primitive types
    defined in SOAP including Integer, Long, String, and Bool. */

public final class PrimitiveSerializer implements Marshal
{
    public final Object readValue(XmlPullParser parser, String namespace, String name, PropertyDefinition expectedType)
        throws IOException, XmlPullParserException
    {
        String stringValue = parser.nextText();
        // Only the first character of name decides the type, so "int" and "integer" both give an
        // Integer. A name starting with any letter other than b, l, i or s throws a
        // RuntimeException after its text has already been consumed.
        switch(name.charAt(0))
        {
          case 'b':
            return new Boolean(SoapEnvelope.parseBoolean(stringValue));
          default:
            if(name.charAt(0) == 'l')
                return new Long(Long.parseLong(stringValue));
            if(name.charAt(0) == 'i')
                return new Integer(Integer.parseInt(stringValue));
            if(name.charAt(0) == 's')
                return stringValue;
            throw new RuntimeException();
        }
    }

    public final void writeValue(XmlSerializer writer, Object obj)
        throws IOException
    {
        writer.text(obj.toString());
    }

    public final void register(TypeRegistry reg)
    {
        reg.add(reg.namespace, "int", PropertyDefinition.integerClass, this);
        reg.add(reg.namespace, "long", PropertyDefinition.longClass, this);
        reg.add(reg.namespace, "string", PropertyDefinition.stringClass, this);
        reg.add(reg.namespace, "boolean", PropertyDefinition.booleanClass, this);

    }
}
