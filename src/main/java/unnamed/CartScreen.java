package unnamed;

import com.soltelor.ShopEdge.midlets.ShopEdge;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * <p>This class implements the cart functionality, viz, display cart items.
 * It provides the user with the ability to delete and modify cart items.
 * Further it allows addition of new item from search/buildlist screen,
 * clearing the cart and e-mailing the current cart details.
 *  </p>
 */
public final class CartScreen implements CommandListener, Runnable {
	//Variable Declarations
    private final ShopEdge midlet;
    
    /**
     * Rows of cartList follow the order of items, so a list index doubles as an index into items.
     */
    private List cartList;
    private Form itemForm;
    private Vector items;
    private Cart cart;
    private CartItem selectedItem;
    
    /**
     * Selects what run() does on the worker thread: 0 add, 1 update quantity, 2 clear, 3 e-mail, 4
     * delete, 6 load. Every starter sets it before t.start().
     */
    private short action;
    /**
     * 0 shows the item read-only and 1 edits its quantity. showItemForm and showQuantityEdit
     * rebuild the form only in their own mode.
     */
    private short mode;
    private boolean cartEmpty = true;
    /**
     * Both tables are keyed by ASIN and filled in addItem. populateCartList looks up every cart
     * ASIN in them.
     */
    private Hashtable categories;
    private Hashtable iconUrls;
    private String emailAddress;
    private String cartText;
    public Displayable previousScreen;
    
    private StringItem titleItem;
    private StringItem categoryItem;       
    private StringItem priceItem;
    private StringItem quantityItem;
    private TextField quantityField;
    
    private CartItem newItem;

    // Commands
    private Command backCommand;
    private Command modifyCommand;
    private Command saveCommand;
    private Command deleteCommand;
    private Command emailCommand;
    private Command clearCartCommand;
    private Command newSearchCommand;
    private Command settingsCommand;
    private Command helpCommand;

    /**
     * Alerts get this screen as their listener, so MIDP no longer advances by itself on dismiss.
     * commandAction returns here on DISMISS_COMMAND.
     */
    private Displayable alertReturnScreen;
    
    /**
     * <p>The main constructor. It initilizes the cart screen and creates the
     * cart element on the user interface.</p>
     * @param midlet <code>ShopEdge</code> reference
     */
    public CartScreen(final ShopEdge midlet) {
        this.midlet = midlet;
        cart = new Cart();
        items = new Vector();
        categories = new Hashtable();
        iconUrls = new Hashtable();
        
        //Create commands
        backCommand = new Command("Back", Command.CANCEL, 1);
        modifyCommand = new Command("Modify", Command.ITEM, 2);
        saveCommand = new Command("Save", Command.ITEM, 3);
        deleteCommand = new Command("Delete item", Command.ITEM, 4);
        emailCommand = new Command("E-mail cart", Command.ITEM, 5);
        clearCartCommand = new Command("Clear cart", Command.ITEM, 6);
        newSearchCommand = new Command("New search", Command.ITEM, 8);
        settingsCommand = new Command("Settings", Command.ITEM, 9);
        helpCommand = new Command("Help", Command.ITEM, 10);

        createCartList();
        createItemForm();

        cartList.setCommandListener(this);
        itemForm.setCommandListener(this);
        
        mode = 0;
    }
    
    /** This private method creates the cart list with its commands. */
    private final void createCartList()
    {
        cartList = new List("ShopEdge\nMy Cart", List.IMPLICIT);
        cartList.addCommand(backCommand);
        cartList.addCommand(deleteCommand);
        cartList.addCommand(emailCommand);
        cartList.addCommand(clearCartCommand);
        cartList.addCommand(newSearchCommand);
        cartList.addCommand(settingsCommand);
        cartList.addCommand(helpCommand);
    }
    
