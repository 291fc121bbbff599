package unnamed;

import com.soltelor.ShopEdge.midlets.ShopEdge;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Controller for the search form, the result list, the sort options list and the page list.
 * Searches and item lookups are run in a background thread.
 */
public final class SearchController implements CommandListener, Runnable {
  private Form searchForm;
  private List resultList;
  private List sortList;
  private List pageList;  
  private ShopEdge shop;
  public Displayable backScreen;
  private Displayable returnScreen;
  private Displayable alertReturn;
  private Vector categories = new Vector();
  private ListMode currentCategory;
  private Vector formItems;                   // The items shown on the search form.
  private Hashtable searchParams;            // A hashtable for holding search parameter objects.
  public Hashtable itemDetails;              // A hashtable for holding the retrieved item object (from search results or list).
  private Vector results = new Vector();     // The search results.
  private Vector previousResults = new Vector();
  private Thread worker;
  private short task;                         // For keeping track of which job to run in the Runnable task.
  private String sortValue;                   // The current sorting method.
  private String sortLabel;
  private int sortIndex;                      // The index of the selected option in the sort options screen.
  private int itemPage;
  private int pageGroup;
  private int pageCount;
  private int pageGroupCount;
  private int pageSize;
  private int resultCount;
  private int pageItemCount;
  private boolean freshSearch;
  private Command backCommand;
  private Command searchCommand;
  private Command cartCommand;
  private Command sortCommand;
  private Command newSearchCommand;
  private Command helpCommand;
  private Command detailsCommand;
  private Command backListCommand;
  private Command listCartCommand;
  private Command listNewSearchCommand;
  private Command addToCartCommand;
  private Command listSortCommand;
  private Command listHelpCommand;  
  private Command prevPageCommand;
  private Command nextPageCommand;
  private Command goToCommand;
  private Command sortBackCommand;
  private Command moreCommand;
  private Command prevCommand;
  private Command pageBackCommand;
  private String sortByLabel = "Sort By: ";
  private String defaultSort = "Default"; 
  private static short sortMode;    // For specifying the mode of the sort options screen.
  private static short nextDestination; // The screen (form or list) the cart was opened from or the item was added from.
  /**
   * Shared by sortMode and nextDestination: 0 stands for the search form, 1 for the result list.
   */
  private static short FROM_SEARCH_FORM = 0;
  private static short FROM_RESULT_LIST = 1;
  
  /**
   * Creates the search form, the sort options list and the result list.
   */
  public SearchController(ShopEdge shop) {
    this.shop = shop;    
    initSearchForm();
    initSortList();
    initResultList();    
  }
   
  /**
   * Copies all elements from the source vector to the target vector, replacing any existing content of the target.
   * @param source   The vector to copy elements from.
   * @param target   The vector to copy elements to.
   */
  private final void copyElements(Vector source, Vector target) {
    // The target is cleared first, so passing the same vector as both arguments empties it.
    target.removeAllElements();
    for (int i = 0; i < source.size(); i++) {
      target.addElement(source.elementAt(i));
    }
  }
  
  /**
   * Sets the item's category from its first product group.
   */
  private final void mapCategory() {
    String category;
    Vector groups;
    // Requires a ProductGroup Vector with at least one element; only the first group is used.
    groups = (Vector)itemDetails.get("ProductGroup");
    category = TextUtil.mapProductGroup(groups.elementAt(0).toString());
    itemDetails.put("Category", category);
  }
  
  /**
   * Adds the "Add to cart" command to the result list unless the current category is "restaurant".
   */
  private final void updateAddCommand() {
    try {
      // Removed first, so a restaurant category never keeps the command left there by an earlier
      // category.
      resultList.removeCommand(addToCartCommand);
    }
    catch (Exception e) {
      
    }
    if (!currentCategory.name.equals("restaurant")) {
      resultList.addCommand(addToCartCommand);
    }    
  }
  
  private final void showResults() {
    prepareResults();
    updateAddCommand();
    showResultTitles();
    showResultList();
  }
  
