/*
 * Builds SOAP requests for the AWSECommerceService cart, item, similarity and list operations,
 * sends them, and passes the response nodes to ResponseParser, which fills the caller's Vector or
 * Hashtable. Each public call fills a PropertyBag with Operation, Service, SubscriptionId and
 * AssociateTag, stores it as request on a new TypeRegistry, and hands the registry to one private
 * helper. That helper makes the call through SoapTransport and reads the needed node from
 * registry.response. The item, search and list helpers also check the current thread's entry in
 * ShopEdge.cancelFlags and turn a cancel into ApiException; the cart helper does not. searchList
 * and lookupList share state through the ListID key of the caller's Hashtable, and feedback skips
 * SOAP and goes out as an HTTP GET to mailScriptUrl.
 */
package unnamed;

import com.soltelor.ShopEdge.midlets.ShopEdge;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public final class AmazonApi
{

	/**
	 * Value lookupItem returns when no Item node came back; searchItems turns it into a count of 0
	 * and any other value into 1.
	 */
	private static short notFound = -1;

	/**
	 * Feedback endpoint; sendEmailRequest appends '?' and the already encoded fields to build the
	 * full GET URL.
	 */
	private static String mailScriptUrl = "http://www.vendor.example/cgi-bin/mailscript.pl";
	/**
	 * Sent as SubscriptionId on every SOAP operation built here; associateTag goes out as
	 * AssociateTag in the same requests.
	 */
	private static String subscriptionId = "YOUR_SUBSCRIPTION_ID";
	private static String associateTag = "YOUR_ASSOCIATE_TAG";

	/**
	 * Sends the prepared search request and scans every child of the response's Items node. Each
	 * child tagged Item is appended to results in response order, and TotalResults is parsed and
	 * returned, so a response with no TotalResults tag yields 0. For example, TotalResults 42 with
	 * two Item children returns 42 and adds two bags to results. The value is the server's total,
	 * not the number of bags added.
	 */
	private static final int runItemSearch (TypeRegistry registry, Vector results) throws FetchException, SecurityException, ApiException
	{
		SoapTransport soap = new SoapTransport("http://soap.amazon.com/onca/soap?Service=AWSECommerceService");

		try
		{
			soap.call("http://soap.amazon.com", registry);
		}
		catch (Exception e)
		{
			// A true Boolean stored for the current thread in ShopEdge.cancelFlags turns any outcome
			// into ApiException. The thread must have an entry there, or the cast and unboxing
			// fail.
			if (((Boolean)ShopEdge.cancelFlags.get(Thread.currentThread())).booleanValue() == true)
			{
				throw new ApiException();
			}
			throw new FetchException("Cannot Complete Request");
		}
		
		// Checked again after a successful call, so a cancel raised while the request was in
		// flight throws the response away instead of returning it.
		if (((Boolean)ShopEdge.cancelFlags.get(Thread.currentThread())).booleanValue() == true)
		{
			throw new ApiException();
		}

		PropertyBag response = (PropertyBag)registry.response;
		PropertyBag items = (PropertyBag)response.getValueByName("Items");

		int resultsCount = 0;
        
        Hashtable buf = new Hashtable();
        for (int i=0; i<items.size(); i++)
        {
            PropertyDefinition definition = new PropertyDefinition();
            // copyDefinition fills the fresh PropertyDefinition for child i and reuses buf across
            // the loop; only the tag name is read here.
            items.copyDefinition(i, buf, definition);
            // A non-numeric TotalResults value throws NumberFormatException out of this method.
            if (definition.tagName.equals("TotalResults")) resultsCount = Integer.parseInt(items.getValue(i).toString());
            if (definition.tagName.equals("Item")) results.addElement((PropertyBag)items.getValue(i));
        }

		return (resultsCount);
	}

	/**
	 * Sends a ListSearch and returns the ListId text found under Lists and then List. Any
	 * exception while walking that path gives null instead of an error, and searchList reads null
	 * as no list found. Transport failure and cancellation are reported the same way as in
	 * runItemSearch.
	 */
	private static final String getListId (TypeRegistry registry) throws FetchException, SecurityException, ApiException
	{
		SoapTransport soap = new SoapTransport("http://soap.amazon.com/onca/soap?Service=AWSECommerceService");

		try
		{
			soap.call("http://soap.amazon.com", registry);
		}
		catch (Exception e)
		{
			if (((Boolean)ShopEdge.cancelFlags.get(Thread.currentThread())).booleanValue() == true)
			{
				throw new ApiException();
			}
			throw new FetchException("Cannot Complete Request");
		}
		
		if (((Boolean)ShopEdge.cancelFlags.get(Thread.currentThread())).booleanValue() == true)
		{
			throw new ApiException();
		}

		PropertyBag response = (PropertyBag)registry.response;

		PropertyBag lists;
		PropertyBag list;
		String listId;
		try
		{
			lists = (PropertyBag)response.getValueByName("Lists");
			list = (PropertyBag)lists.getValueByName("List");
			listId = list.getValueByName("ListId").toString();
		}
		catch (Exception e)
		{
			listId = null;
		}

		return (listId);
	}

	/**
	 * Same call and cancel handling as getListId, but returns the List node itself for lookupList
	 * to scan, or null when Lists or List cannot be read.
	 */
	private static final PropertyBag getListNode (TypeRegistry registry) throws FetchException, SecurityException, ApiException
	{
		SoapTransport soap = new SoapTransport("http://soap.amazon.com/onca/soap?Service=AWSECommerceService");

		try
		{
			soap.call("http://soap.amazon.com", registry);
		}
		catch (Exception e)
		{
			if (((Boolean)ShopEdge.cancelFlags.get(Thread.currentThread())).booleanValue() == true)
			{
				throw new ApiException();
			}
			throw new FetchException("Cannot Complete Request");
		}
		
		if (((Boolean)ShopEdge.cancelFlags.get(Thread.currentThread())).booleanValue() == true)
		{
			throw new ApiException();
		}

		PropertyBag response = (PropertyBag)registry.response;

		PropertyBag lists;
		PropertyBag list;
		try
		{
			lists = (PropertyBag)response.getValueByName("Lists");
			list = (PropertyBag)lists.getValueByName("List");
		}
		catch (Exception e)
		{
			list = null;
		}

		return (list);
	}

	/**
	 * Returns the node named Item under Items, or null when the response, Items or Item cannot be
	 * read. lookupItem reads null as not found, while lookupReviews passes it on to
	 * ResponseParser.
	 */
	private static final PropertyBag getItemNode (TypeRegistry registry) throws FetchException, SecurityException, ApiException
	{
		SoapTransport soap = new SoapTransport("http://soap.amazon.com/onca/soap?Service=AWSECommerceService");

		try
		{
			soap.call("http://soap.amazon.com", registry);
		}
		catch (Exception e)
		{
			if (((Boolean)ShopEdge.cancelFlags.get(Thread.currentThread())).booleanValue() == true)
			{
				throw new ApiException();
			}
			throw new FetchException("Cannot Complete Request");
		}
		
		if (((Boolean)ShopEdge.cancelFlags.get(Thread.currentThread())).booleanValue() == true)
		{
			throw new ApiException();
		}

		PropertyBag response = null;
		PropertyBag items = null;
		PropertyBag item;
		try
		{
			response = (PropertyBag)registry.response;
			items = (PropertyBag)response.getValueByName("Items");
			
			item = (PropertyBag)items.getValueByName("Item");
		}
		catch (Exception e)
		{
			item = null;
		}

		return (item);
	}

	/**
	 * Cart operations never check cancelFlags, so they never raise ApiException and still complete
	 * after a cancel; any transport failure becomes FetchException. Returns the Cart node of the
	 * response.
	 */
	private static final PropertyBag getCartNode (TypeRegistry registry) throws FetchException, SecurityException
	{
		SoapTransport soap = new SoapTransport("http://soap.amazon.com/onca/soap?Service=AWSECommerceService");

		try
		{
			soap.call("http://soap.amazon.com", registry);
		}
		catch (Exception e)
		{
			throw new FetchException("Cannot Complete Request");
		}

		PropertyBag response = (PropertyBag)registry.response;
		PropertyBag cart = (PropertyBag)response.getValueByName("Cart");

		return (cart);
	}

	/**
	 * Opening the input stream is what sends the GET; the body is never read, and any failure
	 * while opening becomes FetchException. The finally block closes whatever was opened and
	 * ignores close errors.
	 */
	private static final void sendEmailRequest (String body) throws FetchException, SecurityException
	// send HTTP request to the mail script
	{
		StreamConnection connection = null;
		InputStream stream = null;
	
		try
		{
			// For a body of url=a&email=b&details=c the request goes to
			// mailScriptUrl?url=a&email=b&details=c, so the body must already be URL-encoded.
			String urlString = new StringBuffer(mailScriptUrl).append("?").append(body).toString();
			
			connection = (StreamConnection)Connector.open(urlString);
			stream = connection.openInputStream();
		}
		catch (Exception e)
		{
			throw new FetchException("Error Sending Email");
		}
		finally 
		{
			if (connection != null)
			{
				try { connection.close(); }
				catch (IOException ex) { }
			}
			if (stream != null)
			{
				try { stream.close(); }
				catch (IOException ex) { }
			}
		}
	}
	
	/**
	 * Adds baseItem's ASIN and quantity to the remote cart, creating the cart first if there is
	 * none. A cart counts as existing only when both cartId and hmac are set. Otherwise a
	 * CartCreate goes out with no identifiers, and the response's Cart node is passed to
	 * parseCartResponse together with cart and baseItem.
	 */
	public static final void addToCart (Cart cart, CartItem baseItem) throws FetchException, SecurityException
	{
		boolean haveCart = (cart.cartId != null && cart.hmac != null) ? true : false;

		PropertyBag cartOp;
		if (haveCart)
		{
			cartOp = new PropertyBag("http://xml.amazon.com/AWSECommerceService/2004-08-01", "CartAdd");
			cartOp.addProperty("Operation", "CartAdd");
			cartOp.addProperty("CartId", cart.cartId);
			cartOp.addProperty("HMAC", cart.hmac);
		}
		else
		{
			cartOp = new PropertyBag("http://xml.amazon.com/AWSECommerceService/2004-08-01", "CartCreate");
			cartOp.addProperty("Operation", "CartCreate");
		}
		
		cartOp.addProperty("Service", "AWSECommerceService");
		cartOp.addProperty("AssociateTag", associateTag);
		cartOp.addProperty("SubscriptionId", subscriptionId);
		cartOp.addProperty("MergeCart", "True");

		PropertyBag cartItem = new PropertyBag("http://xml.amazon.com/AWSECommerceService/2004-08-01", "Item");
		cartItem.addProperty("ASIN", baseItem.asin);
		cartItem.addProperty("Quantity", new Integer(baseItem.quantity));
		PropertyBag cartItems = new PropertyBag("http://xml.amazon.com/AWSECommerceService/2004-08-01", "Items");
		cartItems.addProperty("Item", cartItem);
		cartOp.addProperty("Items", cartItems);		

		TypeRegistry registry = new TypeRegistry(110);
		registry.request = cartOp;

		PropertyBag newCart = getCartNode(registry);
		// The last argument tells the parser which operation ran: 1 for CartAdd, 0 for CartCreate.
		ResponseParser.parseCartResponse(cart, baseItem, newCart, (short)(haveCart ? 1 : 0));
	}

	/**
	 * Sets the quantity of one existing cart line, found by item.cartItemId rather than by ASIN,
	 * so cart must already hold the cartId and hmac from an earlier add. The response's Cart node
	 * is fetched but not parsed, so neither cart nor item changes locally; getCart reads the new
	 * state.
	 */
	public static final void modifyCartItem (Cart cart, CartItem item) throws FetchException, SecurityException
	{
		PropertyBag cartOp;

		cartOp = new PropertyBag("http://xml.amazon.com/AWSECommerceService/2004-08-01", "CartModify");

		cartOp.addProperty("Operation", "CartModify");
		cartOp.addProperty("Service", "AWSECommerceService");
		cartOp.addProperty("SubscriptionId", subscriptionId);
		cartOp.addProperty("AssociateTag", associateTag);
		cartOp.addProperty("MergeCart", "True");
		cartOp.addProperty("CartId", cart.cartId);
		cartOp.addProperty("HMAC", cart.hmac);
		
		PropertyBag cartItem = new PropertyBag("http://xml.amazon.com/AWSECommerceService/2004-08-01", "Item");
		cartItem.addProperty("CartItemId", item.cartItemId);
		cartItem.addProperty("Quantity", new Integer(item.quantity));
		PropertyBag cartItems = new PropertyBag("http://xml.amazon.com/AWSECommerceService/2004-08-01", "Items");
		cartItems.addProperty("Item", cartItem);
		cartOp.addProperty("Items", cartItems);		

		TypeRegistry registry = new TypeRegistry(110);
		registry.request = cartOp;

		getCartNode(registry);
	}

	/**
	 * Reads the current contents of the remote cart named by cartId and hmac; parseCartItems turns
	 * the returned Cart node into entries added to items.
	 */
	public static final void getCart (Cart cart, Vector items) throws FetchException, SecurityException
	// get cart contents
	{
		PropertyBag cartOp = new PropertyBag("http://xml.amazon.com/AWSECommerceService/2004-08-01", "CartGet");

		cartOp.addProperty("Operation", "CartGet");
		cartOp.addProperty("Service", "AWSECommerceService");
		cartOp.addProperty("SubscriptionId", subscriptionId);
		cartOp.addProperty("AssociateTag", associateTag);
		cartOp.addProperty("CartId", cart.cartId);
		cartOp.addProperty("HMAC", cart.hmac);
		cartOp.addProperty("MergeCart", "True");

		TypeRegistry registry = new TypeRegistry(110);
		registry.request = cartOp;

		PropertyBag newCart = getCartNode(registry);
		ResponseParser.parseCartItems(newCart, items);
	}

	/**
	 * Empties the remote cart. The response is not parsed, and cart keeps its cartId and hmac, so
	 * later adds reuse the same cart.
	 */
	public static final void clearCart (Cart cart) throws FetchException, SecurityException
	// clear cart contents
	{
		PropertyBag cartOp = new PropertyBag("http://xml.amazon.com/AWSECommerceService/2004-08-01", "CartClear");

		cartOp.addProperty("Operation", "CartClear");
		cartOp.addProperty("Service", "AWSECommerceService");
		cartOp.addProperty("SubscriptionId", subscriptionId);
		cartOp.addProperty("AssociateTag", associateTag);
		cartOp.addProperty("CartId", cart.cartId);
		cartOp.addProperty("HMAC", cart.hmac);
		cartOp.addProperty("MergeCart", "True");

		TypeRegistry registry = new TypeRegistry(110);
		registry.request = cartOp;

		getCartNode(registry);
	}

	public static final void sendEmail (String name, String email, String details) throws FetchException, SecurityException
	// compose and send feedback
	{
		// Each field is passed through TextUtil.appendEncoded on its own, and the three are then
		// joined as the url, email and details query pairs, with the name going under url. An
		// IOException from encoding becomes FetchException, the same error sendEmailRequest
		// raises.
		try
		{
			StringBuffer tempString = new StringBuffer();
			TextUtil.appendEncoded(name, tempString);
			String encName = new String(tempString);
			
			tempString = new StringBuffer();
			TextUtil.appendEncoded(email, tempString);
			String encEmail = new String(tempString);
			
			tempString = new StringBuffer();
			TextUtil.appendEncoded(details, tempString);
			String encDetails = new String(tempString);
			
			String body = new StringBuffer("url=").append(encName).append("&").append("email=").append(encEmail).append("&").append("details=").append(encDetails).toString();
			sendEmailRequest(body);
		}
		catch (IOException ex)
		{
			throw new FetchException("Error Sending Email");
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	// Compound API calls that manage the complexity of the underlying API layer

	public static final int searchItems (Hashtable parameters, Vector searchResults) throws FetchException, SecurityException, InvalidIsbnException, ApiException
	// search based on criteria, get matching items
	{
		// Takes one of two paths. With no non-empty ISBN entry, every entry of parameters is
		// copied into an ItemSearch request and the server's TotalResults is returned. With an
		// ISBN, a single ItemLookup runs instead: the ISBN is stored as ASIN, parameters itself is
		// refilled with the item's details and appended to searchResults as the only result. The
		// count is then 1 if the item was found and 0 if not.
		int count = 0;
		
		Object isbnObject = parameters.get("ISBN");
		if (isbnObject == null || isbnObject.toString().length() <= 0)
		{
			PropertyBag searchOp = new PropertyBag("http://xml.amazon.com/AWSECommerceService/2004-08-01", "ItemSearch");
			searchOp.addProperty("Service", "AWSECommerceService");
			searchOp.addProperty("SubscriptionId", subscriptionId);
			searchOp.addProperty("AssociateTag", associateTag);
			searchOp.addProperty("Operation", "ItemSearch");

			// add relevant parameters
			Enumeration e = parameters.keys();
			while (e.hasMoreElements())
			{
				String key = e.nextElement().toString();

				// ItemPage is cast to Integer, so callers must store it as an Integer; every other
				// value, including an empty ISBN entry, is sent as its toString text.
				if (key.equals("ItemPage"))
				{
					searchOp.addProperty(key, (Integer)parameters.get(key));
				}
				else
				{
					searchOp.addProperty(key, parameters.get(key).toString());
				}
			}

			TypeRegistry registry = new TypeRegistry(110);
			registry.request = searchOp;

			Vector results = new Vector();
			count = runItemSearch(registry, results);
			ResponseParser.parseSearchResults(results, searchResults);
		}
		else
		{
			// A value longer than 10 characters is rejected before any request. For example, a
			// 13-character value throws InvalidIsbnException, while a 10-character one goes on to
			// the lookup.
			if (isbnObject.toString().length() > 10) throw new InvalidIsbnException();
			
			parameters.put(new String("ASIN"), isbnObject.toString());
			int reviewCount = lookupItem(parameters);
			// The Hashtable is appended even when the lookup found nothing, so searchResults gains
			// one entry either way; only the returned count tells the two cases apart.
			searchResults.addElement(parameters);
			
			if (reviewCount != AmazonApi.notFound) count = 1;
		}

		return (count);
	}
	
	public static final int lookupItem (Hashtable parameters) throws FetchException, SecurityException, InvalidIsbnException, ApiException
	// lookup details for a specific item
	{
		// Looks up one item by the ASIN in parameters, using the Large response group and the
		// first review page. A missing ASIN throws InvalidIsbnException, while an empty one sends
		// the request with no ItemId. On a hit, the value from parseItemDetails is returned. With
		// no Item node, parameters is left as it was and notFound (-1) is returned.
		PropertyBag searchOp = new PropertyBag("http://xml.amazon.com/AWSECommerceService/2004-08-01", "ItemLookup");

		searchOp.addProperty("Service", "AWSECommerceService");
		searchOp.addProperty("SubscriptionId", subscriptionId);
		searchOp.addProperty("AssociateTag", associateTag);
		searchOp.addProperty("Operation", "ItemLookup");
		searchOp.addProperty("IdType", "ASIN");
		searchOp.addProperty("ResponseGroup", "Large");
		searchOp.addProperty("ReviewPage", new Integer(1));

		Object o = parameters.get("ASIN");
		if (o == null)
		{
			throw new InvalidIsbnException();
		}
		String param = o.toString();
		if (param.length() >= 1)
		{
			searchOp.addProperty("ItemId", param);
		}

		TypeRegistry registry = new TypeRegistry(110);
		registry.request = searchOp;

		// we expect a single result here
		PropertyBag item = getItemNode(registry);

		int reviewCount = AmazonApi.notFound;
		if (item != null)
		{
			Enumeration e = parameters.keys();
			while (e.hasMoreElements())
			{
				String key = e.nextElement().toString();
				// exceptions
				if (!key.equals("Category") && !key.equals("IconURL") && !key.equals("CustomerName") && !key.equals("DateAdded") && !key.equals("QuantityDesired") && !key.equals("QuantityReceived") && !key.equals("ListItemId"))
				{
					parameters.remove(key);
				}
			}
			
			reviewCount = ResponseParser.parseItemDetails(parameters, item);
		}

		return (reviewCount);
	}	
	
	/**
	 * Fetches one page of customer reviews for the ASIN in parameters, with pageNumber sent as
	 * ReviewPage, and lets parseCustomerReviews write them into parameters. An empty ASIN throws
	 * FetchException before any request; the Item node passed on is null when the response has
	 * none.
	 */
	public static final void lookupReviews (Hashtable parameters, int pageNumber) throws FetchException, SecurityException, ApiException
	{
		PropertyBag searchOp = new PropertyBag("http://xml.amazon.com/AWSECommerceService/2004-08-01", "ItemLookup");

		searchOp.addProperty("Service", "AWSECommerceService");
		searchOp.addProperty("SubscriptionId", subscriptionId);
		searchOp.addProperty("AssociateTag", associateTag);
		searchOp.addProperty("Operation", "ItemLookup");
		searchOp.addProperty("IdType", "ASIN");
		searchOp.addProperty("ResponseGroup", "Reviews");
		searchOp.addProperty("ReviewPage", new Integer(pageNumber));

		String param = parameters.get("ASIN").toString();
		if (param != null && param.length() >= 1)
		{
			searchOp.addProperty("ItemId", param);
		}
		else
		{
			throw new FetchException("Invalid ASIN");
		}

		TypeRegistry registry = new TypeRegistry(110);
		registry.request = searchOp;

		// we expect a single result here
		PropertyBag item = getItemNode(registry);
		ResponseParser.parseCustomerReviews(parameters, item);
	}
	
	/**
	 * Runs a SimilarityLookup for the ASIN in parameters. The response has the same Items shape as
	 * a search, so runItemSearch collects it and parseSearchResults appends the matches to
	 * searchResults. The total count is thrown away.
	 */
	public static final void lookupSimilar (Hashtable parameters, Vector searchResults) throws FetchException, SecurityException, ApiException
	{
		PropertyBag searchOp = new PropertyBag("http://xml.amazon.com/AWSECommerceService/2004-08-01", "SimilarityLookup");

		searchOp.addProperty("Service", "AWSECommerceService");
		searchOp.addProperty("SubscriptionId", subscriptionId);
		searchOp.addProperty("AssociateTag", associateTag);
		searchOp.addProperty("Operation", "SimilarityLookup");
		searchOp.addProperty("IdType", "ASIN");

		String param = parameters.get("ASIN").toString();
		if (param != null && param.length() >= 1)
		{
			searchOp.addProperty("ItemId", param);
		}
		else
		{
			throw new FetchException("Invalid ASIN");
		}

		TypeRegistry registry = new TypeRegistry(110);
		registry.request = searchOp;

		Vector results = new Vector();
		runItemSearch(registry, results);
		ResponseParser.parseSearchResults(results, searchResults);
	}	

	/**
	 * Fetches one page of the list whose ListID is in parameters, the key that searchList sets.
	 * SearchIndex becomes ListType, ItemPage (which must be an Integer) becomes ProductPage, and
	 * Sort is passed on unchanged. With no ListID, no request is sent, searchResults is left
	 * untouched and 0 is returned.
	 */
	public static final int lookupList (Hashtable parameters, Vector searchResults) throws FetchException, SecurityException, ApiException
	{
		PropertyBag searchOp = new PropertyBag("http://xml.amazon.com/AWSECommerceService/2004-08-01", "ListLookup");

		searchOp.addProperty("Service", "AWSECommerceService");
		searchOp.addProperty("SubscriptionId", subscriptionId);
		searchOp.addProperty("AssociateTag", associateTag);
		searchOp.addProperty("Operation", "ListLookup");
		searchOp.addProperty("ResponseGroup", "ListFull");
		searchOp.addProperty("ListType", parameters.get("SearchIndex").toString());
		searchOp.addProperty("ProductPage", (Integer)parameters.get("ItemPage"));
		searchOp.addProperty("Sort", parameters.get("Sort").toString());

		int totalItems = 0;
		Object listID = parameters.get("ListID");
		if (listID != null)
		{
			searchOp.addProperty("ListId", listID.toString());

			TypeRegistry registry = new TypeRegistry(110);
			registry.request = searchOp;

			// we expect a single result here
			PropertyBag list = getListNode(registry);

			// do manual tag parsing
			String customerName = new String();
			Vector results = new Vector();
			try
			{
				Hashtable buf = new Hashtable();
				// Scans the List node's children: TotalItems becomes the return value,
				// CustomerName is kept for parseWishList, and each ListItem bag is collected in
				// order. customerName stays empty when that tag is missing.
				for (int i=0; i<list.size(); i++)
				{
					PropertyDefinition definition = new PropertyDefinition();
					list.copyDefinition(i, buf, definition);
					
					if (definition.tagName.equals("TotalItems"))
					{
						totalItems = Integer.parseInt(list.getValue(i).toString());
					}
					else if (definition.tagName.equals("CustomerName"))
					{
						customerName = list.getValue(i).toString();
					}
	
					if (definition.tagName.equals("ListItem")) results.addElement((PropertyBag)list.getValue(i));
				}
			}
			catch (Exception e) { }

			// Any exception during the scan, including a null list node, is swallowed. Parsing
			// still runs on whatever items were gathered, and the returned count may stay 0.
			ResponseParser.parseWishList(results, searchResults, customerName);
		}

		return (totalItems);
	}

	/**
	 * Finds the list of type SearchIndex owned by the address under the E-mail Address key. Its
	 * ListId is stored in parameters as ListID, or ListID is removed when no list is found, so a
	 * later lookupList either reads that list or returns 0 without a request.
	 */
	public static final void searchList (Hashtable parameters) throws FetchException, SecurityException, ApiException
	{
		PropertyBag searchOp = new PropertyBag("http://xml.amazon.com/AWSECommerceService/2004-08-01", "ListSearch");

		searchOp.addProperty("Service", "AWSECommerceService");
		searchOp.addProperty("SubscriptionId", subscriptionId);
		searchOp.addProperty("AssociateTag", associateTag);
		searchOp.addProperty("Operation", "ListSearch");
		searchOp.addProperty("ListType", parameters.get("SearchIndex").toString());
		searchOp.addProperty("Email", parameters.get("E-mail Address").toString());

		TypeRegistry registry = new TypeRegistry(110);
		registry.request = searchOp;

		String listId = getListId(registry);
		if (listId == null)
		{
			try { parameters.remove("ListID"); }
			catch (Exception e) { }
		}
		else
		{
			parameters.put("ListID", listId);
		}
	}	
	
}
