package unnamed;

import static org.junit.Assert.*;

import java.io.*;
import java.net.InetSocketAddress;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.kxml2.io.KXmlSerializer;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import com.sun.net.httpserver.*;

/**
 * The SOAP layer under AmazonApi, with a server on this machine, and the catalog parsers' tokenizer.
 */
public class SoapLayerTest {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";
	private static final String AWS = "http://xml.amazon.com/AWSECommerceService/2004-08-01";

	private HttpServer server;
	private String reply;
	private String received;
	private String soapAction;

	@Before
	public void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				soapAction = exchange.getRequestHeaders().getFirst("SOAPAction");
				ByteArrayOutputStream in = new ByteArrayOutputStream();
				for (int b; (b = exchange.getRequestBody().read()) != -1;) {
					in.write(b);
				}
				received = in.toString("UTF-8");
				byte[] bytes = reply.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
		server.start();
	}

	@After
	public void stopServer() { server.stop(0); }

	@Test
	public void requestHasNamesNamespacesNestingTypesAndNil() throws Exception {
		// As AmazonApi.addToCart builds it, before any cart exists.
		PropertyBag op = new PropertyBag(AWS, "CartAdd");
		op.addProperty("Operation", "CartAdd");
		op.addProperty("CartId", null);
		PropertyBag item = new PropertyBag(AWS, "Item");
		item.addProperty("ASIN", "B0001");
		item.addProperty("Quantity", new Integer(2));
		PropertyBag items = new PropertyBag(AWS, "Items");
		items.addProperty("Item", item);
		op.addProperty("Items", items);
		TypeRegistry registry = new TypeRegistry(110);
		registry.request = op;

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		XmlSerializer serializer = new KXmlSerializer();
		serializer.setOutput(bytes, null);
		registry.writeBody(serializer);
		serializer.flush();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element envelope = factory.newDocumentBuilder()
				.parse(new ByteArrayInputStream(bytes.toByteArray())).getDocumentElement();
		assertName(ENV, "Envelope", envelope);
		assertName(ENV, "Body", child(envelope, 0));
		Element request = child(child(envelope, 0), 0);
		assertName(AWS, "CartAdd", request);
		assertName(null, "Operation", child(request, 0));
		assertEquals("xsd:string", child(request, 0).getAttributeNS(XSI, "type"));
		assertEquals(XSD, child(request, 0).lookupNamespaceURI("xsd"));
		assertEquals("CartAdd", child(request, 0).getTextContent());
		assertName(null, "CartId", child(request, 1));
		assertEquals("true", child(request, 1).getAttributeNS(XSI, "nil"));
		assertFalse(child(request, 1).hasChildNodes());
		assertName(null, "Items", child(request, 2));
		assertFalse(child(request, 2).hasAttributeNS(XSI, "type"));
		Element itemElement = child(child(request, 2), 0);
		assertName(null, "Item", itemElement);
		assertName(null, "ASIN", child(itemElement, 0));
		assertEquals("xsd:int", child(itemElement, 1).getAttributeNS(XSI, "type"));
		assertEquals("2", child(itemElement, 1).getTextContent());
		assertNull(child(request, 3));
	}

	@Test
	public void replyRoundTripsThroughTransportIntoBags() throws Exception {
		// As AmazonApi.searchItems builds it: strings and an Integer ItemPage.
		PropertyBag op = new PropertyBag(AWS, "ItemSearch");
		op.addProperty("Operation", "ItemSearch");
		op.addProperty("Keywords", "soap & xml");
		op.addProperty("ItemPage", new Integer(3));
		TypeRegistry registry = new TypeRegistry(110);
		registry.request = op;
		reply = envelope("", "<ItemSearchResponse xmlns=\"urn:aws\" xmlns:xsi=\"" + XSI
				+ "\" xmlns:x=\"" + XSD + "\">\n <Items>\n  <Request><IsValid>True</IsValid></Request>\n"
				+ "  <TotalResults>12</TotalResults>\n"
				+ "  <Item><ASIN>1</ASIN><ItemAttributes><Author>A</Author> <Author>B</Author>"
				+ "<Title>T &amp; U</Title></ItemAttributes></Item>\n"
				+ "  <Item><ASIN>2</ASIN><ItemAttributes/></Item>\n"
				+ "  <Page xsi:type=\"x:int\">4</Page><Big xsi:type=\"x:long\">5000000000</Big>"
				+ "<Ok xsi:type=\"x:boolean\">1</Ok>\n </Items>\n</ItemSearchResponse>");

		new SoapTransport("http://127.0.0.1:" + server.getAddress().getPort() + "/onca")
				.call("http://soap.amazon.com", registry);

		assertEquals("http://soap.amazon.com", soapAction);
		assertTrue(received, received.indexOf("<ItemPage xsi:type=\"xsd:int\">3</ItemPage>") > 0);
		assertTrue(received, received.indexOf(">soap &amp; xml</Keywords>") > 0);

		PropertyBag response = (PropertyBag) registry.response;
		assertEquals("urn:aws", response.namespace);
		assertEquals("ItemSearchResponse", response.tag);
		PropertyBag items = (PropertyBag) response.getValueByName("Items");
		assertEquals("Request TotalResults Item Item Page Big Ok ", names(items));
		assertEquals("True", ((PropertyBag) items.getValueByName("Request")).getValueByName("IsValid"));
		assertEquals("12", items.getValueByName("TotalResults"));
		PropertyBag attributes = (PropertyBag) ((PropertyBag) items.getValue(2))
				.getValueByName("ItemAttributes");
		assertEquals("Author Author Title ", names(attributes));
		assertEquals("B", attributes.getValue(1));
		assertEquals("T & U", attributes.getValue(2));
		assertEquals("", ((PropertyBag) items.getValue(3)).getValueByName("ItemAttributes"));
		assertEquals(new Integer(4), items.getValueByName("Page"));
		assertEquals(new Long(5000000000L), items.getValueByName("Big"));
		assertEquals(Boolean.TRUE, items.getValueByName("Ok"));
	}

	@Test
	public void faultReplyIsThrownAsSoapFault() throws Exception {
		PropertyBag op = new PropertyBag(AWS, "CartGet");
		op.addProperty("CartId", "1");
		TypeRegistry registry = new TypeRegistry(110);
		registry.request = op;
		reply = envelope("", "<soap:Fault><faultcode>soap:Client</faultcode>\n"
				+ "<faultstring>Your request is missing a parameter</faultstring>"
				+ "<detail><e><f/></e></detail></soap:Fault>");
		try {
			new SoapTransport("http://127.0.0.1:" + server.getAddress().getPort() + "/")
					.call(null, registry);
			fail("no fault thrown");
		} catch (SoapFault fault) {
			// An IOException, which AmazonApi's catch turns into FetchException.
			assertEquals("Your request is missing a parameter", fault.getMessage());
			assertTrue(registry.fault == fault);
			assertNull(registry.response);
		}
	}

	@Test
	public void headerIsReadThroughXmlNodeBeforeTheBody() throws Exception {
		String header = "<soap:Header>\n <h:Session xmlns:h=\"urn:h\" h:id=\"7\">abc<h:Sub/>"
				+ "<h:Empty></h:Empty></h:Session>\n <Other/>\n</soap:Header>\n";
		TypeRegistry registry = new TypeRegistry(110);
		XmlPullParser parser = parser(envelope(header, "<CartGetResponse><Cart><CartId>9</CartId></Cart>"
				+ "</CartGetResponse>"));
		registry.readBody(parser);
		assertNull(registry.fault);
		PropertyBag cart = (PropertyBag) ((PropertyBag) registry.response).getValueByName("Cart");
		assertEquals("9", cart.getValueByName("CartId"));

		// The same header entries read by XmlNode and written back through XmlElement.
		parser = parser(envelope(header, ""));
		while (parser.next() != XmlPullParser.START_TAG || !parser.getName().equals("Header")) {
		}
		parser.next();
		XmlNode node = new XmlNode();
		node.parse(parser);
		parser.require(XmlPullParser.END_TAG, ENV, "Header");
		assertEquals(5, node.childCount());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		XmlSerializer serializer = new KXmlSerializer();
		serializer.setOutput(bytes, "UTF-8");
		node.writeChildren(serializer);
		serializer.flush();
		assertEquals("\n <h:Session h:id=\"7\" xmlns:h=\"urn:h\">abc<h:Sub />"
				+ "<h:Empty></h:Empty></h:Session>\n <Other />\n", bytes.toString("UTF-8"));
	}

	@Test
	public void tokenizerWalksTagsAsTheCatalogParsersDo() throws Exception {
		KXmlParser tokenizer = new KXmlParser();
		tokenizer.setInput(new StringReader("<Root><Skip a=\"1\"><x><y/></x></Skip>"
				+ "<Cat Name=\"n\"><Empty></Empty><Text>hi &amp; bye</Text>  <z/></Cat>   <After/></Root>"));
		tokenizer.next();
		tokenizer.next();
		assertEquals("Skip", tokenizer.currentTag);
		assertEquals("1", tokenizer.attribute(0));
		tokenizer.skip();
		tokenizer.next();
		assertEquals("Cat", tokenizer.currentTag);
		assertEquals("n", tokenizer.attribute(0));
		tokenizer.next();
		assertEquals("Empty", tokenizer.currentTag);
		assertEquals("", text(tokenizer));
		tokenizer.next();
		assertEquals("Text", tokenizer.currentTag);
		assertEquals("hi & bye", text(tokenizer));
		// Just after an end tag, skip passes the parent's end.
		tokenizer.skip();
		tokenizer.next();
		assertEquals("After", tokenizer.currentTag);
		tokenizer.next();
		assertEquals("After", tokenizer.currentTag);
		tokenizer.next();
		assertEquals("Root", tokenizer.currentTag);
		try {
			tokenizer.next();
			fail("moved past the end of the document");
		} catch (XmlException expected) {
		}
	}

	/** A text-only element's text, read as the catalog parsers read it. */
	private static String text(KXmlParser tokenizer) throws Exception {
		tokenizer.consumeTag();
		String text = tokenizer.readText();
		tokenizer.consumeTag();
		return text;
	}

	private static String envelope(String header, String body) {
		return "<?xml version=\"1.0\"?>\n<soap:Envelope xmlns:soap=\"" + ENV + "\">\n" + header
				+ "<soap:Body>\n" + body + "\n</soap:Body>\n</soap:Envelope>\n";
	}

	private static XmlPullParser parser(String xml) throws Exception {
		XmlPullParser parser = new org.kxml2.io.KXmlParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new ByteArrayInputStream(xml.getBytes("UTF-8")), "UTF-8");
		return parser;
	}

	/** The property names of a bag, read as AmazonApi and ResponseParser read them. */
	private static String names(PropertyBag bag) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < bag.size(); i++) {
			PropertyDefinition definition = new PropertyDefinition();
			bag.copyDefinition(i, null, definition);
			buffer.append(definition.tagName).append(' ');
		}
		return buffer.toString();
	}

	private static void assertName(String namespace, String name, Element element) {
		assertEquals(namespace, element.getNamespaceURI());
		assertEquals(name, element.getLocalName());
	}

	private static Element child(Element parent, int index) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && index-- == 0) {
				return (Element) node;
			}
		}
		return null;
	}
}