  /**
   * Handles the actual processing of the current task. It either starts a search or gets the details for a selected item.
   */
  public final void run() {
    try {
      switch (task) {
        case 0:
          // Reset the result vector and perform a new search.
          results.removeAllElements();
          // prepareResults treats resultCount as the total across all pages and results as the
          // current page only.
          resultCount = AmazonApi.searchItems(searchParams, results);
          if (resultCount != 0) {
            showResults();
          }
          else {
            resetForm();
            showAlert("No Results", "There are no results available for the entered criteria!", searchForm);
          }
        break;
        case 1:
          // "Save" the current result set so that it is possible to go back to the result list if there are no result for the lookup.
          previousResults.removeAllElements();
          copyElements(results, previousResults);
          // Fetch the results for the given item.
          results.removeAllElements();
          try {
            Thread.sleep(100);
          }
          catch (Exception e) {
          
          }
          AmazonApi.lookupSimilar(itemDetails, results);
          // For a lookup, the count is simply the number of entries returned.
          resultCount = results.size();
          if (resultCount != 0) {
            showResults();
          }
          else {
            // The earlier page goes back into results, so the result list still matches what is on
            // screen.
            copyElements(previousResults, results);
            previousResults.removeAllElements();
            resetForm();
            showAlert("No Results", "There are no results available for the entered criteria!", backScreen);
          }
        break;        
        case 2:
          // Fetch the specified item details.
          AmazonApi.lookupItem(itemDetails);
          // Now map the product group to the item itself.
          mapCategory();
          // Finally add the item to the cart.
          addItemToCart();
        break;
        case 3:
          // Perform a list search or new list if needed.
          if (freshSearch) {
            freshSearch = false;
            AmazonApi.searchList(searchParams);
          }
          results.removeAllElements();
          resultCount = AmazonApi.lookupList(searchParams, results);
          if (resultCount != 0) {
            showResults();
          }
          else {
            resetForm();
            showAlert("No Results", "There are no results available for the entered criteria!", searchForm);
          }
        break;        
      }
    }
    catch (InvalidIsbnException ex) {
      /* The entered ISBN was invalid, return to the search form and display info. */
      showSearchForm();
      showAlert("Invalid ISBN", "Please enter a valid ISBN number.", searchForm);
    }
    catch (FetchException ex) {
      /* The fetch operation was unsuccessful, send user back to the screen the operation was started from and display info. */
      resolveReturnScreen();
      showAlert("Error", "Operation could not be performed.", returnScreen);
    }
    catch (SecurityException ex) {
      /* Send user back to the original screen without an alert. */   
      resolveReturnScreen();
      Display.getDisplay(shop).setCurrent(returnScreen);      
    }
    catch (ApiException ex) {
    
    }
    catch (Exception ex) {
      /* Any other exception, send user directly to the search form without any alert as explanation. */
      Display.getDisplay(shop).setCurrent(searchForm);
    }
  }
  
  /**
   * Resolves the "returnScreen" object, which is used as a known location to return to when an alert is displayed or the
   * running operation is cancelled. The displayable depends on the current task.
   */
  private final void resolveReturnScreen() {
    switch (task) {
      case 0:
        // Sent from the search form (return to search form).
        returnScreen = searchForm;
      return;
      case 1:
        // Revert back to the previous results.
        copyElements(previousResults, results);
        previousResults.removeAllElements();
        returnScreen = backScreen;
      return;
      case 2:
        // Adding to the cart (return to either form or list depending on mode).
        if (nextDestination == FROM_SEARCH_FORM) {
          returnScreen = searchForm;
        }
        else if (nextDestination == FROM_RESULT_LIST) {
          returnScreen = resultList;
        }
      return;
      case 3:
        // Sent from the form (when performing a new search).
        returnScreen = searchForm;
      return;
      default:
        returnScreen = searchForm;
      return;
    }
  }
  
  /**
   * Adds the item to the cart if it has a price, otherwise tells the user the item is unavailable.
   */
  private final void addItemToCart() {
    // An item without a Price is not added, and the user stays on the result list.
    if (itemDetails.get("Price") != null) {
      shop.setScreen((short) 2, resultList);
      shop.navigate((short) 7);
    }
    else {
      showAlert("Information", "Item is unavailable", resultList);
    }
  }
  
  public final void showSearchForm() {
    Display.getDisplay(shop).setCurrent(searchForm);
  }
  
  public final void showResultList() {
    Display.getDisplay(shop).setCurrent(resultList);
  }
  
  /**
   * Selects the named category, loading it the first time, and rebuilds the search form for it.
   */
  public final void selectCategory(String name, boolean isLists) {
    boolean exists = false;
    ListMode category;
    Enumeration elements;
    elements = categories.elements();
    while (elements.hasMoreElements()) {
      category = (ListMode)elements.nextElement();
      if (category.name.equals(name)) {
        currentCategory = category;
        exists = true;
        break;
      }
    }
    // Categories are loaded once and kept in categories by name. isLists is taken only from the
    // first call for a name.
    if (!exists) {
      currentCategory = new ListMode();
      currentCategory.name = name;
      currentCategory.isLists = isLists;
      CategoryParser.loadCategory(currentCategory);
      categories.addElement(currentCategory);
    }
    updateSortCommands();
    buildFormItems();
    appendFormItems();
    // Initialize the sort method and value.
    sortLabel = findSortValue(defaultSort);
    // The "Default" sort option holds the key of another option, not a sort value. sortLabel
    // becomes that key and sortValue the value stored under it. With Default→"A" and A→"a1",
    // sortLabel is "A" and sortValue "a1".
    sortValue = findSortValue(sortLabel);
    // sortIndex indexes the sort list, which leaves out the Default entry, so 0 is its first shown
    // option.
    sortIndex = 0;
  }
  
