package org.calvelin.service.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebHistory;
import javafx.scene.web.WebView;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.jlog2.util.Monitor;
import org.jlog2.util.StringHandler;
import org.jlog2.util.UuidHandler;
import org.calvelin.def.gui.MainGuiDef;
import org.calvelin.def.gui.ServiceGuiDef;
import org.calvelin.service.DynamicJFrame;
import org.calvelin.service.control.FeedInterface;
import org.calvelin.service.model.FeedConfig;
import org.calvelin.service.parser.FeedServiceParser;
import org.calvelin.service.util.ServicesConst;
import org.calvelin.service.util.TextTransfer;
import org.calvelin.util.Const;
import org.calvelin.util.KeyValue;
import org.calvelin.util.ServiceConst;
import org.calvelin.util.ThreadHandler;
import org.calvelin_internet.ConnectionManager;
import org.calvelin_text.stream.Feed;
import org.calvelin_text.stream.FeedFormatter;
import org.calvelin_text.stream.FeedParser;
import org.calvelin_text.util.XmlHtmlHandler;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.XMLFactory;
import org.calvelin_xml.model.XmlHandler;
import org.w3c.dom.Document;

/**
 * Frame for configuring feed lists and query terms, and for displaying the filtered feeds in an embedded
 * JavaFX web view.
 */

public class FeedServiceJFrame extends DynamicJFrame implements ServiceGuiDef {
    // -----------------------------------------------------------------------
    // Properties.
    // -----------------------------------------------------------------------
    /**
     * logging for this class
     */
    private static Logger logger = LoggerHandler.getLogger(FeedServiceJFrame.class.getName());

    static {
	// Debug output of the class logger is switched off once, when the class is loaded.
	logger.setDebug(false);
    }

    // constants
    public static final String ALL = "*";
    /**
     * Key prefix passed together with the ticked address list to
     * FeedInterface.loadContainerInformation each time a query runs.
     */
    public static final String URLKEY = "rss_";
    public static final String EVENT_TYPE_CLICK = "click";
    public static final String EVENT_TYPE_MOUSEOVER = "mouseover";
    public static final String EVENT_TYPE_MOUSEOUT = "mouseclick";

    // class vars
    private String dataType;
    /**
     * Null until initialiseAndOpen assigns it, so the query, replace and data hub paths all depend
     * on that call having run first.
     */
    private FeedInterface feedInterface;
    /**
     * In-memory copy of the config file. feedAddresses and feedSelected map each category to
     * parallel lists of addresses and Boolean Monitor flags. queryTerms maps a category to its
     * saved terms, queryFields holds the comma-separated keys, and uuidCats maps a window ID to a
     * KeyValue naming the last query category.
     */
    private FeedConfig feedConfig;
    /**
     * Cache for this open window, mapping a feed category to the Vector of reply elements fetched
     * for it. initialiseAndOpen resets it, and getDisplayRss offers to reuse an entry instead of
     * asking the service again.
     */
    private HashMap feedReplies;
    /**
     * Gate for the WebView context menu. It is false from initialiseAndOpen until resetWebView
     * first runs, which happens when the scene is built and again before every query.
     */
    private boolean savePages;

    // JavaFX browser component
    private ContextMenu contextMenu;
    /**
     * Swing host for the JavaFX scene. It is created on the Swing event thread in
     * initialiseAndOpen and receives its Scene on the JavaFX thread in createScene.
     */
    private JFXPanel jfxPanel;
    /**
     * view and engine are created on the JavaFX thread in createScene and stay null until that
     * queued task runs. The history, clipboard, reload and page-loading code all read them.
     */
    private WebView view;
    private WebEngine engine;


    /** Creates new form FeedServiceJFrame
     * @throws Exception
     */
    public FeedServiceJFrame() throws Exception {
	// Only the widgets and the window icon are built here. Services, config and the web view come
	// from initialiseAndOpen, which callers must invoke before the window is used.
	super();

	initComponents();
	initialise();
    }

    // -----------------------------------------------------------------------
    // Custom methods
    // -----------------------------------------------------------------------

    private void initialise() throws Exception {
	// Toolkit.createImage(String) reads the icon from a file path relative to the working
	// directory. The button icons in initComponents, by contrast, load from the classpath through
	// getResource.
	setIconImage(Toolkit.getDefaultToolkit().createImage(("resources/iconFeed.png")));
    }

    /**
     * Opens the window for one service. It builds the FeedInterface, resets every list widget,
     * loads the config, fills the key combo and both category combos, queues the JavaFX view and
     * shows the frame. Last, it restores the query category saved for this window's ID.
     */
    public void initialiseAndOpen(String serviceName, String serviceType, String servicePassword,
	    String adminKey, Element serviceHandle, String serverPassword, MainGuiDef mainUi) throws Exception {
	setTitle(serviceName);
	mainGui = mainUi;

	// The service name, type and passwords go only into the FeedInterface; setServiceDetails then
	// attaches the service element and server password to it.
	feedInterface = new FeedInterface(this, serviceName, serviceType, servicePassword, adminKey);
	feedInterface.setServiceDetails(serviceHandle, serverPassword);
	// Each open starts with savePages false, no data type and an empty reply cache, so cached
	// replies never carry over from an earlier service.
	savePages = false;
	dataType = null;
	feedReplies = new HashMap();

	// clear controls
	jComboBoxQueryCategory.removeAllItems();
	// Fresh DefaultComboBoxModel instances drop the items left by initComponents or by a previous
	// open. The rest of the class casts every combo model to DefaultComboBoxModel, so the models
	// must stay of that type.
	jComboBoxQueryCategory.setModel(new DefaultComboBoxModel());
	jComboBoxFeedCategory.removeAllItems();
	jComboBoxFeedCategory.setModel(new DefaultComboBoxModel());
	jComboBoxQueryKeyRss.removeAllItems();
	jComboBoxQueryKeyRss.setModel(new DefaultComboBoxModel());
	jComboBoxQueryTermRss.removeAllItems();
	jComboBoxQueryTermRss.setModel(new DefaultComboBoxModel());
	// A new table model plus resetRssListTable sets up the two columns that getRssList, saveConfig
	// and the edit methods index as 0 (address) and 1 (Monitor flag).
	jTableRssList.setModel(new DefaultTableModel());
	resetRssListTable(new Vector());

	// initialise the combo with all the field types
	feedConfig = new FeedServiceParser().parsefromFile();
	// check for uuid cats that no longer exist (deleted categories)
	feedConfig.checkUuidCats();

	// The field types are sorted and become the choices of the editable query key combo;
	// addFeedQueryKey appends the chosen one to the key text.
	ArrayList fieldTypes = ServicesConst.getFieldTypes();
	Collections.sort(fieldTypes);

	DefaultComboBoxModel jComboBoxTermModel = (DefaultComboBoxModel) jComboBoxQueryKeyRss.getModel();
	for (int i = 0; i < fieldTypes.size(); i++) {
	    jComboBoxTermModel.addElement((String) fieldTypes.get(i));
	}

	// add known feed lists
	updateCategories();

	// generate an instance of jFXPanel
	SwingUtilities.invokeLater(new Runnable() {

	    @Override
	    public void run() {
		// Constructing a JFXPanel starts the JavaFX runtime, so it is done before createScene
		// hands work to Platform.runLater. As a result the web view is built only after this
		// method has already shown the frame.
		jfxPanel = new JFXPanel();
		createScene();
	    }

	});

	// The frame is centred on screen and shown before the queued JavaFX task has built the web
	// view. createScene therefore fills jPanelView and packs the frame again afterwards.
	setLocationRelativeTo(null);
	setVisible(true);

	// set the selected category using the uuid cats tree (initialised above)
	setID(serviceName);
	// Restores the query category stored for this window's ID. updateCategories always puts 'Any'
	// at index 0, and the index > 0 test means a stored 'Any', or a category no longer listed
	// (index -1), leaves the selection as it is. For example, a stored 'Tech' found at index 2 is
	// selected and then saved.
	if (feedConfig.uuidCats.containsKey(getID())) {
	    KeyValue kv = feedConfig.uuidCats.get(getID());
	    DefaultComboBoxModel mod = (DefaultComboBoxModel) jComboBoxQueryCategory.getModel();
	    int index = mod.getIndexOf(kv.value);
	    if (index > 0) {
		((DefaultComboBoxModel) jComboBoxQueryCategory.getModel())
			.setSelectedItem(kv.value);
		// Saving without a message rewrites this ID's uuidCats entry with a new timestamp and
		// writes the whole config to file.
		saveConfig(false);
	    }
	}
    }

    /**
     * creates the javafx panel component
     */
    private void createScene() {
	// JavaFX nodes must be created and changed on the JavaFX application thread, so the WebView,
	// its load listener, its mouse handler and the context menu are all built inside this task.
	Platform.runLater(new Runnable() {

	    @Override
	    public void run() {
		view = new WebView();
		view.setFontScale(1.0);

		// wait for the load to finish then add a body style to the page
		engine = view.getEngine();
		// Each time a load reaches SUCCEEDED, including reloads and loadContent text, a style
		// element setting the body padding to 2, 7, 2 and 2 is appended. It goes to the end of the
		// document's first head element, after any styles the page itself declares there.
		engine.getLoadWorker().stateProperty()
			.addListener(new ChangeListener<Worker.State>() {

			    @Override
			    public void changed(@SuppressWarnings("rawtypes") ObservableValue observable,
				    Worker.State oldState, Worker.State newState) {
				if (newState == Worker.State.SUCCEEDED) {
				    // set the body padding of the html doc
				    Document doc = engine.getDocument();
				    org.w3c.dom.Element style = doc.createElement("style");
				    style.appendChild(doc.createTextNode(
					    "body {" + "    padding: 2 7 2 2;" + "}"));
				    doc.getDocumentElement().getElementsByTagName("head").item(0)
					    .appendChild(style);
				}
			    }
			});

		// The built-in WebView menu is turned off so that right-clicks show only the menu built by
		// createContextMenu.
		view.setContextMenuEnabled(false);
		createContextMenu();
		// A right-click shows the custom menu at the pointer's screen position, and any other
		// button hides it; both happen only while savePages is true.
		view.setOnMousePressed(event -> {
		    if (event.getButton() == MouseButton.SECONDARY) {
			if (savePages) {
			    contextMenu.show(view, event.getScreenX(), event.getScreenY());
			}
		    } else {
			if (savePages) {
			    contextMenu.hide();
			}
		    }
		});

		// Called here for its effect on savePages, which it sets to true, enabling the context
		// menu. A newly created WebView has no history to clear yet.
		resetWebView();
		// The scene is attached to the JFXPanel, and the panel is placed in the Viewer tab's
		// jPanelView. This replaces the panel's generated GroupLayout with a BorderLayout, and
		// pack then resizes the frame around the new contents.
		jfxPanel.setScene(new Scene(view));
		jPanelView.setLayout(new BorderLayout());
		jPanelView.add(jfxPanel, BorderLayout.CENTER);
		pack();
	    }

	});
    }

