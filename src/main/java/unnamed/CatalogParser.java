package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads the detail markup (Details, with Fields and Categories) with the same tokenizer as
 * CategoryParser. Each loop ends at the second sight of its own element name.
 */
public final class CatalogParser
{

	/**
	 * Errors are swallowed; the template then holds what was read before them.
	 */
	public static final CatalogTemplate parse (Reader source)
	{
		CatalogTemplate template = new CatalogTemplate();
		template.fields = new Vector();
		template.categories = new Vector();
		KXmlParser tokenizer = new KXmlParser();
		try
		{
			tokenizer.setInput(source);
			tokenizer.next();
			tokenizer.next();
			while (!tokenizer.currentTag.equals("Details"))
			{
				if (tokenizer.currentTag.equals("Fields"))
				{
					tokenizer.next();
					while (!tokenizer.currentTag.equals("Fields"))
					{
						Hashtable texts = readTexts(tokenizer, "Field");
						FieldDescriptor field = new FieldDescriptor();
						field.label = (String) texts.get("Name");
						field.key = (String) texts.get("Value");
						field.type = (String) texts.get("Control");
						template.fields.addElement(field);
						tokenizer.next();
					}
				}
				else if (tokenizer.currentTag.equals("Categories"))
				{
					tokenizer.next();
					while (!tokenizer.currentTag.equals("Categories"))
					{
						Hashtable texts = readTexts(tokenizer, "Category");
						CsvIntList order = new CsvIntList();
						order.label = (String) texts.get("Name");
						order.csvText = (String) texts.get("FieldOrder");
						order.parseValues();
						template.categories.addElement(order);
						tokenizer.next();
					}
				}
				else
				{
					tokenizer.skip();
				}
				tokenizer.next();
			}
		}
		catch (Exception e)
		{
		}
		return template;
	}

	/**
	 * From the start tag of element name to its end tag, the text of each text-only child by its
	 * tag name.
	 */
	private static final Hashtable readTexts (KXmlParser tokenizer, String name) throws IOException, XmlException
	{
		Hashtable texts = new Hashtable();
		tokenizer.next();
		while (!tokenizer.currentTag.equals(name))
		{
			String tag = tokenizer.currentTag;
			tokenizer.consumeTag();
			texts.put(tag, tokenizer.readText());
			tokenizer.consumeTag();
			tokenizer.next();
		}
		return texts;
	}

}