  /**
   * Starts a background lookup of the items similar to the given item.
   */
  public final void fetchSimilar(Hashtable details) {
    itemDetails = details;
    // Lookup results always start at page 1 and group 1.
    itemPage = 1;
    pageGroup = 1;    
    try {
      resultList.removeCommand(listSortCommand);
    }
    catch (Exception e) {
    
    }
    shop.setLoadingStatus("Getting data from Amazon...");
    shop.setCommandListener(this);
    shop.showLoading();
    task = 1;
    Thread t = new Thread(this);
    // The table is locked because the back command changes the same entry from the UI thread. task
    // must already be set, since run reads it on the new thread.
    synchronized (ShopEdge.cancelFlags) {
      worker = t;
      ShopEdge.cancelFlags.put(worker, new Boolean(false));
    }
    t.start();
  }
  
  /**
   * Removes the sort commands from the search form and result list. 
   */
  private final void clearSortCommands() {
    try {
      searchForm.removeCommand(sortCommand);
    }
    catch (Exception e) {
      
    }
    try {
      resultList.removeCommand(listSortCommand);
    }
    catch (Exception e) {
    
    }  
  }
  
  /**
   * Sets the sort commands on the search form and result list. A sort command is added if sort options exist for the current category.
   */
  private final void updateSortCommands() {
    clearSortCommands();
    if (currentCategory.sortOptions != null) {
      try {
        searchForm.addCommand(sortCommand);
      }
      catch (Exception e) {
      
      }
      try {
        resultList.addCommand(listSortCommand);
      }
      catch (Exception e) {
      
      }
    }
  }
  
  /**
   * Builds the search form items from the criteria of the current category.
   */
  private final void buildFormItems() {
    String name;
    FormFieldSpec child;
    ImageItem image;
    StringItem text;
    TextField input;    
    Enumeration elements;
    Image img;
    formItems = new Vector();
    searchForm.deleteAll();
    name = currentCategory.name;
    // All Products gets no heading, and its input is labelled "Enter Keywords".
    if (!name.equals("All Products")) {
      text = new StringItem("Enter " + name + " details", "");
      formItems.addElement(text);
    }
    elements = currentCategory.criteria.elements();
    while (elements.hasMoreElements()) {
      child = (FormFieldSpec)elements.nextElement();
      if (child.kind.equals("Input")) {
        input = new TextField("", "", 100, TextField.ANY);
        if (currentCategory.name.equals("All Products")) {
          input.setLabel("Enter Keywords");
        }
        else {
          input.setLabel(child.label);
        }
        // The limit of 100 is replaced at once by the field's own maxSize.
        input.setMaxSize(child.maxSize);
        if (child.format.equals("Numeric")) {
          try {
            // If NUMERIC is refused, the field keeps accepting any text.
            input.setConstraints(TextField.NUMERIC);
          }
          catch (Exception e) {
          
          }
        }
        formItems.addElement(input);
      }
      else if (child.kind.equals("Display")) {
        text = new StringItem(null, null);
        if (child.label.equals("Sort By")) {
          // The ": " suffix makes this label equal sortByLabel, which updateSortLabel looks for.
          text.setLabel(child.label + ": ");
        }
        else {
          text.setLabel(child.label);
        }
        // The text "null" means the item starts without text.
        if (!child.value.equals("null")) {
          text.setText(child.value);
        }
        text.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        formItems.addElement(text);
      }
      else if (child.kind.equals("Image")) {
        // Create the image item.
        image = new ImageItem(null, null, ImageItem.LAYOUT_DEFAULT, null);
        img = null;
        try {
          // If the image cannot be loaded, the item is still added, without an image.
          img = Image.createImage(child.value);
        }
        catch (Exception e) {
        
        }
        image.setImage(img);
        image.setLabel(child.label);
        formItems.addElement(image);
      }
    }
  }
  
  private final void appendFormItems() {
    Item item;
    for (int i = 0; i < formItems.size(); i++) {
      item = (Item)formItems.elementAt(i);
      if (item instanceof TextField) {
        searchForm.append((TextField)item);
      }
      else if (item instanceof StringItem) {
        searchForm.append((StringItem)item);
      }
      else if (item instanceof ImageItem) {
        searchForm.append((ImageItem)item);
      }
    }
  }
  
