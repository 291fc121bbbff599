package unnamed;

import com.soltelor.ShopEdge.midlets.ShopEdge;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Static text, e-mail and network helpers shared by the screens.
 */
public final class TextUtil
{

	private static Random random = new Random();

	/**
	 * Amazon product groups and the item categories they become, in pairs.
	 */
	private static final String[] productGroups = new String[] {
			"Book", "book", "DVD", "movie", "Music", "music",
			"Electronics", "electronics", "Health and Beauty", "health/personal care item",
			"Kitchen", "kitchen item", "Personal Computer", "PC hardware",
			"Photography", "photography", "Restaurant", "restaurant", "Software", "software",
			"Sports", "sporting goods", "Tools", "tool", "Toy", "toy",
			"Video Games", "video game", "Wireless", "wireless item",
			"Wireless Phone Accessory", "wireless accessory" };

	/**
	 * A random index from 0 to n - 1.
	 */
	public static final int randomIndex (int n)
	{
		return random.nextInt(n);
	}

	/**
	 * The whole stars of a rating: "4.5" gives 4 and "5" gives 5. Text that is no number throws
	 * NumberFormatException.
	 */
	public static final int parseRating (String rating)
	{
		int dot = rating.indexOf('.');
		return Integer.parseInt(dot == -1 ? rating : rating.substring(0, dot));
	}

	/**
	 * Appends text encoded for a URL query: the UTF-8 bytes of ASCII letters, digits and - _ . *
	 * as they are, every other byte as %XX. "a&b=c" gives "a%26b%3Dc".
	 */
	public static final void appendEncoded (String text, StringBuffer buffer) throws IOException
	{
		byte[] bytes = text.getBytes("UTF-8");
		for (int i = 0; i < bytes.length; i++)
		{
			int b = bytes[i] & 0xFF;
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
					|| b == '-' || b == '_' || b == '.' || b == '*')
			{
				buffer.append((char) b);
			}
			else
			{
				buffer.append('%');
				buffer.append("0123456789ABCDEF".charAt(b >> 4));
				buffer.append("0123456789ABCDEF".charAt(b & 0x0F));
			}
		}
	}

	/**
	 * The parts between commas, in order: "a,b" gives a and b, and "a,,b" an empty part between.
	 */
	public static final Vector splitList (String text)
	{
		Vector parts = new Vector();
		int start = 0;
		int comma;
		while ((comma = text.indexOf(',', start)) != -1)
		{
			parts.addElement(text.substring(start, comma));
			start = comma + 1;
		}
		parts.addElement(text.substring(start));
		return parts;
	}

	/**
	 * Exactly one '@' with text before it, a domain after it holding a '.' that is neither its
	 * first nor its last character, and no spaces.
	 */
	public static final boolean isValidEmail (String email)
	{
		int at = email.indexOf('@');
		if (at < 1 || email.indexOf('@', at + 1) != -1 || email.indexOf(' ') != -1)
		{
			return false;
		}
		String domain = email.substring(at + 1);
		int dot = domain.indexOf('.', 1);
		return dot != -1 && dot < domain.length() - 1;
	}

	/**
	 * Turns an item's product group into its category, such as "DVD" into "movie". An unknown
	 * group is returned as it is.
	 */
	public static final String mapProductGroup (String group)
	{
		for (int i = 0; i < productGroups.length; i += 2)
		{
			if (productGroups[i].equals(group))
			{
				return productGroups[i + 1];
			}
		}
		return group;
	}

	/**
	 * The body of an HTTP GET, or null when it is empty. As with the service calls, a true entry
	 * for the current thread in ShopEdge.cancelFlags turns the outcome into ApiException.
	 */
	public static final byte[] fetchBytes (String url) throws IOException, ApiException
	{
		HttpConnection connection = null;
		InputStream stream = null;
		byte[] data = null;
		try
		{
			connection = (HttpConnection) Connector.open(url);
			stream = connection.openInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[256];
			int i;
			while ((i = stream.read(buf, 0, 256)) != -1)
				bytes.write(buf, 0, i);
			if (bytes.size() > 0)
			{
				data = bytes.toByteArray();
			}
		}
		finally
		{
			if (stream != null)
			{
				try { stream.close(); } catch (IOException ex) { }
			}
			if (connection != null)
			{
				try { connection.close(); } catch (IOException ex) { }
			}
			if (((Boolean) ShopEdge.cancelFlags.get(Thread.currentThread())).booleanValue() == true)
			{
				throw new ApiException();
			}
		}
		return data;
	}

	/**
	 * A review's HTML as plain text: <br>, <br/> and <p> tags, in any case, become newlines and
	 * other tags are dropped.
	 */
	public static final String formatText (String html)
	{
		StringBuffer text = new StringBuffer();
		int i = 0;
		int close;
		while (i < html.length())
		{
			char c = html.charAt(i);
			if (c == '<' && (close = html.indexOf('>', i)) != -1)
			{
				String tag = html.substring(i + 1, close).trim().toLowerCase();
				if (tag.endsWith("/"))
				{
					tag = tag.substring(0, tag.length() - 1).trim();
				}
				if (tag.equals("br") || tag.equals("p"))
				{
					text.append('\n');
				}
				i = close + 1;
			}
			else
			{
				text.append(c);
				i++;
			}
		}
		return text.toString();
	}

}
