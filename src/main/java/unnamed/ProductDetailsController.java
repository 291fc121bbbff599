/*
 * Shows one product on a MIDP device. setItemData either fills a small list-item form straight
 * from the given hashtable or starts a worker thread whose run method looks the item up through
 * AmazonApi and builds a details form from the loaded catalog template's field layout for the
 * product's category. The shared field task picks what run does (0 item lookup, 1 review page
 * fetch, 2 large image), so it must be set before each thread starts. Reviews are paged: itemData
 * holds one fetched page under "Reviews", and a List indexes them ten rows at a time.
 * commandAction dispatches on the screen that raised the command, and a Back on the loading screen
 * marks the worker cancelled in ShopEdge.cancelFlags and calls handleBack.
 */
package unnamed;

import com.soltelor.ShopEdge.midlets.ShopEdge;

import java.io.Reader;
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
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

/**
 * Serves as the command listener for every form and list it builds and for the loading screen, and
 * as the Runnable that every worker thread runs.
 */
public final class ProductDetailsController implements CommandListener, Runnable {

    /**
     * detailsForm and reviewsForm are rebuilt for each product; largeImageForm is built on first
     * request, and null means it is not built for the current product.
     */
    private Form detailsForm, reviewsForm, listItemForm, largeImageForm;
    private List reviewList;
    private ShopEdge midlet;
    /**
     * Screen that Back on the details form returns to; when details are opened from the list-item
     * form it is set to that form.
     */
    public Displayable returnScreen;
    private Hashtable itemItems;
    private Vector fieldOrder;
    private String category;
    private CatalogTemplate template;
    /**
     * 0 = item lookup, 1 = review page fetch, 2 = large image; read by run and by handleBack.
     */
    private int task;
    /**
     * Product fields keyed by name; values are Vectors (Title, ProductGroup, Reviews), Strings or
     * an Integer Rating, and AmazonApi.lookupItem adds to it.
     */
    public Hashtable itemData;
    /**
     * Number of reviews reported by the item lookup, capped at 100 once reviews are prepared.
     */
    private int reviewCount;
    /**
     * reviewIndex is the zero-based position of the shown review among all reviews; reviewPage is
     * the one-based page of reviews currently held in itemData.
     */
    private int reviewIndex = 0, reviewPage;
    /**
     * Copy of the Reviews vector taken before a page fetch, restored by handleBack if that fetch
     * is cancelled.
     */
    private Vector savedReviews;
    /**
     * Review position before the last Next, Prev or list selection, so a cancelled fetch can go
     * back to it.
     */
    private int previousReviewIndex, previousReviewPage;
    /**
     * Paging of the review List: total list pages and the one-based page shown, at ten rows per
     * page.
     */
    private int reviewListPageCount, reviewListPage;
    /**
     * One-based number of the first review not yet listed; after refreshReviewList it points just
     * past the last row shown.
     */
    private int firstReviewNumber = 1;
    private StringItem reviewTitleItem, reviewTextItem, reviewSummaryItem;
    private ImageItem reviewImageItem;
    private StringItem titleItem, customerNameItem, dateAddedItem, qtyDesiredItem, qtyReceivedItem;
    private ProductTitleItem priceTable;
    private ImageItem largeImageItem = null;
    private Command detailsCommand, listItemBackCommand, reviewsCommand, myCartCommand, addToCartCommand, largeImageCommand, similarProductsCommand, newSearchCommand, returnCommand, helpCommand;
    private Command reviewsNewSearchCommand, reviewsBackCommand, reviewsMyCartCommand, nextReviewCommand, prevReviewCommand, reviewsHelpCommand, largeImageBackCommand;
    private Command goToListCommand;
    private Command reviewListBackCommand, reviewListNextCommand, reviewListPrevCommand;
    /**
     * Size of the Reviews vector when details were built, used as the number of reviews per
     * fetched page and per list row.
     */
    private int reviewsPerItem;
    /**
     * Where Back on the list-item form goes, captured before Details overwrites returnScreen with
     * the list-item form.
     */
    private Displayable previousDisplayable;
    /**
     * Most recently started thread; it is the key whose flag in ShopEdge.cancelFlags the loading
     * screen's Back sets to true.
     */
    private Thread worker;

    /**
     * Only the list-item form is built here; the details, reviews and image screens are built per
     * product.
     */
    public ProductDetailsController(ShopEdge midlet) {
        this.midlet = midlet;
        createListItemForm();
    }

    /**
     * Five bold labelled string items filled later by showListItem, plus Details (which starts the
     * item lookup) and Back.
     */
    private final void createListItemForm() {
        listItemForm = new Form("ShopEdge\nList Item");

        titleItem = new StringItem("Title:", null);
        titleItem.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        customerNameItem = new StringItem("Customer Name:", null);
        customerNameItem.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        dateAddedItem = new StringItem("Date Added:", null);
        dateAddedItem.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        qtyDesiredItem = new StringItem("Qty. Desired:", null);
        qtyDesiredItem.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        qtyReceivedItem = new StringItem("Qty. Received:", null);
        qtyReceivedItem.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

        listItemForm.append(titleItem);
        listItemForm.append(customerNameItem);
        listItemForm.append(dateAddedItem);
        listItemForm.append(qtyDesiredItem);
        listItemForm.append(qtyReceivedItem);

        detailsCommand = new Command("Details", Command.ITEM, 1);
        listItemBackCommand = new Command("Back", Command.CANCEL, 1);
        listItemForm.addCommand(detailsCommand);
        listItemForm.addCommand(listItemBackCommand);
        listItemForm.setCommandListener(this);
    }