    /**
     * creates the popup context menu
     */
    private void createContextMenu() {
	// The four items act on the shared engine. Reload reloads the current page, Go Back and Go
	// Forward step through its history with bounds checks, and Copy URL puts the page location on
	// the clipboard.
	contextMenu = new ContextMenu();
	MenuItem reload = new MenuItem("Reload");
	reload.setOnAction(e -> view.getEngine().reload());
	MenuItem goBack = new MenuItem("Go Back");
	goBack.setOnAction(e -> goBack());
	MenuItem goForward = new MenuItem("Go Forward");
	goForward.setOnAction(e -> goForward());
	MenuItem copy = new MenuItem("Copy URL");
	copy.setOnAction(e -> copyToClipboard());
	contextMenu.getItems().addAll(reload, goBack, goForward, copy);

    }

    /**
     * removes the history list from the http viewer
     */
    private void resetWebView() {
	// clear the history list
	if (view != null && view.getEngine() != null && view.getEngine().getHistory() != null
		&& view.getEngine().getHistory().getEntries() != null) {
	    // The loop removes entries from the live history list at index i. A removal that throws
	    // moves i on, and the loop stops once i reaches the entry count copied beforehand into al.
	    // With 3 entries, removals at index 0 succeed until the list is empty, then the throwing
	    // calls walk i to 3. If every removal throws, i simply walks from 0 to 3 and the history
	    // stays as it was.
	    ArrayList<WebHistory.Entry> al = new ArrayList<WebHistory.Entry>(view.getEngine().getHistory().getEntries());
	    for (int i = 0; i < al.size();) {
		try {
		    view.getEngine().getHistory().getEntries().remove(i);
		} catch (Exception e) {
		    // move forward
		    i++;
		    continue;
		}
	    }
	}
	// Set even when the view does not exist yet, so the context menu is enabled from the first
	// scene build or the first query onward.
	savePages = true;
    }

    /**
     * moves the viewer back in the history list
     */
    private void goBack() {
	// getCurrentIndex is the position of the page being shown, and go(-1) is called only when an
	// older entry exists, so on the first page nothing happens.
	WebHistory history = engine.getHistory();
	int index = history.getCurrentIndex();
	if (index > 0) {
	    history.go(-1);
	}
    }

    /**
     * moves the viewer forward in the history list
     */
    private void goForward() {
	WebHistory history = engine.getHistory();
	int index = history.getCurrentIndex();
	// The forward step is taken only when the current index is below the last entry; with 3
	// entries and index 2, nothing happens.
	if (index < (history.getEntries().size() - 1)) {
	    history.go(+1);
	}
    }

    /**
     * copy the current view location address to the clipboard
     */
    private void copyToClipboard() {
	try {
	    TextTransfer textTransfer = new TextTransfer();
	    // After a query, the location is the file URL of the temp HTML page. A null or blank
	    // location leaves the clipboard unchanged, and the copied text is trimmed.
	    String text = engine.getLocation();
	    if (text != null && !text.trim().equals("")) {
		textTransfer.setClipboardContents(text.trim());
	    }
	} catch (Exception e) {
	    // print the error
	    JOptionPane.showMessageDialog(this,
		    "Error: could not copy to the clipboard: " + e.getMessage(), "Copy to Clipboard",
		    JOptionPane.ERROR_MESSAGE);
	    LoggerHandler.logMessage(logger, "Error", "copyToClipboard", e.getMessage());
	}
    }

    /**
     * copy the selected address to the clipboard
     */
    private void copyAddressToClipboard() {
	try {
	    TextTransfer textTransfer = new TextTransfer();
	    DefaultTableModel dtm = (DefaultTableModel) jTableRssList.getModel();
	    // getSelectedRow returns -1 when no row is selected, which leads to the prompt instead of
	    // a copy. Otherwise the String in column 0 of that row is trimmed and copied.
	    int row = jTableRssList.getSelectedRow();
	    if (row >= 0) {
		String url = (String) dtm.getDataVector().get(row).get(0);
		textTransfer.setClipboardContents(url.trim());
	    } else {
		JOptionPane.showMessageDialog(this,
			"You need to select a text snippet from the list.",
			"Copy to Clipboard", JOptionPane.INFORMATION_MESSAGE);
	    }
	} catch (Exception e) {
	    // print the error
	    JOptionPane.showMessageDialog(this,
		    "Error: could not copy to the clipboard: " + e.getMessage(), "Copy to Clipboard",
		    JOptionPane.ERROR_MESSAGE);
	    LoggerHandler.logMessage(logger, "Error", "copyToClipboard", e.getMessage());
	}
    }

    /**
     * replace the selected url with a new one in every feed list
     */
    private void replaceURL() {
	try {
	    // Works on the selected table row. The old address from column 0 is offered as the
	    // dialog's starting text, and the answer is passed to feedConfig.replaceURL, which
	    // replaces the address across every category.
	    int index = jTableRssList.getSelectedRow();
	    if (index >= 0) {
		DefaultTableModel dtm = (DefaultTableModel) jTableRssList.getModel();

		// get the current address
		String currAddr = (String) dtm.getValueAt(index, 0);

		// get the new address from the user
		String newAddr = JOptionPane.showInputDialog(
			"Please enter the full address that you want to replace the selected one with.\n"
				+ "This will replace the address in every feed list.",
			currAddr);
		// showInputDialog returns null on Cancel, which leaves the config, the table and the file
		// unchanged.
		if (newAddr != null) {
		    feedConfig.replaceURL(currAddr, newAddr);
		    // Only the visible table cell is updated directly. Other categories' lists change
		    // inside feedConfig and show up the next time updateFeedSettings rebuilds the table.
		    dtm.setValueAt(newAddr, index, 0);

		    // notify the gui listeners
		    forceGuiEvents();

		    // Unlike adding or deleting an address, a replacement is written to the config file at
		    // once, followed by a confirmation message.
		    saveConfig(true);
		}
	    } else {
		JOptionPane.showMessageDialog(this, "You need to select an address first.",
			"Update Feed Address", JOptionPane.INFORMATION_MESSAGE);
	    }
	} catch (Exception e) {
	    JOptionPane.showMessageDialog(this,
		    "Error replacing the URL address.", "Replace URL Error", JOptionPane.ERROR_MESSAGE);
	    ExceptionHandler.handleException(logger, "Error", "replaceURL", null, e);
	}
    }

    /**
     * executes the current feed query terms on the selected list
     */
    private void executeFeedQuery() {
	try {
	    // Clears the viewer history and opens the context-menu gate before the new result page is
	    // loaded.
	    resetWebView();
	    // dataType stays null until the first query and from then on is 'XML-Stream'. It is passed
	    // with the key prefix, address list and timeout to loadContainerInformation.
	    dataType = "XML-Stream";

	    // Only rows whose Monitor box is ticked are sent; an unticked address stays in the config
	    // but is not fetched.
	    ArrayList rssList = getRssList();

	    // get the timeout
	    int timeout = 10000;
	    // The timeout field holds seconds and is converted to milliseconds. The field's initial
	    // '30' gives 30000, '45' gives 45000, and an empty field or text such as 'abc' that
	    // Integer.parseInt rejects keeps 10000.
	    try {
		if (!jTextFieldRemoteTimeout.getText().isEmpty()) {
		    timeout = Integer.parseInt(jTextFieldRemoteTimeout.getText()) * 1000;
		}
	    } catch (Exception e) {
		// move on
	    }

	    // load the list into the gui memory
	    feedInterface.loadContainerInformation(dataType, URLKEY, rssList, timeout);

	    // execute the request on the stored information
	    getDisplayRss();

	    // switch to the viewer
	    setTabToViewer();
	} catch (Exception e) {
	    // Failures in reading the list, loading it into the interface or queuing the display end
	    // here. Failures inside the later JavaFX task are reported by getDisplayRss itself.
	    JOptionPane.showMessageDialog(this, "Error loading the feed list.", "Load Feed Error",
		    JOptionPane.ERROR_MESSAGE);
	    ExceptionHandler.handleException(logger, "Error", "loadUrlListInformation", null, e);
	}
    }

    /**
     * sets the active tab to the viewer
     */
    private void setTabToViewer() {
	// Index 0 is the Viewer tab because initComponents adds it before Config. The result page may
	// still be loading when this runs, since getDisplayRss only queues its work.
	jTabbedPaneControl.setSelectedIndex(0);
	jTabbedPaneControl.getComponentAt(0).setVisible(true);
	jTabbedPaneControl.revalidate();
    }

    /**
     * initialise the rss table's vector with an info list
     * 
     * @param items the list of information
     */
    private void resetRssListTable(Vector items) {
	// Rebuilds the table columns as 'Rss Address' and 'Monitor' around the given rows. Column 1
	// gets a preferred and maximum width of 60 and the Boolean editor and renderer, so the Monitor
	// flags show and edit as checkboxes.
	Vector labels = new Vector();
	labels.add("Rss Address");
	labels.add("Monitor");
	((DefaultTableModel) jTableRssList.getModel()).setDataVector(items, labels);

	// set the width of the checked column
	jTableRssList.getColumnModel().getColumn(1).setPreferredWidth(60);
	jTableRssList.getColumnModel().getColumn(1).setMaxWidth(60);
	jTableRssList.getColumnModel().getColumn(1).setCellEditor(jTableRssList.getDefaultEditor(Boolean.class));
	jTableRssList.getColumnModel().getColumn(1).setCellRenderer(jTableRssList.getDefaultRenderer(Boolean.class));
    }

    /**
     * retrieves the currently selected addresses from the main list widget
     */
    private ArrayList getRssList() {
	// Collects the column-0 addresses of ticked rows in table order. The rows are read while
	// holding the lock object from Monitor.getMonitor().getSyncOn().
	ArrayList rssList = new ArrayList();
	synchronized (Monitor.getMonitor().getSyncOn()) {
	    DefaultTableModel tableModel = (DefaultTableModel) jTableRssList.getModel();
	    for (int i = 0; i < tableModel.getRowCount(); i++) {
		Vector rssInfo = tableModel.getDataVector().get(i);
		// Column 1 is cast straight to Boolean, so each row is expected to carry a Boolean flag,
		// as updateFeedSettings and addFeedAddress put there.
		if ((Boolean) rssInfo.get(1)) {
		    rssList.add((String) rssInfo.get(0));
		}
	    }
	}
	return rssList;
    }

