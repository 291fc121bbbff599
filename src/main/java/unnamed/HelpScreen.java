/*
 * Builds one form that shows either usage instructions or an about notice, both built once as
 * text. startHelp or startAbout puts up the midlet's loading screen, stores the wanted page in
 * task and starts a thread. run then waits briefly, refills the form's single StringItem and makes
 * the form current. The Back command returns to previousScreen, which callers set, and gives the
 * midlet back the back command that the start methods removed.
 */
package unnamed;

import com.soltelor.ShopEdge.midlets.ShopEdge;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public final class HelpScreen implements CommandListener, Runnable {
    public Form form;
    private StringItem infoItem;

    private Command backCommand;
    private ShopEdge midlet;
    /**
     * Records which page the form holds after run finishes; it starts as true.
     */
    private boolean showingAbout = true;

    /**
     * Set by the caller before this screen is shown; Back makes it current.
     */
    public Displayable previousScreen;

    /**
     * Written by startHelp or startAbout before the worker thread starts, and read by run on that
     * thread. Any value other than 0 or 1 makes run show nothing.
     */
    private short task;

    private String helpText;
    private String aboutText;

    public HelpScreen(ShopEdge midlet) {
        this.midlet = midlet;
        this.buildForm();
    }

    /**
     * Creates the form with an empty title and a placeholder item, and builds both texts up front
     * so that later page switches only swap strings.
     */
    private final void buildForm() {
        form = new Form("");
        backCommand = new Command("Back", Command.CANCEL, 0);
        form.addCommand(backCommand);
        infoItem = new StringItem("", "");
        form.append(infoItem);
        this.buildAboutText();
        this.buildHelpText();
        form.setCommandListener(this);
    }

    /**
     * Removes every item from the form and replaces infoItem with a new one. The caller must
     * therefore set its label, text and font and append it again. An exception from deleteAll is
     * ignored.
     */
    private final void clearInfo() {
        try {
            form.deleteAll();
        } catch (Exception e) {}
        infoItem = new StringItem("" , "");
    }

    /**
     * Joins the instruction sections into helpText. Each section is a heading line, then its body
     * lines, then a blank line.
     */
    private final void buildHelpText() {
        StringBuffer buff = new StringBuffer();
        buff.append("To prevent network access alerts:" + '\n');
        buff.append("To prevent alerts from ShopEdge from asking for permission to access the network each time, go to 'File Manager' on the phone, and change the 'Network access settings\u2019 to 'Ask only first time'.\n\n");
        buff.append("To find an item:" + '\n');
        buff.append("To improve search results, select a product category instead of \u2018All Products\u2019." + '\n');
        buff.append("Once you select a category, different criteria for that category will be displayed, based on which you can perform the search." + '\n');
        buff.append("For example, to get book details, specify title or author or ISBN." + '\n');
        buff.append("Similarly, to locate a restaurant, specify city and type of cuisine." + '\n' + '\n');
        buff.append("To sort the search results:" + '\n');
        buff.append("Specify the sort order using the 'Sort by' option, based on which the results will be displayed." + '\n');
        buff.append("Default sort order is as displayed on the search page." + '\n' + '\n');
        buff.append("To find a particular result page:" + '\n');
        buff.append("Search Results will be displayed in pages." + '\n');
        buff.append("To navigate to a desired search result page, use the 'Go to' option." + '\n' + '\n');
        buff.append("To get details of an item:" + '\n');
        buff.append("To view details of an item, select it from the search results, or click \u2018Details\u2019 on the search results page." + '\n' + '\n');
        buff.append("To manage \u2018Cart\u2019:" + '\n');
        buff.append("To add an item to the cart, use the 'Add to cart' option from the search results page or from the details page." + '\n');
        buff.append("To view the cart, use the 'My cart' option. Select an item from the cart to view details. To change the quantity of the item in the cart, use the \u2018Modify' option." + '\n');
        buff.append("After completing your shopping via ShopEdge, you can e-mail the cart to your e-mail address. To configure your e-mail address, go to 'My Cart', and select 'Settings'. ShopEdge will e-mail a link to your mailbox on Amazon.com which contains details of your cart to place your order." + '\n' + '\n');
        buff.append("To return to a new search:" + '\n');
        buff.append("To specify a new search, use the 'New search' option and continue shopping subsequently." + '\n' + '\n');
        buff.append("To look up a Wish List:" + '\n');
        buff.append("You can also look up someone's Wish List in order to pick up the perfect present." + '\n');
        buff.append("Select 'Wish List' from the category list, and type in the e-mail address of the person whose wish list is to be viewed." + '\n' + '\n');

        helpText = new String(buff);
    }

    /**
     * Joins the about notice into aboutText.
     */
    private final void buildAboutText() {
        StringBuffer buff = new StringBuffer();
        buff.append("Copyright \u00a9 2005 Acme Labs. All rights reserved.\n");
        buff.append("Please provide us feedback at feedback@acme.example");
        buff.append(" or visit us at www.acme.example.\n\n");
        buff.append("This product is provided \u201cAS IS\u201d without warranty of any kind" );
        buff.append(" including but not limited to, the implied warranties of title,");
        buff.append(" non-infringement, merchantability and fitness for a specific purpose.");

        aboutText = new String(buff);
    }

    /**
     * clearInfo runs before the new item is filled and appended, so repeated calls still leave
     * exactly one item on the form. The text uses a bold medium system font.
     */
    public final void showHelp() {
        form.setTitle("ShopEdge\nHelp");
        this.clearInfo();
        infoItem.setLabel("Instructions" + "\n" + '\n');
        infoItem.setText(helpText);
        infoItem.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        form.append(infoItem);
    }

    /**
     * Same steps as showHelp, but with the about label and text.
     */
    public final void showAbout() {
        form.setTitle("ShopEdge\nAbout");
        this.clearInfo();
        infoItem.setLabel("ShopEdge");
        infoItem.setText(aboutText);
        infoItem.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        form.append(infoItem);
    }

    /**
     * task selects the screen: 0 shows Help, 1 shows About. After a 100 ms pause the form is
     * filled and made current. After Help showingAbout ends false, and after About it ends true.
     */
    public final void run() {
        switch (task) {
            case 0: // help
                try {
                    // Delays the switch by 100 ms after the loading screen was made current. An
                    // interrupt is ignored, and the page is still shown.
                    Thread.sleep(100);
                } catch (Exception e) {}
                this.showHelp();
                if (showingAbout) {
                    showingAbout = false;
                }
                // This setCurrent runs on the worker thread, not the thread that called startHelp.
                Display.getDisplay(midlet).setCurrent(form);
                break;
            case 1: // about
                try {
                    Thread.sleep(100);
                } catch (Exception e) {}
                this.showAbout();
                if (!showingAbout) {
                    showingAbout = true;
                }
                Display.getDisplay(midlet).setCurrent(form);
                break;
        }
    }

    /**
     * Turns off loading tips, sets the status text, removes the midlet's back command and shows
     * the loading screen. It then sets task before starting the thread, so run sees 0.
     */
    public final void startHelp() {
        midlet.disableLoadingTips();
        midlet.setLoadingStatus("Please wait....");
        midlet.removeBackCommand();
        midlet.showLoading();
        task = 0;
        new Thread(this).start();
    }

    /**
     * Same sequence as startHelp, but task is 1, so run shows the about page.
     */
    public final void startAbout() {
        midlet.disableLoadingTips();
        midlet.setLoadingStatus("Please wait....");
        midlet.removeBackCommand();
        midlet.showLoading();
        task = 1;
        new Thread(this).start();
    }

    /**
     * Only Back is handled. It shows previousScreen and re-adds the back command that startHelp or
     * startAbout removed.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            Display.getDisplay(midlet).setCurrent(previousScreen);
            midlet.addBackCommand();
        }
    }
}
