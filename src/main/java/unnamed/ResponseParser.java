/*
 * Turns parsed response trees of PropertyBag nodes into Hashtables, Vectors and cart objects. Each
 * walker steps through a bag's children by index and fills a new PropertyDefinition through
 * copyDefinition, sharing one prefixes table, to learn the child's tagName; getValueByName reads a
 * named child directly. Most optional lookups sit in try blocks that drop their exceptions, so a
 * missing node leaves a key out or keeps a default. parseItemDetails drives parseItemFields and
 * parseReviews for one item. The other public methods each handle one reply kind: search results,
 * reviews, cart replies, cart contents and wish lists.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class ResponseParser {
    /**
     * Copies an attributes bag into fields. ListPrice becomes its FormattedPrice string, and
     * Address becomes one multi-line string. Every other tag is collected as strings in a Vector
     * under its own name, so two Author nodes give a two-element Vector. Unlike ListPrice, the
     * Address cast sits outside any try, so a non-bag Address value throws to the caller.
     */
    private static final void parseItemFields(PropertyBag root, Hashtable fields) {
        Hashtable prefixes = new Hashtable();
        String str;
        for (int i = 0; i < root.size(); i++) {
            PropertyDefinition definition = new PropertyDefinition();
            root.copyDefinition(i, prefixes, definition);
            if ((str = definition.tagName).equals("ListPrice")) {
                try {
                    PropertyBag listPrice = (PropertyBag)root.getValue(i);
                    fields.put(new String("ListPrice"), (listPrice.getValueByName("FormattedPrice")).toString());
                } catch (Exception e) {}
            } else if (str.equals("Address")) {
                PropertyBag address = (PropertyBag)root.getValue(i);
                // When a part's lookup or toString fails, neither its text nor its newline is
                // appended. An address with only City and Country yields "City\nCountry\n".
                StringBuffer addressbuffer = new StringBuffer();
                try {
                    addressbuffer.append((address.getValueByName("Address1")).toString());
                    addressbuffer.append('\n');
                } catch (Exception e) {}
                try {
                    addressbuffer.append((address.getValueByName("Address2")).toString());
                    addressbuffer.append('\n');
                } catch (Exception e) {}
                try {
                    addressbuffer.append((address.getValueByName("Address3")).toString());
                    addressbuffer.append('\n');
                } catch (Exception e) {}
                try {
                    addressbuffer.append((address.getValueByName("City")).toString());
                    addressbuffer.append('\n');
                } catch (Exception e) {}
                try {
                    addressbuffer.append((address.getValueByName("State")).toString());
                    addressbuffer.append('\n');
                } catch (Exception e) {}
                try {
                    addressbuffer.append((address.getValueByName("Country")).toString());
                    addressbuffer.append('\n');
                } catch (Exception e) {}
                fields.put(new String("Address"), new String(addressbuffer));
            } else {
                // Any existing non-Vector value under this tag is overwritten by a new Vector, so
                // only Vector entries accumulate repeated tags.
                if (!(fields.get(str) instanceof Vector)) {
                    fields.put(str, new Vector());
                }
                Vector vec = (Vector)fields.get(str);
                vec.addElement(root.getValue(i).toString());
            }
        }
    }

    /**
     * Appends one Hashtable per item bag to resultitems. ASIN and DetailPageURL strings are added
     * when present. Title is stored as a one-element Vector, the same shape parseItemFields gives
     * ordinary tags. An ItemAttributes node without a title still yields Title mapped to a Vector
     * holding an empty string.
     */
    public final static void parseSearchResults(Vector items, Vector resultitems) {
        for (Enumeration en = items.elements() ; en.hasMoreElements() ;) {
            PropertyBag root = (PropertyBag)en.nextElement();
            Hashtable prefixes = new Hashtable();
            Hashtable resultitem = new Hashtable();
            for (int i = 0; i < root.size(); i++) {
                PropertyDefinition definition = new PropertyDefinition();
                root.copyDefinition(i, prefixes, definition);
                if ((definition.tagName).equals("ASIN")) {
                    resultitem.put(new String("ASIN"), (root.getValue(i)).toString());
                }
                if ((definition.tagName).equals("DetailPageURL")) {
                    resultitem.put(new String("DetailPageURL"), (root.getValue(i)).toString());
                }
                if ((definition.tagName).equals("ItemAttributes")) {
                    PropertyBag attribute = (PropertyBag)root.getValue(i);
                    String temp = new String();
                    try {
                        temp = (attribute.getValueByName("Title")).toString();
                    } catch (Exception e) {}
                    Vector title = new Vector();
                    title.addElement(temp);
                    resultitem.put(new String("Title"), title);
                }
            }
            resultitems.addElement(resultitem);
        }
    }

    /**
     * Precondition: fields must already map "Reviews" to a Vector, or the cast or addElement below
     * throws. ItemInfo fields hold Content in content, the parsed Rating in rating and Summary
     * in summary.
     */
    private static final void parseReviews(PropertyBag root, Hashtable fields) {
        Hashtable prefixes = new Hashtable();
        for (int i = 0; i < root.size(); i++) {
            PropertyDefinition definition = new PropertyDefinition();
            root.copyDefinition(i, prefixes, definition);
            if ((definition.tagName).equals("Review")) {
                PropertyBag reviewBag = (PropertyBag)root.getValue(i);
                // Each Review gets its own ItemInfo, and any field whose lookup fails keeps its
                // default.
                ItemInfo review = new ItemInfo();
                try {
                    review.content = (reviewBag.getValueByName("Content")).toString();
                } catch (Exception e) {}
                try {
                    review.rating = TextUtil.parseRating((reviewBag.getValueByName("Rating")).toString());
                } catch (Exception e) {}
                try {
                    review.summary = (reviewBag.getValueByName("Summary")).toString();
                } catch (Exception e) {}
                Vector rev = (Vector)fields.get("Reviews");
                rev.addElement(review);
            }
        }
    }

    /**
     * Fills fields from one item bag. It returns TotalReviews as an int, or 0 when there is no
     * CustomerReviews node or the count doesn't parse. The SmallImage and MediumImage lookups are
     * not in try blocks, so a malformed image node throws to the caller.
     */
    public static final int parseItemDetails(Hashtable fields, PropertyBag root) {
        Hashtable prefixes = new Hashtable();
        String str;
        int reviews = 0;
        for (int i = 0; i < root.size(); i++) {
            PropertyDefinition definition = new PropertyDefinition();
            root.copyDefinition(i, prefixes, definition);
            if ((str = definition.tagName).equals("ASIN")) {
                fields.put(new String("ASIN"), (root.getValue(i)).toString());
            } else if (str.equals("DetailPageURL")) {
                fields.put(new String("DetailPageURL"), (root.getValue(i)).toString());
            } else if (str.equals("SmallImage")) {
                PropertyBag image = (PropertyBag)root.getValue(i);
                fields.put(new String("SmallImage"), (image.getValueByName("URL")).toString());
            } else if (str.equals("MediumImage")) {
                PropertyBag image = (PropertyBag)root.getValue(i);
                fields.put(new String("MediumImage"), (image.getValueByName("URL")).toString());
            } else if (str.equals("ItemAttributes")) {

                PropertyBag attributes = (PropertyBag)root.getValue(i);
                parseItemFields(attributes, fields);
            } else if (str.equals("Offers")) {
                try {
                    PropertyBag offers = (PropertyBag)root.getValue(i);
                    PropertyBag offer = (PropertyBag)offers.getValueByName("Offer");
                    PropertyBag offerlisting = (PropertyBag)offer.getValueByName("OfferListing");
                    PropertyBag price = (PropertyBag)offerlisting.getValueByName("Price");
                    fields.put(new String("Price"), (price.getValueByName("FormattedPrice")).toString());
                } catch (Exception e) {}
            } else if (str.equals("CustomerReviews")) {
                PropertyBag cRev = (PropertyBag)root.getValue(i);
                int rating = 0;
                try {
                    // Rating is stored as an Integer only when parseRating succeeds.
                    rating = TextUtil.parseRating((cRev.getValueByName("AverageRating")).toString());
                    fields.put(new String("Rating"), new Integer(rating));
                } catch (Exception e) {}

                try {
                    reviews = Integer.parseInt(((cRev.getValueByName("TotalReviews")).toString()));
                } catch (Exception e) {}
                // Reviews is set to an empty Vector before parseReviews runs, which meets its
                // precondition. A second CustomerReviews node would replace the earlier list.
                fields.put(new String("Reviews"), new Vector());
                parseReviews(cRev, fields);
            }
        }
        return reviews;
    }

    /**
     * Appends the reviews of each CustomerReviews child of root to the existing Reviews Vector.
     * Callers must have created that Vector first, for example through parseItemDetails, and new
     * reviews go after any already there.
     */
    public static final void parseCustomerReviews(Hashtable fields, PropertyBag root) {
        Hashtable prefixes = new Hashtable();

        for (int i = 0; i < root.size(); i++) {
            PropertyDefinition definition = new PropertyDefinition();
            root.copyDefinition(i, prefixes, definition);
            if ((definition.tagName).equals("CustomerReviews")) {
                PropertyBag cRev = (PropertyBag)root.getValue(i);
                parseReviews(cRev, fields);
            }
        }

    }

    /**
     * Reads a cart reply. The Request and IsValid lookups are outside any try, so their exceptions
     * reach the caller. Any IsValid other than the exact string True leaves cart and item
     * untouched. With type 0, the cart's CartId, HMAC and PurchaseURL are taken from root. For
     * every type, the CartItemId of the CartItems entry whose ASIN equals item.asin is copied into
     * item.
     */
    public static final void parseCartResponse(Cart cart, CartItem item, PropertyBag root, short type) {
        String IsValid;
        PropertyBag Request = (PropertyBag)root.getValueByName("Request");
        IsValid = (Request.getValueByName("IsValid")).toString();
        if (IsValid.equals("True")) {
            try {
                Request.getValueByName("Errors");
            } catch (Exception e) {}
            Hashtable prefixes = new Hashtable();
            if (type == 0) {
                for (int i = 0; i < root.size(); i++) {
                    PropertyDefinition definition = new PropertyDefinition();
                    root.copyDefinition(i, prefixes, definition);
                    if ((definition.tagName).equals("CartId")) {
                        cart.cartId = (root.getValue(i)).toString();
                    }
                    if ((definition.tagName).equals("HMAC")) {
                        cart.hmac = (root.getValue(i)).toString();
                    }
                    if ((definition.tagName).equals("PurchaseURL")) {
                        cart.purchaseUrl = (root.getValue(i)).toString();
                    }
                }
            }
            // A failure anywhere in this walk ends it quietly and keeps any CartItemId already
            // set. If several entries share the ASIN, the last one read wins.
            try {
                PropertyBag cartitems = (PropertyBag)root.getValueByName("CartItems");
                Hashtable prefixes1 = new Hashtable();
                for (int i = 0; i < cartitems.size(); i++) {
                    PropertyDefinition definition = new PropertyDefinition();
                    cartitems.copyDefinition(i, prefixes1, definition);
                    if ((definition.tagName).equals("CartItem")) {
                        PropertyBag cartitem = (PropertyBag)cartitems.getValue(i);
                        String asin;
                        asin = (cartitem.getValueByName("ASIN")).toString();
                        if (asin.equals(item.asin)) {
                            item.cartItemId = (cartitem.getValueByName("CartItemId")).toString();
                        }
                    }
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Appends one CartItem per CartItem node, even when all its fields are missing. The formatted
     * price goes into price, and quantity keeps its default if unparsable.
     */
    public static final void parseCartItems(PropertyBag root, Vector cartItems) {
        Hashtable prefixes = new Hashtable();
        for (int i = 0; i < root.size(); i++) {
            PropertyDefinition definition = new PropertyDefinition();
            root.copyDefinition(i, prefixes, definition);
            // Only children tagged CartItems are walked; other top-level nodes are skipped.
            if ((definition.tagName).equals("CartItems")) {
                PropertyBag cartItemsBag = (PropertyBag)root.getValue(i);
                for (int j = 0; j < cartItemsBag.size(); j++) {
                    // A new prefixes table is made for each inner child, while the outer loop
                    // shares one.
                    Hashtable inner_prefixes = new Hashtable();
                    PropertyDefinition innerDefinition = new PropertyDefinition();
                    cartItemsBag.copyDefinition(j, inner_prefixes, innerDefinition);
                    if ((innerDefinition.tagName).equals("CartItem")) {
                        PropertyBag cartItem = (PropertyBag)cartItemsBag.getValue(j); {
                            CartItem item = new CartItem();
                            try {
                                item.cartItemId = ((cartItem.getValueByName("CartItemId")).toString());
                            } catch (Exception e) {}
                            try {
                                item.asin = ((cartItem.getValueByName("ASIN")).toString());
                            } catch (Exception e) {}
                            try {
                                item.title = ((cartItem.getValueByName("Title")).toString());
                            } catch (Exception e) {}
                            try {
                                item.quantity = (Integer.parseInt((cartItem.getValueByName("Quantity")).toString()));
                            } catch (Exception e) {}
                            try {
                                PropertyBag price = (PropertyBag)cartItem.getValueByName("Price");
                                item.price = (price.getValueByName("FormattedPrice")).toString();
                            } catch (Exception e) {}

                            cartItems.addElement(item);
                        }
                    }
                }
            }
        }
    }

    /**
     * Works like parseSearchResults, but each Hashtable starts with CustomerName and also takes
     * DateAdded, QuantityDesired, QuantityReceived and ListItemId as strings. An Item node
     * supplies ASIN and a one-element Title Vector. A null customerName makes Hashtable.put throw.
     */
    public static final void parseWishList(Vector items, Vector resultitems, String customerName) {
        for (Enumeration en = items.elements() ; en.hasMoreElements() ;) {
            PropertyBag root = (PropertyBag)en.nextElement();
            Hashtable prefixes = new Hashtable();
            Hashtable resultitem = new Hashtable();
            resultitem.put(new String("CustomerName"), customerName);
            for (int i = 0; i < root.size(); i++) {
                PropertyDefinition definition = new PropertyDefinition();
                root.copyDefinition(i, prefixes, definition);
                if ((definition.tagName).equals("DateAdded")) {
                    resultitem.put(new String("DateAdded"), (root.getValue(i)).toString());
                } else if ((definition.tagName).equals("QuantityDesired")) {
                    resultitem.put(new String("QuantityDesired"), (root.getValue(i)).toString());
                } else if ((definition.tagName).equals("QuantityReceived")) {
                    resultitem.put(new String("QuantityReceived"), (root.getValue(i)).toString());
                } else if ((definition.tagName).equals("ListItemId")) {
                    resultitem.put(new String("ListItemId"), (root.getValue(i)).toString());
                } else if ((definition.tagName).equals("Item")) {
                    PropertyBag attribute;
                    String temp = new String();
                    // If the ASIN lookup fails, Title is still set to a Vector with an empty
                    // string. If only the title lookup fails, ASIN stays set.
                    try {
                        PropertyBag item = (PropertyBag)root.getValue(i);
                        resultitem.put(new String("ASIN"), (item.getValueByName("ASIN")).toString());
                        attribute = (PropertyBag)item.getValueByName("ItemAttributes");
                        temp = (attribute.getValueByName("Title")).toString();
                    } catch (Exception e) {}
                    Vector title = new Vector();
                    title.addElement(temp);
                    resultitem.put(new String("Title"), title);
                }
            }
            resultitems.addElement(resultitem);
        }
    }
}