    /**
     * retrieves the current rss list, formats it and displays it on the html viewer
     */
    @SuppressWarnings("unused")
    private void getDisplayRss() {
	// get the service reply - may take time
	final FeedServiceJFrame feedTab = this;
	// The category, the key text and the selected term are read from the Swing widgets here,
	// before the task is queued, and captured as finals for use on the JavaFX thread.
	final String category = (String) jComboBoxFeedCategory.getSelectedItem();
	final String queryKey = jTextFieldQueryKeyRss.getText().trim();
	String temp = (String) jComboBoxQueryTermRss.getSelectedItem();
	// Choosing '*' turns the term into an empty string, so every key below is mapped to the empty
	// term.
	if (temp.trim().equals(ALL)) {
	    temp = "";
	}
	final String queryTerms = temp;
	// The fetch, parsing, file write and page load all run inline in this task on the JavaFX
	// application thread, where engine must be used.
	Platform.runLater(new Runnable() {

	    @Override
	    public void run() {

		// get the key/term list		
		HashMap keyQueryTerms = new HashMap();
		// Each comma-separated key is trimmed and mapped to the same term string. For example,
		// keys 'title, description' with term 'java' give {title=java, description=java}, which
		// filterFeed receives for every feed.
		ArrayList tokens = StringHandler.tokenize(queryKey, ",", false);
		for (int i = 0; i < tokens.size(); i++) {
		    String key = ((String) tokens.get(i)).trim();
		    if (queryTerms == null) {
			keyQueryTerms.put(key, "");
		    } else {
			keyQueryTerms.put(key, queryTerms);
		    }
		}

		try {
		    Vector rssReply = new Vector();
		    ArrayList feeds = new ArrayList();
		    ArrayList errors = new ArrayList();;

		    // check if we already have a feed list from a previous 
		    // user query for that category
		    int answer = 1;
		    // A cached reply for this feed category triggers a Yes/No prompt. answer starts at 1,
		    // the NO_OPTION value, so only Yes (0) reuses the cache. With no cache, a No or a
		    // closed dialog (-1), a fresh request is made.
		    if (feedReplies.containsKey(category)) {
			// ask if we should use the already stored info
			answer = JOptionPane.showConfirmDialog(null, "Use the saved feed list?", "Feed Query",
				JOptionPane.YES_NO_OPTION);
		    }

		    // The cached Vector is used exactly as stored, whatever address list executeFeedQuery
		    // has just loaded into the interface.
		    if (answer == 0) {
			// use existing feed list
			rssReply = (Vector) feedReplies.get(category);
		    } else {
			// new list requested
			Object reply = getServiceSourceInfo(null, null);
			// getServiceSourceInfo(null, null) builds no request element, so getInformation
			// receives null. A null reply leaves rssReply empty, leads to the 'No matches
			// returned' page and caches nothing.
			if (reply != null) {
			    // Each reply string is XML-encoded by XmlHtmlHandler.encodeXmlContent and parsed
			    // into an Element. A feed element is kept whole, while any other root contributes
			    // its children, so a wrapper holding three feeds adds three entries. A shallow
			    // clone of the collected Vector is then cached under the category.
			    ArrayList rssReplies = (ArrayList) reply;
			    for (int i = 0; i < rssReplies.size(); i++) {

				// process the attachment content - use the encoded content
				Element aElement = XmlHandler.stringToElement(
					XmlHtmlHandler.encodeXmlContent((String) rssReplies.get(i)));

				// keep a single feed as it is, otherwise add its children
				if (FeedParser.isFeedElement(aElement)) {
				    rssReply.add(aElement);
				} else {
				    rssReply.addAll(aElement.getChildren());
				}
			    }
			    // keep a copy
			    feedReplies.put(category, rssReply.clone());
			}
		    }

		    // check the reply and format if necessary
		    if (!rssReply.isEmpty()) {

			// convert the conversion list
			for (int i = 0; i < rssReply.size(); i++) {
			    // Each entry is either a feed, found through FeedParser.getFeedElement, or an
			    // element named 'Error' whose text is an address; any other entry is skipped.
			    Element rssConverted = (Element) rssReply.get(i);

			    // try to get a feed element
			    Element feedElement = FeedParser.getFeedElement(rssConverted);
			    if (feedElement != null) {
				// The element is parsed into a Feed, and filterFeed applies the key-to-term map to
				// it before it joins the list that is formatted to HTML.
				Feed feed = FeedParser.parseFeed(feedElement);
				feedInterface.filterFeed(feed, keyQueryTerms);
				feeds.add(feed);
			    } else if (rssConverted.getName().equals("Error")) {
				// keep a list of strings with potential errors
				String address = rssConverted.getText();
				// An error is reported by the title that feedInterface.getUrlIDs() holds for its
				// address; an address with no title there is left out of the message.
				String title = feedInterface.getUrlIDs().get(address);
				if (title != null) {
				    errors.add(title);
				}
			    }
			}

			// convert the list of feeds to a html page
			String result = FeedFormatter.formatToHtml(feeds);
			// The HTML goes to a temp file named from ServiceConst.TEMPDIR, a
			// UuidHandler.getUuid(10) value and '.html'. The viewer then loads it through a URL
			// built by prefixing Const.FILEURIPREFIX to that file name.
			String filename = ServiceConst.TEMPDIR + UuidHandler.getUuid(10) + ".html";
			FileOutputStream fout = new FileOutputStream(filename);
			// The content is trimmed, and getBytes() without a charset encodes it with the
			// platform default encoding.
			byte[] bytes = result.trim().getBytes();
			fout.write(bytes);
			fout.close();

			// load the new custom file in the viewer
			URL fileURL = new URL(Const.FILEURIPREFIX + filename);
			// load works asynchronously, and the state listener from createScene adds the padding
			// style once this load succeeds. toDataHub then receives the same HTML string.
			engine.load(fileURL.toExternalForm());

			// save a copy in the service data hub
			// of the generated message
			feedInterface.toDataHub(result);

			// The closing message adds one line for each Error element that had a known title; for
			// example, two failing feeds add two title lines under the heading.
			String message = "Information retrieved from the service.";
			if (!errors.isEmpty()) {
			    message += "\n\nThe following addresses may have errors:" + "\n";
			    for (int i = 0; i < errors.size(); i++) {
				message += (String) errors.get(i) + "\n";
			    }
			}
			JOptionPane.showMessageDialog((Component) feedTab, message, "Get Feed Info",
				JOptionPane.INFORMATION_MESSAGE);
		    } else {
			// Reached only when no reply elements were collected at all. A reply that yields no
			// feeds still writes and loads a page built from the empty feed list.
			engine.loadContent("No matches returned");
		    }
		} catch (Exception ex) {
		    JOptionPane.showMessageDialog((Component) feedTab,
			    "Error retrieving the URL information from the service.", "Get URL Error",
			    JOptionPane.INFORMATION_MESSAGE);
		    ExceptionHandler.handleException(logger, "Error", "getDisplayRss", null, ex);
		}
	    }

	});
    }

    /**
     * save the current settings to the config file
     */
    private void saveConfig(boolean showMessage) {
	// Writes the current state to file in three steps: this window's query category into uuidCats
	// with a new timestamp, then the Monitor flags of the feed category shown in the table, then
	// the whole FeedConfig through FeedServiceParser.
	try {
	    // get current cat
	    String currCat = (String) jComboBoxQueryCategory.getSelectedItem();

	    // update the uuid cat list
	    KeyValue key = new KeyValue();
	    key.key = getID();
	    key.value = currCat;
	    key.timeStamp = System.currentTimeMillis();
	    // Removing before putting replaces any earlier entry for this ID. The KeyValue holds the
	    // ID, the category and the current time in milliseconds.
	    feedConfig.uuidCats.remove(getID());
	    feedConfig.uuidCats.put(getID(), key);

	    // get current cat and list
	    ArrayList savedFeeds;

	    String category = (String) jComboBoxFeedCategory.getSelectedItem();
	    // savedFeeds is the list held inside feedConfig, cleared and refilled in place from table
	    // column 1 in row order. It therefore stays parallel to feedAddresses as long as the table
	    // lists that category's addresses in the same order, as updateFeedSettings builds it. A
	    // category without a list, such as one just deleted, skips this step.
	    savedFeeds = (ArrayList) feedConfig.feedSelected.get(category);
	    if (savedFeeds != null) {
		savedFeeds.clear();
		DefaultTableModel model = (DefaultTableModel) jTableRssList.getModel();
		for (int i = 0; i < model.getRowCount(); i++) {
		    savedFeeds.add((Boolean) model.getDataVector().get(i).get(1));
		}
	    }

	    // save settings to file
	    new FeedServiceParser().writeToFile(feedConfig);

	    if (showMessage) {
		JOptionPane.showMessageDialog(this, "New info settings saved to the config file.",
			"Save Info Config", JOptionPane.INFORMATION_MESSAGE);
	    }
	} catch (Exception e) {
	    JOptionPane.showMessageDialog(this, "Error updating/saving the config settings.",
		    "Save Config Error", JOptionPane.ERROR_MESSAGE);
	    ExceptionHandler.handleException(logger, "Error", "saveConfig", null, e);
	}
    }

    /**
     * add a new feed category option
     */
    private void addCategory() {
	try {
	    String category = jTextFieldAddCategory.getText();
	    // Blank names are ignored and the name is trimmed, so ' News ' and 'News' are the same
	    // category.
	    if (category != null && !category.trim().equals("")) {
		category = category.trim();

		// update the array lists
		if (!feedConfig.feedAddresses.containsKey(category)) {
		    // A new category gets an empty address list and an empty flag list, keeping the two
		    // maps parallel, but no queryTerms entry; addFeedTerms creates that on first use. An
		    // existing name adds nothing and is only selected.
		    feedConfig.feedAddresses.put(category, new ArrayList());
		    feedConfig.feedSelected.put(category, new ArrayList());

		    // update the combo options
		    ((DefaultComboBoxModel) jComboBoxFeedCategory.getModel()).addElement(category);

		    // update the query model as well
		    ((DefaultComboBoxModel) jComboBoxQueryCategory.getModel()).addElement(category);
		}

		// Selecting the name fires the Feeds combo's listener, which through updateCategory(1)
		// selects it on the Query tab too. Nothing is written to file until Save.
		jComboBoxFeedCategory.setSelectedItem(category);

	    }
	} catch (Exception e) {
	    JOptionPane.showMessageDialog(this, "Error adding the new category.", "Update Config Error",
		    JOptionPane.ERROR_MESSAGE);
	    ExceptionHandler.handleException(logger, "Error", "addCategory", null, e);
	}
    }