    /** This private method creates the item display form on the user interface 
        with respective labels. */
    private final void createItemForm()
    {
        itemForm = new Form("ShopEdge\nCart item details");

        itemForm.addCommand(backCommand);
        itemForm.addCommand(helpCommand);
        
        titleItem = new StringItem("Title:", null);
        titleItem.setFont(Font.getFont(
            Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        categoryItem = new StringItem("Category:", null);
        categoryItem.setFont(Font.getFont(
            Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        priceItem = new StringItem("Price:", null);
        priceItem.setFont(Font.getFont(
            Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        quantityItem = new StringItem("Quantity:", null); 
        quantityItem.setFont(Font.getFont(
            Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));        
        // Three numeric characters bound the input to 0..999. applyQuantity narrows that to
        // 1..999.
        quantityField = new TextField("Quantity", null, 3, TextField.NUMERIC);
        
        itemForm.append(titleItem);
        itemForm.append(categoryItem);
        itemForm.append(priceItem);
        itemForm.append(quantityItem);
    }
    
    /** This private method loads the e-mail address the cart is sent to;
        it is null when it cannot be read. */
    private final void loadEmailAddress()
    {
    	try {
    		emailAddress = midlet.getSavedEmails();    		
    	}catch (Exception ex){    		
            emailAddress = null;
        }
    }
    
    /** This private method shows the details of the selected cart item
        in labels on the UI. */
    private final void showItemForm()
    {
        if(mode == 0)
        {
            // Slot 3 is the quantity slot appended last in createItemForm. The read-only label and
            // the edit field swap there.
            itemForm.delete(3);
            itemForm.append(quantityItem);
            try
            {
                // removeCommand is wrapped because the command may not be on the form yet.
                itemForm.removeCommand(saveCommand);
            }
            catch(Exception e){}

            itemForm.addCommand(modifyCommand);
            itemForm.addCommand(deleteCommand);
            itemForm.addCommand(newSearchCommand);
        }

        titleItem.setText(selectedItem.title + "\n");
        // category is the text copied in by populateCartList.
        categoryItem.setText(selectedItem.category + "\n");
        priceItem.setText(selectedItem.price + "\n");
        quantityItem.setText(selectedItem.quantity + "\n");
        Display.getDisplay(midlet).setCurrent(itemForm);
    }
    
    /** This private method shows the form on the user interface to edit the quantity
        of the product bought by the user.*/
    private final void showQuantityEdit()
    {
        if(mode == 1)
        {
            itemForm.delete(3);
            itemForm.append(quantityField);
            
            try
            {
                itemForm.removeCommand(modifyCommand);
            }
            catch(Exception e){}
            try
            {
                itemForm.addCommand(deleteCommand);
            }
            catch(Exception e){}
            itemForm.addCommand(saveCommand);
            itemForm.addCommand(newSearchCommand);
        }

        titleItem.setText(selectedItem.title + "\n");
        priceItem.setText(selectedItem.price + "\n");
        quantityField.setString("" + selectedItem.quantity);
        Display.getDisplay(midlet).setCurrent(itemForm);
    }
    
    /** This method sends the edited quantity of the selected product,
     * reloads the cart and puts it on the screen back. The function is fired
     * when user presses the SAVE command on the product quantity edit screen
     * 
     * @return boolean Whether the quantity found in the reloaded cart differs
     *         from the previous quantity
     * @throws FetchException
     * @throws SecurityException
     */
    private final boolean updateQuantity() throws FetchException, SecurityException
    {
        int origQty = selectedItem.quantity;
        // quantityField was already checked to hold 1..999 by applyQuantity before this thread
        // started.
        selectedItem.quantity = Integer.parseInt(quantityField.getString());
        
        AmazonApi.modifyCartItem(cart, selectedItem);
        
        refreshCart("Getting data from Amazon...");
        
        //Find the same item now in the cart
        int currQty = 0;
        Enumeration en = items.elements();
        while(en.hasMoreElements())
        {
            CartItem ci = (CartItem)en.nextElement();
            
            if(ci.asin.equals(selectedItem.asin))
            {
                currQty = ci.quantity;
                break;
            }
        }

        // True only when the server's quantity changed. For example, orig 2 and new 5: the server
        // shows 5, giving true; the server still shows 2, giving false.
        return !(origQty == currQty);
    }
    
    /** <p>Performs the pending cart action in a background thread</p> */
    public final void run()
    {
        try
        {
            switch (action)
            {
              // Load cart. cartEmpty is only ever set to true here, never cleared.
              case 6:
                try
                {
                    Thread.sleep(100);
                }
                catch(Exception e){}
                AmazonApi.getCart(cart,items);
                if (items.size() == 0)
                {
                    cartEmpty = true;
                }
                populateCartList();
                Display.getDisplay(midlet).setCurrent(cartList);
                break;

              case 0:
                try
                {
                    Thread.sleep(100);
                }
                catch(Exception e){}
                AmazonApi.addToCart(cart,newItem);
                
                refreshCart("Getting data from Amazon...");
                // The add is the only path that sets cartEmpty back to false.
                cartEmpty = false;
                
                showInfo("Added successfully", previousScreen);
                
                break;

              case 1:
                if(updateQuantity())
                {
                    showInfo("Updated successfully", cartList);
                }
                else
                {
                    showError("Quantity could not be updated", itemForm);
                }
                break;
              case 3:
                AmazonApi.sendEmail(cart.cartId, emailAddress, cartText);
                refreshCart("Getting data from Amazon...");
                showInfo("Email sent successfully", cartList);
                break;
              case 2:
                AmazonApi.clearCart(cart);
                cartEmpty = true;
                
                refreshCart("Sending data to Amazon....");
                
                showInfo("Cart cleared successfully", cartList);                
                break;
              // Delete is sent as a modify with quantity 0, set in deleteItem.
              case 4:
                AmazonApi.modifyCartItem(cart, selectedItem);
                refreshCart("Sending data to Amazon....");
                // Only the category entry is dropped; the icon entry for the ASIN stays.
                categories.remove(selectedItem.asin);
                showInfo("Item deleted successfully", cartList);                
                break;
            }
        }
        catch (FetchException ex)
        {
            showError("Operation could not be performed.", cartList);        	
        }
        catch(SecurityException ex)
        {
            switch(action)
            {
              case 0:
              case 6:
                Display.getDisplay(midlet).setCurrent(previousScreen);
                break;
              default:
                Display.getDisplay(midlet).setCurrent(cartList);
                break;
            }
        }
        finally
        {
            // Runs after every action, successful or not.
            midlet.addBackCommand();
        }
    }
    
    /** This method shows an info popup on user screen and then returns
     * to the given screen.
     * 
     * @param string String Message text
     * @param nextScreen Displayable Screen to go to after the message
     */
    private final void showInfo(final String string, final Displayable nextScreen)
    {
    	// The alert records where DISMISS_COMMAND leads.
    	alertReturnScreen = nextScreen;
    	
        Alert message = new Alert("Information", string, null, AlertType.INFO);
        // Two seconds. Errors use FOREVER instead, so the user must dismiss them.
        message.setTimeout(2000);
        message.setCommandListener(this);
        Display.getDisplay(midlet).setCurrent(message, nextScreen);
    }    
    
    /** This method shows an error popup on user screen when a problem
     * has occured.
     * 
     * @param string String Message text
     * @param nextScreen Displayable Screen to go to after error
     */
    private final void showError(final String string, final Displayable nextScreen)
    {
    	alertReturnScreen = nextScreen;
    	
        Alert message = new Alert("Error", string, null, AlertType.ERROR);
        message.setTimeout(Alert.FOREVER);
        message.setCommandListener(this);
        Display.getDisplay(midlet).setCurrent(message, nextScreen);    	
    }

    /** This method checks the entered qty and, when it differs from the
        current one, starts sending it to Amazon. */
    
    private final void applyQuantity(String qty)
    {
        int newQty;
        try
        {
            if((qty == null) || (qty.length() < 1))
            {
                showError("Invalid quantity", itemForm);
                return;
            }
            newQty = Integer.parseInt(qty);
            // Matches the three-digit field; 0 is refused here, since zero quantity means delete.
            if((newQty < 1) || (newQty > 999))
            {
                showError("Qty. should be more than 0 and less than 1000", itemForm);
                return;
            }
        }
        catch(NumberFormatException e)
        {
            showError("Invalid quantity", itemForm);
            return;
        }
        int oldQty = selectedItem.quantity;
        
        // An unchanged quantity makes no request, only an info alert.
        if(oldQty != newQty)
        {
            midlet.setLoadingStatus("Sending data to Amazon....");
            midlet.removeBackCommand();
            midlet.showLoading();

            Thread t = new Thread(this);
            // action is written before start(), so run() sees 1.
            action = 1; 
      
            t.start();
        }
        else
        {
            showInfo("New qty. specified is as current qty.", itemForm);
        }               
    }   

    // Sets the quantity to zero to delete it from the cart
    /** This method deletes an existing items stored in user's cart.
     */
    private final void deleteItem()
    {
        if(!cartEmpty)
        {
            midlet.setLoadingStatus("Sending data to Amazon....");
            midlet.removeBackCommand();
            midlet.showLoading();
            // Zero is what makes modifyCartItem in run() remove the item.
            selectedItem.quantity = 0;

            Thread t = new Thread(this);
            action = 4;
            t.start();
        }
        else
        {
            showError("Cart is empty", cartList);
        }
    }
    
    /** This methods clears the cart and initializes the user cart empty */
    private final void clearCart()
    {
        if(!cartEmpty)
        {
            midlet.setLoadingStatus("Sending data to Amazon....");
            midlet.removeBackCommand();
            midlet.showLoading();

            Thread t = new Thread(this);
            action = 2;
            t.start();
        }
        else
        {
            showError("Cart is empty", cartList);
        }
    }
    
    /** This method changes to cart contents to readable text that can be mailed. */
    private final void buildEmailText()
    {
        // Produces one numbered line per item, such as "1) title\n2) title\n". When the cart is
        // empty, cartText keeps its old value.
        if(!cartEmpty)
        {
            Enumeration en = items.elements();
            int index = 1;
            cartText = "";
            while(en.hasMoreElements())
            {
                CartItem ci = (CartItem)en.nextElement();
                cartText = cartText + index + ") " + ci.title + "\n";
                index++;
            }
        }
    }
    
    /** This method emails the cart details to user on his registered email address */
    public final void emailCart()
    {
        if(!cartEmpty)
        {
            loadEmailAddress();
            buildEmailText();
            
            // With no address, nothing is sent. The midlet is handed cartList as the return screen
            // instead.
            if((emailAddress == null) || (emailAddress.length() <= 0))
            {
                midlet.setScreen((short)3, cartList);
                midlet.showEmailError();
            }
            else
            {
                // Comma-separated addresses are shown one per line.
                midlet.setLoadingStatus("Emailing cart details to:\n" + emailAddress.replace(',', '\n'));
                midlet.removeBackCommand();
                midlet.showLoading();

                Thread t = new Thread(this);
                action = 3;
                t.start();
            }
        }
        else
        {
            showError("Cart is empty", cartList);  
        }
    }
    
    /** This method stores the item selected in the cart list. */
    private final void selectItem()
    {
        // Errors are swallowed, so selectedItem keeps its previous value when the index is
        // invalid, such as -1.
        try
        {
            if(!cartEmpty)
            {
                int index = cartList.getSelectedIndex();
                selectedItem = (CartItem) items.elementAt(index);
            }
        }
        catch (Exception ex) {}
    }
    
    /** This method checks for similarity in products of the search results
     * and the items already in cart */
    private final boolean containsAsin(Hashtable item)
    {
        Enumeration en = items.elements();
        boolean containsAsin = false;
        
        while(en.hasMoreElements())
        {
            CartItem i = (CartItem)en.nextElement();
            // Each entry must carry "ASIN"; a missing key throws NullPointerException.
            String asin = item.get("ASIN").toString();
            
            if(i.asin.equals(asin))
            {
                containsAsin = true;
                break;
            }        
        }
        return(containsAsin);
    }
    
    /** This method adds selected item to the cart list of the user */
    public final void addItem(Hashtable item)
    {
        // A duplicate ASIN shows an error instead of sending a request.
        if(!containsAsin(item))
        {
            midlet.setLoadingStatus("Sending data to Amazon....");
            midlet.removeBackCommand();
            midlet.showLoading();
            newItem = new CartItem();

            String asin = item.get("ASIN").toString();
            newItem.asin = asin;
            newItem.quantity = 1;
            // Stored before the request because the reload in run() needs both maps for every row.
            // Entries need "Category" and "IconURL" keys.
            categories.put(asin, item.get("Category").toString());
            iconUrls.put(asin, item.get("IconURL").toString());

            Thread t = new Thread(this);
            action = 0;
            t.start();
        }
        else
        {
            showError("Selected item is already available in cart", previousScreen);
        }
    }
    
    /** This method deletes existing items from the list form.
     * It is used first to clear the display after which it refreshes the list
     * as a fresh page.
     */
    private final void clearCartList()
    {
        int listCount = cartList.size();
        
        // Always deletes index 0, since the remaining rows shift down after each delete.
        for(int i = 0; i < listCount; i++)
        {
            cartList.delete(0);
        }
    } 

    /** This method reloads the cart items from the Amazon Server and redraws the list */
    private final void refreshCart(String string) throws FetchException, SecurityException
    {
        // items is cleared first so a failed fetch leaves no stale rows.
        items.removeAllElements();
        midlet.setLoadingStatus(string);
        midlet.removeBackCommand();
        midlet.showLoading();

        try{Thread.sleep(10);}catch(Exception e){}

        // Fills items in place; it is shared with the list indices.
        AmazonApi.getCart(cart,items);

        if(items.size() == 0)
        {
            cartEmpty = true;
        }

        populateCartList();
    }

    /** This method loads the cart's existing items in user cart from the Amazon Server */
    public final void loadCart()
    {
        midlet.setLoadingStatus("Getting data from Amazon....");
        midlet.removeBackCommand();
        midlet.showLoading();
        // Cleared on the UI thread before the worker starts.
        items.removeAllElements();

        Thread t = new Thread(this);
        action = 6;
        t.start();
    }
        
    /** This method creates the display of cart items list for the screen to be
     * input on the screen for product display*/
    private final void populateCartList()
    {
        clearCartList();
        if(!cartEmpty)
        {
            Enumeration en = items.elements();
            while(en.hasMoreElements())
            {
                CartItem ci = (CartItem)en.nextElement();
                ci.category = categories.get(ci.asin).toString();
                String iconUrl = iconUrls.get(ci.asin).toString();
                Image image = null;
                try
                {
                    // An icon that cannot be loaded leaves image null, and the row is listed
                    // without it.
                    image = Image.createImage(this.getClass().
                                                    getResourceAsStream(iconUrl));
                }
                catch(IOException ex)
                {
                	// the item is listed without an icon
                }
                cartList.append(ci.title, image);
            }

            // Fonts are set after all rows exist, one per index.
            for(int i = 0; i < cartList.size(); i++)
            {
                cartList.setFont(i, Font.getFont(
                    Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            }
            
        }
        else
        {
            // Placeholder row; SELECT is ignored while cartEmpty so it is never treated as an
            // item.
            cartList.append("Cart is empty", null);
        }
    }
    /**This method gives the command action wrt buttons pressed for perfroming the action */
    public final void commandAction(Command c, Displayable d)
    {
        if(c == List.SELECT_COMMAND)
        {
            if(!cartEmpty)
            {
                mode = 0;

                if(d == cartList)
                {
                    selectItem();
                    showItemForm();
                }
            }
        }
        else if(c == clearCartCommand)
        {
            clearCart();
        }
        else if(c == deleteCommand)
        {
            // From the list, the highlighted row is selected first. From itemForm, the item
            // already shown is deleted.
            if(d == cartList)
                selectItem();
            deleteItem();
        }
        else if(c == newSearchCommand)
        {
            midlet.navigate((short)13);
        }
        else if(c == emailCommand)
        {
            emailCart();
        }
        else if(c == modifyCommand)
        {
            if(d == cartList)
            {
                mode = 1;
                selectItem();
                showQuantityEdit();
            }
            else if((d == itemForm) && (mode == 0))
            {
                mode = 1;
                showQuantityEdit();
            }
        }
        else if ( c == backCommand)
        {
            if(d == cartList)
            {
                Display.getDisplay(midlet).setCurrent(previousScreen);
            }
            else if(d == itemForm)
            {
                if(mode == 0)
                {
                    Display.getDisplay(midlet).setCurrent(cartList);
                }
                else
                {
                    // Leaving the form always resets to view mode, so the next showItemForm
                    // rebuilds slot 3.
                    mode = 0;
                    Display.getDisplay(midlet).setCurrent(cartList);
                }
            }
        }
        else if(c == saveCommand)
        {
            applyQuantity(quantityField.getString());
        }
        else if (c == settingsCommand)
        {
            //navigate to settings screen
            midlet.setScreen((short)3, cartList);
            midlet.navigate((short)8);
        }
        else if ( c == Alert.DISMISS_COMMAND )
            Display.getDisplay(midlet).setCurrent(
                alertReturnScreen);
        else if (c == helpCommand)
        {//navigate to help screen
        	if (d == cartList)
        	{
        		midlet.setScreen((short)4, cartList);
        		midlet.navigate((short)9);
        	}
        	if (d == itemForm)
        	{
        		midlet.setScreen((short)4, itemForm);
        		midlet.navigate((short)9);
        	}
        }
    }
}