    /**
     * Title is read as a Vector and only its first element shown; the other fields use toString. A
     * missing key or an empty title vector shows "N/A". Each text ends in a newline so the items
     * stack vertically.
     */
    private final void showListItem() {
        Vector vec = null;

        Object ob = null;

        if ((ob = itemData.get("Title")) != null) {
            if ((vec = (Vector) ob).size() > 0) {
                titleItem.setText(vec.elementAt(0).toString() + '\n');
            } else {
                titleItem.setText("N/A\n");
            }
        } else {
            titleItem.setText("N/A\n");
        }

        if ((ob = itemData.get("CustomerName")) != null) {
            customerNameItem.setText(ob.toString() + '\n');
        } else {
            customerNameItem.setText("N/A\n");
        }

        if ((ob = itemData.get("DateAdded")) != null) {
            dateAddedItem.setText(ob.toString() + '\n');
        } else {
            dateAddedItem.setText("N/A\n");
        }

        if ((ob = itemData.get("QuantityDesired")) != null) {
            qtyDesiredItem.setText(ob.toString() + '\n');
        } else {
            qtyDesiredItem.setText("N/A\n");
        }

        if ((ob = itemData.get("QuantityReceived")) != null) {
            qtyReceivedItem.setText(ob.toString() + '\n');
        } else {
            qtyReceivedItem.setText("N/A\n");
        }

        Display.getDisplay(midlet).setCurrent(listItemForm);
        // Saved here because choosing Details later replaces returnScreen with this form, and Back
        // must still reach the earlier screen.
        previousDisplayable = returnScreen;
    }

    /**
     * Steps run in a fixed order: the category must be computed before commands (Add To Cart
     * depends on it) and fields are built; fields must exist before they are filled; filling
     * creates priceTable, which addItemsToForm appends.
     */
    private final void showDetails() throws ApiException {
        // Clears the previous product's forms so reviews and the large image are rebuilt, and puts
        // review paging back to index 0, page 1.
        resetState();
        detailsForm = new Form("ShopEdge\nDetails");
        computeCategory();
        category = itemData.get("Category").toString();
        createDetailsCommands();
        buildItemFields();
        fillItemFields();

        // Each lookup returns one page of reviews, so the size of this first page is taken as the
        // page size for all later paging arithmetic.
        if (itemData.get("Reviews") != null) {
            reviewsPerItem = ((Vector) itemData.get("Reviews")).size();
        }
        createReviewsCommands();

        addItemsToForm();
        Display.getDisplay(midlet).setCurrent(detailsForm);
    }

    /**
     * Maps the first ProductGroup entry through TextUtil.mapProductGroup and stores it under
     * "Category", which showDetails then reads back into category.
     */
    private final void computeCategory() {
        Vector productGroup = (Vector) itemData.get("ProductGroup");
        String categoryStr = productGroup.elementAt(0).toString();
        categoryStr = TextUtil.mapProductGroup(categoryStr);
        itemData.put("Category", categoryStr);
    }

    /**
     * Must have been called before any product details are shown, as buildItemFields reads
     * template.
     */
    public final void loadTemplate(Reader reader) {
        template = CatalogParser.parse(reader);
    }

    /**
     * Finds the template category whose label equals category; its values are indexes into
     * template.fields. Each "Image" field becomes an ImageItem and each "Display" field a bold
     * StringItem ("Default" gives an empty label); other field types produce no item. If no
     * category matches, nothing is rebuilt.
     */
    private final void buildItemFields() {
        Enumeration categories = template.categories.elements();
        CsvIntList indexList = null;

        while (categories.hasMoreElements()) {
            CsvIntList tmp = (CsvIntList) categories.nextElement();
            if (tmp.label.equals(category)) {
                indexList = tmp;
                break;
            }
        }

        if (indexList == null) {
            return;
        }

        itemItems = new Hashtable();
        // Hashtable enumeration order is unspecified, so this vector keeps the template's field
        // order for addItemsToForm.
        fieldOrder = new Vector();
        Enumeration indices = indexList.values.elements();

        while (indices.hasMoreElements()) {
            Integer fieldIndex = (Integer) indices.nextElement();
            FieldDescriptor fd = (FieldDescriptor) template.fields.elementAt(fieldIndex.intValue());
            String fieldType = fd.type;

            if (fieldType.equals("Image")) {
                ImageItem imageItem = new ImageItem(fd.label + ":", null, Item.LAYOUT_NEWLINE_AFTER, "");
                itemItems.put(fd.key, imageItem);
                fieldOrder.addElement(fd.key);

            } else if (fieldType.equals("Display")) {
                StringItem stringItem;

                if (!fd.label.equals("Default")) {
                    stringItem = new StringItem(fd.label + ":", "");
                } else {
                    stringItem = new StringItem("", "");
                }

                stringItem.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                itemItems.put(fd.key, stringItem);
                fieldOrder.addElement(fd.key);
            }
        }
    }