  private final void createFormCommands() {
    backCommand = new Command("Back", Command.CANCEL, 0);
    searchCommand = new Command("Search", Command.ITEM, 1);
    cartCommand = new Command("My cart", Command.ITEM, 2);
    sortCommand = new Command("Sort by", Command.ITEM, 3);
    newSearchCommand = new Command("New search", Command.ITEM, 4);
    helpCommand = new Command("Help", Command.ITEM, 5);
  }
  
  private final void addFormCommands() {
    searchForm.addCommand(backCommand);
    searchForm.addCommand(searchCommand);
    searchForm.addCommand(cartCommand);
    searchForm.addCommand(sortCommand);
    searchForm.addCommand(newSearchCommand);
    searchForm.addCommand(helpCommand);
  }
  
  private final void createListCommands() {
    backListCommand = new Command("Back", Command.CANCEL, 0);
    detailsCommand = new Command("Details", Command.ITEM, 0);
    addToCartCommand = new Command("Add to cart", Command.ITEM, 1);
    listCartCommand = new Command("My cart", Command.ITEM, 5);
    listNewSearchCommand = new Command("New search", Command.ITEM, 6);
    listSortCommand = new Command("Sort by", Command.ITEM, 7);
    listHelpCommand = new Command("Help", Command.ITEM, 8);
  }
  
  private final void addListCommands() {
    resultList.addCommand(backListCommand);
    resultList.addCommand(detailsCommand);
    resultList.addCommand(addToCartCommand);
    resultList.addCommand(listCartCommand);    
    resultList.addCommand(listNewSearchCommand);
    resultList.addCommand(listSortCommand);
    resultList.addCommand(listHelpCommand);
  }
  
  private final void createSortBackCommand() {
    sortBackCommand = new Command("Back", Command.CANCEL, 0);
  }
  
  private final void addSortBackCommand() {
    sortList.addCommand(sortBackCommand);
  }
  
  private final void initSearchForm() {
    searchForm = new Form("Search");
    searchForm.setTitle("ShopEdge");
    createFormCommands();
    addFormCommands();
    searchForm.setCommandListener(this);
  }
  
  private final void initResultList() {  
    resultList = new List("ShopEdge", Choice.IMPLICIT);
    createListCommands();
    addListCommands();
    resultList.setCommandListener(this);    
  }
  
  private final void initSortList() {
    sortList = new List("ShopEdge\nSort by", Choice.IMPLICIT);
    createSortBackCommand();
    addSortBackCommand();
    sortList.setCommandListener(this);
  }
  