    /**
     * add a new query tag/value
     */
    private void addFeedQueryKey() {
	try {
	    // queryFields is one string separated by a comma and a space. For example, null plus
	    // 'title' gives 'title', and adding 'link' then gives 'title, link'. The presence test is
	    // a substring match, so a key contained in an existing one, such as 'desc' within
	    // 'description', is not appended.
	    String newKey = (String) jComboBoxQueryKeyRss.getSelectedItem();
	    String key = feedConfig.queryFields;
	    if (key == null) {
		key = "";
	    } else {
		key = key.trim();
	    }
	    if (!key.contains(newKey)) {
		if (key.equals("")) {
		    key = newKey;
		} else {
		    key += ", " + newKey;
		}
	    }
	    // The key text field and the config are both updated, but the file changes only on the
	    // next saveConfig.
	    jTextFieldQueryKeyRss.setText(key);
	    feedConfig.queryFields = key;
	} catch (Exception e) {
	    JOptionPane.showMessageDialog(this, "Error updating the config settings.", "Update Config Error",
		    JOptionPane.ERROR_MESSAGE);
	    ExceptionHandler.handleException(logger, "Error", "addFeedQueryKey", null, e);
	}
    }

    /**
     * add a new feed query term
     */
    private void addFeedTerms() {
	try {
	    // Terms are stored under the Feeds tab category, while updateFeedSettings reads them under
	    // the Query tab category. updateCategory keeps the two combos on the same value.
	    String category = (String) jComboBoxFeedCategory.getSelectedItem();
	    if (category != null) {

		if (!feedConfig.queryTerms.containsKey(category)) {
		    feedConfig.queryTerms.put(category, new ArrayList());
		}
		ArrayList tuples = (ArrayList) feedConfig.queryTerms.get(category);

		// The editable combo's selected item is the typed or chosen text. It is trimmed, and an
		// empty result is ignored.
		String newTup = ((String) jComboBoxQueryTermRss.getSelectedItem()).trim();
		if (!newTup.equals("")) {
		    boolean found = false;
		    // Duplicates are detected case-insensitively after trimming, so 'Java' is not added
		    // when ' java' is already saved; the loop stops at the first match.
		    for (int i = 0; (!found && i < tuples.size()); i++) {
			found = ((String) tuples.get(i)).trim().equalsIgnoreCase(newTup);
		    }
		    if (!found) {
			tuples.add(newTup);
			// updateFeedSettings rebuilds the table and the term combo from the config, with '*'
			// first and the terms sorted, so the new term appears in the list.
			updateFeedSettings();
		    }
		}
	    }
	} catch (Exception e) {
	    JOptionPane.showMessageDialog(this, "Error updating the config settings.", "Update Config Error",
		    JOptionPane.ERROR_MESSAGE);
	    ExceptionHandler.handleException(logger, "Error", "addFeedTerms", null, e);
	}
    }

    /**
     * add a new feed url address
     */
    private void addFeedAddress() {
	try {
	    // An address is added only when a feed category is selected and the trimmed text is not
	    // empty. An address already in that category's list is ignored.
	    String category = (String) jComboBoxFeedCategory.getSelectedItem();
	    if (category != null) {

		// get the url
		String url = jTextFieldInputRss.getText().trim();
		if (!url.equals("")) {

		    // Both maps receive a list together, so the address and flag indices stay aligned.
		    if (!feedConfig.feedAddresses.containsKey(category)) {
			feedConfig.feedAddresses.put(category, new ArrayList());
			feedConfig.feedSelected.put(category, new ArrayList());
		    }
		    ArrayList urls = (ArrayList) feedConfig.feedAddresses.get(category);
		    ArrayList checks = (ArrayList) feedConfig.feedSelected.get(category);

		    if (!urls.contains(url)) {
			// The new address is appended with a ticked flag. The table's current flags then
			// overwrite the first rowCount entries, so unsaved checkbox edits survive the rebuild.
			// For example, two rows shown as [true, false] plus a new address give [true, false,
			// true].
			urls.add(url);
			checks.add(true);

			// regenerate the checks from the table to keep
			// checks and rss addresses in sync
			DefaultTableModel model = (DefaultTableModel) jTableRssList.getModel();
			for (int i = 0; i < model.getRowCount(); i++) {
			    checks.set(i, (Boolean) model.getDataVector().get(i).get(1));
			}

			// update the table
			updateFeedSettings();

			// Nothing is written to file here; the message asks the user to Save.
			JOptionPane.showMessageDialog(this,
				"URL added. You need to click 'Save' to make the change permanent.",
				"Update Feed Config", JOptionPane.INFORMATION_MESSAGE);
		    }
		}
	    }
	} catch (Exception e) {
	    JOptionPane.showMessageDialog(this, "Error updating the config settings.", "Update Config Error",
		    JOptionPane.ERROR_MESSAGE);
	    ExceptionHandler.handleException(logger, "Error", "addFeedAddress", null, e);
	}
    }

    /**
     * delete a feed setting
     */
    private void deleteFeedSetting() {
	try {
	    boolean save = true;
	    // The address is read from the selected row, and that row is removed from the table. The
	    // same address's position in the config list then gives the index removed from both the
	    // address list and the flag list, keeping them parallel.
	    String category = (String) jComboBoxFeedCategory.getSelectedItem();
	    if (category != null) {

		ArrayList urls = (ArrayList) feedConfig.feedAddresses.get(category);

		DefaultTableModel model = (DefaultTableModel) jTableRssList.getModel();
		int index = jTableRssList.getSelectedRow();
		if (index >= 0) {
		    String toRemove = (String) model.getDataVector().get(index).get(0);
		    // update the view - do this before removing checks below !!!
		    model.removeRow(index);

		    // update the arraylist array
		    index = urls.indexOf(toRemove);
		    urls.remove(index);

		    // update the checked/enabled property for the category
		    ArrayList checks = (ArrayList) feedConfig.feedSelected.get(category);
		    checks.remove(index);
		} else {
		    save = false;
		    JOptionPane.showMessageDialog(this, "You need to select an address in the table list first.",
			    "Delete Feed Address", JOptionPane.INFORMATION_MESSAGE);
		}

		// save is false only when no row was selected; the removal reaches the file only through
		// Save.
		if (save) {
		    JOptionPane.showMessageDialog(this, "You need to click 'Save' to make the change permanent.",
			    "Update Feed Config", JOptionPane.INFORMATION_MESSAGE);
		}
	    }
	} catch (Exception e) {
	    // print the error
	    JOptionPane.showMessageDialog(this, "Error: could not reset the feed config: " + e.getMessage(),
		    "Info Config Error", JOptionPane.ERROR_MESSAGE);
	    LoggerHandler.logMessage(logger, "Error", "sparqlResetQuery", e.getMessage());
	}
    }