    /**
     * Sets every built item from itemData. A Vector value is joined with commas, a String is used
     * as is, and a missing key or empty vector gives "N/A". Rating and Status are skipped in the
     * loop because they are set from other data afterwards. The Price and ListPrice items must
     * exist in the template for this category, as the price table is built from them.
     */
    private final void fillItemFields() throws ApiException {
        String key;
        Enumeration keys = itemItems.keys();

        while (keys.hasMoreElements()) {
            key = keys.nextElement().toString();

            if (key.equals("Rating") || key.equals("Status")) {
                continue;
            }
            Object tmp = itemItems.get(key);
            if (tmp instanceof StringItem) {
                StringItem sItem = (StringItem) tmp;
                Object value;
                String valueName = "";

                // A value of any other type leaves the text empty rather than "N/A".
                if ((value = itemData.get(key)) != null) {
                    if (value instanceof Vector) {
                        Vector vec = (Vector) value;
                        if (vec.size() != 0) {
                            valueName = joinValues(vec);
                        } else {
                            valueName = "N/A";
                        }
                    } else if (value instanceof String) {
                        valueName = value.toString();
                    }
                } else {
                    valueName = "N/A";
                }

                // An absent ISBN falls back to the ASIN.
                if (valueName.equals("N/A") && key.equals("ISBN")) {
                    valueName = itemData.get("ASIN").toString();
                }

                sItem.setText(valueName + '\n');
            } else if (tmp instanceof ImageItem) {
                ImageItem iItem = (ImageItem) tmp;
                Image image = null;

                // The RatingImage item shows the star picture for the Integer under "Rating";
                // without a rating, the separate Rating text item says "Not Available" instead.
                if (key.equals("RatingImage")) {
                    if (itemData.get("Rating") != null) {
                        image = ratingImage(((Integer) itemData.get("Rating")).intValue());
                        iItem.setImage(image);
                        iItem.setLabel(null);
                    } else {
                        iItem.setImage(null);
                        iItem.setLabel(null);
                        StringItem strItem = (StringItem) itemItems.get("Rating");
                        strItem.setText("Not Available\n");
                    }
                } else {
                    // Other image values are file names fetched and decoded by loadImageOrDefault,
                    // so a missing or unreadable image still shows the placeholder.
                    if (itemData.get(key) != null) {
                        image = loadImageOrDefault(itemData.get(key).toString());
                        iItem.setLabel(null);
                        iItem.setImage(image);
                    } else {
                        iItem.setLabel(null);
                        iItem.setImage(loadImageOrDefault(null));
                    }
                }
            }
        }

        // Availability is shown as a function of whether a Price value exists.
        if (itemData.get("Price") == null) {
            StringItem strItem = (StringItem) itemItems.get("Status");
            strItem.setText("Not Available\n");
        } else {
            StringItem strItem = (StringItem) itemItems.get("Status");
            strItem.setText("Available\n");
        }

        // Reads back the labels and texts just set on the two price items and combines them into
        // one ProductTitleItem, which replaces them on the form.
        String fromStr = ((StringItem) itemItems.get("Price")).getLabel();
        String fromPrice = ((StringItem) itemItems.get("Price")).getText();
        String listStr = ((StringItem) itemItems.get("ListPrice")).getLabel();
        String listPrice = ((StringItem) itemItems.get("ListPrice")).getText();
        priceTable = new ProductTitleItem(fromStr, listStr, fromPrice, listPrice);
        priceTable.setLayout(Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER);
    }

    /**
     * Appends items in template order between two spacers. ListPrice is never appended on its own
     * because priceTable already shows it, and Price is replaced by priceTable framed by blank
     * lines. The restaurant category drops Price, ListPrice and Status entirely.
     */
    private final void addItemsToForm() {
        Enumeration keys = fieldOrder.elements();
        detailsForm.append(new SpacerItem());

        while (keys.hasMoreElements()) {
            String fieldName = keys.nextElement().toString();

            if (category.equals("restaurant") && (fieldName.equals("ListPrice") || fieldName.equals("Price") || fieldName.equals("Status"))) {
                continue;
            } else if (fieldName.equals("ListPrice")) {
                continue;
            } else if (fieldName.equals("Price")) {
                detailsForm.append("\n");
                detailsForm.append(priceTable);
                detailsForm.append("\n");
            } else {
                Item item = (Item) itemItems.get(fieldName);
                detailsForm.append(item);
            }
        }

        detailsForm.append(new SpacerItem());
    }