  /**
   * Shows the sort options of the current category, leaving out the default one.
   */
  private final void showSortOptions() {
    Enumeration elements;
    StringPair child;
    sortList.deleteAll();
    elements = currentCategory.sortOptions.elements();
    while (elements.hasMoreElements()) {
      child = (StringPair)elements.nextElement();
      // The Default entry only points to another option, so it is not listed.
      if (!child.key.equals(defaultSort)) {
        sortList.append(child.key, null);
      }
    }
    // Arrange for a nicer looking display.
    for (int i = 0; i < sortList.size(); i++) {
      sortList.setFont(i, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
    }
    Display.getDisplay(shop).setCurrent(sortList);
    // Highlights the option chosen last time.
    sortList.setSelectedIndex(sortIndex, true);
  }
  
  /**
   * Displays an alert which indicates an error or gives valuable information to the user.
   * @param title The message title.
   * @param message The message.
   * @param returnTo The returnable screen after the alert has been dismissed.
   */
  private final void showAlert(String title, String message, Displayable returnTo) {
    // Kept for the dismiss handling in commandAction.
    alertReturn = returnTo;
    Alert alert = new Alert(title, message, null, AlertType.ERROR);
    alert.setTimeout(Alert.FOREVER);
    alert.setCommandListener(this);
    Display.getDisplay(shop).setCurrent(alert, returnTo);
  }
  
  /**
   * Returns the value of the sort option with the given key, or null if there is none.
   */
  private final String findSortValue(String key) {
    String value;
    Enumeration children;
    StringPair item;
    value = null;
    if (currentCategory.sortOptions != null) {
      children = currentCategory.sortOptions.elements();
      while (children.hasMoreElements()) {
        item = (StringPair)children.nextElement();
        if (item.key.equals(key)) {
          value = item.value;
        }
      }
    }
    else {
      return value;
    }  
    return value;
  }
  
  /**
   * Sets the text of the "Sort By" item on the search form.
   */
  private final void updateSortLabel(String text) {
    Item item;
    StringItem current;
    for (int i = 0; i < formItems.size(); i++) {
      item = (Item)formItems.elementAt(i);
      if (item instanceof StringItem) {
        current = (StringItem)item;
        // Matches the "Sort By: " label that buildFormItems gives the sort display item.
        if (current.getLabel().equals(sortByLabel)) {
          current.setText(text);
          // Form positions equal formItems positions, because appendFormItems adds the items in
          // order right after deleteAll. Deleting and inserting at i therefore replaces the same
          // item.
          searchForm.delete(i);
          searchForm.insert(i, current);
          formItems.setElementAt(current, i);
          break;
        }
      }
    }
  }
  
  /**
   * Resets all form values, including the sort by value.
   */
  private final void resetForm() {
    Item item;
    TextField fItem;
    for (int i = 0; i < formItems.size(); i++) {
      item = (Item)formItems.elementAt(i);
      if (item instanceof TextField) {
        fItem = (TextField)item;
        fItem.setString("");
        // Same index mapping as in updateSortLabel; the cleared field goes back into its own
        // position.
        searchForm.delete(i);
        searchForm.insert(i, fItem);
        formItems.setElementAt(fItem, i);
      }
    } 
    // The sort goes back to the category default. sortLabel is set only by selectCategory, never
    // by a sort selection.
    if (!currentCategory.name.equals("All Products")) {
      // Reset the sort by field and related properties.
      sortValue = findSortValue(sortLabel);
      updateSortLabel(sortLabel);
      sortIndex = 0;
      addSortCommand();
    }
  }
  
  private final void addSortCommand() {
    try {
      resultList.removeCommand(listSortCommand);
    }
    catch (Exception e) {
    
    }
    resultList.addCommand(listSortCommand);
  }
  
  private final int countTextFields() {
    int count = 0;
    Item item;
    for (int i = 0; i < formItems.size(); i++) {
      item = (Item)formItems.elementAt(i);
      if (item instanceof TextField) {
        count++;
      }
    }
    return count;
  }
  
  /**
   * Checks to see if any of the input fields has been entered with data.
   * @return True if there is at least one, otherwise false.
   */
  private final boolean hasAnyInput() {
    boolean anyInput = false;
    TextField tf;
    Item item;
    String info;
    for (int i = 0; i < formItems.size(); i++) {
      item = (Item)formItems.elementAt(i);
      if (item instanceof TextField) {
        tf = (TextField)item;
        info = tf.getString().trim();
        if (!info.equals("")) {
          anyInput = true;
          break;
        }
      }
    }
    return anyInput;
  }
  
  /**
   * Checks to see if the e-mail address is valid. If no e-mail address was entered (input field was empty) then this method will return true since there is no input.
   */
  private final boolean validEmail() {
    boolean valid = true;
    TextField tf;
    Item item;
    for (int i = 0; i < formItems.size(); i++) {
      item = (Item)formItems.elementAt(i);
      if (item instanceof TextField) {
        tf = (TextField)item;
        // Only a field labelled exactly "E-mail Address" is checked, and only when it holds text
        // after trimming.
        if (tf.getLabel().equals("E-mail Address") && !tf.getString().trim().equals("")) {
          if (!TextUtil.isValidEmail(tf.getString().trim())) {
            valid = false;
            break;
          }
        }
      }
    }
    return valid;
  }
  
  /**
   * Determines whether the specified string is alphanumeric or not. Alphanumeric means that it contains only numbers or letters (upper or lowercase).
   * @param s The string to be checked.
   * @return True if the string is alphanumeric, otherwise false.
   */
  private final boolean isAlphanumeric(String s) {
    boolean alphaNum = true;
    char c;
    // Only ASCII letters and digits qualify, so accented letters fail; an empty string counts as
    // alphanumeric.
    for (int i = 0; i < s.length(); i++) {
      c = s.charAt(i);
      if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
      }
      else {
        alphaNum = false;
      }
    }
    return alphaNum;
  }
  
  /**
   * Checks to see if an ISBN input field has a value, and if it does checks the validity of that ISBN.
   * @return True if the ISBN is valid, otherwise false.
   */
  private final boolean validIsbn() {
    boolean valid = true;
    TextField tf;
    Item item;
    String info;
    for (int i = 0; i < formItems.size(); i++) {
      item = (Item)formItems.elementAt(i);
      if (item instanceof TextField) {
        tf = (TextField)item;
        if (tf.getLabel().equals("ISBN")) {
          info = tf.getString().trim();
          if (!info.equals("")) {
            // After trimming, an ISBN must be exactly 10 ASCII letters or digits. An empty field
            // passes, any other length fails, and no check digit is computed.
            if (info.length() == 10) {
              if (!isAlphanumeric(info)) {
                valid = false;
                break;
              }
            }
            else {
              valid = false;
              break;
            }
          }
        }
      }
    }
    return valid;
  }
  
