/*
 * Builds every screen and controller when constructed and then acts as the hub they all call back
 * into. initialize shows a splash first, hands the first catalog reader to CategoryParser and the
 * second to the details controller as its template, and starts the loading form on its own thread.
 * Screens move the user with navigate, using short codes, and record where to return with
 * setScreen. The loading-form methods let a caller show progress and attach a cancel command that
 * forwards to a listener of its choosing. The lifecycle callbacks are empty.
 */
package com.soltelor.ShopEdge.midlets;

import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.CartScreen;
import unnamed.CatalogXml;
import unnamed.CategoryParser;
import unnamed.HelpScreen;
import unnamed.LoadingForm;
import unnamed.ProductDetailsController;
import unnamed.SearchController;
import unnamed.SearchForm;
import unnamed.SettingsScreen;
import unnamed.SplashScreen;

public class ShopEdge extends MIDlet {
	public static Hashtable cancelFlags;
	private SearchForm searchForm;
	private SearchController searchController;
	private ProductDetailsController detailsController;
	private CartScreen cartScreen;
	private SettingsScreen settingsScreen;
	private HelpScreen helpScreen;
	private LoadingForm loadingScreen;
    private SplashScreen splashScreen;
    
	// Lifecycle Public Methods
	public void startApp() throws MIDletStateChangeException {
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
	}

	// Application Initialization
	public ShopEdge() {
		initialize(); 
	}

	private final void initialize() {
        showSplash(0);
		// Element 0 must be the category XML and element 1 the details template; with fewer than
		// two readers, elementAt throws while the MIDlet is being constructed.
		Vector readers = CatalogXml.getXmlReaders();
		CategoryParser.setSource((Reader) readers.elementAt(0));
		// cancelFlags is static, so constructing another instance replaces the table for every
		// holder of it.
		cancelFlags = new Hashtable();
		this.searchForm = new SearchForm(this);
		this.searchController = new SearchController(this);		
		this.detailsController = new ProductDetailsController(this);
		this.detailsController.loadTemplate((Reader) readers.elementAt(1));
		cartScreen = new CartScreen(this);
		settingsScreen = new SettingsScreen(this);
		helpScreen = new HelpScreen(this);
		loadingScreen = new LoadingForm("ShopEdge\nPlease wait", this);
		// The loading form runs on its own thread, so the constructor returns without waiting for
		// it.
		new Thread(loadingScreen).start();
	}
	
	

	/**
	 * Delegates to the settings screen, and any exception it raises passes on to the caller.
	 */
	public final String getSavedEmails() throws Exception {
		return this.settingsScreen.getSavedEmails();
	}

	// Loading screen configuration methods
	public final synchronized void showLoading() {
		loadingScreen.requestShow();
	}

	public final void setLoadingStatus(String status) {
		loadingScreen.updateStatus(status);
	}

	public final void setCommandListener(CommandListener listener) {
		loadingScreen.setCommandListener(listener);
	}

	public final Command getBackCommand() {
		return loadingScreen.cancelCommand;
	}

	/**
	 * Removing first means repeated calls leave a single cancel command on the loading form.
	 */
	public final void addBackCommand() {
		removeBackCommand();
		loadingScreen.addCommand(loadingScreen.cancelCommand);
	}

	public final void removeBackCommand() {
		// Any exception from removeCommand is discarded, so calling this when the command is
		// absent has no effect.
		try {
			loadingScreen.removeCommand(loadingScreen.cancelCommand);
		} catch (Exception e) {
		}
	}

	public final void disableLoadingTips() {
		loadingScreen.disableTips();
	}

	// Screen navigation methods
	public final void setScreen(short screen, Displayable displayable) {
		// Codes 0 to 4 set the return screen of search, details, cart, settings and help in that
		// order; any other code is ignored.
		switch (screen) {
		case 0:
			searchController.backScreen = displayable;
			return;
		case 1:
			detailsController.returnScreen = displayable;
			return;
		case 2:
			cartScreen.previousScreen = displayable;
			return;
		case 3:
			settingsScreen.previousScreen = displayable;
			return;
		case 4:
			helpScreen.previousScreen = displayable;
			return;
		default:
			return;
		}
	}
	
	public final void showEmailError() {
		this.settingsScreen.showEmailError();
	}
	
	private final void showSplash(int type) {
		// Type 0 is used at start-up and type 1 for navigate code 14.
		splashScreen = new SplashScreen(this, type);
		Display.getDisplay(this).setCurrent(splashScreen);
	}

	public final void navigate(short destination) {
		// Codes 5, 6, 7 and 16 move item data between controllers: 5 copies the search result into
		// details, 6 and 7 add the details or the search item to the cart, and 16 asks search for
		// items similar to the details item. Unknown codes do nothing.
		switch (destination) {
		case 1:
			this.searchController.showSearchForm();
			return;
		case 2:
			this.searchController.showResultList();
			return;
		case 3:
			this.detailsController.showDetailsForm();
			return;
		case 4:
			this.detailsController.showReviewsForm();
			return;
		case 5:
			this.detailsController.setItemData(this.searchController.itemDetails);
			return;
		case 6:
			this.cartScreen.addItem(this.detailsController.itemData);
			return;
		case 7:
			this.cartScreen.addItem(this.searchController.itemDetails);
			return;
		case 8:
			this.settingsScreen.showSettingsList();
			return;
		case 9:
			this.helpScreen.startHelp();
			return;
		case 10:
			this.helpScreen.startAbout();
			return;
		case 11:
			// Hands the form's category and isLists flag to the search controller, then
			// continues as code 1 to show the search form.
			String category = this.searchForm.category;
			boolean isLists = this.searchForm.isLists;
			this.searchController.selectCategory(category, isLists);
			navigate((short) 1);
			return;
		case 12:
			this.cartScreen.loadCart();
			return;
		case 13:
			this.searchForm.show();
			return;
		case 14:
			showSplash(1);
			return;
		case 15:
			// notifyDestroyed ends the MIDlet without destroyApp being called; break leaves the
			// switch just as the returns do.
			notifyDestroyed();
                        break;
        case 16:
            this.searchController.fetchSimilar(this.detailsController.itemData);
            return;
		default:
			return;
		}
	}
}