    /**
     * Returns null when TextUtil.fetchBytes gives no bytes or reading fails with IOException;
     * SecurityException and ApiException pass up to run.
     */
    private final Image loadImage(String fileName) throws SecurityException, ApiException {
        Image image = null;
        try {
            byte[] fileBytes = TextUtil.fetchBytes(fileName);
            if (fileBytes != null) {
                image = Image.createImage(fileBytes, 0, fileBytes.length);
            }
        } catch (java.io.IOException ioe) {
        }
        return image;
    }

    /**
     * Without a file name, or when loading gives null, the bundled placeholder image is used; null
     * is returned only if the placeholder itself cannot be read.
     */
    private final Image loadImageOrDefault(String fileName) throws SecurityException, ApiException {
        Image image = null;
        if (fileName == null || fileName == "") {
            try {
                image = Image.createImage("/Resources/noImage.PNG");
            } catch (java.io.IOException ex) {
                return null;
            }
        } else {
            image = loadImage(fileName);
            if (image == null) {
                try {
                    image = Image.createImage("/Resources/noImage.PNG");
                } catch (java.io.IOException ex) {
                    return null;
                }
            }
        }
        return image;
    }

    /**
     * Ratings 1 to 5 pick a bundled star image; any other value or a load failure gives null, so
     * the ImageItem shows nothing.
     */
    private final Image ratingImage(int rating) {
        Image img = null;

        try {
            if (rating == 1) {
                img = Image.createImage("/Resources/1star.PNG");
            } else if (rating == 2) {
                img = Image.createImage("/Resources/2star.PNG");
            } else if (rating == 3) {
                img = Image.createImage("/Resources/3star.PNG");
            } else if (rating == 4) {
                img = Image.createImage("/Resources/4star.PNG");
            } else if (rating == 5) {
                img = Image.createImage("/Resources/5star.PNG");
            }
        } catch (Exception e) {
            img = null;
        }

        return img;
    }

    /**
     * Appends a comma after each element and then cuts the last one off, e.g. ["a","b"] gives
     * "a,b," and then "a,b". The caller only passes non-empty vectors.
     */
    private final String joinValues(Vector vec) {
        String joined = new String();
        Enumeration v = vec.elements();

        while (v.hasMoreElements()) {
            joined = joined + v.nextElement().toString();
            joined = joined + ',';
        }

        return joined.substring(0, joined.length() - 1);
    }

    /**
     * Runs when the loading screen's Back is used or a SecurityException ends a task. For task 1
     * it restores the review position and the Reviews vector saved before the fetch, because run
     * empties the live vector first; for task 2 it drops the partly built image screen so the next
     * request builds it again.
     */
    private final void handleBack() {
        switch (task) {
            case 0:
                Display.getDisplay(midlet).setCurrent(returnScreen);
                break;
            case 1:
                reviewIndex = previousReviewIndex;
                reviewPage = previousReviewPage;
                itemData.put("Reviews", savedReviews);
                Display.getDisplay(midlet).setCurrent(reviewsForm);
                break;
            case 2:
                largeImageForm = null;
                largeImageItem = null;
                Display.getDisplay(midlet).setCurrent(detailsForm);
                break;
        }
    }

    /**
     * Runs on a worker thread. Task 0 looks the item up and builds the details form; task 1 saves
     * and clears the current review page, fetches page reviewPage into itemData and shows the
     * review; task 2 builds the large image screen once and shows it. An ApiException is caught
     * without changing the screen; any other unexpected exception shows an error and goes back to
     * returnScreen.
     */
    public final void run() {
        try {
            switch (task) {
                case 0:
                    reviewCount = AmazonApi.lookupItem(itemData);
                    showDetails();
                    break;
                case 1:  //Review task
                    // The copy must be taken before removeAllElements empties the same vector
                    // object that stays in itemData.
                    copyReviews((Vector) itemData.get("Reviews"));
                    ((Vector) itemData.get("Reviews")).removeAllElements();
                    AmazonApi.lookupReviews(itemData, reviewPage);
                    showReview();
                    break;
                case 2: // Large Image task
                    if (largeImageForm == null) {
                        buildLargeImage();
                    }
                    Display.getDisplay(midlet).setCurrent(largeImageForm);
                    break;
            }
        } catch (FetchException e) {
            // A failed item lookup returns to the screen it started from, as the details form is
            // not built yet or still belongs to the previous product.
            showInfoAlert("Operation could not be performed.", task == 0 ? returnScreen : detailsForm);
        } catch (InvalidIsbnException e) {
            // The error alert waits for the user and then returns to the screen the lookup started
            // from.
            showErrorAlert("Invalid ISBN", returnScreen);
        } catch (SecurityException e) {
            // Treated like a cancel, so the user lands where handleBack would put them.
            handleBack();
        } catch (ApiException e) {
        } catch (Exception e) {
            showErrorAlert("Operation could not be performed.", returnScreen);
        }
    }

    /**
     * Copies the element references into a new Vector, so clearing the original leaves this copy
     * intact.
     */
    private final void copyReviews(Vector vec) {
        savedReviews = new Vector();
        Enumeration elements = vec.elements();
        while (elements.hasMoreElements()) {
            savedReviews.addElement(elements.nextElement());
        }
    }