  /**
   * Collects all the search form data to be used in the search. Input spaces are trimmed!
   */
  private final void collectSearchParams() {
    // A list's later pages and sorts reuse the ListID that its Search found.
    Object listId = freshSearch ? null : searchParams.get("ListID");
    searchParams = new Hashtable();
    Item item;
    TextField param;
    String key;
    for (int i = 0; i < formItems.size(); i++) {
      item = (Item)formItems.elementAt(i);
      if (item instanceof TextField) {
        param = (TextField)item;
        // Field labels double as parameter keys, so two fields with the same label keep only the
        // last value. "Name" becomes Title, and the "Enter Keywords" label of All Products becomes
        // Keywords.
        key = param.getLabel();
        if (key.equals("Name")) {
          key = "Title";
        }
        if (key.equals("Enter Keywords")) {
          key = "Keywords";
        }
        // Values are trimmed, so a field holding only spaces is sent as an empty string.
        searchParams.put(new String(key), new String(param.getString().trim()));
      }
    }
    // Hashtable refuses null values. currentCategory.searchIndex must be set, and outside All
    // Products so must sortValue.
    searchParams.put(new String("SearchIndex"), currentCategory.searchIndex);
    if (!currentCategory.name.equals("All Products")) {
      // Add the sorting method.
      searchParams.put(new String("Sort"), sortValue);
    }
    // Add the result item page.
    searchParams.put(new String("ItemPage"), new Integer(itemPage));
    if (listId != null) {
      searchParams.put(new String("ListID"), listId);
    }
  }
  
  /**
   * Collects the search parameters and performs the actual search in the Runnable task.
   */
  private final void startSearch() {
    collectSearchParams();
    shop.setLoadingStatus("Getting data from Amazon...");
    shop.setCommandListener(this);
    shop.showLoading();
    // List categories run as task 3, all others as task 0.
    if (currentCategory.isLists) {
      task = 3;
    }
    else {
      task = 0;
    }
    Thread t = new Thread(this);
    synchronized (ShopEdge.cancelFlags) {
      worker = t;
      ShopEdge.cancelFlags.put(worker, new Boolean(false));
    }
    t.start();
  }  
  
  private final void removeResultCommands() {
    try {
      resultList.removeCommand(goToCommand);
    }
    catch (Exception e) {
    
    }
    try {
      resultList.removeCommand(nextPageCommand);
    }
    catch(Exception e) {
    
    }
    try {
      resultList.removeCommand(prevPageCommand);
    }
    catch (Exception e) {
    
    }
  }
  
  private final void removePrevCommand() {
    try {
      resultList.removeCommand(prevPageCommand);
    }
    catch (Exception e) {
    
    }    
  }
  
  private final void removeNextCommand() {
    try {
      resultList.removeCommand(nextPageCommand);
    }
    catch (Exception e) {
    
    }    
  }
  
  private final void removePageCommands() {
    try {
      pageList.removeCommand(moreCommand);
    } 
    catch (Exception e) {
    
    }
    try {
      pageList.removeCommand(prevCommand);
    }
    catch (Exception e) {
    
    }
    try {
      pageList.removeCommand(pageBackCommand);
    }
    catch (Exception e) {
    
    }
  }
  
