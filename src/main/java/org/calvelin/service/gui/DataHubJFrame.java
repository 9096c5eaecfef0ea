/*
 * Shows the data entries a data-hub service holds, grouped by service type and key, and renders
 * the selected entry in a JavaFX WebView embedded in a Swing window through a JFXPanel. The
 * navigation buttons move serviceIndex and keyIndex over the sorted serviceTypes list and the
 * per-type dataKeys list, and each move ends in updateView, which fetches the entry through
 * DataHubInterface on the FX thread and picks a content type for the browser. A query form fills a
 * combo box with type:key matches, and the Select button jumps to the chosen one. Swing widgets
 * are changed on the event thread and WebView state on the FX thread, with work passed between
 * them through SwingUtilities.invokeLater and Platform.runLater. Pages reached inside the browser
 * are pushed onto a stack that the right-click Go Back item walks.
 */
package org.calvelin.service.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Stack;

import javafx.application.Platform;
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
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.jlog2.util.StringHandler;
import org.calvelin.def.gui.MainGuiDef;
import org.calvelin.def.gui.ServiceGuiDef;
import org.calvelin.service.DynamicJFrame;
import org.calvelin.service.QCInterface;
import org.calvelin.service.QueryJFrame;
import org.calvelin.service.control.DataHubInterface;
import org.calvelin.service.util.ServicesConst;
import org.calvelin.service.util.TextTransfer;
import org.calvelin.service.view.DataFormatter;
import org.calvelin_text.parser.QueryParser;
import org.calvelin_text.query.model.QueryModel;
import org.calvelin_text.util.XmlHtmlHandler;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.model.XmlHandler;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Window that browses and deletes data-hub entries and runs queries over them. The constructor
 * only builds the widgets, so initialiseAndOpen must run before any data method, because those
 * methods all go through serviceInterface.
 */