    /**
     * The loading screen's listener is this object, so its Back command reaches commandAction. The
     * worker is registered in ShopEdge.cancelFlags with false, and Back flips it to true.
     */
    private final void startFetch() {
        midlet.setLoadingStatus("Getting data from Amazon...");
        midlet.setCommandListener(this);
        midlet.showLoading();
        // Set before the thread starts because run reads task to choose the item lookup.
        task = 0;
        Thread thread = new Thread(this);
        // Registering the worker and its false flag under the same lock the Back handler uses
        // keeps the handler from setting a flag for a different thread than the one being started.
        synchronized (ShopEdge.cancelFlags) {
            worker = thread;
            ShopEdge.cancelFlags.put(worker, new Boolean(false));
        }
        thread.start();
    }

    /**
     * Entry point for a product: a "ListItemId" key means the data is already complete enough for
     * the list-item form, so no lookup is made; otherwise the full lookup runs.
     */
    public final void setItemData(Hashtable itemData) {
        this.itemData = itemData;
        if (this.itemData.get("ListItemId") != null) {
            showListItem();
        } else {
            startFetch();
        }
    }

    public final void showDetailsForm() {
        Display.getDisplay(midlet).setCurrent(detailsForm);
    }

    public final void showReviewsForm() {
        Display.getDisplay(midlet).setCurrent(reviewsForm);
    }

    //create reviews commands
    private final void createReviewsCommands() {
        // A fresh, untitled reviews form is made for each product; Next and Prev are added later
        // by prepareReviews and showReview depending on the position.
        reviewsForm = new Form("");
        reviewsBackCommand = new Command("Back", Command.CANCEL, 1);
        reviewsMyCartCommand = new Command("My cart", Command.ITEM, 5);
        reviewsNewSearchCommand = new Command("New search", Command.ITEM, 4);
        nextReviewCommand = new Command("Next", Command.ITEM, 1);
        prevReviewCommand = new Command("Prev", Command.ITEM, 2);
        // Go to, which opens the review List, is offered only when the lookup reported reviews.
        if (reviewCount > 0) {
            goToListCommand = new Command("Go to", Command.ITEM, 3);
            reviewsForm.addCommand(goToListCommand);
        }
        reviewsHelpCommand = new Command("Help", Command.ITEM, 6);

        reviewsForm.addCommand(reviewsBackCommand);
        reviewsForm.addCommand(reviewsMyCartCommand);
        reviewsForm.addCommand(reviewsNewSearchCommand);
        reviewsForm.addCommand(reviewsHelpCommand);
    }

    // prepare reviews information
    private final void prepareReviews() {
        String titleStr, titleLabel;
        reviewListPageCount = 0;
        reviewListPage = 0;
        firstReviewNumber = 1;
        titleStr = ((StringItem) itemItems.get("Title")).getText();
        titleLabel = ((StringItem) itemItems.get("Title")).getLabel();
        reviewTitleItem = new StringItem(titleLabel, titleStr);

        reviewTextItem = new StringItem("Content:", "");
        reviewsForm.append(reviewTitleItem);

        if (reviewCount >= 100) {
            reviewCount = 100;
        }
        if (reviewCount == 0) {
            reviewTextItem.setText("No Reviews Available");
        } else {
            createReviewList();
        }
        reviewsForm.append(reviewTextItem);

        if (reviewCount > 1) {
            reviewsForm.addCommand(nextReviewCommand);
        }
        reviewsForm.setCommandListener(this);
    }

    /**
     * Page count is the ceiling of reviewCount / (10 * reviewsPerItem): with 23 reviews and 5 per
     * row, 23/50 + 1 = 1 page; with 100, 100/50 + 1 = 3, and the zero remainder lowers it to 2.
     * Next is added only when more than one page exists, and reviewListPage moves from 0 to 1
     * before the first page is drawn.
     */
    private final void createReviewList() { // Create List
        reviewList = new List("Reviews", List.IMPLICIT);
        reviewListBackCommand = new Command("Back", Command.EXIT, 0);
        reviewListNextCommand = new Command("Next", Command.ITEM, 0);
        reviewListPrevCommand = new Command("Previous", Command.ITEM, 1);
        reviewList.addCommand(reviewListBackCommand);

        reviewListPageCount = reviewCount / (10 * reviewsPerItem) + 1;
        if (reviewCount % (10 * reviewsPerItem) == 0) {
            reviewListPageCount--;
        }

        if (reviewCount > 10 * reviewsPerItem) {
            reviewList.addCommand(reviewListNextCommand);
        }
        reviewListPage = reviewListPage + 1;
        refreshReviewList();
        reviewList.setCommandListener(this);
    }