    /**
     * delete a feed category
     */
    private void deleteCategory() {
	try {
	    String category = (String) jComboBoxQueryCategory.getSelectedItem();
	    // The category comes from the Query tab combo and is deleted only after an OK in the
	    // confirmation dialog.
	    if (category != null
		    && JOptionPane.showConfirmDialog(null, "This will permanently delete the whole category.", "Delete Category",
			    JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {

		// update the stores in the service
		feedConfig.feedAddresses.remove(category);
		// All three maps lose the category before saveConfig runs, so its flag rewrite finds no
		// list and is skipped. uuidCats records whatever category the Query combo shows at that
		// moment, because the combos are updated only afterwards.
		feedConfig.feedSelected.remove(category);
		feedConfig.queryTerms.remove(category);
		this.saveConfig(true);

		// update the combo options
		((DefaultComboBoxModel) jComboBoxFeedCategory.getModel()).removeElement(category);

		// update the query model as well
		((DefaultComboBoxModel) jComboBoxQueryCategory.getModel()).removeElement(category);
	    }
	} catch (Exception e) {
	    // print the error
	    JOptionPane.showMessageDialog(this, "Error: could not reset the feed config: " + e.getMessage(),
		    "Info Config Error", JOptionPane.ERROR_MESSAGE);
	    LoggerHandler.logMessage(logger, "Error", "sparqlResetQuery", e.getMessage());
	}
    }

    /**
     * delete a feed query term
     */
    private void deleteQuerySetting() {
	try {
	    boolean save = true;
	    // The term is removed from the combo by its index and from the Query tab category's term
	    // list by value, where ArrayList.remove(Object) drops the first equal string. '*' is
	    // refused because updateFeedSettings adds it as the combo's fixed first entry; it is not a
	    // stored term.
	    String category = (String) jComboBoxQueryCategory.getSelectedItem();
	    if (category != null) {

		// get the tuple
		int index = jComboBoxQueryTermRss.getSelectedIndex();
		String tuple = (String) jComboBoxQueryTermRss.getSelectedItem();

		// do not allow the all query to be deleted
		if (tuple != null) {
		    tuple = tuple.trim();
		    if (!tuple.equals(ALL)) {
			// update the array list and combo value
			jComboBoxQueryTermRss.removeItemAt(index);
			((ArrayList) feedConfig.queryTerms.get(category)).remove(tuple);

			// save is true on every path that reaches this point, so the reminder to click Save
			// appears after every removal.
			if (save) {
			    JOptionPane.showMessageDialog(this, "You need to click 'Save' to make the change permanent.",
				    "Update Feed Config", JOptionPane.INFORMATION_MESSAGE);
			}
		    } else {
			JOptionPane.showMessageDialog(this, "The 'any reply' query cannot be deleted.",
				"Update Feed Config", JOptionPane.INFORMATION_MESSAGE);
		    }
		}
	    }
	} catch (Exception e) {
	    // print the error
	    JOptionPane.showMessageDialog(this, "Error: could not reset the feed config: " + e.getMessage(),
		    "Info Config Error", JOptionPane.ERROR_MESSAGE);
	    LoggerHandler.logMessage(logger, "Error", "sparqlResetQuery", e.getMessage());
	}
    }

    /**
     * update the categories list with the current items
     */
    private void updateCategories() {
	try {

	    // Rebuilds both category combos from the same sorted key list, with 'Any' moved to or
	    // inserted at index 0 whether or not it is a config key. For example, keys {News, Blogs}
	    // give [Any, Blogs, News]. Changing the combo contents can fire their listeners and so
	    // updateCategory.
	    ArrayList categories = new ArrayList(feedConfig.feedAddresses.keySet());

	    // update the combo options
	    DefaultComboBoxModel feed = (DefaultComboBoxModel) jComboBoxFeedCategory.getModel();
	    feed.removeAllElements();

	    // update the query model as well
	    DefaultComboBoxModel query = (DefaultComboBoxModel) jComboBoxQueryCategory.getModel();
	    query.removeAllElements();

	    // sort the list
	    Collections.sort(categories);
	    categories.remove("Any");
	    categories.add(0,"Any");

	    for (int i = 0; i < categories.size(); i++) {
		feed.addElement(categories.get(i));
		query.addElement(categories.get(i));
	    }
	} catch (Exception e) {
	    JOptionPane.showMessageDialog(this, "Error updating the categories list.", "Update Categories Error",
		    JOptionPane.ERROR_MESSAGE);
	    ExceptionHandler.handleException(logger, "Error", "updateCategories", null, e);
	}
    }

    /**
     * synchronises the category selection between the query panel and the feeds panel
     * 
     * @param set which combo set the category 0= query tab, 1= feeds config tab
     */
    private void updateCategory(int set) {
	// update the current rss
	if (set == 0) {
	    // set 0 means the Query tab combo changed: the Feeds combo follows, listeners are
	    // notified, and the table and term list are rebuilt. set 1 only mirrors the Feeds choice
	    // onto the Query combo, whose own listener then runs the set 0 path.
	    String category = (String) jComboBoxQueryCategory.getSelectedItem();

	    // update the active dialogue
	    jComboBoxFeedCategory.setSelectedItem(category);

	    // update the feed rss list combo and query terms
	    forceGuiEvents();

	    // update the feed table and query terms
	    updateFeedSettings();

	} else {
	    String category = (String) jComboBoxFeedCategory.getSelectedItem();

	    // update the active dialogue
	    jComboBoxQueryCategory.setSelectedItem(category);
	}
    }

    /**
     * copy a category into a new one
     */
    private void copyCategory() {
	try {
	    if (feedConfig != null) {
		// A cancelled or empty name does nothing. The source is the category selected on the Query
		// tab.
		String newCategory = JOptionPane.showInputDialog(this, "Enter the new category name", "New Category",
			JOptionPane.INFORMATION_MESSAGE);
		if (newCategory != null && !newCategory.equals("")) {
		    String oldCategory = (String) jComboBoxQueryCategory.getSelectedItem();

		    copyCategory(oldCategory, newCategory);
		}
	    }
	} catch (Exception e) {
	    JOptionPane.showMessageDialog(this, "Error copying the category settings.", "Copy Category Error",
		    JOptionPane.ERROR_MESSAGE);
	    ExceptionHandler.handleException(logger, "Error", "copyCategory", null, e);
	} finally {
	    // refresh the table
	    jTableRssList.repaint();
	}
    }

    /**
     * copy a category into a new one
     */
    private void copyCategory(String oldCategory, String newCategory) {
	try {
	    if (feedConfig != null) {
		// Clones the old category's address and flag lists, and its terms if present, under the
		// new name. ArrayList.clone is shallow, and the elements are immutable Strings and
		// Booleans. If the name already exists, put replaces its lists. The config is saved at
		// once.
		ArrayList urls = (ArrayList) feedConfig.feedAddresses.get(oldCategory);
		ArrayList checks = (ArrayList) feedConfig.feedSelected.get(oldCategory);
		feedConfig.feedAddresses.put(newCategory, (ArrayList) urls.clone());
		feedConfig.feedSelected.put(newCategory, (ArrayList) checks.clone());

		// copy the query terms
		if (feedConfig.queryTerms.containsKey(oldCategory)) {
		    ArrayList terms = (ArrayList) feedConfig.queryTerms.get(oldCategory);
		    feedConfig.queryTerms.put(newCategory, (ArrayList) terms.clone());
		}
		// save config settings
		this.saveConfig(true);

		// updateFeedSettings runs before the new name is selected, so the table still shows the
		// current category until the selection at the end fires the combo listeners.
		updateFeedSettings();

		// update the combo options
		((DefaultComboBoxModel) jComboBoxFeedCategory.getModel()).addElement(newCategory);

		// update the query model as well
		((DefaultComboBoxModel) jComboBoxQueryCategory.getModel()).addElement(newCategory);
		jComboBoxFeedCategory.setSelectedItem(newCategory);
	    }
	} catch (Exception e) {
	    JOptionPane.showMessageDialog(this, "Error copying the category settings.", "Copy Category Error",
		    JOptionPane.ERROR_MESSAGE);
	    ExceptionHandler.handleException(logger, "Error", "copyCategory", null, e);
	} finally {
	    // refresh the table
	    jTableRssList.repaint();
	}
    }

    /**
     * resets the feed config dialog using the config information
     */
    private void updateFeedSettings() {
	// Rebuilds the address table from feedAddresses and feedSelected for the Feeds tab category,
	// and the key text and term combo for the Query tab category.
	try {
	    // get the category and feed list
	    String category = (String) jComboBoxFeedCategory.getSelectedItem();

	    // clear the current list
	    DefaultTableModel model = (DefaultTableModel) jTableRssList.getModel();
	    // Clearing the data vector directly fires no table event. When no rows are added back, the
	    // repaint in finally redraws the emptied table.
	    model.getDataVector().clear();

	    if (category != null && feedConfig != null) {
		ArrayList urls = (ArrayList) feedConfig.feedAddresses.get(category);
		ArrayList checks = (ArrayList) feedConfig.feedSelected.get(category);

		Vector row;
		// Row i pairs urls.get(i) with checks.get(i), so the two lists must be the same length. If
		// they are not, get throws and the error dialog appears.
		for (int i = 0; i < urls.size(); i++) {
		    row = new Vector();
		    row.add(urls.get(i));
		    row.add(checks.get(i));
		    model.addRow(row);
		}
	    }

	    // update the query settings
	    String queryCat = (String) jComboBoxQueryCategory.getSelectedItem();
	    if (queryCat != null) {
		// A null queryFields leaves whatever text the key field already holds.
		if (feedConfig.queryFields != null) {
		    jTextFieldQueryKeyRss.setText(feedConfig.queryFields);
		}
		// The term combo is refilled with '*' first, then the category's terms. Collections.sort
		// orders the config's own list in place, so the stored order changes too.
		DefaultComboBoxModel jComboBoxTermModel = (DefaultComboBoxModel) jComboBoxQueryTermRss
			.getModel();
		// clear the combo list
		jComboBoxTermModel.removeAllElements();
		// add the all indicator
		jComboBoxTermModel.addElement(ALL);
		if (feedConfig.queryTerms.containsKey(queryCat)) {
		    ArrayList tuples = (ArrayList) feedConfig.queryTerms.get(queryCat);
		    Collections.sort(tuples);
		    for (int i = 0; i < tuples.size(); i++) {
			jComboBoxTermModel.addElement((String) tuples.get(i));
		    }
		}
	    }

	} catch (Exception e) {
	    JOptionPane.showMessageDialog(this, "Error updating the config settings.", "Update Config Error",
		    JOptionPane.ERROR_MESSAGE);
	    ExceptionHandler.handleException(logger, "Error", "updateFeedSettings", null, e);
	} finally {
	    // refresh the table
	    jTableRssList.repaint();
	}
    }

    /**
     * gets the service information
     * 
     * @param uuid
     *            the request uuid, generated if null and an action is given
     * @param action
     *            the action to execute, the remote load action if null and a uuid is given
     * @return arrayList of strings of the query reply.
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    private ArrayList<String> getServiceSourceInfo(String uuid, String action) throws Exception {
	// When both arguments are null, no request element is built and null goes to getInformation.
	// Otherwise a missing uuid becomes UuidHandler.getUuid(5) and a missing action becomes
	// 'Load_Remote', and both are sent as UUID and Action children of a ResourceType element.
	try {

	    // get the source content 
	    Element element = null;
	    if (uuid != null || action != null) {
		if (uuid == null) {
		    uuid = UuidHandler.getUuid(5);
		}
		if (action == null) {
		    action = "Load_Remote";
		}

		// create a standard resource type obj
		element = XMLFactory.getInstance().createElement("ResourceType");
		Element e2 = XMLFactory.getInstance().createElement("UUID");
		e2.setText(uuid);
		element.addContent(e2);
		e2 = XMLFactory.getInstance().createElement("Action");
		e2.setText(action);
		element.addContent(e2);
	    }

	    // call the interface and get the reply
	    return feedInterface.getInformation(element, true);
	} catch (Exception e) {
	    // The exception is handed to ExceptionHandler.handleException, and the exception it
	    // returns is what the caller receives.
	    throw ExceptionHandler.handleException(logger, "Error", "getServiceSourceInfo", null, e);
	}
    }

    /***
     * removes any leading characters before a doctype or html tag found at the start of the content.
     * 
     * @param content the string to check.
     * @return the content, starting from the doctype or html tag if one was found.
     * @exception Exception
     *                any error.
     */
    protected String checkPreFormat(String content) throws Exception {
	try {
	    // Content longer than 10 characters is searched only in its first 8; shorter content is
	    // searched whole. A match at index 0 leaves content unchanged, so at most 3 leading
	    // characters are cut. A newline and two spaces before '<!DOCTYPE html>' put '<!doc' at
	    // index 3, and the content is returned from there.
	    if (content != null) {
		// get the first specified characters 
		String temp = content;
		if (temp.length() > 10) {
		    temp = content.substring(0, 8);
		}
		temp = temp.toLowerCase();
		int index = temp.indexOf("<!doc");
		if (index > 0) {
		    content = content.substring(index);
		} else {
		    // The html test runs only when no doctype was found past index 0.
		    index = temp.indexOf("<html");
		    if (index > 0) {
			content = content.substring(index);
		    }
		}
	    }
	    // Null input is returned as null.
	    return content;
	} catch (Exception e) {
	    throw ExceptionHandler.handleException(logger, "Error", "checkPreFormat", null, e);
	}
    }

    /**
     * disables the ssl certificate check for the https protocol when the toggle is selected,
     * and restores it when the toggle is deselected
     */
    protected void addRemoveCerts() {
	try {
	    // The toggle's selected state decides the call: selected runs
	    // ConnectionManager.overrideSSL_Certs, and deselected runs ConnectionManager.setSSL_Certs.
	    // Any exception is ignored, and the toggle keeps its state.
	    if (jToggleButtonCert.isSelected()) {
		ConnectionManager.overrideSSL_Certs();
	    } else {
		ConnectionManager.setSSL_Certs();
	    }
	} catch (Exception e) {
	    // move on
	}
    }

    /**
     * notify any data hub listeners that gui events switches were updated
     */
    protected void forceGuiEvents() {
	try {
	    // Called after an address replacement and after a Query tab category change. A failure is
	    // ignored so that the edit carries on.
	    ThreadHandler.notifyEvents();
	} catch (Exception e) {
	    // not fatal
	}
    }

    /**
     * Only delegates to the superclass finalizer.
     */
    @Override
    protected void finalize() throws Throwable {
	super.finalize();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds every Swing widget and its GroupLayout. Each action listener routes to one of the
        // ActionPerformed handlers below, which call the custom methods above.
        jPopupMenuAddress = new javax.swing.JPopupMenu();
        jMenuItemCopy = new javax.swing.JMenuItem();
        jMenuItemUpdate = new javax.swing.JMenuItem();
        jTabbedPaneControl = new javax.swing.JTabbedPane();
        jLayeredPaneView = new javax.swing.JLayeredPane();
        jPanelView = new javax.swing.JPanel();
        jLayeredPaneConfig = new javax.swing.JLayeredPane();
        jTabbedPaneConfig = new javax.swing.JTabbedPane();
        jLayeredPaneConfigRss = new javax.swing.JLayeredPane();
        jPanelQueryRss = new javax.swing.JPanel();
        jButtonTransferRss = new javax.swing.JButton();
        jLabelQueryKeyRss = new javax.swing.JLabel();
        jComboBoxQueryKeyRss = new javax.swing.JComboBox<String>();
        jButtonQueryKeyRss = new javax.swing.JButton();
        jLabelQueryTermRss = new javax.swing.JLabel();
        jComboBoxQueryTermRss = new javax.swing.JComboBox<String>();
        jButtonQueryTermRss = new javax.swing.JButton();
        jTextFieldQueryKeyRss = new javax.swing.JTextField();
        jButtonQueryTermDelete = new javax.swing.JButton();
        jLabelQueryCategory = new javax.swing.JLabel();
        jComboBoxQueryCategory = new javax.swing.JComboBox<String>();
        jButtonCopyTo = new javax.swing.JButton();
        jButtonDeleteCategory = new javax.swing.JButton();
        jTextFieldRemoteTimeout = new javax.swing.JTextField();
        jLabelRemoteTimeout = new javax.swing.JLabel();
        jLayeredPaneConfigURIs = new javax.swing.JLayeredPane();
        jPanelConfigRss = new javax.swing.JPanel();
        jLabelAddressRss = new javax.swing.JLabel();
        jTextFieldInputRss = new javax.swing.JTextField();
        jButtonAddAddress = new javax.swing.JButton();
        jScrollPaneRssList = new javax.swing.JScrollPane();
        jTableRssList = new javax.swing.JTable();
        jButtonFeedDelete = new javax.swing.JButton();
        jComboBoxFeedCategory = new javax.swing.JComboBox<String>();
        jLabelFeedCategory = new javax.swing.JLabel();
        jButtonAddCategory = new javax.swing.JButton();
        jTextFieldAddCategory = new javax.swing.JTextField();
        jPanelConfigButtons = new javax.swing.JPanel();
        jButtonExitText = new javax.swing.JButton();
        jButtonSaveConfig = new javax.swing.JButton();
        jToggleButtonCert = new javax.swing.JToggleButton();

        jPopupMenuAddress.setName("jPopupMenuAddress"); // NOI18N

        // The table's popup menu: Copy puts the selected row's address on the clipboard, and
        // Update opens the replacement dialog.
        jMenuItemCopy.setText("Copy");
        jMenuItemCopy.setName("jMenuItemCopy"); // NOI18N
        jMenuItemCopy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemCopyActionPerformed(evt);
            }
        });
        jPopupMenuAddress.add(jMenuItemCopy);