  /**
   * Fills the page list with the pages of the current page group.
   */
  private final void showPageList() {
    int pageStart;
    pageList.deleteAll();
    // pageStart counts the pages before this group: group 3 at pageSize 10 starts after page 20.
    pageStart = (pageGroup - 1) * pageSize;
    pageItemCount = pageSize;
    // Only the last group can be short. 23 pages at pageSize 10 leave 3 entries, titled "Pages:
    // 21-23"; an exact multiple fills the whole group.
    if (pageGroup == pageGroupCount) {
      if (pageCount % pageSize == 0) {
        pageItemCount = pageSize;
      }
      else {
        pageItemCount = pageCount % pageSize;
      }
    }
    if (pageItemCount == 1) {
      pageList.setTitle("ShopEdge\nPage: " + (pageStart + 1));
    }
    else {
      pageList.setTitle("ShopEdge\nPages: " + (pageStart + 1) + "-" + (pageStart + pageItemCount));
    }
    for (int i = 0; i < pageItemCount; i++) {
      pageList.append("Page " + (pageStart + i + 1), null);
    }
    // Arrange for a nicer looking display.
    for (int i = 0; i < pageList.size(); i++) {
      pageList.setFont(i, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
    }
    // Finally do some command clean up before sending user to the pagelist.
    removePageCommands();
    // More appears only while later groups exist, and Prev only after the first group. Back is
    // always added.
    if (pageGroup != pageGroupCount) {
      moreCommand = new Command("More", Command.ITEM, 0);
      pageList.addCommand(moreCommand);
    }
    if (pageGroup > 1) {
      prevCommand = new Command("Prev", Command.ITEM, 1);
      pageList.addCommand(prevCommand);
    }
    pageBackCommand = new Command("Back", Command.CANCEL, 0);
    pageList.addCommand(pageBackCommand);
  }
  
  /**
   * Sets up the page counts, the page list and the page navigation commands of the result list.
   */
  private final void prepareResults() {
    // Page figures are computed only when page 1 arrives, and later pages reuse them. So pageSize
    // is the size of the first page, capped at 10.
    if (itemPage == 1) {
      // First page, set up the page navigation.
      if (results.size() <= 10) {
        pageSize = results.size();
      }
      else {
        pageSize = 10;
      }
      removeResultCommands();
      // Ceiling division over the total count: 95 results at 10 per page give 10 pages, 230 give
      // 23.
      if (resultCount % pageSize == 0) {
        pageCount = resultCount / pageSize;
      }
      else {
        pageCount = (resultCount / pageSize) + 1;
      }
      // pageSize is also the number of pages per group, so 23 pages at pageSize 10 make 3 groups.
      if (pageCount % pageSize == 0) {
        pageGroupCount = pageCount / pageSize;
      }
      else {
        pageGroupCount = (pageCount / pageSize) + 1;
      }
      pageList = new List("Page", Choice.IMPLICIT);
      pageList.setCommandListener(this);
      showPageList();
      if (resultCount > pageSize) {
        goToCommand = new Command("Go to", Command.ITEM, 2);
        resultList.addCommand(goToCommand);
        if (itemPage != pageCount) {
          nextPageCommand = new Command("Next page", Command.ITEM, 3);
          resultList.addCommand(nextPageCommand);
        }
      }
    }
    // Prev and Next depend on itemPage, so they are rebuilt for every page, not only the first.
    removePrevCommand();
    if (itemPage > 1) {
      prevPageCommand = new Command("Prev page", Command.ITEM, 4);
      resultList.addCommand(prevPageCommand);
    }
    removeNextCommand();
    if (itemPage != pageCount) {
      nextPageCommand = new Command("Next page", Command.ITEM, 2);
      resultList.addCommand(nextPageCommand);
    }
    resultList.setTitle("ShopEdge" + "\n" + "(Page " + itemPage + "/" + pageCount + ")");
  }
  
  /**
   * Fills the result list with the titles of the results.
   */
  private final void showResultTitles() {
    String title;
    Vector titles;
    Hashtable child;
    resultList.deleteAll();
    for (int i = 0; i < results.size(); i++) {
      child = (Hashtable)results.elementAt(i);
      // Each result holds its titles as a Vector. Only the first is shown, and an empty one
      // appears as "[No Title]".
      titles = (Vector)child.get("Title");
      title = (String)titles.elementAt(0);
      if (title.equals("")) {
        resultList.append("[No Title]", null);
      }
      else {
        resultList.append(title, null);
      }
    }
    for (int i = 0; i < resultList.size(); i++) {
      resultList.setFont(i, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
    }
  }
  
  /**
   * Opens the details screen for the selected result, using the current category's icon.
   */
  private final void openSelectedItem() {
    int index;
    index = resultList.getSelectedIndex();
    // List positions match results positions, because showResultTitles appends one entry per
    // result in order.
    itemDetails = (Hashtable)results.elementAt(index);
    itemDetails.put(new String("IconURL"), currentCategory.iconInfo.iconUrl);
    shop.setScreen((short) 1, resultList);
    shop.navigate((short) 5);
  }
  
  /**
   * Processes all operations for the shops commands and alert objects.
   */
  public final void commandAction(Command c, Displayable s) {
    if (s == searchForm) {
      if (c == searchCommand) {
        // Paging restarts before validation, so a rejected search still leaves page 1 and group 1
        // set.
        itemPage = 1;
        pageGroup = 1;
        freshSearch = true;
        if (hasAnyInput()) {
          if (validEmail()) {
            if (validIsbn()) {
              startSearch();
            }
            else {
              showAlert("Error", "Invalid ISBN.", searchForm);
            }
          }
          else {
            showAlert("Error", "Invalid e-mail address.", searchForm);
          }
        }
        else {
          // With a single field the message asks for that field; otherwise any one filled field is
          // enough.
          if (countTextFields() == 1) {
            showAlert("Error", "Please enter the specified detail.", searchForm);
          }
          else {
            showAlert("Error", "Please enter at least one of the details.", searchForm);
          }
        }
      }
      else if (c == sortCommand) {
        // Remember that the sort list was reached from the search form.
        sortMode = FROM_SEARCH_FORM;
        showSortOptions();
      }
      else if (c == cartCommand) {
        nextDestination = FROM_SEARCH_FORM;
        shop.setScreen((short) 2, searchForm);
        shop.navigate((short) 12);
      }
      else if (c == newSearchCommand) {
        shop.navigate((short) 13);
      }
      else if (c == helpCommand) {
        shop.setScreen((short) 4, searchForm);
        shop.navigate((short) 9);
      } 
      else if (c == backCommand) {
        shop.navigate((short) 13);
      }
    }
    else if (s == resultList) {
      if (c == List.SELECT_COMMAND) {
        openSelectedItem();
      }
      else if (c == detailsCommand) {
        openSelectedItem();
      }
      else if (c == listSortCommand) {
        sortMode = FROM_RESULT_LIST;
        showSortOptions();
      }
      else if (c == listCartCommand) {
        nextDestination = FROM_RESULT_LIST;
        shop.setScreen((short) 2, resultList);
        shop.navigate((short) 12);
      }
      else if (c == addToCartCommand) {
        // Records that the cart flow started from the result list. resolveReturnScreen uses this
        // if the item lookup fails or is cancelled.
        nextDestination = FROM_RESULT_LIST;
        int index = resultList.getSelectedIndex();
        itemDetails = (Hashtable)results.elementAt(index);
        // Store the current category and its icon with the item.
        itemDetails.put(new String("Category"), currentCategory.name);
        itemDetails.put(new String("IconURL"), currentCategory.iconInfo.iconUrl);
        shop.setLoadingStatus("Sending data to Amazon...");
        shop.setCommandListener(this);
        shop.showLoading();
        task = 2;
        Thread t = new Thread(this);
        synchronized (ShopEdge.cancelFlags) {
          worker = t;
          ShopEdge.cancelFlags.put(worker, new Boolean(false));
        }
        t.start();
      }
      else if (c == nextPageCommand) {
        itemPage++;
        startSearch();
      }
      else if (c == prevPageCommand) {
        itemPage--;
        startSearch();
      }
      else if (c == goToCommand) {
        // Finds the group holding the current page by ceiling division: page 20 at pageSize 10 is
        // in group 2, page 21 in group 3.
        if (itemPage % pageSize == 0) {
          pageGroup = itemPage / pageSize;
        }
        else {
          pageGroup = (itemPage / pageSize) + 1;
        }
        showPageList();
        Display.getDisplay(shop).setCurrent(pageList);
      }
      else if (c == listNewSearchCommand) {
        shop.navigate((short) 13);
      }
      else if (c == listHelpCommand) {
        shop.setScreen((short) 4, resultList);
        shop.navigate((short) 9);
      } 
      else if (c == backListCommand) {
        // Leaving the results clears the form inputs and restores the default sort.
        resetForm();
        showSearchForm();
      }
    }
    else if (s == sortList) {
      if (c == List.SELECT_COMMAND) {
        // Update the current sort criteria info.
        sortIndex = sortList.getSelectedIndex();
        String selected = sortList.getString(sortList.getSelectedIndex());
        sortValue = findSortValue(selected);
        updateSortLabel(selected);
        /* Return to the search form, or search again and show the result list, depending on where the sort list was reached from. */
        if (sortMode == FROM_SEARCH_FORM) {
          Display.getDisplay(shop).setCurrent(searchForm);
        }
        else if (sortMode == FROM_RESULT_LIST) {
          // Reset page count, sort new search and go to result list.
          itemPage = 1;
          pageGroup = 1;
          startSearch();
        }
      }
      else if (c == sortBackCommand) {
        // Back always returns to the search form, even when the sort list was opened from the
        // result list.
        showSearchForm();
      }      
    } 
    else if (s == pageList) {
      if (c == List.SELECT_COMMAND) {
        int index = pageList.getSelectedIndex();
        // Turns the list position back into a page number: index 0 in group 3 at pageSize 10 is
        // page 21.
        itemPage = ((pageGroup - 1) * pageSize) + index + 1;
        startSearch();
      }
      else if (c == moreCommand) {
        pageGroup++;
        showPageList();
      }
      else if (c == prevCommand) {
        pageGroup--;
        showPageList();
      }
      else if (c == pageBackCommand) {
        Display.getDisplay(shop).setCurrent(resultList);
      }
    }
    else {
      // Anything that is not one of the four screens ends up here. That covers the alerts from
      // showAlert and the loading screen whose listener is set to this controller.
      if (c == Alert.DISMISS_COMMAND) {
        // showAlert installs this listener on the alert, so MIDP no longer moves past it on its
        // own. Dismissal has to switch back to alertReturn here.
        Display.getDisplay(shop).setCurrent(alertReturn);
      }
      else if (c == shop.getBackCommand()) {
        // Sets the current worker's entry to true once the user backs out of the loading screen.
        // The entry was registered as false when the thread started.
        synchronized (ShopEdge.cancelFlags) {
          ShopEdge.cancelFlags.put(worker, new Boolean(true));
        }
        // Set the return screen properly (display the screen the running operation was started from).
        resolveReturnScreen();
        Display.getDisplay(shop).setCurrent(returnScreen);
      }
    }
  }
}