    /**
     * Replaces the rows with up to ten starting at firstReviewNumber, each covering reviewsPerItem
     * reviews clipped at reviewCount, and advances firstReviewNumber past them. With 5 per row and
     * 23 reviews it lists 1-5, 6-10, 11-15, 16-20 and 21-23, leaves firstReviewNumber at 26, and
     * titles the list "Reviews: 1 to 23".
     */
    private final void refreshReviewList() {
        String title;
        String beginningStr = "Reviews: ";
        int lastReviewNumber = 0;
        int itemsCount = 0;

        reviewList.deleteAll();
        // up to 10 rows per page, each row covering reviewsPerItem reviews
        title = beginningStr + firstReviewNumber + " to ";
        while (firstReviewNumber <= reviewCount && itemsCount < 10) {
            if (firstReviewNumber + reviewsPerItem - 1 > reviewCount) {
                lastReviewNumber = reviewCount;
            } else {
                lastReviewNumber = firstReviewNumber + reviewsPerItem - 1;
            }
            if (firstReviewNumber != lastReviewNumber) {
                reviewList.append("Reviews " + firstReviewNumber + " - " + lastReviewNumber, null);
            } else {
                reviewList.append("Review " + firstReviewNumber, null);
            }
            firstReviewNumber += reviewsPerItem;
            itemsCount++;
        }

        // When the last row was full, firstReviewNumber - 1 is the last review shown (e.g. 51 - 1
        // = 50); a clipped last row makes them differ, and reviewCount is used instead.
        if (firstReviewNumber - 1 == lastReviewNumber) {
            title = title + (firstReviewNumber - 1);
        } else {
            title = title + reviewCount;
        }
        reviewList.setTitle(title);
    }

    // review pages fetch
    private final void fetchReviewPage() {
        // Reviews zero-based (reviewPage - 1) * reviewsPerItem up to reviewPage * reviewsPerItem
        // are already held, so they are shown without a fetch; e.g. with 5 per page and page 1
        // loaded, index 4 shows directly.
        if (reviewIndex < reviewPage * reviewsPerItem && reviewIndex >= (reviewPage - 1) * reviewsPerItem) {
            showReview();
            return;
        }
        // Otherwise the page holding reviewIndex is chosen, e.g. index 7 with 5 per page gives 7 /
        // 5 + 1 = 2, and a worker is started that relies on task being 1.
        reviewPage = reviewIndex / reviewsPerItem + 1;

        midlet.setLoadingStatus("Getting data from Amazon...");
        midlet.setCommandListener(this);
        midlet.showLoading();
        Thread thread = new Thread(this);
        synchronized (ShopEdge.cancelFlags) {
            worker = thread;
            ShopEdge.cancelFlags.put(worker, new Boolean(false));
        }
        thread.start();
    }

    private final void showReview() {
        // Prev and Next are added or removed around the first and last review; adding a command
        // already on a screen, or removing one that is not there, has no effect in LCDUI.
        if (reviewIndex > 0) {
            reviewsForm.addCommand(prevReviewCommand);
        }
        if (reviewIndex >= reviewCount - 1) {
            reviewsForm.removeCommand(nextReviewCommand);
        }

        if (reviewIndex <= 0) {
            reviewsForm.removeCommand(prevReviewCommand);
        }

        if (reviewIndex < reviewCount - 1) {
            reviewsForm.addCommand(nextReviewCommand);
        }

        reviewsForm.deleteAll();

        String productTitle = ((StringItem) itemItems.get("Title")).getText();
        reviewTitleItem = new StringItem("", productTitle);
        reviewTitleItem.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

        reviewTextItem = new StringItem("", "");
        reviewTextItem.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

        reviewImageItem = new ImageItem("", null, Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_RIGHT, "");

        reviewSummaryItem = new StringItem("", "");
        reviewSummaryItem.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        reviewsForm.setTitle("ShopEdge" + "\n" + "Review " + (reviewIndex + 1) + "/" + reviewCount);
        // The review is taken from the held page at position reviewIndex % 5, e.g. index 7 reads
        // element 2.
        ItemInfo review = (ItemInfo) ((Vector) itemData.get("Reviews")).elementAt(reviewIndex % 5);
        String reviewText = TextUtil.formatText(review.content).trim();

        reviewTextItem.setText(reviewText + "\n");
        reviewImageItem.setImage(ratingImage(review.rating));
        reviewSummaryItem.setText(review.summary + "\n" + "\n");

        reviewsForm.append(reviewTitleItem);
        reviewsForm.append(reviewImageItem);
        reviewsForm.append(reviewSummaryItem);
        reviewsForm.append(reviewTextItem);
        Display.getDisplay(midlet).setCurrent(reviewsForm);
    }

    /**
     * The heading drops the last character of the title text, which fillItemFields set to a
     * newline, and appends a colon. The picture is the product's MediumImage file, or the
     * placeholder when that is missing or fails to load.
     */
    private final void buildLargeImage() throws SecurityException, ApiException {
        largeImageForm = new Form("ShopEdge\nLarge Image");
        String mediumImage = null;
        String productTitle = ((StringItem) itemItems.get("Title")).getText();
        StringItem titleHeadingItem = new StringItem(productTitle.substring(0, productTitle.length() - 1) + ":" + '\n', "");

        if (itemData.get("MediumImage") != null) {
            mediumImage = itemData.get("MediumImage").toString();
        }

        if (largeImageForm != null) {
            Image img = loadImageOrDefault(mediumImage);
            largeImageItem = new ImageItem(null, img, Item.LAYOUT_CENTER, "Image too large");
            largeImageForm.append(titleHeadingItem);
            largeImageForm.append(largeImageItem);
            largeImageBackCommand = new Command("Back", Command.EXIT, 1);
            largeImageForm.addCommand(largeImageBackCommand);
            largeImageForm.setCommandListener(this);
        }
    }

