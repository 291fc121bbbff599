package unnamed;

import java.io.Reader;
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
						FieldDescriptor field = new FieldDescriptor();
						tokenizer.next();
						while (!tokenizer.currentTag.equals("Field"))
						{
							String tag = tokenizer.currentTag;
							tokenizer.consumeTag();
							String text = tokenizer.readText();
							tokenizer.consumeTag();
							if (tag.equals("Name")) field.label = text;
							else if (tag.equals("Value")) field.key = text;
							else if (tag.equals("Control")) field.type = text;
							tokenizer.next();
						}
						template.fields.addElement(field);
						tokenizer.next();
					}
				}
				else if (tokenizer.currentTag.equals("Categories"))
				{
					tokenizer.next();
					while (!tokenizer.currentTag.equals("Categories"))
					{
						CsvIntList order = new CsvIntList();
						tokenizer.next();
						while (!tokenizer.currentTag.equals("Category"))
						{
							String tag = tokenizer.currentTag;
							tokenizer.consumeTag();
							String text = tokenizer.readText();
							tokenizer.consumeTag();
							if (tag.equals("Name")) order.label = text;
							else if (tag.equals("FieldOrder")) order.csvText = text;
							tokenizer.next();
						}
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

}