public class DataHubJFrame extends DynamicJFrame implements ServiceGuiDef,
		QCInterface {

	// ------------------
	// DataHubJFrame
	// ------------------

	protected final static String NOQUERY = "No query to display";
	/**
	 * Status texts for jLabelStatus. WAITING is shown while a query runs and UPDATING while the
	 * view fetches an entry. UPDATED is set once either one finishes, including when it fails.
	 * NOQUERY is the tooltip text until a query has been parsed.
	 */
	protected final static String WAITING = "Waiting ...";
	protected final static String UPDATING = "Updating ...";
	protected final static String UPDATED = "Updated";

	/**
	 * Class-wide logger, used by the error paths below together with a dialog.
	 */
	private static Logger logger = LoggerHandler
			.getLogger(DataHubJFrame.class.getName());
	static {
		// Turns debug output off for this logger once, when the class loads.
		logger.setDebug(false);
	}

	// Internal variables:
	private int serviceIndex;
	/**
	 * keyIndex indexes dataKeys and serviceIndex indexes serviceTypes. updateView clamps both to
	 * the last element, and a value of -1 means the list is empty.
	 */
	private int keyIndex;
	/**
	 * Service types reported by the service, sorted alphabetically each time updateServiceTypes
	 * refreshes them.
	 */
	private ArrayList<String> serviceTypes;
	/**
	 * Keys of the service type being shown, with every key in toRemove filtered out by
	 * getDataKeys.
	 */
	private ArrayList<String> dataKeys;
	/**
	 * Keys deleted during this session. getDataKeys filters them by key alone, across all service
	 * types, and nothing in this class clears the list.
	 */
	private ArrayList<String> toRemove;
	/**
	 * True from a mouse-enter on Select until the next exit. The tooltip timer checks it before
	 * setting the text.
	 */
	private boolean showToolTip;
	/**
	 * Readable text of the last parsed query, with newlines turned into <br/> when it is shown as
	 * an HTML tooltip.
	 */
	private String queryDescription;

	/**
	 * Created in initialiseAndOpen. Fetching, querying, refreshing and deleting all pass through
	 * it.
	 */
	private DataHubInterface serviceInterface;

	// Web View:
	private boolean savePages;
	/**
	 * Custom right-click menu. It is shown only while savePages is true. The same flag gates
	 * recording loaded pages onto webPages, and resetWebView sets it to true.
	 */
	private ContextMenu contextMenu;

	/**
	 * Swing host for the JavaFX scene. createScene puts the WebView into it and adds it to
	 * jPanelView.
	 */
	private JFXPanel jfxPanel;
	private WebView view;
	/**
	 * The WebView's engine. It is loaded, reloaded and read on the FX thread.
	 */
	private WebEngine engine;
	/**
	 * Raw stack of visited page addresses. The top is the page most recently recorded by the load
	 * listener, and goBack pops from it.
	 */
	private Stack webPages;

	// Variables declaration - do not modify
	private JButton jButtonNextKey;
	private JButton jButtonNextService;
	private JButton jButtonPreviousKey;
	private JButton jButtonPreviousService;
	private JButton jButtonQuery;
	private JButton jButtonQuerySelect;
	private JButton jButtonRemove;
	private JButton jButtonUpdate;
	private JComboBox<String> jComboBoxQueryMatches;
	private JLabel jLabel1KeyNumber;
	private JLabel jLabelDataKey;
	private JLabel jLabelServiceNumber;
	private JLabel jLabelServiceType;
	private JLabel jLabelStatus;
	private JPanel jPanelBottom;
	private JPanel jPanelControl;
	private JPanel jPanelDataButtons;
	private JPanel jPanelView;
	private JTextField jTextFieldDataKey;
	private JTextField jTextFieldServiceType;

	// End of variables declaration

	public DataHubJFrame() throws Exception {

		// initComponents must run first, because initialise writes to the fields and widgets it
		// creates.
		initComponents();
		initialise();

	}

	private void initialise() throws Exception {
		
		// Toolkit.createImage with a plain file name reads the icon relative to the working
		// directory, not from the classpath.
		setIconImage(Toolkit.getDefaultToolkit()
				.createImage("resources/iconDataHub.png"));

		setStatus("");

		jTextFieldServiceType.setText("");
		jTextFieldDataKey.setText("");
		// Removes the four placeholder items set in initComponents and installs an empty model, so
		// the combo box starts blank until a query fills it.
		jComboBoxQueryMatches.removeAllItems();
		jComboBoxQueryMatches.setModel(new DefaultComboBoxModel<String>());

		showToolTip = false;
		queryDescription = NOQUERY;
		toRemove = new ArrayList<String>();

		// Web View:
		savePages = false;
		// A fresh empty stack. resetWebView replaces it again once the view exists.
		webPages = new Stack();

		// The JFXPanel is built on the Swing thread. Creating one starts the JavaFX runtime, which
		// the Platform.runLater in createScene depends on.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				jfxPanel = new JFXPanel();
				createScene();
			}
		});

	}

	public void initialiseAndOpen(String serviceTitle, String serviceType,
			String servicePassword, String adminKey, Element serviceHandle,
			String serverPassword, MainGuiDef parentGui) throws Exception {

		setTitle(serviceTitle);

		// Stores the parent GUI in the mainGui field that this class inherits.
		mainGui = parentGui;

		// The service connection is built from the title, type and credentials. The service handle
		// and server password are set on it before any data call.
		serviceInterface = new DataHubInterface(this, serviceTitle, serviceType,
				servicePassword, adminKey);

		serviceInterface.setServiceDetails(serviceHandle, serverPassword);

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				jfxPanel = new JFXPanel();
				createScene();
			}
		});

		// Runs only after serviceInterface exists, because it asks the service for its types. It
		// fills the fields before the window is shown.
		updateServiceTypes();

		// A null argument centres the frame on the screen.
		setLocationRelativeTo(null);
		setVisible(true);

		setID(serviceTitle);

	}

	/**
	 * Builds the WebView on the FX thread and installs it in jPanelView on the Swing thread.
	 * Replacing the layout with BorderLayout drops the GroupLayout placeholder size set in
	 * initComponents, and pack then resizes the frame to the view.
	 */
	private void createScene() {

		Platform.runLater(new Runnable() {

			@Override
			public void run() {

				view = new WebView();
				// Draws page text at 90 percent of its normal size.
				view.setFontScale(0.9);

				engine = view.getEngine();

				// Runs each time a load in the engine changes state, and acts only on SUCCEEDED.
				engine.getLoadWorker().stateProperty()
						.addListener((k, oldState, newState) -> {

							if (newState == Worker.State.SUCCEEDED) {

								Document doc = engine.getDocument();
								// Adds a style rule with body padding to every page that loads
								// successfully, so content does not touch the panel edges.
								org.w3c.dom.Element style = doc.createElement("style");
								style.appendChild(doc
										.createTextNode("body {"
												+ "    padding: 2 7 2 2;" + "}"));

								org.w3c.dom.Element rootElement = doc
										.getDocumentElement();
								// Skips the injection for a document that has no root element or
								// no head element. Only the first head element gets the style.
								if (rootElement != null) {
									NodeList head = rootElement
											.getElementsByTagName("head");
									if (head != null && head.getLength() > 0) {
										Node headElem = head.item(0);
										headElem.appendChild(style);
									}

								}

								// While savePages is true, records the loaded address unless it is
								// blank or equal to the current top. For example, reloading page A
								// twice leaves a single A on top.
								if (savePages) {

									String currPage = engine.getLocation();
									if (currPage != null
											&& !currPage.trim().equals("")) {
										currPage = currPage.trim();
										if (webPages == null
												|| webPages.empty()) {
											webPages.add(currPage);
										} else {
											if (!((String) webPages.peek()).trim()
													.equals(currPage)) {
												webPages.add(currPage);
											}
										}
									}
								}

							}
						});

				// Turns off the WebView's built-in menu, so right-click shows only the custom menu
				// made below.
				view.setContextMenuEnabled(false);
				createContextMenu();
				view.setOnMousePressed(event -> {

					// A right-click opens the menu at the pointer. Any other button closes it.
					// Both are ignored while savePages is false.
					if (event.getButton() == MouseButton.SECONDARY) {
						if (savePages) {
							contextMenu.show(view, event.getScreenX(),
									event.getScreenY());
						}
					} else {
						if (savePages) {
							contextMenu.hide();
						}
					}

				});

				// Clears the engine history and webPages and turns page saving on before the view
				// is shown.
				resetWebView();

				jfxPanel.setScene(new Scene(view));
				// Adding the panel and resizing must happen on the Swing thread, so that step is
				// passed back from the FX thread.
				SwingUtilities.invokeLater(() -> {
					jPanelView.setLayout(new BorderLayout());
					jPanelView.add(jfxPanel, BorderLayout.CENTER);

					pack();
				});

			}
		});
	}

	/**
	 * Builds the three custom menu items: Reload, Go Back and Copy URL.
	 */
	private void createContextMenu() {
		contextMenu = new ContextMenu();

		// Reload:
		MenuItem reload = new MenuItem("Reload");
		reload.setOnAction((e) -> {
			// Reloads whatever the engine is currently showing. The load listener does not push it
			// twice, because the top of the stack already matches.
			view.getEngine().reload();
		});

		// Back:
		MenuItem back = new MenuItem("Go Back");
		back.setOnAction((e) -> {
			goBack();
		});

		// Copy:
		MenuItem copy = new MenuItem("Copy URL");
		copy.setOnAction((e) -> {
			copyToClipboard();
		});

		contextMenu.getItems().addAll(reload, back, copy);

	}

	/**
	 * Only the first mouse-enter since the last exit sets the tooltip, 2 seconds later and only if
	 * the pointer has not left by then. The delay runs on a Swing timer, so the GUI stays live and
	 * the exit handler can clear showToolTip during it.
	 */
	private void showQueryToolTip() {

		try {

			if (!showToolTip) {

				showToolTip = true;
				Timer delay = new Timer(2000, e -> {

					if (showToolTip) {

						queryDescription = StringHandler.replaceAll(
								queryDescription, "\n", "<br/>");
						jButtonQuerySelect.setToolTipText("<html>" + queryDescription + "</html>");

					}

				});
				delay.setRepeats(false);
				delay.start();

			}

		} catch (Exception e) {
			JOptionPane.showMessageDialog(this,
					"Error: could not show the query tooltip: " + e.getMessage(),
					"Query ToolTip Error", JOptionPane.ERROR_MESSAGE);
			LoggerHandler.logMessage(logger, "Error", "showQueryToolTip",
					e.getMessage());
		}

	}

	private void disableQueryToolTip() {
		showToolTip = false;
	}

	/**
	 * Drops the current page, then loads the one below it. Example: with A, B, C on the stack, C
	 * is popped and B is popped and loaded, and on success the listener pushes B again, giving A,
	 * B. With only A and B, B is popped and A is loaded through peek, so A stays as the single
	 * entry. A stack with one entry reloads that entry.
	 */
	private void goBack() {
		if (!webPages.empty()) {
			if (webPages.size() > 1) {
				webPages.pop();
			}
			if (!webPages.empty()) {
				String prevPage;
				if (webPages.size() > 1) {
					prevPage = (String) webPages.pop();
				} else {
					prevPage = (String) webPages.peek();
				}

				loadURL(prevPage);
			}
		}
	}

	/**
	 * Copies the engine's current address, trimmed, to the system clipboard. A blank or null
	 * address copies nothing.
	 */
	private void copyToClipboard() {

		try {

			TextTransfer transfer = new TextTransfer();
			String currPage = engine.getLocation();
			if (currPage != null && !currPage.trim().equals("")) {
				currPage = currPage.trim();
				transfer.setClipboardContents(currPage);
			}

		} catch (Exception e) {
			JOptionPane.showMessageDialog(
					this,
					"Error: could not copy to the clipboard: " + e.getMessage(),
					"Copy to Clipboard", JOptionPane.ERROR_MESSAGE);
			LoggerHandler.logMessage(logger, "Error", "copyToClipboard",
					e.getMessage());
		}
	}

	/**
	 * Runs on the FX thread, because the engine may only be driven there.
	 */
	private void loadURL(String urlToLoad) {

		Platform.runLater(new Runnable() {

			@Override
			public void run() {

				// Keeps the caller's savePages value so that it can be put back in the finally
				// block, even if load throws.
				boolean cSavePages = savePages;

				String tmp = DataHubJFrame.toURL(urlToLoad);

				if (tmp == null) {
					tmp = DataHubJFrame.toURL("http://" + urlToLoad);
				}

				try {
					savePages = false;
					engine.load(tmp);

				} catch (Exception e) {
					JOptionPane.showMessageDialog(DataHubJFrame.this,
							"Error loading the URL address.", "Load URL Error",
							JOptionPane.INFORMATION_MESSAGE);
					ExceptionHandler.handleException(logger, "Error",
							"loadURL", null, e);
				} finally {
					savePages = cSavePages;
				}
			}
		});

	}

	/**
	 * Returns the URL's external form, or null when java.net.URL rejects the string as malformed.
	 */
	private static String toURL(String str) {
		try {
			return new URL(str).toExternalForm();
		} catch (MalformedURLException exception) {
			return null;
		}
	}

	/**
	 * Empties the engine's history and starts a new page stack with saving enabled. It is called
	 * once the view is built.
	 */
	@SuppressWarnings({ "null", "unchecked" })
	private void resetWebView() {

		if (view != null && view.getEngine() != null
				&& view.getEngine().getHistory() != null
				&& view.getEngine().getHistory().getEntries() != null) {

			// Snapshot of the history entries, used only to bound the loop below.
			ArrayList<WebHistory.Entry> aux = new ArrayList<WebHistory.Entry>(
					view.getEngine().getHistory().getEntries());
			int index = 0;
			// Each successful removal shrinks the live list while index stays put. Each removal
			// that throws advances index. Once the live list is used up, every attempt throws, so
			// the loop ends after at most twice the snapshot size.
			while (index < aux.size()) {
				try {
					view.getEngine().getHistory().getEntries().remove(index);
				} catch (Exception e) {
					index++;
				}
			}

		}

		// webPages now holds String entries, and savePages is on, so later loads and the context
		// menu both take effect.
		webPages = new Stack<String>();
		savePages = true;

	}

	// Query Control:

	public void setQueryTemplate(Element queryElement) {

		// Accepts either a Query_Model element or a parent holding one as a direct child, then
		// runs it. Failures raised here end in the dialog below.
		try {

			Element query;

			if (!queryElement.getName().equals("Query_Model")) {
				query = queryElement.getChild("Query_Model");
			} else {
				query = queryElement;
			}

			executeQuery(query);

		} catch (Exception e) {
			JOptionPane.showMessageDialog(this,
					"Error: could not process the query description.",
					"Set Query Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "setQueryTemplate", null, e);
		}

	}

	/**
	 * Parses the query for its description, asks the service for matches and lists them in the
	 * combo box. The status reads WAITING while this runs and UPDATED afterwards, whatever the
	 * outcome.
	 */
	private void executeQuery(Element query) {

		try {

			setStatus(WAITING);

			QueryParser parser = new QueryParser();
			// The description is stored before the data call, so a query whose data call fails
			// still changes the Select tooltip text.
			queryDescription = parser.toStringDescription(1, (QueryModel) parser.parse(query));

			ArrayList<String[]> queryResult = serviceInterface
					.queryData(query);

			// The old matches are cleared only once the query has returned, so a failing query
			// leaves the previous list in place.
			jComboBoxQueryMatches.removeAllItems();

			String selectedResult;
			String[] result;

			for (int index = 0; index < queryResult.size(); index++) {

				result = queryResult.get(index);
				// Each match is joined as type:key. For example, the pair {"Weather", "K1"}
				// becomes "Weather:K1", which selectQueryView splits again at the first colon.
				selectedResult = result[0] + ":" + result[1];
				jComboBoxQueryMatches.addItem(selectedResult);

			}

		} catch (Exception e) {
			JOptionPane.showMessageDialog(null,
					"Error: could not execute the query.", "Execute Query Error",
					JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "executeQuery", null, e);
		} finally {
			setStatus(UPDATED);
		}

	}

	private void openQueryForm() {

		try {
			// Passes this window to the query form. Tab 2 is hidden after the form is made
			// visible.
			QueryJFrame qFrame = new QueryJFrame(this);
			qFrame.setVisible(true);
			qFrame.hideTab(2);

		} catch (Exception e) {
			JOptionPane.showMessageDialog(this,
					"Error: could not load a query template from a file.",
					"Load Query Template Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "openQueryForm", null, e);
		}

	}

	/**
	 * After a confirmation dialog, deletes the shown entry on the service and then rebuilds the
	 * key list without it.
	 */
	private void removeData() {

		try {

			String serviceType = jTextFieldServiceType.getText();
			String dataKey = jTextFieldDataKey.getText();

			if ((serviceType != null) && (dataKey != null)) {

				if (JOptionPane.showConfirmDialog(this,
						"Permanently remove the selected data entry?",
						"Delete Data Entry",
						JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {

					serviceInterface.removeData(serviceType, dataKey);
					// The key is remembered in toRemove before the list is reloaded, so
					// getDataKeys filters it out even if the service still reports it.
					toRemove.add(dataKey);
					getDataKeys(serviceType);

					// When the type has no keys left, the type is dropped and keys are loaded for
					// the type now at serviceIndex, clamped to the end. For example, removing the
					// last key of type 3 of 3 loads the keys of what is now type 2 of 2.
					if (dataKeys.isEmpty()) {
						serviceTypes.remove(serviceType);
						if (!serviceTypes.isEmpty()) getDataKeys(serviceTypes.get(Math.min(serviceIndex, serviceTypes.size() - 1)));
						jLabelServiceNumber.setText(String.valueOf(serviceTypes.size()));
					}

					// updateView clamps keyIndex, so deleting the last key of a list shows the key
					// before it.
					updateView();

				}

			} else {

				JOptionPane.showMessageDialog(this,
						"No data entry is selected.", "Delete Data Entry",
						JOptionPane.INFORMATION_MESSAGE);

			}

		} catch (Exception e) {
			JOptionPane.showMessageDialog(this,
					"Error: could not remove the data entry: " + e.getMessage(),
					"Delete Data Entry Error", JOptionPane.ERROR_MESSAGE);
			LoggerHandler.logMessage(logger, "Error", "removeData",
					e.getMessage());
		}

	}

	/**
	 * Asks the service to refresh its data, then rebuilds the type and key lists from the first
	 * entry and shows it.
	 */
	private void updateData() {

		try {

			serviceInterface.updateData();
			updateServiceTypes();
			updateView();

		} catch (Exception e) {
			JOptionPane.showMessageDialog(this,
					"Error: could not update the data entries: " + e.getMessage(),
					"Update Data Error", JOptionPane.ERROR_MESSAGE);
			LoggerHandler.logMessage(logger, "Error", "updateData",
					e.getMessage());
		}

	}

	/**
	 * Reloads and sorts the service types and selects the first type and its first key. Both
	 * indices are reset to 0, so any earlier position is lost.
	 */
	private void updateServiceTypes() {

		try {

			serviceIndex = 0;
			keyIndex = 0;
			dataKeys = new ArrayList<String>();

			// The count label is set here and again below, so it is correct even when there are no
			// types.
			serviceTypes = serviceInterface.dataServiceTypes();
			jLabelServiceNumber.setText(String.valueOf(serviceTypes.size()));

			if (serviceTypes.size() > 0) {

				// Sorting happens before selecting index 0, so the first type shown is the
				// alphabetically first one.
				Collections.sort(serviceTypes);

				String serviceType = serviceTypes.get(0);
				jTextFieldServiceType.setText(serviceType);

				if (serviceType != null) {
					getDataKeys(serviceType);
					// Shows the first key of that type. An empty key list throws here and ends in
					// the error dialog below.
					jTextFieldDataKey.setText(dataKeys.get(0));
				}

				jLabelServiceNumber.setText(String.valueOf(serviceTypes.size()));
				jLabel1KeyNumber.setText(String.valueOf(dataKeys.size()));

			}

		} catch (Exception e) {
			JOptionPane.showMessageDialog(this,
					"Error: could not update the service types: " + e.getMessage(),
					"Update Data", JOptionPane.ERROR_MESSAGE);
			LoggerHandler.logMessage(logger, "Error", "updateServiceTypes",
					e.getMessage());
		}

	}

	/**
	 * Loads the keys for one type. A null reply becomes an empty list, session-deleted keys are
	 * dropped, and the key count label is updated.
	 */
	private void getDataKeys(String serviceType) throws Exception {

		dataKeys = serviceInterface.dataServiceKeys(serviceType);
		if (dataKeys == null) dataKeys = new ArrayList<String>();

		for (String toRem : toRemove) {
			dataKeys.remove(toRem);
		}

		jLabel1KeyNumber.setText(String.valueOf(dataKeys.size()));

	}

	/**
	 * Opens the entry chosen in the match list. The data is refreshed first, so the lists reflect
	 * the service's current state before the entry is looked up.
	 */
	private void selectQueryView() {

		try {

			String dataKey = null;
			String serviceType = null;

			String selectedEntry = (String) jComboBoxQueryMatches
					.getSelectedItem();

			if (selectedEntry != null) {

				// Splits the match at the first colon. For example, "Weather:London:1" gives the
				// type "Weather" and the key "London:1".
				int index = selectedEntry.indexOf(":");

				serviceType = selectedEntry.substring(0, index);
				dataKey = selectedEntry.substring(index + 1);

				// updateServiceTypes resets both indices to the first entry. updateView with the
				// names below then moves them to the chosen entry.
				serviceInterface.updateData(); updateServiceTypes();
				jTextFieldServiceType.setText(serviceType);

				// Loads this type's keys, so keyIndex is looked up in the right list.
				getDataKeys(serviceType);

				jTextFieldDataKey.setText(dataKey);

				updateView(serviceType, dataKey);

			}

		} catch (Exception e) {
			JOptionPane.showMessageDialog(this,
					"Error: could not update the data keys: " + e.getMessage(),
					"Query View", JOptionPane.ERROR_MESSAGE);
			LoggerHandler.logMessage(logger, "Error", "selectQueryView",
					e.getMessage());
		}

	}

	/**
	 * indexOf returns -1 for a type or key not in the current lists, for example one removed this
	 * session, and updateView then shows an empty view.
	 */
	private void updateView(String serviceType, String dataKey) {
		serviceIndex = serviceTypes.indexOf(serviceType);
		keyIndex = dataKeys.indexOf(dataKey);
		updateView();
	}

	/**
	 * Clamps both indices to the last element, then shows the entry. Empty lists give index -1,
	 * and then an empty view. Fetching and rendering run on the FX thread, while the field texts
	 * are set here.
	 */
	private void updateView() {

		if (serviceIndex > (serviceTypes.size() - 1)) {
			serviceIndex = (serviceTypes.size() - 1);
		}

		if (keyIndex > (dataKeys.size() - 1)) {
			keyIndex = (dataKeys.size() - 1);
		}

		// After clamping, -1 gives null. For example, with two types and serviceIndex 5, the index
		// becomes 1; with no types it becomes -1 and the field is cleared.
		String fServiceType = serviceIndex < 0 ? null : serviceTypes.get(serviceIndex);
		String fServiceKey = keyIndex < 0 ? null : dataKeys.get(keyIndex);

		jTextFieldServiceType.setText(fServiceType);
		jTextFieldDataKey.setText(fServiceKey);

		// The entry is fetched and rendered on the FX thread, using the names captured above
		// rather than the live indices.
		Platform.runLater(new Runnable() {

			@Override
			public void run() {

				String data = null;
				String type = null;
				Element dataEl = null;

				try {

					// setStatus and the dialogs below hand their Swing work to the Swing thread.
					setStatus(UPDATING);

					// Fetches the entry, formats it, and reads its Type attribute and text body,
					// which together decide how it is rendered.
					if ((fServiceType != null) && (fServiceKey != null)) {

						dataEl = serviceInterface.getData(fServiceType,
								fServiceKey);

						dataEl = DataFormatter.formatData(dataEl);

						type = dataEl.getAttributeValue("Type");

						data = dataEl.getText();

						if (data == null) {

							SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(DataHubJFrame.this,
									"Formatting the data returned an empty reply.",
									"Data View", JOptionPane.INFORMATION_MESSAGE));

						} else {

							// Rendering order: a data URI is stripped and loaded, then a plain
							// link is loaded as a page, then the typed cases follow. Anything else
							// is treated as HTML.
							if (ServicesConst.isDataURI(data)) {

								String url = ServicesConst.removeDataURI(data);
								engine.load(url);

							} else if (XmlHtmlHandler.isHyperLink(data)) {

								engine.load(data);

							} else if (type.equalsIgnoreCase("Information")
									|| type.equalsIgnoreCase("Web Query")) {

								try {

									Element cElement = XmlHandler
											.stringToElement(data);

									if ((type.equalsIgnoreCase("Web Query"))
											&& cElement
													.getName()
													.equalsIgnoreCase(
															"table")) {
										data = XmlHandler
												.xmlToFormattedString(cElement);
										engine.loadContent(data, "text/html");
									} else {
										data = XmlHandler
												.xmlToFormattedString(cElement);
										engine.loadContent(data, "text/plain");
									}

								} catch (Exception ex) {
									// Text that does not parse as XML is handed to the engine as
									// HTML unchanged.
									engine.loadContent(data, "text/html");
								}

							} else if (type.equalsIgnoreCase("Web Service")) {

								try {
									Element cElement = XmlHandler
											.stringToElement(data);
									data = XmlHandler
											.xmlToFormattedString(cElement);
									engine.loadContent(data, "text/xml");

								} catch (Exception ex) {
									engine.loadContent(data, "text/plain");
								}

							} else {

								engine.loadContent(data, "text/html");
							}

						}

					} else {

						// With no type or key, the browser is blanked.
						engine.loadContent("", "text/plain");

					}

				} catch (Exception e) {
					SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(DataHubJFrame.this,
							"Error: could not update the data view: "
									+ e.getMessage(), "Data View",
							JOptionPane.ERROR_MESSAGE));
					LoggerHandler.logMessage(logger, "Error", "updateView",
							e.getMessage());
					// The return still runs the finally block, so the status reaches UPDATED after
					// an error too.
					return;
				} finally {
					setStatus(UPDATED);
				}
			}
		});

	}

	/**
	 * Moves to the next type, if there is one, and shows its first key. At the last type it does
	 * nothing.
	 */
	private void nextServiceIndex() {

		String newService;

		try {

			if (serviceIndex < (serviceTypes.size() - 1)) {

				serviceIndex++;

				newService = serviceTypes.get(serviceIndex);
				getDataKeys(newService);

				keyIndex = 0;
				updateView();

			}

		} catch (Exception e) {
			JOptionPane.showMessageDialog(null,
					"Error: could not update the data view: " + e.getMessage(),
					"Data View", JOptionPane.ERROR_MESSAGE);
			LoggerHandler.logMessage(logger, "Error", "nextServiceIndex",
					e.getMessage());
		}

	}

	/**
	 * Moves to the previous type and shows its first key. At the first type it does nothing.
	 */
	private void previousServiceIndex() {

		String newService;

		try {

			if (serviceIndex > 0) {
				serviceIndex--;

				newService = serviceTypes.get(serviceIndex);
				getDataKeys(newService);

				keyIndex = 0;
				updateView();
			}

		} catch (Exception e) {
			JOptionPane.showMessageDialog(null,
					"Error: could not update the data view: " + e.getMessage(),
					"Data View", JOptionPane.ERROR_MESSAGE);
			LoggerHandler.logMessage(logger, "Error", "previousServiceIndex",
					e.getMessage());
		}

	}

	/**
	 * Steps to the next key, rolling over to the next type at the end of the list. For example, at
	 * key 2 of 3 (index 2), the next type opens at its first key. At the very last key of the last
	 * type nothing moves, and the same entry is shown again.
	 */
	private void nextDataIndex() {

		if (keyIndex < (dataKeys.size() - 1)) {
			keyIndex++;
		} else {
			nextServiceIndex();
		}

		updateView();

	}

	/**
	 * Steps back one key. At the first key, it moves to the previous type and selects that type's
	 * last key. At the first type, dataKeys is unchanged, so keyIndex jumps to the last key of the
	 * same type; for example, with 3 keys, index 0 becomes 2.
	 */
	private void previousDataIndex() {

		if (keyIndex > 0) {
			keyIndex--;
		} else {
			previousServiceIndex();
			// Set after previousServiceIndex has reloaded dataKeys, so the index points into the
			// new list. An empty list gives -1.
			keyIndex = dataKeys.size() - 1;
		}

		updateView();

	}

	/**
	 * Safe to call from any thread. Off the Swing thread it re-posts itself, so the label is only
	 * changed on the event thread.
	 */
	private void setStatus(String status) {
		if (!SwingUtilities.isEventDispatchThread()) { SwingUtilities.invokeLater(() -> setStatus(status)); return; }
		jLabelStatus.setText(status);
		// Repaints at once, so the new status shows while the rest of the handler is still
		// running.
		forceGuiEvents();
	}

	/**
	 * Paints the frame's components directly, then re-posts the current event when it is a
	 * Runnable. Any exception is ignored.
	 */
	private void forceGuiEvents() {

		try {

			paintComponents(getGraphics());

			if (EventQueue.getCurrentEvent() != null
					&& EventQueue.getCurrentEvent() instanceof Runnable) {
				EventQueue.invokeLater((Runnable) EventQueue.getCurrentEvent());
			}

		} catch (Exception e) {
		}

	}

	/**
	 * Builds the widgets and lays them out in three stacked panels: controls, view and query bar.
	 */
	private void initComponents() {

		jPanelControl = new JPanel();
		jLabelServiceType = new JLabel();
		jLabelDataKey = new JLabel();
		jButtonUpdate = new JButton();
		jButtonRemove = new JButton();
		jTextFieldServiceType = new JTextField();
		jTextFieldDataKey = new JTextField();
		jPanelDataButtons = new JPanel();
		jButtonPreviousService = new JButton();
		jButtonPreviousKey = new JButton();
		jButtonNextKey = new JButton();
		jButtonNextService = new JButton();
		jLabelServiceNumber = new JLabel();
		jLabel1KeyNumber = new JLabel();
		jPanelView = new JPanel();
		jPanelBottom = new JPanel();
		jButtonQuery = new JButton();
		jComboBoxQueryMatches = new JComboBox<String>();
		jButtonQuerySelect = new JButton();
		jLabelStatus = new JLabel();

		// Closing the window disposes only this frame.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// The size is fixed; pack in createScene sets it once the web view is in place.
		setResizable(false);

		// The control panel is given a preferred size of 580 by 110.
		jPanelControl.setPreferredSize(new Dimension(580, 110));

		jLabelServiceType.setHorizontalAlignment(SwingConstants.TRAILING);
		jLabelServiceType.setText("Service type:");

		jLabelDataKey.setHorizontalAlignment(SwingConstants.TRAILING);
		jLabelDataKey.setText("Data key:");

		jButtonUpdate.setFont(new Font("Tahoma", 1, 14));
		jButtonUpdate.setIcon(new ImageIcon(getClass().getResource(
				"/org/calvelin/service/gui/resources/run.png")));
		jButtonUpdate.setToolTipText("Update the View");
		jButtonUpdate.setPreferredSize(new Dimension(100, 22));
		jButtonUpdate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonUpdateActionPerformed(evt);
			}
		});

		jButtonRemove.setText("Remove");
		jButtonRemove.setPreferredSize(new Dimension(100, 20));
		jButtonRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonRemoveActionPerformed(evt);
			}
		});

		// The type and key fields are read-only. Navigation and query selection are the only ways
		// they change.
		jTextFieldServiceType.setEditable(false);
		// Placeholder text, replaced in initialise.
		jTextFieldServiceType.setText("jTextField1");

		jTextFieldDataKey.setEditable(false);
		jTextFieldDataKey.setText("jTextField1");

		jButtonPreviousService.setText("Previous Service");
		jButtonPreviousService.setPreferredSize(new Dimension(115, 23));
		jButtonPreviousService.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonPreviousServiceActionPerformed(evt);
			}
		});
		jPanelDataButtons.add(jButtonPreviousService);

		jButtonPreviousKey.setFont(new Font("Tahoma", 1, 11));
		jButtonPreviousKey.setText("<<");
		jButtonPreviousKey.setPreferredSize(new Dimension(55, 23));
		jButtonPreviousKey.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonPreviousKeyActionPerformed(evt);
			}
		});
		jPanelDataButtons.add(jButtonPreviousKey);
		jButtonPreviousKey.getAccessibleContext().setAccessibleName("");

		jButtonNextKey.setFont(new Font("Tahoma", 1, 11));
		jButtonNextKey.setText(">>");
		jButtonNextKey.setPreferredSize(new Dimension(55, 23));
		jButtonNextKey.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonNextKeyActionPerformed(evt);
			}
		});
		jPanelDataButtons.add(jButtonNextKey);

		jButtonNextService.setText("Next Service");
		jButtonNextService.setPreferredSize(new Dimension(115, 23));
		jButtonNextService.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonNextServiceActionPerformed(evt);
			}
		});
		jPanelDataButtons.add(jButtonNextService);

		jLabelServiceNumber.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelServiceNumber.setPreferredSize(new Dimension(40, 20));

		jLabel1KeyNumber.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel1KeyNumber.setPreferredSize(new Dimension(40, 20));

		// The control panel is laid out with labels, fields and counts in a column, the navigation
		// buttons beneath them, and Update and Remove on the right.
		GroupLayout jPanelControlLayout = new GroupLayout(jPanelControl);
		jPanelControl.setLayout(jPanelControlLayout);
		jPanelControlLayout
				.setHorizontalGroup(jPanelControlLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanelControlLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												jPanelControlLayout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addGroup(
																jPanelControlLayout
																		.createSequentialGroup()
																		.addGroup(
																				jPanelControlLayout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING,
																								false)
																						.addComponent(
																								jLabelServiceType,
																								GroupLayout.DEFAULT_SIZE,
																								74,
																								Short.MAX_VALUE)
																						.addComponent(
																								jLabelDataKey,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE))
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addGroup(
																				jPanelControlLayout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING)
																						.addComponent(
																								jTextFieldServiceType,
																								GroupLayout.PREFERRED_SIZE,
																								329,
																								GroupLayout.PREFERRED_SIZE)
																						.addComponent(
																								jTextFieldDataKey,
																								GroupLayout.PREFERRED_SIZE,
																								329,
																								GroupLayout.PREFERRED_SIZE))
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.UNRELATED)
																		.addGroup(
																				jPanelControlLayout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING,
																								false)
																						.addComponent(
																								jLabelServiceNumber,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE)
																						.addComponent(
																								jLabel1KeyNumber,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE)))
														.addComponent(
																jPanelDataButtons,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE))
										.addGap(15, 15, 15)
										.addGroup(
												jPanelControlLayout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING,
																false)
														.addComponent(
																jButtonRemove,
																GroupLayout.PREFERRED_SIZE,
																0,
																Short.MAX_VALUE)
														.addComponent(
																jButtonUpdate,
																GroupLayout.DEFAULT_SIZE,
																89,
																Short.MAX_VALUE))
										.addContainerGap()));

		jPanelControlLayout
				.setVerticalGroup(jPanelControlLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanelControlLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												jPanelControlLayout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addGroup(
																jPanelControlLayout
																		.createSequentialGroup()
																		.addComponent(
																				jButtonUpdate,
																				GroupLayout.PREFERRED_SIZE,
																				60,
																				GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				jButtonRemove,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE)
																		.addGap(0,
																				0,
																				Short.MAX_VALUE))
														.addGroup(
																jPanelControlLayout
																		.createSequentialGroup()
																		.addGroup(
																				jPanelControlLayout
																						.createParallelGroup(
																								GroupLayout.Alignment.BASELINE)
																						.addComponent(
																								jLabelServiceType)
																						.addComponent(
																								jTextFieldServiceType,
																								GroupLayout.PREFERRED_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE)
																						.addComponent(
																								jLabelServiceNumber,
																								GroupLayout.PREFERRED_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE))
																		.addGap(11,
																				11,
																				11)
																		.addGroup(
																				jPanelControlLayout
																						.createParallelGroup(
																								GroupLayout.Alignment.BASELINE)
																						.addComponent(
																								jLabelDataKey)
																						.addComponent(
																								jTextFieldDataKey,
																								GroupLayout.PREFERRED_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE)
																						.addComponent(
																								jLabel1KeyNumber,
																								GroupLayout.PREFERRED_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE))
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				jPanelDataButtons,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				Short.MAX_VALUE)))
										.addContainerGap()));

		// Reserves room for the web view. createScene later swaps this GroupLayout for a
		// BorderLayout holding the JFXPanel.
		jPanelView.setPreferredSize(new Dimension(580, 440));

		GroupLayout jPanelViewLayout = new GroupLayout(jPanelView);
		jPanelView.setLayout(jPanelViewLayout);
		jPanelViewLayout.setHorizontalGroup(jPanelViewLayout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGap(0, 581, Short.MAX_VALUE));
		jPanelViewLayout.setVerticalGroup(jPanelViewLayout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGap(0, 376, Short.MAX_VALUE));

		jButtonQuery.setIcon(new ImageIcon(getClass().getResource(
				"/org/calvelin/service/gui/resources/filter_32.png")));
		jButtonQuery.setToolTipText("Open query form");
		jButtonQuery.setPreferredSize(new Dimension(50, 40));
		jButtonQuery.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonQueryActionPerformed(evt);
			}
		});

		// Placeholder items, removed in initialise.
		jComboBoxQueryMatches.setModel(new DefaultComboBoxModel<String>(new String[] {
				"Item 1", "Item 2", "Item 3", "Item 4" }));
		jComboBoxQueryMatches.setPreferredSize(new Dimension(260, 20));
		jComboBoxQueryMatches.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jComboBoxQueryMatchesActionPerformed(evt);
			}
		});

		jButtonQuerySelect.setText("Select");
		jButtonQuerySelect.setPreferredSize(new Dimension(100, 20));
		// Mouse-enter starts the delayed tooltip and mouse-exit cancels it, through showToolTip.
		jButtonQuerySelect.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent evt) {
				jButtonQuerySelectMouseEntered(evt);
			}

			public void mouseExited(MouseEvent evt) {
				jButtonQuerySelectMouseExited(evt);
			}
		});
		jButtonQuerySelect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonQuerySelectActionPerformed(evt);
			}
		});

		jLabelStatus.setForeground(new Color(204, 0, 0));
		jLabelStatus.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelStatus.setToolTipText("");
		// The status label has a preferred height of 0, but the bottom layout gives it a fixed
		// height of 20.
		jLabelStatus.setPreferredSize(new Dimension(80, 0));

		GroupLayout jPanelBottomLayout = new GroupLayout(jPanelBottom);
		jPanelBottom.setLayout(jPanelBottomLayout);
		jPanelBottomLayout
				.setHorizontalGroup(jPanelBottomLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								GroupLayout.Alignment.TRAILING,
								jPanelBottomLayout
										.createSequentialGroup()
										.addGap(22, 22, 22)
										.addComponent(jButtonQuery,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addGap(18, 18, 18)
										.addComponent(
												jComboBoxQueryMatches,
												0,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(jButtonQuerySelect,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED,
												31, Short.MAX_VALUE)
										.addComponent(jLabelStatus,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addContainerGap()));

		jPanelBottomLayout
				.setVerticalGroup(jPanelBottomLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								GroupLayout.Alignment.TRAILING,
								jPanelBottomLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												jPanelBottomLayout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addGroup(
																jPanelBottomLayout
																		.createSequentialGroup()
																		.addComponent(
																				jButtonQuery,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE)
																		.addContainerGap())
														.addGroup(
																GroupLayout.Alignment.TRAILING,
																jPanelBottomLayout
																		.createSequentialGroup()
																		.addGap(0,
																				0,
																				Short.MAX_VALUE)
																		.addGroup(
																				jPanelBottomLayout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING)
																						.addComponent(
																								jLabelStatus,
																								GroupLayout.PREFERRED_SIZE,
																								20,
																								GroupLayout.PREFERRED_SIZE)
																						.addGroup(
																								jPanelBottomLayout
																										.createParallelGroup(
																												GroupLayout.Alignment.BASELINE)
																										.addComponent(
																												jButtonQuerySelect,
																												GroupLayout.PREFERRED_SIZE,
																												GroupLayout.DEFAULT_SIZE,
																												GroupLayout.PREFERRED_SIZE)
																										.addComponent(
																												jComboBoxQueryMatches,
																												GroupLayout.PREFERRED_SIZE,
																												GroupLayout.DEFAULT_SIZE,
																												GroupLayout.PREFERRED_SIZE)))
																		.addGap(20,
																				20,
																				20)))));

		// The three panels are stacked vertically with 5 pixel gaps, and only the view panel may
		// grow.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(jPanelControl, GroupLayout.Alignment.TRAILING,
						GroupLayout.DEFAULT_SIZE, 581, Short.MAX_VALUE)
				.addComponent(jPanelView, GroupLayout.DEFAULT_SIZE, 581,
						Short.MAX_VALUE)
				.addComponent(jPanelBottom, GroupLayout.DEFAULT_SIZE,
						GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		layout.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addComponent(jPanelControl,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addGap(5, 5, 5)
								.addComponent(jPanelView,
										GroupLayout.DEFAULT_SIZE, 376,
										Short.MAX_VALUE).addGap(5, 5, 5)
								.addComponent(jPanelBottom,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)));

		pack();
	}

	private void jButtonUpdateActionPerformed(ActionEvent evt) {
		updateData();
	}

	private void jButtonRemoveActionPerformed(ActionEvent evt) {
		removeData();
	}

	/**
	 * Picking an item only selects it. The Select button is what opens the entry.
	 */
	private void jComboBoxQueryMatchesActionPerformed(ActionEvent evt) {

	}

	/**
	 * Opens the match currently shown in the combo box.
	 */
	private void jButtonQuerySelectActionPerformed(ActionEvent evt) {
		selectQueryView();
	}

	private void jButtonQueryActionPerformed(ActionEvent evt) {
		openQueryForm();
	}

	private void jButtonQuerySelectMouseEntered(MouseEvent evt) {
		showQueryToolTip();
	}

	private void jButtonQuerySelectMouseExited(MouseEvent evt) {
		disableQueryToolTip();
	}

	private void jButtonNextServiceActionPerformed(ActionEvent evt) {
		nextServiceIndex();
	}

	private void jButtonPreviousServiceActionPerformed(ActionEvent evt) {
		previousServiceIndex();
	}

	/**
	 * The key arrows step within a type and spill over into the next or previous type at either
	 * end.
	 */
	private void jButtonNextKeyActionPerformed(ActionEvent evt) {
		nextDataIndex();
	}

	private void jButtonPreviousKeyActionPerformed(ActionEvent evt) {
		previousDataIndex();
	}

}