    /**
     * Called at the start of every details build so stale review positions and screens from the
     * last product are not reused.
     */
    private final void resetState() {
        reviewsForm = null;
        detailsForm = null;
        largeImageForm = null;
        largeImageItem = null;
        reviewIndex = 0;
        reviewPage = 1;
    }

    private final void showInfoAlert(String text, Displayable nextDisplay) {
        Alert alert = new Alert("Information", text, null, AlertType.INFO);
        // An info alert closes itself after 2000 ms and then shows nextDisplay.
        alert.setTimeout(2000);
        Display.getDisplay(midlet).setCurrent(alert, nextDisplay);
    }

    /**
     * The alert returns to the target screen. It stays until the user dismisses it.
     */
    private final void showErrorAlert(String text, Displayable nextDisplay) {
        Alert alert = new Alert("Error", text, null, AlertType.ERROR);
        alert.setTimeout(Alert.FOREVER);
        Display.getDisplay(midlet).setCurrent(alert, nextDisplay);
    }

    /**
     * All commands are added except Add To Cart for the restaurant category; this form's listener
     * is this object.
     */
    private final void createDetailsCommands() {
        returnCommand = new Command("Back", Command.CANCEL, 1);
        addToCartCommand = new Command("Add To Cart", Command.ITEM, 2);
        reviewsCommand = new Command("Reviews", Command.ITEM, 3);
        largeImageCommand = new Command("Large Image", Command.ITEM, 4);
        myCartCommand = new Command("My Cart", Command.ITEM, 5);
        newSearchCommand = new Command("New Search", Command.ITEM, 1);
        similarProductsCommand = new Command("Similar Products", Command.ITEM, 6);
        helpCommand = new Command("Help", Command.ITEM, 7);
        detailsForm.addCommand(returnCommand);

        if (!category.equals("restaurant")) {
            detailsForm.addCommand(addToCartCommand);
        }
        detailsForm.addCommand(reviewsCommand);
        detailsForm.addCommand(largeImageCommand);
        detailsForm.addCommand(myCartCommand);
        detailsForm.addCommand(newSearchCommand);
        detailsForm.addCommand(similarProductsCommand);
        detailsForm.addCommand(helpCommand);
        detailsForm.setCommandListener(this);
    }

    private final void addToCart() {
        // Without a price the item cannot be added, and an error alert returns to the details
        // form.
        if (itemData.get("Price") != null) {
            midlet.setScreen((short) 2, detailsForm);
            midlet.navigate((short) 6);
        } else {
            showErrorAlert("Item is unavailable", detailsForm);
        }
    }

    /**
     * Draws the following list page from where firstReviewNumber stopped; Prev appears once past
     * page 1, and Next goes away on the last page.
     */
    private final void nextReviewListPage() {
        reviewListPage += 1;
        if (reviewListPage > 1) {
            reviewList.addCommand(reviewListPrevCommand);
        }
        if (reviewListPage >= reviewListPageCount) {
            reviewList.removeCommand(reviewListNextCommand);
        }
        refreshReviewList();
    }

    private final void prevReviewListPage() {
        reviewListPage -= 1;
        // firstReviewNumber points past the page on screen, so it steps back two pages' worth: on
        // list page 2 after rows 51-100 with 5 per row it is 101, and 101 - 100 = 1 redraws 1-50.
        // A negative result is clamped to 1.
        firstReviewNumber = firstReviewNumber - (10 * reviewsPerItem) * 2;
        if (firstReviewNumber < 0) {
            firstReviewNumber = 1;
        }
        if (reviewListPage == 1) {
            reviewList.removeCommand(reviewListPrevCommand);
        }
        if (reviewListPage < reviewListPageCount) {
            reviewList.addCommand(reviewListNextCommand);
        }
        refreshReviewList();
    }