        jMenuItemUpdate.setText("Update");
        jMenuItemUpdate.setName("jMenuItemUpdate"); // NOI18N
        jMenuItemUpdate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemUpdateActionPerformed(evt);
            }
        });
        jPopupMenuAddress.add(jMenuItemUpdate);

        // Closing disposes only this frame. The frame is not resizable, and its width follows the
        // 575-pixel tab pane set in the content layout.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        jTabbedPaneControl.setName("jTabbedPaneControl"); // NOI18N

        jLayeredPaneView.setName("jLayeredPaneView"); // NOI18N

        jPanelView.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        jPanelView.setName("jPanelView"); // NOI18N

        javax.swing.GroupLayout jPanelViewLayout = new javax.swing.GroupLayout(jPanelView);
        jPanelView.setLayout(jPanelViewLayout);
        jPanelViewLayout.setHorizontalGroup(
            jPanelViewLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 570, Short.MAX_VALUE)
        );
        jPanelViewLayout.setVerticalGroup(
            jPanelViewLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 430, Short.MAX_VALUE)
        );

        jLayeredPaneView.add(jPanelView);
        // JLayeredPane has no layout manager by default, so jPanelView is given explicit bounds of
        // 570 by 430. createScene later sets a BorderLayout on it to host the JFXPanel.
        jPanelView.setBounds(0, 0, 570, 430);

        jPanelView.getAccessibleContext().setAccessibleName("jPanelURL"); // NOI18N

        // The Viewer tab is added first and so gets index 0, which setTabToViewer selects.
        jTabbedPaneControl.addTab("Viewer", jLayeredPaneView);

        jLayeredPaneConfig.setName("jLayeredPaneConfig"); // NOI18N

        jTabbedPaneConfig.setName("jTabbedPaneConfig"); // NOI18N

        jLayeredPaneConfigRss.setName("jLayeredPaneConfigRss"); // NOI18N

        jPanelQueryRss.setName("jPanelQueryRss"); // NOI18N

        jButtonTransferRss.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/calvelin/service/gui/resources/run.png"))); // NOI18N
        jButtonTransferRss.setToolTipText("Execute on Service");
        jButtonTransferRss.setMargin(new java.awt.Insets(2, 3, 2, 3));
        jButtonTransferRss.setName("jButtonTransferRss"); // NOI18N
        jButtonTransferRss.setPreferredSize(new java.awt.Dimension(80, 50));
        jButtonTransferRss.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonTransferRssActionPerformed(evt);
            }
        });

        jLabelQueryKeyRss.setText("Query keys (csv):");
        jLabelQueryKeyRss.setName("jLabelQueryKeyRss"); // NOI18N

        // Editable, so a key that is not among the field types can be typed and then added.
        jComboBoxQueryKeyRss.setEditable(true);
        // initialiseAndOpen replaces this model, like those of the other combos, with an empty
        // DefaultComboBoxModel before filling it.
        jComboBoxQueryKeyRss.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxQueryKeyRss.setName("jComboBoxQueryKeyRss"); // NOI18N

        jButtonQueryKeyRss.setText("Add");
        jButtonQueryKeyRss.setName("jButtonQueryKeyRss"); // NOI18N
        jButtonQueryKeyRss.setPreferredSize(new java.awt.Dimension(85, 20));
        jButtonQueryKeyRss.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonQueryKeyRssActionPerformed(evt);
            }
        });

        jLabelQueryTermRss.setText("Query terms (csv):");
        jLabelQueryTermRss.setName("jLabelQueryTermRss"); // NOI18N

        // Editable so that new terms can be typed; addFeedTerms and getDisplayRss read the typed
        // text through getSelectedItem.
        jComboBoxQueryTermRss.setEditable(true);
        jComboBoxQueryTermRss.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxQueryTermRss.setName("jComboBoxQueryTermRss"); // NOI18N

        jButtonQueryTermRss.setText("Add");
        jButtonQueryTermRss.setName("jButtonQueryTermRss"); // NOI18N
        jButtonQueryTermRss.setPreferredSize(new java.awt.Dimension(85, 20));
        jButtonQueryTermRss.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonQueryTermRssActionPerformed(evt);
            }
        });

        jTextFieldQueryKeyRss.setName("jTextFieldQueryKeyRss"); // NOI18N

        jButtonQueryTermDelete.setText("Delete");
        jButtonQueryTermDelete.setName("jButtonQueryTermDelete"); // NOI18N
        jButtonQueryTermDelete.setPreferredSize(new java.awt.Dimension(75, 20));
        jButtonQueryTermDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonQueryTermDeleteActionPerformed(evt);
            }
        });

        jLabelQueryCategory.setText("Category:");
        jLabelQueryCategory.setName("jLabelQueryCategory"); // NOI18N

        jComboBoxQueryCategory.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxQueryCategory.setName("jComboBoxQueryCategory"); // NOI18N
        // Every action on this combo runs updateCategory(0), which syncs the Feeds combo and
        // refreshes the table and terms.
        jComboBoxQueryCategory.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxQueryCategoryActionPerformed(evt);
            }
        });

        jButtonCopyTo.setText("Copy To");
        jButtonCopyTo.setMargin(new java.awt.Insets(2, 4, 2, 4));
        jButtonCopyTo.setName("jButtonCopyTo"); // NOI18N
        jButtonCopyTo.setPreferredSize(new java.awt.Dimension(85, 20));
        jButtonCopyTo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCopyToActionPerformed(evt);
            }
        });

        jButtonDeleteCategory.setText("Delete");
        jButtonDeleteCategory.setName("jButtonDeleteCategory"); // NOI18N
        jButtonDeleteCategory.setPreferredSize(new java.awt.Dimension(85, 20));
        jButtonDeleteCategory.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDeleteCategoryActionPerformed(evt);
            }
        });

        // Seconds; executeFeedQuery multiplies the value by 1000, so this starting text gives a
        // 30000 ms timeout.
        jTextFieldRemoteTimeout.setText("30");
        jTextFieldRemoteTimeout.setName("jTextFieldRemoteTimeout"); // NOI18N

        jLabelRemoteTimeout.setText(" :Timeout (s)");
        jLabelRemoteTimeout.setName("jLabelRemoteTimeout"); // NOI18N

        javax.swing.GroupLayout jPanelQueryRssLayout = new javax.swing.GroupLayout(jPanelQueryRss);
        jPanelQueryRss.setLayout(jPanelQueryRssLayout);
        jPanelQueryRssLayout.setHorizontalGroup(
            jPanelQueryRssLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelQueryRssLayout.createSequentialGroup()
                .addGroup(jPanelQueryRssLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelQueryRssLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanelQueryRssLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelQueryRssLayout.createSequentialGroup()
                                .addGap(0, 0, Short.MAX_VALUE)
                                .addComponent(jComboBoxQueryCategory, javax.swing.GroupLayout.PREFERRED_SIZE, 455, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jButtonDeleteCategory, javax.swing.GroupLayout.PREFERRED_SIZE, 85, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanelQueryRssLayout.createSequentialGroup()
                                .addComponent(jLabelQueryCategory)
                                .addGap(0, 0, Short.MAX_VALUE))))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelQueryRssLayout.createSequentialGroup()
                        .addGap(240, 240, 240)
                        .addComponent(jButtonTransferRss, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(jPanelQueryRssLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanelQueryRssLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(jPanelQueryRssLayout.createSequentialGroup()
                                .addComponent(jComboBoxQueryKeyRss, javax.swing.GroupLayout.PREFERRED_SIZE, 235, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jTextFieldQueryKeyRss, javax.swing.GroupLayout.PREFERRED_SIZE, 185, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(jLabelQueryKeyRss, javax.swing.GroupLayout.PREFERRED_SIZE, 107, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButtonQueryKeyRss, javax.swing.GroupLayout.PREFERRED_SIZE, 85, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelQueryRssLayout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jButtonCopyTo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelQueryRssLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanelQueryRssLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelQueryRssLayout.createSequentialGroup()
                                .addGroup(jPanelQueryRssLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(jComboBoxQueryTermRss, javax.swing.GroupLayout.PREFERRED_SIZE, 455, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addGroup(jPanelQueryRssLayout.createSequentialGroup()
                                        .addComponent(jTextFieldRemoteTimeout, javax.swing.GroupLayout.PREFERRED_SIZE, 43, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jLabelRemoteTimeout, javax.swing.GroupLayout.PREFERRED_SIZE, 67, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(jPanelQueryRssLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                    .addComponent(jButtonQueryTermDelete, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(jButtonQueryTermRss, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                            .addGroup(jPanelQueryRssLayout.createSequentialGroup()
                                .addComponent(jLabelQueryTermRss, javax.swing.GroupLayout.PREFERRED_SIZE, 107, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, Short.MAX_VALUE)))))
                .addContainerGap())
        );
        jPanelQueryRssLayout.setVerticalGroup(
            jPanelQueryRssLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelQueryRssLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelQueryCategory)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelQueryRssLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jComboBoxQueryCategory, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonDeleteCategory, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonCopyTo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabelQueryKeyRss)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelQueryRssLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jComboBoxQueryKeyRss, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonQueryKeyRss, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextFieldQueryKeyRss, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(jLabelQueryTermRss)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelQueryRssLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jComboBoxQueryTermRss, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonQueryTermRss, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelQueryRssLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonQueryTermDelete, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextFieldRemoteTimeout, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelRemoteTimeout))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 72, Short.MAX_VALUE)
                .addComponent(jButtonTransferRss, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(8, 8, 8))
        );

        jLayeredPaneConfigRss.setLayer(jPanelQueryRss, javax.swing.JLayeredPane.DEFAULT_LAYER);

        javax.swing.GroupLayout jLayeredPaneConfigRssLayout = new javax.swing.GroupLayout(jLayeredPaneConfigRss);
        jLayeredPaneConfigRss.setLayout(jLayeredPaneConfigRssLayout);
        jLayeredPaneConfigRssLayout.setHorizontalGroup(
            jLayeredPaneConfigRssLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 570, Short.MAX_VALUE)
            .addGroup(jLayeredPaneConfigRssLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jLayeredPaneConfigRssLayout.createSequentialGroup()
                    .addComponent(jPanelQueryRss, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGap(0, 0, Short.MAX_VALUE)))
        );
        jLayeredPaneConfigRssLayout.setVerticalGroup(
            jLayeredPaneConfigRssLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 342, Short.MAX_VALUE)
            .addGroup(jLayeredPaneConfigRssLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jPanelQueryRss, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jTabbedPaneConfig.addTab("Query", jLayeredPaneConfigRss);

        jLayeredPaneConfigURIs.setName("jLayeredPaneConfigURIs"); // NOI18N

        jPanelConfigRss.setName("jPanelConfigRss"); // NOI18N

        jLabelAddressRss.setText("URL Path:");
        jLabelAddressRss.setName("jLabelAddressRss"); // NOI18N

        jTextFieldInputRss.setMargin(new java.awt.Insets(0, 2, 0, 2));
        jTextFieldInputRss.setName("jTextFieldInputRss"); // NOI18N
        jTextFieldInputRss.setPreferredSize(new java.awt.Dimension(400, 20));

        jButtonAddAddress.setText("Add");
        jButtonAddAddress.setName("jButtonAddAddress"); // NOI18N
        jButtonAddAddress.setPreferredSize(new java.awt.Dimension(85, 20));
        jButtonAddAddress.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddAddressActionPerformed(evt);
            }
        });

        jScrollPaneRssList.setName("jScrollPaneRssList"); // NOI18N

        // initialiseAndOpen swaps this model for a new one, whose columns resetRssListTable sets
        // to address and Monitor flag.
        jTableRssList.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null},
                {null, null},
                {null, null},
                {null, null}
            },
            new String [] {
                "Title 1", "Title 2"
            }
        ));
        // Right-clicking the table shows jPopupMenuAddress with its Copy and Update items.
        jTableRssList.setComponentPopupMenu(jPopupMenuAddress);
        jTableRssList.setName("jTableRssList"); // NOI18N
        jScrollPaneRssList.setViewportView(jTableRssList);

        jButtonFeedDelete.setText("Delete");
        jButtonFeedDelete.setName("jButtonFeedDelete"); // NOI18N
        jButtonFeedDelete.setPreferredSize(new java.awt.Dimension(75, 20));
        jButtonFeedDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonFeedDeleteActionPerformed(evt);
            }
        });

        jComboBoxFeedCategory.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxFeedCategory.setName("jComboBoxFeedCategory"); // NOI18N
        jComboBoxFeedCategory.setPreferredSize(new java.awt.Dimension(225, 20));
        // Every action on this combo runs updateCategory(1), which mirrors the choice onto the
        // Query combo.
        jComboBoxFeedCategory.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxFeedCategoryActionPerformed(evt);
            }
        });

        jLabelFeedCategory.setText("Category: ");
        jLabelFeedCategory.setName("jLabelFeedCategory"); // NOI18N

        jButtonAddCategory.setText("Add");
        jButtonAddCategory.setName("jButtonAddCategory"); // NOI18N
        jButtonAddCategory.setPreferredSize(new java.awt.Dimension(85, 20));
        jButtonAddCategory.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddCategoryActionPerformed(evt);
            }
        });

        jTextFieldAddCategory.setName("jTextFieldAddCategory"); // NOI18N
        jTextFieldAddCategory.setPreferredSize(new java.awt.Dimension(200, 20));

        javax.swing.GroupLayout jPanelConfigRssLayout = new javax.swing.GroupLayout(jPanelConfigRss);
        jPanelConfigRss.setLayout(jPanelConfigRssLayout);
        jPanelConfigRssLayout.setHorizontalGroup(
            jPanelConfigRssLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelConfigRssLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelConfigRssLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPaneRssList)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelConfigRssLayout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addGroup(jPanelConfigRssLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jButtonFeedDelete, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 85, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelConfigRssLayout.createSequentialGroup()
                                .addComponent(jLabelAddressRss, javax.swing.GroupLayout.PREFERRED_SIZE, 423, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(127, 127, 127))))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelConfigRssLayout.createSequentialGroup()
                        .addGroup(jPanelConfigRssLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jTextFieldInputRss, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(jPanelConfigRssLayout.createSequentialGroup()
                                .addComponent(jLabelFeedCategory)
                                .addGap(0, 0, Short.MAX_VALUE))
                            .addGroup(jPanelConfigRssLayout.createSequentialGroup()
                                .addComponent(jComboBoxFeedCategory, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(jTextFieldAddCategory, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanelConfigRssLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jButtonAddCategory, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jButtonAddAddress, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );
        jPanelConfigRssLayout.setVerticalGroup(
            jPanelConfigRssLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelConfigRssLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelFeedCategory)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelConfigRssLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jComboBoxFeedCategory, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonAddCategory, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextFieldAddCategory, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(jLabelAddressRss)
                .addGap(1, 1, 1)
                .addGroup(jPanelConfigRssLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldInputRss, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonAddAddress, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPaneRssList, javax.swing.GroupLayout.DEFAULT_SIZE, 183, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(jButtonFeedDelete, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        jLayeredPaneConfigURIs.setLayer(jPanelConfigRss, javax.swing.JLayeredPane.DEFAULT_LAYER);

        javax.swing.GroupLayout jLayeredPaneConfigURIsLayout = new javax.swing.GroupLayout(jLayeredPaneConfigURIs);
        jLayeredPaneConfigURIs.setLayout(jLayeredPaneConfigURIsLayout);
        jLayeredPaneConfigURIsLayout.setHorizontalGroup(
            jLayeredPaneConfigURIsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 570, Short.MAX_VALUE)
            .addGroup(jLayeredPaneConfigURIsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jLayeredPaneConfigURIsLayout.createSequentialGroup()
                    .addComponent(jPanelConfigRss, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGap(0, 0, Short.MAX_VALUE)))
        );
        jLayeredPaneConfigURIsLayout.setVerticalGroup(
            jLayeredPaneConfigURIsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 342, Short.MAX_VALUE)
            .addGroup(jLayeredPaneConfigURIsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jPanelConfigRss, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jTabbedPaneConfig.addTab("Feeds", jLayeredPaneConfigURIs);

        jPanelConfigButtons.setName("jPanelConfigButtons"); // NOI18N

        jButtonExitText.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/calvelin/service/gui/resources/exit_32.png"))); // NOI18N
        jButtonExitText.setToolTipText("Exit");
        jButtonExitText.setName("jButtonExitText"); // NOI18N
        jButtonExitText.setPreferredSize(new java.awt.Dimension(50, 40));
        jButtonExitText.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonExitTextActionPerformed(evt);
            }
        });

        jButtonSaveConfig.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/calvelin/service/gui/resources/save_32.jpg"))); // NOI18N
        jButtonSaveConfig.setToolTipText("Save Config");
        jButtonSaveConfig.setName("jButtonSaveConfig"); // NOI18N
        jButtonSaveConfig.setPreferredSize(new java.awt.Dimension(50, 40));
        jButtonSaveConfig.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSaveConfigActionPerformed(evt);
            }
        });

        // The toggle shows cert-off.png while selected, and addRemoveCerts reads its state on each
        // click.
        jToggleButtonCert.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/calvelin/service/gui/resources/cert.png"))); // NOI18N
        jToggleButtonCert.setToolTipText("Disable the security certificate check");
        jToggleButtonCert.setName("jToggleButtonCert"); // NOI18N
        jToggleButtonCert.setPreferredSize(new java.awt.Dimension(50, 40));
        jToggleButtonCert.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/org/calvelin/service/gui/resources/cert-off.png"))); // NOI18N
        jToggleButtonCert.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonCertActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanelConfigButtonsLayout = new javax.swing.GroupLayout(jPanelConfigButtons);
        jPanelConfigButtons.setLayout(jPanelConfigButtonsLayout);
        jPanelConfigButtonsLayout.setHorizontalGroup(
            jPanelConfigButtonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelConfigButtonsLayout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addComponent(jButtonSaveConfig, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 386, Short.MAX_VALUE)
                .addComponent(jToggleButtonCert, javax.swing.GroupLayout.PREFERRED_SIZE, 47, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jButtonExitText, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(12, 12, 12))
        );
        jPanelConfigButtonsLayout.setVerticalGroup(
            jPanelConfigButtonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelConfigButtonsLayout.createSequentialGroup()
                .addGap(8, 8, 8)
                .addGroup(jPanelConfigButtonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jToggleButtonCert, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanelConfigButtonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jButtonExitText, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jButtonSaveConfig, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        jLayeredPaneConfig.setLayer(jTabbedPaneConfig, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPaneConfig.setLayer(jPanelConfigButtons, javax.swing.JLayeredPane.DEFAULT_LAYER);

        javax.swing.GroupLayout jLayeredPaneConfigLayout = new javax.swing.GroupLayout(jLayeredPaneConfig);
        jLayeredPaneConfig.setLayout(jLayeredPaneConfigLayout);
        jLayeredPaneConfigLayout.setHorizontalGroup(
            jLayeredPaneConfigLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 575, Short.MAX_VALUE)
            .addGroup(jLayeredPaneConfigLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jTabbedPaneConfig))
            .addGroup(jLayeredPaneConfigLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jPanelConfigButtons, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jLayeredPaneConfigLayout.setVerticalGroup(
            jLayeredPaneConfigLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 427, Short.MAX_VALUE)
            .addGroup(jLayeredPaneConfigLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jLayeredPaneConfigLayout.createSequentialGroup()
                    .addComponent(jTabbedPaneConfig, javax.swing.GroupLayout.PREFERRED_SIZE, 370, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGap(0, 57, Short.MAX_VALUE)))
            .addGroup(jLayeredPaneConfigLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jLayeredPaneConfigLayout.createSequentialGroup()
                    .addGap(0, 368, Short.MAX_VALUE)
                    .addComponent(jPanelConfigButtons, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
        );

        // Config holds the inner Query and Feeds tabs plus the save, certificate and exit buttons,
        // and is tab index 1.
        jTabbedPaneControl.addTab("Config", jLayeredPaneConfig);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jTabbedPaneControl, javax.swing.GroupLayout.PREFERRED_SIZE, 575, javax.swing.GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jTabbedPaneControl)
        );

        jTabbedPaneControl.getAccessibleContext().setAccessibleName("jTabbedPaneControl"); // NOI18N

        // pack sizes the frame from these layouts; createScene packs again once the web view has
        // been added.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Exit only calls the inherited closeGui; unsaved edits are not written here.
     */
    private void jButtonExitTextActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonExitTextActionPerformed
    {//GEN-HEADEREND:event_jButtonExitTextActionPerformed
	//GEN-LAST:event_jButtonExitTextActionPerformed
	closeGui();
    }// jButtonExitTextActionPerformed


    /**
     * The run button starts the query path through executeFeedQuery.
     */
    private void jButtonTransferRssActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonTransferRssActionPerformed
    {//GEN-HEADEREND:event_jButtonTransferRssActionPerformed
	//GEN-LAST:event_jButtonTransferRssActionPerformed
	executeFeedQuery();
    }// jButtonTransferRssActionPerformed

    /**
     * Save writes the whole config and confirms with a message.
     */
    private void jButtonSaveConfigActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonSaveConfigActionPerformed
    {//GEN-HEADEREND:event_jButtonSaveConfigActionPerformed
	//GEN-LAST:event_jButtonSaveConfigActionPerformed
	saveConfig(true);
    }// jButtonSaveConfigActionPerformed

    private void jButtonQueryKeyRssActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonQueryKeyRssActionPerformed
    {//GEN-HEADEREND:event_jButtonQueryKeyRssActionPerformed
	//GEN-LAST:event_jButtonQueryKeyRssActionPerformed
	addFeedQueryKey();
    }// jButtonQueryKeyRssActionPerformed

    private void jButtonQueryTermRssActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonQueryTermRssActionPerformed
    {//GEN-HEADEREND:event_jButtonQueryTermRssActionPerformed
	//GEN-LAST:event_jButtonQueryTermRssActionPerformed
	addFeedTerms();
    }// jButtonQueryTermRssActionPerformed

    private void jButtonQueryTermDeleteActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonQueryTermDeleteActionPerformed
    {//GEN-HEADEREND:event_jButtonQueryTermDeleteActionPerformed
	//GEN-LAST:event_jButtonQueryTermDeleteActionPerformed
	deleteQuerySetting();
    }// jButtonQueryTermDeleteActionPerformed

    private void jButtonAddAddressActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonAddAddressActionPerformed
    {//GEN-HEADEREND:event_jButtonAddAddressActionPerformed
	//GEN-LAST:event_jButtonAddAddressActionPerformed
	addFeedAddress();
    }// jButtonAddAddressActionPerformed

    private void jButtonFeedDeleteActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonFeedDeleteActionPerformed
    {//GEN-HEADEREND:event_jButtonFeedDeleteActionPerformed
	//GEN-LAST:event_jButtonFeedDeleteActionPerformed
	deleteFeedSetting();
    }// jButtonFeedDeleteActionPerformed

    /**
     * Runs for user choices and for programmatic selections made by updateCategory(1), addCategory
     * or copyCategory.
     */
    private void jComboBoxQueryCategoryActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jComboBoxQueryCategoryActionPerformed
    {//GEN-HEADEREND:event_jComboBoxQueryCategoryActionPerformed
	//GEN-LAST:event_jComboBoxQueryCategoryActionPerformed
	// update the feed category option
	updateCategory(0);
    }// jComboBoxQueryCategoryActionPerformed

    private void jComboBoxFeedCategoryActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jComboBoxFeedCategoryActionPerformed
    {//GEN-HEADEREND:event_jComboBoxFeedCategoryActionPerformed
	//GEN-LAST:event_jComboBoxFeedCategoryActionPerformed
	// update the combo value
	updateCategory(1);
    }// jComboBoxFeedCategoryActionPerformed

    private void jButtonAddCategoryActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonAddCategoryActionPerformed
    {//GEN-HEADEREND:event_jButtonAddCategoryActionPerformed
	//GEN-LAST:event_jButtonAddCategoryActionPerformed
	addCategory();
    }// jButtonAddCategoryActionPerformed

    private void jMenuItemCopyActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jMenuItemCopyActionPerformed
    {//GEN-HEADEREND:event_jMenuItemCopyActionPerformed
	//GEN-LAST:event_jMenuItemCopyActionPerformed
	copyAddressToClipboard();
    }// jMenuItemCopyActionPerformed

    /**
     * Update replaces the selected address in every category and saves at once.
     */
    private void jMenuItemUpdateActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jMenuItemUpdateActionPerformed
    {//GEN-HEADEREND:event_jMenuItemUpdateActionPerformed
	//GEN-LAST:event_jMenuItemUpdateActionPerformed
	replaceURL();
    }// jMenuItemUpdateActionPerformed

    private void jButtonCopyToActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonCopyToActionPerformed
    {//GEN-HEADEREND:event_jButtonCopyToActionPerformed
	//GEN-LAST:event_jButtonCopyToActionPerformed
	copyCategory();
    }// jButtonCopyToActionPerformed

    private void jButtonDeleteCategoryActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonDeleteCategoryActionPerformed
    {//GEN-HEADEREND:event_jButtonDeleteCategoryActionPerformed
	//GEN-LAST:event_jButtonDeleteCategoryActionPerformed
	deleteCategory();
    }// jButtonDeleteCategoryActionPerformed

    private void jToggleButtonCertActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jToggleButtonCertActionPerformed
    {//GEN-HEADEREND:event_jToggleButtonCertActionPerformed
	//GEN-LAST:event_jToggleButtonCertActionPerformed
	addRemoveCerts();
    }// jToggleButtonCertActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonAddAddress;
    private javax.swing.JButton jButtonAddCategory;
    private javax.swing.JButton jButtonCopyTo;
    private javax.swing.JButton jButtonDeleteCategory;
    private javax.swing.JButton jButtonExitText;
    private javax.swing.JButton jButtonFeedDelete;
    private javax.swing.JButton jButtonQueryKeyRss;
    private javax.swing.JButton jButtonQueryTermDelete;
    private javax.swing.JButton jButtonQueryTermRss;
    private javax.swing.JButton jButtonSaveConfig;
    private javax.swing.JButton jButtonTransferRss;
    /**
     * Feeds tab category: the one whose addresses fill the table, and to which addFeedTerms and
     * addFeedAddress write.
     */
    private javax.swing.JComboBox<String> jComboBoxFeedCategory;
    /**
     * Query tab category: used for term display and deletion, copy, delete, and the per-window
     * category stored in uuidCats.
     */
    private javax.swing.JComboBox<String> jComboBoxQueryCategory;
    private javax.swing.JComboBox<String> jComboBoxQueryKeyRss;
    private javax.swing.JComboBox<String> jComboBoxQueryTermRss;
    private javax.swing.JLabel jLabelAddressRss;
    private javax.swing.JLabel jLabelFeedCategory;
    private javax.swing.JLabel jLabelQueryCategory;
    private javax.swing.JLabel jLabelQueryKeyRss;
    private javax.swing.JLabel jLabelQueryTermRss;
    private javax.swing.JLabel jLabelRemoteTimeout;
    private javax.swing.JLayeredPane jLayeredPaneConfig;
    private javax.swing.JLayeredPane jLayeredPaneConfigRss;
    private javax.swing.JLayeredPane jLayeredPaneConfigURIs;
    private javax.swing.JLayeredPane jLayeredPaneView;
    private javax.swing.JMenuItem jMenuItemCopy;
    private javax.swing.JMenuItem jMenuItemUpdate;
    private javax.swing.JPanel jPanelConfigButtons;
    private javax.swing.JPanel jPanelConfigRss;
    private javax.swing.JPanel jPanelQueryRss;
    private javax.swing.JPanel jPanelView;
    private javax.swing.JPopupMenu jPopupMenuAddress;
    private javax.swing.JScrollPane jScrollPaneRssList;
    private javax.swing.JTabbedPane jTabbedPaneConfig;
    /**
     * Viewer is tab index 0 and Config is tab index 1.
     */
    private javax.swing.JTabbedPane jTabbedPaneControl;
    /**
     * Column 0 holds address Strings and column 1 holds Boolean Monitor flags, in the order of
     * feedAddresses for the selected Feeds category.
     */
    private javax.swing.JTable jTableRssList;
    private javax.swing.JTextField jTextFieldAddCategory;
    private javax.swing.JTextField jTextFieldInputRss;
    private javax.swing.JTextField jTextFieldQueryKeyRss;
    /**
     * Holds whole seconds as text; input that is not a number falls back to 10 seconds in
     * executeFeedQuery.
     */
    private javax.swing.JTextField jTextFieldRemoteTimeout;
    private javax.swing.JToggleButton jToggleButtonCert;
    // End of variables declaration//GEN-END:variables

}