    /**
     * Dispatches by the screen that raised the command; a command from none of the built screens
     * is checked against the loading screen's Back.
     */
    public final void commandAction(Command cmd, Displayable dable) {
        if (dable == detailsForm) {
            if (cmd == reviewsCommand) {
                // task is set first so any worker started by fetchReviewPage fetches reviews.
                task = 1;
                prepareReviews();
                if (reviewCount > 0) {
                    fetchReviewPage();
                }
                Display.getDisplay(midlet).setCurrent(reviewsForm);
            } else if (cmd == addToCartCommand) {
                addToCart();
            } else if (cmd == myCartCommand) {
                midlet.setScreen((short) 2, detailsForm);
                midlet.navigate((short) 12);
            } else if (cmd == largeImageCommand) {
                // The image screen is built by a worker only once per product; later requests show
                // the existing one.
                if (largeImageForm == null) {
                    midlet.setLoadingStatus("Getting data from Amazon...");
                    midlet.setCommandListener(this);
                    midlet.showLoading();
                    task = 2;
                    Thread thread = new Thread(this);
                    synchronized (ShopEdge.cancelFlags) {
                        worker = thread;
                        ShopEdge.cancelFlags.put(worker, new Boolean(false));
                    }
                    thread.start();
                } else {
                    Display.getDisplay(midlet).setCurrent(largeImageForm);
                }
            } else if (cmd == newSearchCommand) {
                midlet.navigate((short) 13);
            } else if (cmd == similarProductsCommand) {
                midlet.setScreen((short) 0, detailsForm);
                midlet.navigate((short) 16);
            } else if (cmd == returnCommand) {
                Display.getDisplay(midlet).setCurrent(returnScreen);
            } else if (cmd == helpCommand) {
                midlet.setScreen((short) 4, detailsForm);
                midlet.navigate((short) 9);
            }
        } else if (dable == reviewsForm) {
            if (cmd == reviewsMyCartCommand) {
                midlet.setScreen((short) 2, reviewsForm);
                midlet.navigate((short) 12);
            } else if (cmd == reviewsNewSearchCommand) {
                midlet.navigate((short) 13);
            } else if (cmd == nextReviewCommand) {
                // The current position is saved so a cancelled fetch can restore it.
                previousReviewIndex = reviewIndex;
                previousReviewPage = reviewPage;

                reviewIndex += 1;
                // reviewIndex + 1 is the one-based review number; once it reaches the first
                // unlisted one (e.g. 51 after rows 1-50) the List moves to its next page to stay
                // in step.
                if (reviewIndex + 1 >= firstReviewNumber) {
                    nextReviewListPage();
                }
                fetchReviewPage();
            } else if (cmd == prevReviewCommand) {
                previousReviewIndex = reviewIndex;
                previousReviewPage = reviewPage;
                reviewIndex -= 1;
                // Moves the List back a page once the index falls below its current page: with
                // rows 51-100 listed firstReviewNumber is 101, the threshold is 101 - 51 = 50, and
                // index 49 triggers it.
                if (reviewIndex < firstReviewNumber - (10 * reviewsPerItem + 1)) {
                    prevReviewListPage();
                }
                fetchReviewPage();
            } else if (cmd == reviewsBackCommand) {
                Display.getDisplay(midlet).setCurrent(detailsForm);
            } else if (cmd == goToListCommand) {
                Display.getDisplay(midlet).setCurrent(reviewList);
            } else if (cmd == reviewsHelpCommand) {
                midlet.setScreen((short) 4, reviewsForm);
                midlet.navigate((short) 9);
            }
        } else if (dable == largeImageForm) {
            if (cmd == largeImageBackCommand) {
                Display.getDisplay(midlet).setCurrent(detailsForm);
            }
        } else if (dable == listItemForm) {
            if (cmd == listItemBackCommand) {
                Display.getDisplay(midlet).setCurrent(previousDisplayable);
            } else if (cmd == detailsCommand) {
                returnScreen = listItemForm;
                startFetch();
            }
        } else if (dable == reviewList) {
            if (cmd == List.SELECT_COMMAND) {
                // The chosen row plus ten per earlier list page gives the one-based page number of
                // that row's reviews, which is compared with the page held.
                if (reviewPage != reviewList.getSelectedIndex() + 1 + (10 * (reviewListPage - 1))) { //If the selected review page isn't present in memory...
                    previousReviewIndex = reviewIndex;
                    previousReviewPage = reviewPage;
                    // Zero-based index of the first review in the chosen row, e.g. row 2 on list
                    // page 1 with 5 per row gives 10.
                    reviewIndex = reviewList.getSelectedIndex() * reviewsPerItem + (10 * reviewsPerItem) * (reviewListPage - 1);
                    // This value is one below the row's page, so fetchReviewPage's range check
                    // fails for reviewIndex and it recomputes the page: row 2 gives reviewPage 2,
                    // the range 5 to 9 excludes 10, and page 10 / 5 + 1 = 3 is fetched.
                    reviewPage = reviewList.getSelectedIndex() + (10 * (reviewListPage - 1));
                    fetchReviewPage();
                } else {
                    previousReviewIndex = reviewIndex;
                    previousReviewPage = reviewPage;
                    // The row's reviews are already held, so fetchReviewPage shows the review
                    // without a fetch.
                    reviewIndex = reviewList.getSelectedIndex() * reviewsPerItem + (10 * reviewsPerItem) * (reviewListPage - 1);
                    Display.getDisplay(midlet).setCurrent(reviewsForm);
                    fetchReviewPage();
                }
            } else if (cmd == reviewListBackCommand) {
                Display.getDisplay(midlet).setCurrent(reviewsForm);
            } else if (cmd == reviewListNextCommand) {
                nextReviewListPage();
            } else if (cmd == reviewListPrevCommand) {
                prevReviewListPage();
            }
        } else if (cmd == midlet.getBackCommand()) {
            synchronized (ShopEdge.cancelFlags) {
                ShopEdge.cancelFlags.put(worker, new Boolean(true));
            }
            handleBack();
        }
    }
}
