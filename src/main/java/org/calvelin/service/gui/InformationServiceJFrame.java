/*
 * Swing window that lets a user pick a gallery folder, a single file or a web address. It passes
 * that choice to an InformationInterface service and shows what the service returns in an embedded
 * JavaFX WebView. The load methods reset the shared cursor state (filePaths, resourceIDs,
 * resourceIndex, dataType), then send either one resource or a numbered ListContainer script to
 * the service, ask for content back through getServiceSourceInfo, and render it as an image, as
 * text or as a loaded page. A TimerService is handed getDisplayFolderContent and getSleepTime by
 * name to run the slideshow, and getData_gallery and started_gallery track its run state. The
 * Config tab edits URL groups, file paths and gallery settings held in InfoConfig, which
 * InfoServiceParser reads when the window opens and writes on save.
 */
package org.calvelin.service.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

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
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.jlog2.util.UuidHandler;
import org.calvelin.def.gui.MainGuiDef;
import org.calvelin.def.gui.ServiceGuiDef;
import org.calvelin.meta.MetaFactory;
import org.calvelin.parsers.types.Base64;
import org.calvelin.service.DynamicJFrame;
import org.calvelin.service.control.InformationInterface;
import org.calvelin.service.model.AddressInfo;
import org.calvelin.service.model.InfoConfig;
import org.calvelin.service.parser.InfoServiceParser;
import org.calvelin.service.resource.Resource;
import org.calvelin.service.sci.TimerService;
import org.calvelin.service.util.ServicesConst;
import org.calvelin.service.util.TextTransfer;
import org.calvelin.util.ByteArray;
import org.calvelin.util.Const;
import org.calvelin.util.FileObject;
import org.calvelin.util.ServiceConst;
import org.calvelin.util.ThreadHandler;
import org.calvelin.util.TypeConst;
import org.calvelin_internet.ConnectionManager;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.XMLFactory;
import org.calvelin_xml.model.XmlHandler;

/**
 * mainGui, setID and closeGui are used below but not declared in this class, so they come from
 * DynamicJFrame or a type above it. The public methods getDisplayFolderContent and getSleepTime
 * are also named as strings in startGallery, so their names matter beyond this file.
 */
public class InformationServiceJFrame extends DynamicJFrame implements
		ServiceGuiDef {
	/**
	 * One logger is shared by every instance, and the static block turns its debug output off as
	 * soon as the class loads, before any window exists.
	 */
	private static Logger logger = LoggerHandler
			.getLogger(InformationServiceJFrame.class.getName());
	static {
		logger.setDebug(false);
	}

	/**
	 * These are the resource kinds passed as the type argument to loadTextInformation,
	 * loadUrlInformation, resetWebView and browseFile. The int constant URL shares its name with
	 * java.net.URL, and Java resolves the name by context: declarations such as URL url below
	 * still mean the class, while comparisons such as type == URL mean this constant.
	 */
	private static final int GALLERY = 0;
	private static final int RSS = 1;
	private static final int URL = 2;
	private static final int FILE = 3;

	/**
	 * Only TABHEIGHTSM is read, by setTabToViewer. It uses the value 0 as a tab index, so it
	 * selects the first tab added to jTabbedPaneControl, which is the viewer.
	 */
	private static final int TABHEIGHTSM = 0;
	private static final int TABHEIGHTLG = 25;

	public static final String EVENT_TYPE_CLICK = "click";
	public static final String EVENT_TYPE_MOUSEOVER = "mouseover";
	public static final String EVENT_TYPE_MOUSEOUT = "mouseclick";

	/**
	 * True from startGallery until stopGallery. getDisplayFolderContent returns its negation, and
	 * once it is false, the next completed fetch also clears started_gallery.
	 */
	private boolean getData_gallery;
	/**
	 * Set together with getData_gallery in startGallery and cleared by getDisplayFolderContent
	 * after the show stops. While it is true, loadURL skips its toDataHub call, so pages opened by
	 * the slideshow are not passed on.
	 */
	private boolean started_gallery;

	/**
	 * Position in jComboBoxInputUrl used by the next and previous buttons. setUrl copies the
	 * combo's own selected index into it, and updateUrlAddresses resets it to 0 after refilling
	 * the list.
	 */
	private int keyIndex;

	/**
	 * Largest image size in pixels that is shown at natural size. initialiseAndOpen sets it to 542
	 * by 390, and the same pair is the forced size in imageHtmlResize and in the inline image
	 * tags.
	 */
	private int picWidth;
	private int picHeight;

	/**
	 * Kind of the last loaded resource, chosen by loadTextInformation or loadUrlInformation. The
	 * display methods declare a local variable of the same name, so they read this field as
	 * InformationServiceJFrame.this.dataType.
	 */
	private String dataType;
	/**
	 * Cursor into resourceIDs. The value -1 means no multi-resource container is loaded;
	 * loadTextInformation sets it to 0 after building one, and the display methods advance or
	 * randomise it.
	 */
	private int resourceIndex;
	/**
	 * Container keys "0", "1", ... in the order entries were added, one per filePaths entry, so
	 * the same index picks a key here and its path in filePaths. The list stays empty for
	 * single-resource loads.
	 */
	private ArrayList resourceIDs;
	/**
	 * Paths or URLs of the resources in the current load. loadFile, loadGalleryFolder and setURL
	 * replace the whole list rather than appending to it.
	 */
	private ArrayList filePaths;

	private InformationInterface infoInterface;
	/**
	 * Saved settings read by InfoServiceParser when the window opens. The add, delete and group
	 * methods edit them in memory only, and saveConfig is the one place they are written back.
	 */
	private InfoConfig infoConfig;

	/**
	 * At most one timer is kept: startGallery interrupts and drops any previous one before
	 * creating another, and finalize interrupts the last one.
	 */
	private TimerService timerService;
	private Random rnd;

	/**
	 * Created on the Swing thread in initialiseAndOpen. Creating a JFXPanel also starts the JavaFX
	 * runtime that the Platform.runLater call in createScene relies on.
	 */
	private JFXPanel jfxPanel;
	private WebView view;
	private WebEngine engine;
	private ContextMenu contextMenu;
	/**
	 * When true, a right press on the page opens contextMenu. resetWebView sets it for each
	 * resource kind, and loadURL changes it only for the span of one load call.
	 */
	private boolean savePages;

	private JButton jButtonAddFile;
	private JButton jButtonAddUrl;
	private JButton jButtonBrowseInputFile;
	private JButton jButtonBrowseInputGallery;
	private JButton jButtonDeleteFile;
	private JButton jButtonDeleteUrl;
	private JButton jButtonExitText;
	private JButton jButtonNext;
	private JButton jButtonPrevious;
	private JButton jButtonSaveConfig;
	private JButton jButtonStartShow;
	private JButton jButtonStopShow;
	private JButton jButtonTransferFile;
	private JButton jButtonTransferGalleryText;
	private JButton jButtonTransferURL;
	private JButton jButtonUrlGroupAdd;
	private JButton jButtonUrlGroupRemove;
	/**
	 * Read on every display call, so toggling it changes how the next entry is chosen.
	 * startGallery disables it while a show runs and stopGallery enables it again.
	 */
	private JCheckBox jCheckBoxRandomContainer;
	/**
	 * Holds whole numbers as strings. The display methods divide the chosen value by 10 to get the
	 * WebView font scale.
	 */
	private JComboBox<String> jComboBoxFontSize;
	private JComboBox<String> jComboBoxInputFile;
	private JComboBox<String> jComboBoxInputUrl;
	/**
	 * Editable so that a new group name can be typed in and then added by addNewUrlGroup.
	 */
	private JComboBox<String> jComboBoxUrlGroup;
	private JLabel jLabelAddressUrl;
	private JLabel jLabelFileDescription;
	private JLabel jLabelFileFilter;
	private JLabel jLabelFontSize;
	private JLabel jLabelInputFile1;
	private JLabel jLabelInputGallery;
	private JLabel jLabelTimeUnit;
	private JLabel jLabelUrlDescription;
	private JLabel jLabelUrlFilter;
	private JLabel jLabelUrlGroup;
	private JLayeredPane jLayeredPaneConfig;
	private JLayeredPane jLayeredPaneConfigFile;
	private JLayeredPane jLayeredPaneConfigGallery;
	private JLayeredPane jLayeredPaneConfigURL;
	private JLayeredPane jLayeredPaneView;
	private JPanel jPanelButtonsText;
	private JPanel jPanelConfigButtons;
	private JPanel jPanelConfigFile;
	private JPanel jPanelConfigGallery;
	private JPanel jPanelConfigURL;
	private JPanel jPanelView;
	private JScrollPane jScrollPaneFileDescription;
	private JScrollPane jScrollPaneUrlDescription;
	private JTabbedPane jTabbedPaneConfig;
	private JTabbedPane jTabbedPaneControl;
	private JTextArea jTextAreaFileDescription;
	private JTextArea jTextAreaUrlDescription;
	private JTextField jTextFieldFileFilter;
	private JTextField jTextFieldInputFile;
	private JTextField jTextFieldInputGallery;
	private JTextField jTextFieldInputUrl;
	/**
	 * Slide time in whole seconds. getSleepTime turns it into milliseconds, and saveConfig stores
	 * it as galleryDisplayTime.
	 */
	private JTextField jTextFieldTimer;
	private JTextField jTextFieldUrlFilter;
	/**
	 * When selected, certificate checks are overridden through ConnectionManager; see
	 * addRemoveCerts.
	 */
	private JToggleButton jToggleButtonCert;

	/**
	 * initComponents must run first, because initialise attaches listeners to the filter fields it
	 * creates. The window is not shown until initialiseAndOpen runs.
	 */
	public InformationServiceJFrame() throws Exception {
		initComponents();
		initialise();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void initialise() throws Exception {
		// Toolkit.createImage with a String argument reads a file name, so this icon path resolves
		// against the working directory rather than the classpath, unlike the button icons in
		// initComponents.
		setIconImage(Toolkit.getDefaultToolkit().createImage("resources/iconInfoService.png"));
		resourceIndex = -1;
		keyIndex = 0;
		resourceIDs = new ArrayList();
		filePaths = new ArrayList();
		rnd = new Random();

		// keyTyped arrives before the typed character is inserted into the field, so the refresh
		// is queued with invokeLater in order to read the text after the edit.
		jTextFieldUrlFilter.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent ke) {
				SwingUtilities.invokeLater(() -> updateUrlAddresses());
			}

			public void keyPressed(KeyEvent ke) {
			}

			public void keyReleased(KeyEvent ke) {
			}
		});

		// The same deferral applies to the file filter, which narrows jComboBoxInputFile through
		// updateFileAddresses.
		jTextFieldFileFilter.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent ke) {
				SwingUtilities.invokeLater(() -> updateFileAddresses());
			}

			public void keyPressed(KeyEvent ke) {
			}

			public void keyReleased(KeyEvent ke) {
			}
		});
	}

	/**
	 * Attaches this window to a service and opens it; it must follow the constructor. The steps
	 * run in this order: create the InformationInterface, reset the run flags, read InfoConfig,
	 * refill the combos, copy the gallery settings into the controls, wire the tab hover, queue
	 * the WebView creation, and then show the window.
	 */
	public void initialiseAndOpen(String serviceName, String serviceType,
			String servicePassword, String adminKey, Element serviceHandle,
			String serverPassword, MainGuiDef mainGui) throws Exception {

		setTitle(serviceName);
		this.mainGui = mainGui;

		infoInterface = new InformationInterface(this, serviceName, serviceType,
				servicePassword, adminKey);
		infoInterface.setServiceDetails(serviceHandle, serverPassword);

		// These are reset on every open, so a reused window starts with no show running and no
		// data type chosen.
		getData_gallery = false;
		started_gallery = false;
		savePages = false;
		dataType = null;
		timerService = null;

		filePaths = new ArrayList();

		// maximum picture size before it is resized
		picWidth = 542;
		// Both dimensions must be strictly below these limits. For example, an image 542 wide and
		// 200 high is still forced to 542 by 390.
		picHeight = 390;

		// The saved settings file is read each time the window opens. A parse failure throws out
		// of this method before the window becomes visible.
		infoConfig = (new InfoServiceParser()).parsefromFile();

		// Replaces the placeholder "Item 1" to "Item 4" models from initComponents with empty
		// ones. Later code casts these models to DefaultComboBoxModel, so the replacement must
		// stay that type.
		jComboBoxUrlGroup.removeAllItems();
		jComboBoxUrlGroup.setModel(new DefaultComboBoxModel());

		jComboBoxInputUrl.removeAllItems();
		jComboBoxInputUrl.setModel(new DefaultComboBoxModel());

		jComboBoxInputFile.removeAllItems();
		jComboBoxInputFile.setModel(new DefaultComboBoxModel());
		// With no saved file list the file combo stays empty, because updateFileAddresses also
		// does nothing when filePathList is null.
		if (infoConfig.filePathList != null) {
			updateFileAddresses();
		}

		if (infoConfig.folderPath != null) {
			jTextFieldInputGallery.setText(infoConfig.folderPath);
		}
		// Fills the group combo. The URL combo is filled from the chosen group by
		// updateUrlAddresses.
		resetUrlConfig();

		// The saved galleryFont must match one of the font combo's strings. On an uneditable
		// JComboBox an unlisted value leaves the current choice, which is "10" after
		// initComponents.
		jTextFieldTimer.setText(String.valueOf(infoConfig.galleryDisplayTime));
		jComboBoxFontSize.setSelectedItem(String
				.valueOf(infoConfig.galleryFont));
		jCheckBoxRandomContainer.setSelected(infoConfig.galleryRnd);

		// Tab titles appear only while the pointer is over the tab strip: entering shows them and
		// leaving blanks them.
		jTabbedPaneControl.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		jTabbedPaneControl.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent me) {

			}

			public void mousePressed(MouseEvent me) {

			}

			public void mouseReleased(MouseEvent me) {

			}

			public void mouseEntered(MouseEvent me) {
				addTabTitles();
			}

			public void mouseExited(MouseEvent me) {
				removeTabTitles();
			}
		});
		// Titles start blank, matching a pointer that begins outside the tab strip.
		removeTabTitles();
		// The WebView is built later, after this method returns, so engine and view are still null
		// at this point. Any method that touches them must run after createScene's JavaFX task.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				jfxPanel = new JFXPanel();
				createScene();
			}
		});

		// Passing null centres the window on the screen before it is shown.
		setLocationRelativeTo(null);
		setVisible(true);
		setID(serviceName);
	}

	/**
	 * Indexes 0 and 1 are the viewer and config tabs, in the order initComponents adds them. The
	 * hover title "View" differs from the initial tab title "Viewer".
	 */
	private void addTabTitles() {
		jTabbedPaneControl.setTitleAt(0, "View");
		jTabbedPaneControl.setTitleAt(1, "Config");
		forceGuiEvents();
	}

	private void removeTabTitles() {
		jTabbedPaneControl.setTitleAt(0, "");
		jTabbedPaneControl.setTitleAt(1, "");
		forceGuiEvents();
	}

	/**
	 * Calls ThreadHandler.notifyEvents after each title change. Any exception is discarded, so
	 * hovering over the tabs never raises an error dialog.
	 */
	protected void forceGuiEvents() {
		try {
			ThreadHandler.notifyEvents();
		} catch (Exception e) {
		}

	}

	/**
	 * Builds the browser on the JavaFX thread. It creates the WebView and engine, hooks the load
	 * state and mouse handling, and sets the starting savePages. It then puts the scene into
	 * jfxPanel and jfxPanel into jPanelView.
	 */
	private void createScene() {
		Platform.runLater(new Runnable() {
			public void run() {
				view = new WebView();
				engine = view.getEngine();

				engine.getLoadWorker().stateProperty()
						.addListener(new ChangeListener<Worker.State>() {
							public void changed(
									ObservableValue observable,
									Worker.State oldValue,
									Worker.State newValue) {

								if (newValue == Worker.State.SUCCEEDED) {
									if (savePages) {
									}
								}
							}
						});

				// The built-in WebView menu is turned off, so only contextMenu can appear, and
				// only while savePages is true.
				view.setContextMenuEnabled(false);
				createContextMenu();
				// A right press opens the menu at the pointer's screen position. Any other button
				// hides it, so a left click dismisses an open menu.
				view.setOnMousePressed(event -> {

					if (event.getButton() == MouseButton.SECONDARY) {
						if (savePages)
							contextMenu.show(view, event.getScreenX(),
									event.getScreenY());
					} else {
						if (savePages)
							contextMenu.hide();
					}
				});

				// Starts in URL mode, which sets savePages to true after clearing any history.
				resetWebView(URL);
				jfxPanel.setScene(new Scene(view));

				// Swaps jPanelView's GroupLayout from initComponents for a BorderLayout so the
				// JFXPanel fills the panel; pack then resizes the frame to fit.
				jPanelView.setLayout(new BorderLayout());
				jPanelView.add(jfxPanel, BorderLayout.CENTER);
				pack();
			}
		});
	}

	/**
	 * Four actions: reload, history back, history forward, and copy the current address. Back and
	 * forward go through goBack and goForward, which check the history bounds.
	 */
	private void createContextMenu() {
		contextMenu = new ContextMenu();
		MenuItem reload = new MenuItem("Reload");
		reload.setOnAction(event -> view.getEngine().reload());

		MenuItem back = new MenuItem("Go Back");
		back.setOnAction(event -> goBack());

		MenuItem forward = new MenuItem("Go Forward");
		forward.setOnAction(event -> goForward());

		MenuItem copy = new MenuItem("Copy URL");
		copy.setOnAction(event -> copyToClipboard());

		contextMenu.getItems().addAll(reload, back, forward, copy);
	}

	/**
	 * Clears the WebView history and sets savePages for the given resource kind. If createScene
	 * has not run yet, the null view skips the history step and only the flag is set.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void resetWebView(int resourceType) {
		if ((view != null) && (view.getEngine() != null)
				&& (view.getEngine().getHistory() != null)
				&& (view.getEngine().getHistory().getEntries() != null)) {
			// The copy only fixes the loop bound to the starting number of entries. Every removal
			// is made on the live history list.
			ArrayList webHistoryArr = new ArrayList(view.getEngine()
					.getHistory().getEntries());
			// j moves on only when a removal throws, so each pass removes the entry at j until
			// that fails. The loop ends after as many failed removals as there were entries. With
			// 2 entries, if both removals at index 0 succeed, the next two attempts fail and end
			// the loop.
			for (int j = 0; j < webHistoryArr.size();) {
				try {
					view.getEngine().getHistory().getEntries().remove(j);
				} catch (Exception e) {
					j++;
				}
			}
		}

		// RSS and URL modes turn the page menu on, while GALLERY and FILE turn it off. Any other
		// value leaves savePages as it was.
		if (resourceType == RSS)
			savePages = true;
		else if (resourceType == GALLERY)
			savePages = false;
		else if (resourceType == URL)
			savePages = true;
		else if (resourceType == FILE)
			savePages = false;
	}

	/**
	 * Steps back only when an earlier entry exists; at index 0 nothing happens.
	 */
	private void goBack() {
		WebHistory history = engine.getHistory();

		if (history.getCurrentIndex() > 0)
			history.go(-1);

	}

	/**
	 * Steps forward only when a later entry exists. With 3 entries and current index 2, the test 2
	 * < 2 fails and nothing happens.
	 */
	private void goForward() {

		WebHistory history = engine.getHistory();

		if (history.getCurrentIndex() < history.getEntries().size() - 1)
			history.go(1);

	}

	/**
	 * Copies the engine's current address, trimmed; a null or blank address copies nothing.
	 * Failures show an error dialog and are logged rather than thrown.
	 */
	private void copyToClipboard() {
		try {
			String text;
			TextTransfer textTransfer = new TextTransfer();
			text = engine.getLocation();
			if ((text != null) && (!text.trim().equals("")))
				textTransfer.setClipboardContents(text.trim());
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this,
					"Error: could not copy to the clipboard: "
							+ e.getMessage(), "Copy to Clipboard",
					JOptionPane.ERROR_MESSAGE);
			LoggerHandler.logMessage(logger, "Error", "copyToClipboard",
					e.getMessage());
		}
	}

	/**
	 * Rebuilds the group list in the existing model. Saved group names are sorted, and "Any" is
	 * always placed first, even when no saved group has that name. For example, keys {"news",
	 * "Any", "art"} become "Any", "art", "news". With no saved URL map the combo is left empty.
	 */
	private void resetUrlConfig() {
		DefaultComboBoxModel model = (DefaultComboBoxModel) jComboBoxUrlGroup
				.getModel();
		model.removeAllElements();
		if (infoConfig.urlAddressList != null) {
			ArrayList groups = new ArrayList(infoConfig.urlAddressList.keySet());
			groups.remove("Any");
			Collections.sort(groups);
			groups.add(0, "Any");
			for (int i = 0; i < groups.size(); i++)
				model.addElement(groups.get(i));
		}
	}

	private void loadURL(final String url, final boolean dataHub) {
		Platform.runLater(new Runnable() {
			public void run() {
				boolean active = savePages;
				String webUrl = url;

				// fix the url
				webUrl = toURL(url);
				// A string without a protocol, such as a bare host name, fails the first parse and
				// gets the https prefix. If that also fails, webUrl stays null.
				if (webUrl == null)
					webUrl = toURL("https://" + url);
				try {
					// savePages holds dataHub only while the load call and the data hub send run.
					// The finally block restores the earlier value even when either of them
					// throws.
					savePages = dataHub;
					engine.load(webUrl);
					if (dataHub && !started_gallery)
						infoInterface.toDataHub(TypeConst.URL, "DataURI:"
								+ webUrl);
				} catch (Exception e) {
					JOptionPane.showMessageDialog(InformationServiceJFrame.this,
							"Error loading the URL address.", "Load URL Error",
							JOptionPane.INFORMATION_MESSAGE);
					ExceptionHandler.handleException(logger, "Error",
							"loadURL", null, e);
				} finally {
					savePages = active;
				}
			}
		});
	}

	/**
	 * Returns the parsed URL in external form. It returns null for any string that java.net.URL
	 * rejects, such as one with no protocol or an unknown protocol.
	 */
	private static String toURL(String str) {
		try {
			return new URL(str).toExternalForm();
		} catch (MalformedURLException e) {
			return null;
		}
	}

	/**
	 * Drops any loaded container by setting the cursor back to -1 and emptying the key list.
	 * Display methods then fall back to the single-resource path.
	 */
	private void resetResourceIndex() {
		resourceIndex = -1;
		resourceIDs = new ArrayList();
	}

	/**
	 * Sends a gallery folder or one file to the service. filePaths is first filled from the
	 * folder, or from the file combo. A single path is loaded directly with a data type picked
	 * from the file. Several paths are wrapped in a ListContainer keyed by index and loaded as a
	 * data script. Files are then displayed, galleries enable the slideshow buttons, and
	 * non-gallery loads switch to the viewer. Any failure, including a null file selection, ends
	 * in one error dialog.
	 */
	private void loadTextInformation(int type) {
		try {
			resetResourceIndex();
			resetWebView(type);
			boolean gotData = false;

			// load the resource/s to be processed
			if (type == GALLERY)
				gotData = loadGalleryFolder(false);
			else
				gotData = loadFile(false);

			// gotData is false when the loader found no usable path. Nothing is then sent, and
			// only the reset above has taken effect.
			if (gotData) {
				// load the information into service
				if (filePaths.size() == 1) {
					String filePath = (String) filePaths.get(0);

					// The checks run in order and the first match wins. Gallery input is always a
					// URL; after that come binary, XML, HTML (by file or by TypeConst), and plain
					// text, and anything else is sent as TypeConst.STRING. A file that passes both
					// the XML and the text checks is therefore sent as XML.
					if (type == GALLERY)
						dataType = TypeConst.URL;
					else if (FileObject.isBinaryFile(filePath))
						dataType = "Binary";
					else if (FileObject.isXmlFile(filePath))
						dataType = TypeConst.ELEMENT;
					else if (FileObject.isHtmlFile(filePath)
							|| (TypeConst.isHtml(filePath)))
						dataType = "HTML";
					else if (FileObject.isTextFile(filePath))
						dataType = "Text";
					else
						dataType = TypeConst.STRING;

					infoInterface.loadInformation(dataType, filePath);
				} else {
					// This branch handles zero or two or more paths. Each entry is added under its
					// index as a string, and the same key goes into resourceIDs, so the display
					// methods can ask the service for entry i by key. Three files give keys "0",
					// "1" and "2"; an empty folder gives an empty container.
					Element scriptElement = MetaFactory.getFactoryData()
							.createResourceContainer("ListContainer");
					for (int i = 0; i < filePaths.size(); i++) {
						String filePath = (String) filePaths.get(i);

						String resourceType;
						if (type == GALLERY)
							resourceType = TypeConst.URL;
						else
							resourceType = Resource
									.resourceTypeForDataType(filePath);

						Element contributor;
						// Gallery entries, and entries whose type maps to HTML, become
						// "Load_Remote" data actions. All other entries are plain type-value
						// pairs.
						if (TypeConst.isHtml(Resource.dataFromResourceType(resourceType))
								|| (type == GALLERY))
							contributor = MetaFactory
									.getFactoryAI()
									.createDataAction(
											resourceType,
											filePath,
											"Load_Remote");
						else
							contributor = MetaFactory.getFactoryData()
									.createDataTypeValue(resourceType, filePath);

						MetaFactory.getFactoryData().addToContainer(
								scriptElement, contributor, String.valueOf(i));
						resourceIDs.add(String.valueOf(i));
					}
					infoInterface.loadDataScript(scriptElement);

					// The cursor starts at 0, so the first in-order display shows entry "0".
					// dataType marks the load as either a gallery of URLs or a generic container.
					resourceIndex = 0;
					if (type == GALLERY)
						dataType = TypeConst.URL;
					else
						dataType = "ResourceContainer";
				}

				// Files are displayed at once. Galleries wait for the start button, which becomes
				// enabled only here.
				if (type == FILE)
					getDisplayFileContent();
				else if (type == GALLERY) {
					jButtonStartShow.setEnabled(true);
					jButtonStopShow.setEnabled(true);
				}
				if (type != GALLERY)
					setTabToViewer();
			}
		} catch (Exception e) {
			JOptionPane
					.showMessageDialog(InformationServiceJFrame.this,
							"Error loading the text file.", "Load Text Error",
							JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error",
					"loadTextInformation", null, e);
		}
	}

	/**
	 * Sends the address typed in jTextFieldInputUrl to the service. setURL parses the text,
	 * falling back to a file URI, and stores it as the only filePaths entry. If it cannot parse
	 * the text it shows its own message and returns false. For the URL kind, the address goes to
	 * loadInformation, and the service's answer is shown by getDisplayResourceURL.
	 */
	private void loadUrlInformation(int type) {
		try {
			String filePath;
			resetResourceIndex();
			resetWebView(type);
			URL filepathURL;
			if (setURL(type)) {
				// load the information into the service
				filePath = ((String) filePaths.get(0));
				filepathURL = new URL(filePath);

				// transfer to the service
				if (type == URL) {
					dataType = TypeConst.URL;
					infoInterface.loadInformation(dataType,
							filepathURL.toExternalForm());
					getDisplayResourceURL();
				}
				setTabToViewer();
			}
		} catch (Exception e) {
			JOptionPane
					.showMessageDialog(InformationServiceJFrame.this,
							"Error loading the URL file.", "Load URL Error",
							JOptionPane.INFORMATION_MESSAGE);
			ExceptionHandler.handleException(logger, "Error",
					"loadUrlInformation", null, e);
		}
	}

	/**
	 * Selects tab index 0 and makes its component visible, then revalidates so the layout updates.
	 */
	private void setTabToViewer() {
		jTabbedPaneControl.setSelectedIndex(TABHEIGHTSM);
		jTabbedPaneControl.getComponentAt(TABHEIGHTSM).setVisible(true);
		jTabbedPaneControl.revalidate();
	}

	/**
	 * Shows the next entry of a file load on the JavaFX thread. When a container is loaded, it
	 * picks an entry key, at random or in order, and asks the service for that entry. The answer
	 * is rendered either as an image written to a temporary file or as plain text, and text
	 * results are also passed to the data hub. The font scale is reapplied from the combo on every
	 * call.
	 */
	public void getDisplayFileContent() {
		Platform.runLater(new Runnable() {
			public void run() {
				try {
					String dataURI = null;
					String dataType = null;
					// The font choice divided by 10 gives the scale: "14" becomes 1.4 and "20"
					// becomes 2.0.
					int fontSize = Integer
							.parseInt((String) jComboBoxFontSize
									.getSelectedItem());
					view.setFontScale((double) fontSize / 10);

					if (!resourceIDs.isEmpty()) {
						// In random order with more than one entry, a new index is drawn until it
						// differs from the current one, so the same entry never shows twice in a
						// row. With one entry, index 0 is reused.
						if (jCheckBoxRandomContainer.isSelected()) {
							if (resourceIDs.size() > 1) {
								int next = resourceIndex;
								// With 3 entries and resourceIndex 1, draws repeat until 0 or 2
								// comes up. Right after a load resourceIndex is 0, so the first
								// random pick is 1 or 2.
								while (next == resourceIndex) {
									next = rnd.nextInt(resourceIDs.size());
								}
								resourceIndex = next;
							} else {
								resourceIndex = 0;
							}

							dataURI = (String) resourceIDs.get(resourceIndex);
							dataType = FileObject
									.getFileType((String) filePaths
											.get(resourceIndex));
						} else {
							// In order, the index wraps to 0 once it passes the end, is used, and
							// is then advanced for the next call. With 3 entries the calls show 0,
							// 1, 2, then 0 again.
							if (resourceIndex >= resourceIDs.size()) {
								resourceIndex = 0;
							}

							dataURI = (String) resourceIDs.get(resourceIndex);
							dataType = FileObject
									.getFileType((String) filePaths
											.get(resourceIndex));
							resourceIndex++;
						}
					} else if (!filePaths.isEmpty())
						dataType = FileObject
								.getFileType((String) filePaths.get(0));

					// For a single-file load resourceIDs is empty, so dataURI stays null and
					// getServiceSourceInfo sends no resource element; the file type still comes
					// from the first path. Only the first result string is used.
					ArrayList results = getServiceSourceInfo(dataURI, null);
					if (results != null) {
						String result = (String) results.get(0);

						// The result is treated as binary when the load chose "Binary" or the
						// entry's own file type counts as binary. In that case the result is taken
						// as Base64 text.
						if (((InformationServiceJFrame.this.dataType != null) && (InformationServiceJFrame.this.dataType
								.equals("Binary")))
								|| FileObject.isBinaryFile(dataType)) {

							ByteArray bA = new ByteArray();
							bA.setByteArray(result);

							// Each call overwrites the same image file in ServiceConst.TEMPDIR,
							// named after the entry's file type, so only the latest picture is
							// kept on disk.
							File imgFile = new File(ServiceConst.TEMPDIR
									+ "/image." + dataType);
							FileOutputStream fos = new FileOutputStream(imgFile);

							// The decoded bytes are written and the stream is closed before
							// ImageIcon reads the file back by URL to learn its size.
							fos.write(Base64.decode(result));
							fos.close();

							URL url = new URL(Const.FILEURIPREFIX
									+ imgFile.toString());
							ImageIcon img = new ImageIcon(url);
							int imageWidth = img.getIconWidth();
							int imageheight = img.getIconHeight();

							// Only an image strictly smaller than picWidth by picHeight keeps its
							// size. An image of 600 by 300 fails the width test and is drawn at
							// 542 by 390.
							if ((imageWidth < picWidth)
									&& (imageheight < picHeight))
								engine.loadContent(imageHtml(url.toString()),
										"text/html");
							else
								engine.loadContent(
										imageHtmlResize(url.toString()),
										"text/html");
						} else {
							// Non-binary results are shown as plain text, not as HTML, and are
							// passed to the data hub under the load's dataType.
							engine.loadContent(result, "text/plain");
							infoInterface.toDataHub(
									InformationServiceJFrame.this.dataType,
									result);
						}
					}
				} catch (Exception e) {
					JOptionPane
							.showMessageDialog(
									InformationServiceJFrame.this,
									"Error retrieving the information from the service.",
									"Get Info Error", JOptionPane.ERROR_MESSAGE);
					ExceptionHandler.handleException(logger, "Error",
							"getDisplayFileContent", null, e);
				}
			}
		});
	}

	/**
	 * Slideshow step, named as the TimerService callback in startGallery. It schedules its work on
	 * the JavaFX thread and returns at once, choosing entries as getDisplayFileContent does. In a
	 * gallery, the service's answer is a URL, shown as an image or loaded as a page. Otherwise the
	 * answer is a local path whose lines are read and wrapped in a paragraph. Failures stop the
	 * show.
	 */
	public boolean getDisplayFolderContent() {
		Platform.runLater(new Runnable() {
			public void run() {
				try {
					String dataURI = null;
					String dataType = null;
					int fontSize = Integer
							.parseInt((String) jComboBoxFontSize
									.getSelectedItem());
					view.setFontScale((double) fontSize / 10);

					if (!resourceIDs.isEmpty()) {
						if (jCheckBoxRandomContainer.isSelected()) {
							if (resourceIDs.size() > 1) {
								int next = resourceIndex;
								while (next == resourceIndex) {
									next = rnd.nextInt(resourceIDs.size());
								}
								resourceIndex = next;
							} else {
								resourceIndex = 0;
							}

							dataURI = (String) resourceIDs.get(resourceIndex);
							dataType = FileObject
									.getFileType((String) filePaths
											.get(resourceIndex));
						} else {
							if (resourceIndex >= resourceIDs.size()) {
								resourceIndex = 0;
							}

							dataURI = (String) resourceIDs.get(resourceIndex);
							dataType = FileObject
									.getFileType((String) filePaths
											.get(resourceIndex));
							resourceIndex++;
						}
					} else if (!filePaths.isEmpty())
						dataType = FileObject
								.getFileType((String) filePaths.get(0));

					ArrayList results = getServiceSourceInfo(dataURI, null);
					if (results != null) {
						String result = (String) results.get(0);
						result = ServicesConst.removeDataURI(result);

						// Gallery loads set dataType to TypeConst.URL, so the answer is parsed as
						// a URL. Its file type decides between an inline image and a full page
						// load through loadURL with dataHub true.
						if ((InformationServiceJFrame.this.dataType != null)
								&& (InformationServiceJFrame.this.dataType
										.equals(TypeConst.URL))) {
							dataType = FileObject.getFileType(result);
							URL url = new URL(result);

							if (FileObject.isBinaryFile(dataType)) {
								ImageIcon img = new ImageIcon(url);
								int imageWidth = img.getIconWidth();
								int imageheight = img.getIconHeight();

								if ((imageWidth < picWidth)
										&& (imageheight < picHeight))
									engine.loadContent(
											imageHtml(url.toString()),
											"text/html");
								else
									engine.loadContent(
											imageHtmlResize(url.toString()),
											"text/html");
							} else
								loadURL(url.toExternalForm(), true);
						} else {
							// If the file cannot be opened, the original answer text is shown
							// unchanged, because result is cleared only after the reader opens.
							// Lines are joined with no separator, so "a" and "b" on two lines show
							// as "ab".
							try {
								BufferedReader fileReader = new BufferedReader(
										new FileReader(result));
								result = "";
								String line = null;

								while ((line = fileReader.readLine()) != null)
									result += line;
							} catch (Exception e) {
							}

							engine.loadContent(
									startTextHtml() + result + endTextHtml(),
									"text/html");
						}

						// Once stopGallery has cleared getData_gallery, the first completed fetch
						// also clears started_gallery. This lets loadURL send to the data hub
						// again.
						if (!getData_gallery && started_gallery)
							started_gallery = false;
					}
				} catch (Exception e) {
					// Any failure stops the show without a prompt before the error dialog is
					// shown. A failure inside stopGallery itself is ignored.
					try {
						stopGallery(false);
					} catch (Exception ex) {
					}
					JOptionPane
							.showMessageDialog(
									InformationServiceJFrame.this,
									"Error retrieving the information from the service.",
									"Get Info Error", JOptionPane.ERROR_MESSAGE);
					ExceptionHandler.handleException(logger, "Error",
							"getDisplayFolderContent", null, e);
				}
			}
		});
		// This value is read when the method returns, before the scheduled work runs, so it
		// reflects getData_gallery at call time. It is true once the show has been stopped.
		return !getData_gallery;
	}

	/**
	 * Shows the service's answer after a URL load. No resource element is sent, and the first
	 * result is taken as an address. Images are shown inline at natural or forced size, and
	 * anything else is loaded as a page with dataHub true. A null answer clears the page.
	 */
	private void getDisplayResourceURL() {
		Platform.runLater(new Runnable() {
			public void run() {
				try {
					ArrayList results = getServiceSourceInfo(null, null);
					if (results != null) {
						String result = (String) results.get(0);

						URL url = new URL(result);
						// The binary test is applied to the whole address string rather than to a
						// separate file type.
						if (FileObject.isBinaryFile(result)) {
							ImageIcon img = new ImageIcon(url);
							int imageWidth = img.getIconWidth();
							int imageheight = img.getIconHeight();

							if ((imageWidth < picWidth)
									&& (imageheight < picHeight))
								engine.loadContent("<img src=" + url.toString()
										+ ">", "text/html");
							else
								engine.loadContent("<img src=" + url.toString()
										+ " width=" + picWidth + " height="
										+ picHeight + " style=\"padding:5px\">",
										"text/html");
						} else
							loadURL(url.toExternalForm(), true);
					} else {
						engine.loadContent("");
					}
				} catch (Exception e) {
					JOptionPane
							.showMessageDialog(
									InformationServiceJFrame.this,
									"Error retrieving the URL information from the service.",
									"Get URL Error",
									JOptionPane.INFORMATION_MESSAGE);
					ExceptionHandler.handleException(logger, "Error",
							"getDisplayResourceURL", null, e);
				}
			}
		});
	}

	/**
	 * Runs when a URL is chosen in the combo. It copies the URL to the input field and keeps
	 * keyIndex in step with the selection. If the current group has a saved description for that
	 * address, it is shown; otherwise the old description text stays.
	 */
	private void setUrl() {
		try {
			String key = (String) jComboBoxUrlGroup.getSelectedItem();
			String url = (String) jComboBoxInputUrl.getSelectedItem();
			keyIndex = jComboBoxInputUrl.getSelectedIndex();
			jTextFieldInputUrl.setText(url);
			AddressInfo info = infoConfig.getUrlAddress(key, url);
			if (info != null)
				jTextAreaUrlDescription.setText(info.description);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "Error setting the URL address.",
					"Set URL Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "setUrl",
					null, e);
		}
	}

	/**
	 * The group combo is editable, so the selected item may be newly typed text, and it is added
	 * to the list only if absent. infoConfig is not changed here; it gains the group when
	 * addNewUrl first stores an address under it.
	 */
	private void addNewUrlGroup() {
		try {
			String key = (String) jComboBoxUrlGroup.getSelectedItem();
			if (key != null) {
				DefaultComboBoxModel model = (DefaultComboBoxModel) jComboBoxUrlGroup
						.getModel();
				if (model.getIndexOf(key) < 0) {
					model.addElement(key);

					JOptionPane
							.showMessageDialog(
									this,
									"The URL group has been added. Save to make this permanent.",
									"Add URL Group",
									JOptionPane.INFORMATION_MESSAGE);
				} else
					JOptionPane.showMessageDialog(this,
							"The URL group is already in the list.",
							"Add URL Group", JOptionPane.INFORMATION_MESSAGE);
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this,
					"Error adding the URL group.", "Add URL Group Error",
					JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error",
					"addNewUrlGroup", null, e);
		}
	}

	/**
	 * Removes the selected group and all its addresses from the in-memory config, then rebuilds
	 * the group list. "Any" in any letter case is refused. The change reaches disk only through
	 * saveConfig.
	 */
	private void removeUrlGroup() {
		try {
			String key = (String) jComboBoxUrlGroup.getSelectedItem();
			if (key != null) {
				if (!key.equalsIgnoreCase("Any")) {
					infoConfig.urlAddressList.remove(key);
					resetUrlConfig();
					JOptionPane
							.showMessageDialog(
									this,
									"The URL group has been removed. Save to make this permanent.",
									"Remove URL Group",
									JOptionPane.INFORMATION_MESSAGE);
				} else
					JOptionPane.showMessageDialog(this,
							"'Any' is the default group and cannot be deleted.",
							"Remove URL Group", JOptionPane.INFORMATION_MESSAGE);
			}
		} catch (Exception e) {
			JOptionPane
					.showMessageDialog(this,
							"Error removing the URL group.",
							"Remove URL Group Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error",
					"removeUrlGroup", null, e);
		}
	}

	/**
	 * Stores the trimmed input address, with the description text, under the selected group and
	 * appends it to the URL combo. The address map and the group's list are created on first use.
	 * A blank address or a missing group does nothing, and a duplicate in that group only shows a
	 * message.
	 */
	private void addNewUrl() {
		try {
			String key = (String) jComboBoxUrlGroup.getSelectedItem();
			String url = jTextFieldInputUrl.getText();
			String description = jTextAreaUrlDescription.getText();

			if ((key != null) && (url != null)
					&& (!url.trim().equals(""))) {
				url = url.trim();
				if (infoConfig.urlAddressList == null)
					infoConfig.urlAddressList = new HashMap<>();

				if (!infoConfig.urlAddressList.containsKey(key))
					infoConfig.urlAddressList.put(key,
							new ArrayList<>());

				if (!infoConfig.containsUrlAddress(key, url)) {
					infoConfig.setUrlAddress(key, url, description);
					((DefaultComboBoxModel) jComboBoxInputUrl.getModel())
							.addElement(url);

					JOptionPane
							.showMessageDialog(
									this,
									"The URL has been added to the list. Save to make this permanent.",
									"Add URL", JOptionPane.INFORMATION_MESSAGE);
				} else
					JOptionPane.showMessageDialog(this,
							"The URL address is already in the list.",
							"Add URL", JOptionPane.INFORMATION_MESSAGE);
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this,
					"Error adding the URL address.", "Add URL Error",
					JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "addNewUrl",
					null, e);
		}
	}

	/**
	 * Asks for confirmation, then removes the trimmed input address from the selected group and
	 * from the combo. An empty field or a No answer does nothing, and an address not found in the
	 * group leaves everything unchanged without a message.
	 */
	private void deleteUrl() {
		try {
			String key = (String) jComboBoxUrlGroup.getSelectedItem();
			String url = jTextFieldInputUrl.getText();

			if (url != null && (!url.equals("")))
				if (JOptionPane.showConfirmDialog(this,
						"Remove the currently selected URL?", "Delete URL",
						JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					url = url.trim();
					if (infoConfig.urlAddressList != null
							&& infoConfig.containsUrlAddress(key, url)) {
						infoConfig.deleteUrlAddress(key, url);
						((DefaultComboBoxModel) jComboBoxInputUrl.getModel())
								.removeElement(url);

						JOptionPane
								.showMessageDialog(
										InformationServiceJFrame.this,
										"The URL address has been removed. Save to make this permanent.",
										"Delete URL",
										JOptionPane.INFORMATION_MESSAGE);
					}
				}
		} catch (Exception e) {
			JOptionPane
					.showMessageDialog(this,
							"Error deletig the URL address.", "Delete File Error",
							JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "deleteUrl",
					null, e);
		}
	}

	/**
	 * Mirrors setUrl for files: it fills the path field from the combo and shows the saved
	 * description when one exists.
	 */
	private void setFile() {
		try {
			String filePath = (String) jComboBoxInputFile.getSelectedItem();
			jTextFieldInputFile.setText(filePath);
			AddressInfo info = infoConfig.getFilePath(filePath);
			if (info != null)
				jTextAreaFileDescription.setText(info.description);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this,
					"Error setting the File address.", "Set File Error",
					JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "setFile",
					null, e);
		}
	}

	/**
	 * Adds the trimmed path, with no description, to the config and the file combo. Blank input
	 * does nothing, and a path already listed only shows a message. A description typed in the
	 * file tab is stored later, by saveConfig.
	 */
	private void addNewFile() {
		try {
			String filePath = jTextFieldInputFile.getText();

			if ((filePath != null) && (!filePath.trim().equals(""))) {
				filePath = filePath.trim();
				if (infoConfig.filePathList == null)
					infoConfig.filePathList = new ArrayList<>();

				if (!infoConfig.containsFilePath(filePath)) {
					infoConfig.setFilePath(filePath, null);
					((DefaultComboBoxModel) jComboBoxInputFile.getModel())
							.addElement(filePath);

					JOptionPane.showMessageDialog(
							this,
							"The file has been added to the list. Save to make this permanent.",
							"Delete File", JOptionPane.INFORMATION_MESSAGE);
				} else
					JOptionPane.showMessageDialog(this,
							"The file address is already in the list.",
							"Add File", JOptionPane.INFORMATION_MESSAGE);
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this,
					"Error adding the file address.", "Add File Error",
					JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "addNewFile",
					null, e);
		}
	}

	/**
	 * Removes the trimmed path field from the config and the combo after confirmation. Nothing
	 * happens for an empty field, a No answer, or a path not in the config.
	 */
	private void deleteFile() {
		try {
			String filePath = jTextFieldInputFile.getText();
			if (filePath != null && (!filePath.equals("")))
				if (JOptionPane.showConfirmDialog(this,
						"Remove the currently selected file?", "Delete File",
						JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					filePath = filePath.trim();
					if (infoConfig.filePathList != null
							&& infoConfig.containsFilePath(filePath)) {
						infoConfig.deleteFilePath(filePath);
						((DefaultComboBoxModel) jComboBoxInputFile.getModel())
								.removeElement(filePath);

						JOptionPane
								.showMessageDialog(
										InformationServiceJFrame.this,
										"The file address has been removed. Save to make this permanent.",
										"Add File", JOptionPane.INFORMATION_MESSAGE);
					}
				}
		} catch (Exception e) {
			JOptionPane
					.showMessageDialog(this, "Error deletig the file address.",
							"Delete File Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "deleteFile",
					null, e);
		}
	}

	/**
	 * Copies the form into infoConfig and writes it to file. Only the selected URL and the
	 * selected file get the typed descriptions; other combo entries missing from the config are
	 * added with none. URL entries are filed under the currently selected group, because the URL
	 * combo holds that group's filtered list.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void saveConfig() {
		try {
			String key = (String) jComboBoxUrlGroup.getSelectedItem();
			String url = (String) jComboBoxInputUrl.getSelectedItem();
			String description = jTextAreaUrlDescription.getText();
			if (key != null && (url != null)
					&& (!url.trim().equals(""))) {
				infoConfig.setUrlAddress(key, url, description);
			}
			// check if all the items in the combobox are setup
			DefaultComboBoxModel urlModel = (DefaultComboBoxModel) jComboBoxInputUrl
					.getModel();
			// Any address visible in the combo but absent from the config for this group is added
			// with a null description, so items that exist only in the model are kept.
			for (int i = 0; i < urlModel.getSize(); i++) {
				url = (String) urlModel.getElementAt(i);
				if (!infoConfig.containsUrlAddress(key, url))
					infoConfig.setUrlAddress(key, url, null);
			}

			String filePath = (String) jComboBoxInputFile.getSelectedItem();
			if ((filePath != null) && (!filePath.trim().equals(""))) {
				description = jTextAreaFileDescription.getText();
				infoConfig.setFilePath(filePath, description);
			}

			// check if all the items in the combobox are setup
			DefaultComboBoxModel fileModel = (DefaultComboBoxModel) jComboBoxInputFile
					.getModel();
			for (int i = 0; i < fileModel.getSize(); i++) {
				filePath = (String) fileModel.getElementAt(i);
				if (!infoConfig.containsFilePath(filePath))
					infoConfig.setFilePath(filePath, null);
			}

			// A blank gallery path is stored as null rather than as an empty string.
			String folderPath = jTextFieldInputGallery.getText().trim();
			if (folderPath.equals(""))
				folderPath = null;
			infoConfig.folderPath = folderPath;
			// A timer or font value that is not a whole number throws here, before writeToFile, so
			// nothing is written to disk. The earlier changes to infoConfig in this method have
			// still been made in memory.
			infoConfig.galleryDisplayTime = Integer.parseInt(jTextFieldTimer
					.getText());
			infoConfig.galleryFont = Integer.parseInt((String) jComboBoxFontSize
					.getSelectedItem());
			infoConfig.galleryRnd = jCheckBoxRandomContainer.isSelected();

			(new InfoServiceParser()).writeToFile(infoConfig);

			JOptionPane.showMessageDialog(this,
					"New info settings saved to the config file.",
					"Save Info Config", JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this,
					"Error updating/saving the config settings.",
					"Save Config Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "saveConfig",
					null, e);
		}
	}

	/**
	 * Inline image tag at natural size, with the address quoted.
	 */
	private String imageHtml(String URL) {
		return "<img src=\"" + URL + "\">";
	}

	/**
	 * Forces both dimensions to picWidth by picHeight with 5 pixels of padding, so the picture is
	 * drawn at 542 by 390 whatever its proportions.
	 */
	private String imageHtmlResize(String URL) {
		return "<img src=\"" + URL + "\" width=" + picWidth + " height="
				+ picHeight + " style=\"padding:5px\">";
	}

	/**
	 * These two wrappers put folder text into one paragraph of a minimal HTML page.
	 */
	private String startTextHtml() {
		return "<html><head></head><body><p>";
	}

	private String endTextHtml() {
		return "</p></body></html>";
	}

	/**
	 * Slide time in milliseconds, named as the TimerService sleep method in startGallery; "10"
	 * gives 10000. A blank or non-numeric field throws NumberFormatException to the caller.
	 */
	public int getSleepTime() {
		return Integer.parseInt(jTextFieldTimer.getText().trim()) * 1000;
	}

	/**
	 * Asks the service for content. With both arguments null, no request element is built, and
	 * getInformation receives null and false. Otherwise a missing UUID is replaced by
	 * UuidHandler.getUuid(5), and a ResourceType element holding a UUID child is sent with true.
	 * Exceptions are logged and rethrown as the value ExceptionHandler returns.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<String> getServiceSourceInfo(String UUID, String fileType)
			throws Exception {
		try {
			Element proxy = null;
			Element uuidElement;
			if (UUID != null || fileType != null) {
				if (UUID == null)
					UUID = UuidHandler.getUuid(5);
				if (fileType == null)
					fileType = "Load_Remote";

				proxy = XMLFactory.getInstance().createElement("ResourceType");
				uuidElement = XMLFactory.getInstance().createElement("UUID");
				uuidElement.setText(UUID);
				proxy.addContent(uuidElement);
			}

			return infoInterface.getInformation(proxy, proxy != null);
		} catch (Exception e) {
			throw ExceptionHandler.handleException(logger, "Error",
					"getServiceSourceInfo", null, e);
		}
	}

	/**
	 * Chooses a file and previews it. With browse true a chooser picks the path; otherwise the
	 * file combo's selection is trimmed, and a null selection throws out of this method. A usable
	 * path becomes the only entry of filePaths, and the preview is queued on the JavaFX thread.
	 */
	private boolean loadFile(boolean browse) {
		final InformationServiceJFrame dialog = this;
		String filePath;
		if (browse) {
			filePath = browseFile(FILE);
		} else
			filePath = ((String) jComboBoxInputFile.getSelectedItem()).trim();

		// A cancelled chooser gives null and an empty path gives "", and both end in the prompt
		// and a false result.
		if (filePath != null && !filePath.equals("")) {
			jTextFieldInputFile.setText(filePath);
			filePaths = new ArrayList();
			filePaths.add(filePath);

			// The page is cleared first, so a failed preview leaves a blank page rather than the
			// previous content.
			Platform.runLater(new Runnable() {
				public void run() {
					engine.loadContent("");

					try {
						if (!filePath.equals("")) {
							// Images are shown at natural size when strictly under picWidth by
							// picHeight, and stretched to those sizes otherwise. Any image error
							// is ignored, leaving the blank page.
							if (FileObject.isImageFile(filePath)) {
								try {
									URL url = new URL(Const.FILEURIPREFIX
											+ filePath);
									ImageIcon img = new ImageIcon(url);
									int imageWidth = img.getIconWidth();
									int imageheight = img.getIconHeight();

									if ((imageWidth < picWidth)
											&& (imageheight < picHeight))
										engine.loadContent(
												"<img src=" + url.toString()
														+ ">", "text/html");
									else
										engine.loadContent(
												"<img src=" + url.toString()
														+ " width=" + picWidth
														+ " height=" + picHeight
														+ " style=\"padding:5px\">",
												"text/html");
								} catch (Exception e) {
								}
							} else {
								// Non-images are first parsed as XML and shown formatted. If
								// parsing fails, the file is read again line by line and shown as
								// plain text with newlines kept. A failure in that fallback
								// reaches the outer dialog.
								try {
									FileInputStream fis = new FileInputStream(
											filePath);
									Element doc = XmlHandler.elementFromStream(fis);
									fis.close();
									engine.loadContent(XmlHandler.xmlToFormattedString(doc), "text/plain");
								} catch (Exception e) {
									String text = "";
									String strLine;
									BufferedReader br = new BufferedReader(
											new FileReader(filePath));

									while ((strLine = br.readLine()) != null)
										text += strLine + "\n";
									engine.loadContent(text, "text/plain");
								}
							}
						}
					} catch (Exception e) {
						JOptionPane
								.showMessageDialog((Component) dialog,
										"Error: could not load the file.",
										"Load File Error",
										JOptionPane.ERROR_MESSAGE);
						ExceptionHandler.handleException(logger, "Error",
								"loadFile", null, e);
					}
				}
			});
			// True means a path was accepted, not that the preview succeeded, since the preview
			// runs later.
			return true;
		} else {
			JOptionPane.showMessageDialog(this, "Please select the file path.",
					"Load File", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
	}

	/**
	 * Chooses a gallery folder and lists its files. With browse true a directory chooser picks it;
	 * otherwise the gallery field is used. A missing or blank path prompts and returns false. An
	 * existing path that is not a folder returns false with no message. A folder fills filePaths
	 * with one full path per listed file and returns true.
	 */
	private boolean loadGalleryFolder(boolean browse) {
		final InformationServiceJFrame dialog = this;
		final String filePath;
		if (browse) {
			filePath = browseFile(GALLERY);
		} else
			filePath = jTextFieldInputGallery.getText().trim();

		try {
			if ((filePath == null) || filePath.equals("")
					|| !(new File(filePath).exists())) {
				JOptionPane.showMessageDialog(this, "Please select the folder path.",
						"Slideshow", JOptionPane.INFORMATION_MESSAGE);
				return false;
			}

			// Clearing the page and writing the chosen path into the gallery field are queued on
			// the JavaFX thread, so they happen after this method returns.
			Platform.runLater(new Runnable() {
				public void run() {
					engine.loadContent("");
					jTextFieldInputGallery.setText(filePath);
				}
			});

			if (!(new File(filePath).isDirectory())) {
				return false;
			} else {
				ArrayList fileNames = null;
				fileNames = FileObject.getFileList(filePath);
				filePaths = new ArrayList();
				String fileStr;
				// Each name is joined to the folder with Const.DIRSEP. Names arrive in the order
				// FileObject.getFileList returns them, and that order fixes the keys "0", "1", ...
				// assigned by loadTextInformation.
				for (int i = 0; i < fileNames.size(); i++) {
					fileStr = filePath + Const.DIRSEP + (String) fileNames.get(i);
					filePaths.add(fileStr);
				}

			}
			return true;
		} catch (Exception e) {
			JOptionPane.showMessageDialog(dialog,
					"Error: could not load the folder contents.",
					"Load Folder Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error",
					"loadGalleryFolder", null, e);
		}
		return false;
	}

	/**
	 * Parses the address field into filePaths. Text that is not a valid URL is retried as a file
	 * URI with Const.FILEURIPREFIX in front; if that also fails, the user is told and false is
	 * returned. On success filePaths holds exactly one entry, in external form.
	 */
	private boolean setURL(int type) {
		URL url = null;
		try {
			String URLStr = jTextFieldInputUrl.getText().trim();
			if (URLStr == null)
				return false;
			try {
				try {
					url = new URL(URLStr);
				} catch (MalformedURLException e) {
					// next check if this is a local file
					url = new URL(Const.FILEURIPREFIX + URLStr);
					// Only FILE loads write the file URI back into the field. The URL button
					// passes URL, so its field keeps the typed text.
					if (type == FILE)
						jTextFieldInputUrl.setText(url.toExternalForm());
				}

				filePaths = new ArrayList();
				filePaths.add(url.toExternalForm());
				return true;
			} catch (MalformedURLException e) {
				JOptionPane.showMessageDialog(this,
						"The URL address is incorrect, please enter it again.",
						"URL Error", JOptionPane.ERROR_MESSAGE);
				ExceptionHandler
						.handleException(logger, "Error", "loadURL", null, e);
				return false;
			}
		} catch (Exception e) {
			JOptionPane
					.showMessageDialog(this, "Error: could not set the address.",
							"Load URL Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "setURL", null, e);
			return false;
		}
	}

	/**
	 * Starts the slideshow. Both run flags are set first, then any earlier timer is interrupted
	 * and dropped, and then the gallery field is checked. For an existing path, a TimerService is
	 * given getDisplayFolderContent as the callback and getSleepTime as the sleep source, the
	 * random checkbox is locked, the timer starts and the viewer tab is selected. Any failure
	 * stops the show and shows an error.
	 */
	private void startGallery() {
		try {
			getData_gallery = true;
			started_gallery = true;

			// Interrupt failures are ignored, and the reference is dropped either way, so at most
			// one timer is kept.
			if (timerService != null) {
				try {
					timerService.interrupt();
				} catch (Exception ex) {
				}
				timerService = null;
			}
			// On a missing or blank path only the prompt is shown, and no timer is created.
			String folderPath = jTextFieldInputGallery.getText();
			if ((folderPath == null) || folderPath.equals("")
					|| !(new File(folderPath).exists())) {
				JOptionPane.showMessageDialog(this, "Please select the folder path.",
						"Slideshow", JOptionPane.INFORMATION_MESSAGE);
			} else {
				timerService = new TimerService();

				// The callback and sleep methods are given by name as strings, so renaming
				// getDisplayFolderContent or getSleepTime does not update these strings. Their
				// return types are declared as boolean and integer.
				org.calvelin.call.MethodInfo callback = new org.calvelin.call.MethodInfo();
				callback.setServiceURI(this);
				callback.setName("getDisplayFolderContent");
				callback.setRtnType(TypeConst.BOOLEAN);
				timerService.setCallbackMethod(callback);

				org.calvelin.call.MethodInfo sleep = new org.calvelin.call.MethodInfo();
				sleep.setServiceURI(this);
				sleep.setName("getSleepTime");
				sleep.setRtnType(TypeConst.INTEGER);
				timerService.setSleepMethod(sleep);

				// Locked so the order mode cannot change mid-show; stopGallery unlocks it.
				jCheckBoxRandomContainer.setEnabled(false);

				timerService.start();
				setTabToViewer();
			}
		} catch (Exception e) {
			try {
				stopGallery(false);
			} catch (Exception ex) {
			}
			JOptionPane.showMessageDialog(this, "Error: could not start the timer.",
					"Start Timer Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "startGetData",
					null, e);
		}

	}

	/**
	 * Stops the show by clearing getData_gallery. The timer is not interrupted here; the next
	 * fetch sees the cleared flag and returns true. The start and stop buttons are disabled, so
	 * another show needs a new gallery load, which enables them again.
	 */
	private void stopGallery(boolean promptUser) {
		jCheckBoxRandomContainer.setEnabled(true);
		jButtonStartShow.setEnabled(false);
		jButtonStopShow.setEnabled(false);
		getData_gallery = false;

		if (promptUser)
			JOptionPane.showMessageDialog(this, "Slideshow stopped.", "Slideshow",
					JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Moves one step down the URL combo, stopping at the last item. Selecting the index fires the
	 * combo's action, which runs setUrl. With 4 items and keyIndex 3, the selection stays on the
	 * last item.
	 */
	private void nextDataIndex() {
		if (keyIndex < jComboBoxInputUrl.getItemCount() - 1)
			keyIndex++;
		jComboBoxInputUrl.setSelectedIndex(keyIndex);
	}

	/**
	 * Mirror of nextDataIndex, stopping at the first item.
	 */
	private void previousDataIndex() {
		if (keyIndex > 0)
			keyIndex--;
		jComboBoxInputUrl.setSelectedIndex(keyIndex);
	}

	/**
	 * Refills the URL combo with the selected group's addresses that match the filter text,
	 * sorted, and puts the first one into the input field. It runs on group changes and, deferred,
	 * on each typed filter key. The description is cleared and keyIndex is reset to 0. With no
	 * saved address map the combo is left as it was.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void updateUrlAddresses() {
		try {
			String key = (String) jComboBoxUrlGroup.getSelectedItem();
			String filter = jTextFieldUrlFilter.getText().trim();
			jTextAreaUrlDescription.setText("");

			if (infoConfig.urlAddressList != null) {
				ArrayList list = infoConfig.urlList(key, filter);
				Collections.sort(list);

				DefaultComboBoxModel model = (DefaultComboBoxModel) jComboBoxInputUrl
						.getModel();
				model.removeAllElements();

				for (int i = 0; i < list.size(); i++) {
					if (i == 0)
						jTextFieldInputUrl.setText((String) list.get(i));
					model.addElement(list.get(i));
				}
				keyIndex = 0;
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this,
					"Error: could not update the URL address list: "
							+ e.getMessage(), "Update URL Addresses",
					JOptionPane.ERROR_MESSAGE);
			LoggerHandler.logMessage(logger, "Error", "updateUrlAddresses",
					e.getMessage());
		}
	}

	/**
	 * Same as updateUrlAddresses but for the file list, with no group and no keyIndex. With no
	 * saved file list the combo is left as it was.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void updateFileAddresses() {
		try {
			String filter = jTextFieldFileFilter.getText().trim();
			jTextAreaFileDescription.setText("");

			if (infoConfig.filePathList != null) {
				ArrayList list = infoConfig.fileList(filter);
				Collections.sort(list);

				DefaultComboBoxModel model = (DefaultComboBoxModel) jComboBoxInputFile
						.getModel();
				model.removeAllElements();

				for (int i = 0; i < list.size(); i++) {
					if (i == 0)
						jTextFieldInputFile.setText((String) list.get(i));
					model.addElement(list.get(i));
				}
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this,
					"Error: could not update the URL address list: "
							+ e.getMessage(), "Update URL Addresses",
					JOptionPane.ERROR_MESSAGE);
			LoggerHandler.logMessage(logger, "Error", "updateUrlAddresses",
					e.getMessage());
		}

	}

	/**
	 * Drops leading text before a "<!doc" or "<html" tag near the start of a page, compared
	 * without regard to case. For strings longer than 10 characters only the first 8 are searched,
	 * so the tag must begin at index 1 to 3; a tag at index 0 leaves the text as it is. For
	 * example, "\n\n<!DOCTYPE html>..." loses its two newlines. Null is returned as null.
	 */
	protected String checkPreFormat(String result) throws Exception {
		try {
			if (result != null) {
				String strLC = result;
				if (strLC.length() > 10)
					strLC = result.substring(0, 8);
				strLC = strLC.toLowerCase();

				int startDoc = strLC.indexOf("<!doc");
				if (startDoc > 0)
					result = result.substring(startDoc);
				else {
					int startHtml = strLC.indexOf("<html");
					if (startHtml > 0)
						result = result.substring(startHtml);
				}
			}
			return result;

		} catch (Exception e) {
			throw ExceptionHandler.handleException(logger, "Error",
					"checkPreFormat", null, e);
		}
	}

	/**
	 * Opens a chooser that starts in ServiceConst.SCRIPTSDIR when that folder exists. Gallery use
	 * allows folders only, and other kinds allow files only. Returns the chosen path, or null on
	 * cancel or error.
	 */
	private String browseFile(int type) {
		try {
			File file;
			javax.swing.JFileChooser fileChooser = new javax.swing.JFileChooser();
			file = new File(ServiceConst.SCRIPTSDIR);
			if (file.exists())
				fileChooser.setCurrentDirectory(file);
			if (type == GALLERY)
				fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

			if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
				file = fileChooser.getSelectedFile();
				if (file == null)
					return null;
				else
					return file.getPath();
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this,
					"Error: could not load the file.", "Load File Error",
					JOptionPane.ERROR_MESSAGE);
			ExceptionHandler
					.handleException(logger, "Error", "loadFile", null, e);
		}
		return null;
	}

	/**
	 * A selected toggle calls ConnectionManager.overrideSSL_Certs, and a deselected one calls
	 * setSSL_Certs. Exceptions are discarded with no message.
	 */
	protected void addRemoveCerts() {
		try {
			if (jToggleButtonCert.isSelected()) {
				ConnectionManager.overrideSSL_Certs();
			} else {
				ConnectionManager.setSSL_Certs();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Clears the show flag, interrupts any timer, and calls ConnectionManager.setSSL_Certs so an
	 * override from the toggle is undone. The exceptions from each step are ignored before
	 * super.finalize runs.
	 */
	protected void finalize() throws Throwable {
		try {
			getData_gallery = false;

			if (timerService != null)
				timerService.interrupt();
		} catch (Exception ex) {
		}

		try {
			ConnectionManager.setSSL_Certs();
		} catch (Exception ex) {
		}

		timerService = null;
		super.finalize();
	}

	// GEN-BEGIN:initComponents
	// //////////////////////////////////////////////////////////////////////////////
	// Generated Code
	// //////////////////////////////////////////////////////////////////////////////
	private void initComponents() {
		// Builds the widget tree: a two-tab control with the viewer and the config, where the
		// config holds Gallery, URL and File sub-tabs above a bar of save, certificate and exit
		// buttons. The listeners only forward to the handler methods at the end of the class.
		jTabbedPaneControl = new JTabbedPane();
		jLayeredPaneView = new JLayeredPane();
		jPanelView = new JPanel();
		jLayeredPaneConfig = new JLayeredPane();
		jTabbedPaneConfig = new JTabbedPane();
		jLayeredPaneConfigGallery = new JLayeredPane();
		jPanelConfigGallery = new JPanel();
		jLabelInputGallery = new JLabel();
		jTextFieldInputGallery = new JTextField();
		jButtonTransferGalleryText = new JButton();
		jButtonBrowseInputGallery = new JButton();
		jPanelButtonsText = new JPanel();
		jCheckBoxRandomContainer = new JCheckBox();
		jComboBoxFontSize = new JComboBox<String>();
		jLabelFontSize = new JLabel();
		jTextFieldTimer = new JTextField();
		jLabelTimeUnit = new JLabel();
		jButtonStartShow = new JButton();
		jButtonStopShow = new JButton();
		jLayeredPaneConfigURL = new JLayeredPane();
		jPanelConfigURL = new JPanel();
		jLabelAddressUrl = new JLabel();
		jTextFieldInputUrl = new JTextField();
		jButtonTransferURL = new JButton();
		jComboBoxInputUrl = new JComboBox<String>();
		jButtonAddUrl = new JButton();
		jButtonDeleteUrl = new JButton();
		jScrollPaneUrlDescription = new JScrollPane();
		jTextAreaUrlDescription = new JTextArea();
		jLabelUrlDescription = new JLabel();
		jLabelUrlGroup = new JLabel();
		jComboBoxUrlGroup = new JComboBox<String>();
		jButtonUrlGroupAdd = new JButton();
		jButtonUrlGroupRemove = new JButton();
		jTextFieldUrlFilter = new JTextField();
		jLabelUrlFilter = new JLabel();
		jButtonPrevious = new JButton();
		jButtonNext = new JButton();
		jLayeredPaneConfigFile = new JLayeredPane();
		jPanelConfigFile = new JPanel();
		jLabelInputFile1 = new JLabel();
		jTextFieldInputFile = new JTextField();
		jButtonBrowseInputFile = new JButton();
		jButtonTransferFile = new JButton();
		jComboBoxInputFile = new JComboBox<String>();
		jButtonAddFile = new JButton();
		jButtonDeleteFile = new JButton();
		jLabelFileDescription = new JLabel();
		jScrollPaneFileDescription = new JScrollPane();
		jTextAreaFileDescription = new JTextArea();
		jLabelFileFilter = new JLabel();
		jTextFieldFileFilter = new JTextField();
		jPanelConfigButtons = new JPanel();
		jButtonExitText = new JButton();
		jButtonSaveConfig = new JButton();
		jToggleButtonCert = new JToggleButton();

		// Closing disposes only this window, and the frame cannot be resized.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		jTabbedPaneControl.setName("jTabbedPaneControl"); // NOI18N

		jLayeredPaneView.setName("jLayeredPaneView"); // NOI18N

		jPanelView.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
		// The viewer panel is 570 by 425, which leaves room for a 542 by 390 image plus the 5
		// pixel padding added by imageHtmlResize.
		jPanelView.setMinimumSize(new java.awt.Dimension(570, 425));
		jPanelView.setName("jPanelView"); // NOI18N
		jPanelView.setPreferredSize(new java.awt.Dimension(570, 425));

		GroupLayout jPanelViewLayout = new GroupLayout(jPanelView);
		jPanelView.setLayout(jPanelViewLayout);
		jPanelViewLayout.setHorizontalGroup(jPanelViewLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0,
						570, Short.MAX_VALUE));
		jPanelViewLayout.setVerticalGroup(jPanelViewLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0,
						430, Short.MAX_VALUE));

		jLayeredPaneView.add(jPanelView);
		jPanelView.setBounds(0, 0, 570, 425);

		jPanelView.getAccessibleContext().setAccessibleName("jPanelURL"); // NOI18N

		// Added first, so it is tab index 0, the index that setTabToViewer and addTabTitles use.
		jTabbedPaneControl.addTab("Viewer", jLayeredPaneView);

		jLayeredPaneConfig.setName("jLayeredPaneConfig"); // NOI18N

		jTabbedPaneConfig.setName("jTabbedPaneConfig"); // NOI18N

		jLayeredPaneConfigGallery.setName("jLayeredPaneConfigGallery"); // NOI18N

		jPanelConfigGallery.setName("jPanelConfigGallery"); // NOI18N

		jLabelInputGallery.setText("Input Path:");
		jLabelInputGallery.setName("jLabelInputGallery"); // NOI18N

		jTextFieldInputGallery.setMargin(new java.awt.Insets(0, 2, 0, 2));
		jTextFieldInputGallery.setMinimumSize(new java.awt.Dimension(20, 20));
		jTextFieldInputGallery.setName("jTextFieldInputGallery"); // NOI18N
		jTextFieldInputGallery.setPreferredSize(new java.awt.Dimension(425, 20));

		jButtonTransferGalleryText
				.setIcon(new ImageIcon(
						getClass()
								.getResource(
										"/org/calvelin/service/gui/resources/run.png"))); // NOI18N
		jButtonTransferGalleryText.setToolTipText("Images to Service");
		jButtonTransferGalleryText.setMargin(new java.awt.Insets(2, 3, 2, 3));
		jButtonTransferGalleryText.setName("jButtonTransferGalleryText"); // NOI18N
		jButtonTransferGalleryText
				.setPreferredSize(new java.awt.Dimension(80, 50));
		jButtonTransferGalleryText
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						jButtonTransferGalleryTextActionPerformed(evt);
					}
				});

		jButtonBrowseInputGallery.setText("Browse ...");
		jButtonBrowseInputGallery
				.setToolTipText("Browse for the text file to process - files only");
		jButtonBrowseInputGallery.setName("jButtonBrowseInputGallery"); // NOI18N
		jButtonBrowseInputGallery
				.setPreferredSize(new java.awt.Dimension(85, 20));
		jButtonBrowseInputGallery
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						jButtonBrowseInputGalleryActionPerformed(evt);
					}
				});

		jPanelButtonsText.setName("jPanelButtonsText"); // NOI18N

		jCheckBoxRandomContainer.setText("Randomise order");
		jCheckBoxRandomContainer.setName("jCheckBoxRandomContainer"); // NOI18N

		// The six choices give font scales from 1.0 to 2.0 in the display methods, and saveConfig
		// parses the selected one as galleryFont.
		jComboBoxFontSize.setModel(new DefaultComboBoxModel<String>(
				new String[] { "10", "12", "14", "16", "18", "20" }));
		jComboBoxFontSize.setName("jComboBoxFontSize"); // NOI18N
		jComboBoxFontSize.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jComboBoxFontSizeActionPerformed(evt);
			}
		});

		jLabelFontSize.setText("Font size");
		jLabelFontSize.setName("jLabelFontSize"); // NOI18N

		// Default slide time of 10 seconds, until initialiseAndOpen loads galleryDisplayTime.
		jTextFieldTimer.setText("10");
		jTextFieldTimer.setName("jTextFieldTimer"); // NOI18N

		jLabelTimeUnit.setText("slide time in seconds.");
		jLabelTimeUnit.setName("jLabelTimeUnit"); // NOI18N

		GroupLayout jPanelButtonsTextLayout = new GroupLayout(jPanelButtonsText);
		jPanelButtonsText.setLayout(jPanelButtonsTextLayout);
		jPanelButtonsTextLayout
				.setHorizontalGroup(jPanelButtonsTextLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanelButtonsTextLayout
										.createSequentialGroup()
										.addComponent(jComboBoxFontSize,
												GroupLayout.PREFERRED_SIZE, 40,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(jLabelFontSize,
												GroupLayout.PREFERRED_SIZE, 50,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED,
												43, Short.MAX_VALUE)
										.addComponent(jCheckBoxRandomContainer)
										.addGap(51, 51, 51)
										.addComponent(jTextFieldTimer,
												GroupLayout.PREFERRED_SIZE, 30,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(jLabelTimeUnit,
												GroupLayout.PREFERRED_SIZE,
												108, GroupLayout.PREFERRED_SIZE)
										.addContainerGap(98, Short.MAX_VALUE)));
		jPanelButtonsTextLayout
				.setVerticalGroup(jPanelButtonsTextLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanelButtonsTextLayout
										.createSequentialGroup()
										.addGap(24, 24, 24)
										.addGroup(
												jPanelButtonsTextLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																jLabelFontSize,
																GroupLayout.PREFERRED_SIZE,
																20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																jComboBoxFontSize,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																jCheckBoxRandomContainer)
														.addComponent(
																jTextFieldTimer,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																jLabelTimeUnit,
																GroupLayout.PREFERRED_SIZE,
																20,
																GroupLayout.PREFERRED_SIZE))
										.addContainerGap(34, Short.MAX_VALUE)));

		jButtonStartShow
				.setIcon(new ImageIcon(
						getClass()
								.getResource(
										"/org/calvelin/service/gui/resources/start_32.png"))); // NOI18N
		jButtonStartShow.setToolTipText("Start the slideshow");
		// Disabled until loadTextInformation finishes a gallery load, which enables this button
		// and the stop button.
		jButtonStartShow.setEnabled(false);
		jButtonStartShow.setName("jButtonStartShow"); // NOI18N
		jButtonStartShow.setPreferredSize(new java.awt.Dimension(50, 50));
		jButtonStartShow.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonStartShowActionPerformed(evt);
			}
		});

		jButtonStopShow.setIcon(new ImageIcon(
				getClass().getResource(
						"/org/calvelin/service/gui/resources/stop_32.png"))); // NOI18N
		jButtonStopShow.setToolTipText("Stop the slideshow");
		jButtonStopShow.setEnabled(false);
		jButtonStopShow.setName("jButtonStopShow"); // NOI18N
		jButtonStopShow.setPreferredSize(new java.awt.Dimension(50, 50));
		jButtonStopShow.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonStopShowActionPerformed(evt);
			}
		});

		GroupLayout jPanelConfigGalleryLayout = new GroupLayout(
				jPanelConfigGallery);
		jPanelConfigGallery.setLayout(jPanelConfigGalleryLayout);
		jPanelConfigGalleryLayout
				.setHorizontalGroup(jPanelConfigGalleryLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								GroupLayout.Alignment.TRAILING,
								jPanelConfigGalleryLayout
										.createSequentialGroup()
										.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addComponent(jPanelButtonsText,
												GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addGap(38, 38, 38))
						.addGroup(
								jPanelConfigGalleryLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												jPanelConfigGalleryLayout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addComponent(
																jLabelInputGallery,
																GroupLayout.PREFERRED_SIZE,
																425,
																GroupLayout.PREFERRED_SIZE)
														.addGroup(
																jPanelConfigGalleryLayout
																		.createSequentialGroup()
																		.addComponent(
																				jTextFieldInputGallery,
																				GroupLayout.PREFERRED_SIZE,
																				448,
																				GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				jButtonBrowseInputGallery,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE))
														.addGroup(
																jPanelConfigGalleryLayout
																		.createSequentialGroup()
																		.addGap(149,
																				149,
																				149)
																		.addComponent(
																				jButtonTransferGalleryText,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE)
																		.addGap(31,
																				31,
																				31)
																		.addComponent(
																				jButtonStartShow,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.UNRELATED)
																		.addComponent(
																				jButtonStopShow,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE)))
										.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		jPanelConfigGalleryLayout
				.setVerticalGroup(jPanelConfigGalleryLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanelConfigGalleryLayout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(jLabelInputGallery)
										.addGap(1, 1, 1)
										.addGroup(
												jPanelConfigGalleryLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																jTextFieldInputGallery,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																jButtonBrowseInputGallery,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addGap(18, 18, 18)
										.addComponent(jPanelButtonsText,
												GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED,
												140, Short.MAX_VALUE)
										.addGroup(
												jPanelConfigGalleryLayout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addGroup(
																GroupLayout.Alignment.TRAILING,
																jPanelConfigGalleryLayout
																		.createSequentialGroup()
																		.addComponent(
																				jButtonTransferGalleryText,
																				GroupLayout.PREFERRED_SIZE,
																				50,
																				GroupLayout.PREFERRED_SIZE)
																		.addGap(8,
																				8,
																				8))
														.addGroup(
																jPanelConfigGalleryLayout
																		.createSequentialGroup()
																		.addGroup(
																				jPanelConfigGalleryLayout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING)
																						.addComponent(
																								jButtonStopShow,
																								GroupLayout.PREFERRED_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE)
																						.addComponent(
																								jButtonStartShow,
																								GroupLayout.PREFERRED_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE))
																		.addContainerGap()))));

		jLayeredPaneConfigGallery.setLayer(jPanelConfigGallery,
				JLayeredPane.DEFAULT_LAYER);

		GroupLayout jLayeredPaneConfigGalleryLayout = new GroupLayout(
				jLayeredPaneConfigGallery);
		jLayeredPaneConfigGallery.setLayout(jLayeredPaneConfigGalleryLayout);
		jLayeredPaneConfigGalleryLayout
				.setHorizontalGroup(jLayeredPaneConfigGalleryLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGap(0, 570, Short.MAX_VALUE)
						.addGroup(
								jLayeredPaneConfigGalleryLayout
										.createParallelGroup(
												GroupLayout.Alignment.LEADING)
										.addGroup(
												jLayeredPaneConfigGalleryLayout
														.createSequentialGroup()
														.addComponent(
																jPanelConfigGallery,
																GroupLayout.PREFERRED_SIZE,
																560,
																Short.MAX_VALUE)
														.addContainerGap())));
		jLayeredPaneConfigGalleryLayout
				.setVerticalGroup(jLayeredPaneConfigGalleryLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGap(0, 346, Short.MAX_VALUE)
						.addGroup(
								jLayeredPaneConfigGalleryLayout
										.createParallelGroup(
												GroupLayout.Alignment.LEADING)
										.addComponent(
												jPanelConfigGallery,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));

		// The config sub-tabs are added in the order Gallery, URL, File.
		jTabbedPaneConfig.addTab("Gallery", jLayeredPaneConfigGallery);

		jLayeredPaneConfigURL.setName("jLayeredPaneConfigURL"); // NOI18N

		jPanelConfigURL.setName("jPanelConfigURL"); // NOI18N

		jLabelAddressUrl.setHorizontalAlignment(SwingConstants.TRAILING);
		jLabelAddressUrl.setText("Description: ");
		jLabelAddressUrl.setName("jLabelAddressUrl"); // NOI18N

		jTextFieldInputUrl.setMargin(new java.awt.Insets(0, 2, 0, 2));
		jTextFieldInputUrl.setName("jTextFieldInputUrl"); // NOI18N
		jTextFieldInputUrl.setPreferredSize(new java.awt.Dimension(400, 20));

		jButtonTransferURL.setIcon(new ImageIcon(
				getClass()
						.getResource(
								"/org/calvelin/service/gui/resources/run.png"))); // NOI18N
		jButtonTransferURL.setToolTipText("Execute on Service");
		jButtonTransferURL.setMargin(new java.awt.Insets(2, 3, 2, 3));
		jButtonTransferURL.setName("jButtonTransferURL"); // NOI18N
		jButtonTransferURL.setPreferredSize(new java.awt.Dimension(80, 50));
		jButtonTransferURL.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonTransferURLActionPerformed(evt);
			}
		});

		// Placeholder items, replaced with an empty model in initialiseAndOpen.
		jComboBoxInputUrl.setModel(new DefaultComboBoxModel<String>(new String[] {
				"Item 1", "Item 2", "Item 3", "Item 4" }));
		jComboBoxInputUrl.setName("jComboBoxInputUrl"); // NOI18N
		jComboBoxInputUrl.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jComboBoxInputUrlActionPerformed(evt);
			}
		});

		jButtonAddUrl.setText("Add");
		jButtonAddUrl.setName("jButtonAddUrl"); // NOI18N
		jButtonAddUrl.setPreferredSize(new java.awt.Dimension(85, 20));
		jButtonAddUrl.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonAddUrlActionPerformed(evt);
			}
		});

		jButtonDeleteUrl.setText("Delete");
		jButtonDeleteUrl.setName("jButtonDeleteUrl"); // NOI18N
		jButtonDeleteUrl.setPreferredSize(new java.awt.Dimension(85, 20));
		jButtonDeleteUrl.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonDeleteUrlActionPerformed(evt);
			}
		});

		jScrollPaneUrlDescription.setName("jScrollPaneUrlDescription"); // NOI18N

		jTextAreaUrlDescription.setColumns(20);
		jTextAreaUrlDescription.setFont(new java.awt.Font("Tahoma", 0, 11)); // NOI18N
		jTextAreaUrlDescription.setLineWrap(true);
		jTextAreaUrlDescription.setRows(3);
		jTextAreaUrlDescription.setTabSize(4);
		jTextAreaUrlDescription.setName("jTextAreaUrlDescription"); // NOI18N
		jScrollPaneUrlDescription.setViewportView(jTextAreaUrlDescription);

		jLabelUrlDescription.setHorizontalAlignment(SwingConstants.TRAILING);
		jLabelUrlDescription.setText("New URL: ");
		jLabelUrlDescription.setName("jLabelUrlDescription"); // NOI18N

		jLabelUrlGroup.setHorizontalAlignment(SwingConstants.TRAILING);
		jLabelUrlGroup.setText("Group: ");
		jLabelUrlGroup.setName("jLabelUrlGroup"); // NOI18N
		jLabelUrlGroup.setPreferredSize(new java.awt.Dimension(36, 20));

		// Being editable lets addNewUrlGroup read a typed group name as the selected item.
		jComboBoxUrlGroup.setEditable(true);
		jComboBoxUrlGroup.setModel(new DefaultComboBoxModel<String>(new String[] {
				"Item 1", "Item 2", "Item 3", "Item 4" }));
		jComboBoxUrlGroup.setName("jComboBoxUrlGroup"); // NOI18N
		jComboBoxUrlGroup.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jComboBoxUrlGroupActionPerformed(evt);
			}
		});

		jButtonUrlGroupAdd.setText("Add");
		jButtonUrlGroupAdd.setName("jButtonUrlGroupAdd"); // NOI18N
		jButtonUrlGroupAdd.setPreferredSize(new java.awt.Dimension(85, 20));
		jButtonUrlGroupAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonUrlGroupAddActionPerformed(evt);
			}
		});

		jButtonUrlGroupRemove.setText("Remove");
		jButtonUrlGroupRemove.setMargin(new java.awt.Insets(2, 5, 2, 5));
		jButtonUrlGroupRemove.setName("jButtonUrlGroupRemove"); // NOI18N
		jButtonUrlGroupRemove.setPreferredSize(new java.awt.Dimension(85, 20));
		jButtonUrlGroupRemove
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						jButtonUrlGroupRemoveActionPerformed(evt);
					}
				});

		jTextFieldUrlFilter.setName("jTextFieldUrlFilter"); // NOI18N

		jLabelUrlFilter.setHorizontalAlignment(SwingConstants.TRAILING);
		jLabelUrlFilter.setText("Filter: ");
		jLabelUrlFilter.setName("jLabelUrlFilter"); // NOI18N

		jButtonPrevious.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
		jButtonPrevious.setText("<<");
		jButtonPrevious.setToolTipText("");
		jButtonPrevious.setName("jButtonPrevious"); // NOI18N
		jButtonPrevious.setPreferredSize(new java.awt.Dimension(55, 23));
		jButtonPrevious.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonPreviousActionPerformed(evt);
			}
		});

		jButtonNext.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
		jButtonNext.setText(">>");
		jButtonNext.setName("jButtonNext"); // NOI18N
		jButtonNext.setPreferredSize(new java.awt.Dimension(55, 23));
		jButtonNext.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonNextActionPerformed(evt);
			}
		});

		GroupLayout jPanelConfigURLLayout = new GroupLayout(jPanelConfigURL);
		jPanelConfigURL.setLayout(jPanelConfigURLLayout);
		jPanelConfigURLLayout
				.setHorizontalGroup(jPanelConfigURLLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanelConfigURLLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												jPanelConfigURLLayout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addGroup(
																jPanelConfigURLLayout
																		.createSequentialGroup()
																		.addGroup(
																				jPanelConfigURLLayout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING,
																								false)
																						.addComponent(
																								jLabelAddressUrl,
																								GroupLayout.DEFAULT_SIZE,
																								68,
																								Short.MAX_VALUE)
																						.addComponent(
																								jLabelUrlGroup,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE))
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addGroup(
																				jPanelConfigURLLayout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING)
																						.addGroup(
																								jPanelConfigURLLayout
																										.createSequentialGroup()
																										.addComponent(
																												jComboBoxUrlGroup,
																												GroupLayout.PREFERRED_SIZE,
																												286,
																												GroupLayout.PREFERRED_SIZE)
																										.addPreferredGap(
																												LayoutStyle.ComponentPlacement.RELATED)
																										.addComponent(
																												jButtonUrlGroupAdd,
																												GroupLayout.PREFERRED_SIZE,
																												GroupLayout.DEFAULT_SIZE,
																												GroupLayout.PREFERRED_SIZE))
																						.addComponent(
																								jComboBoxInputUrl,
																								GroupLayout.PREFERRED_SIZE,
																								377,
																								GroupLayout.PREFERRED_SIZE)
																						.addGroup(
																								GroupLayout.Alignment.TRAILING,
																								jPanelConfigURLLayout
																										.createSequentialGroup()
																										.addComponent(
																												jButtonPrevious,
																												GroupLayout.PREFERRED_SIZE,
																												GroupLayout.DEFAULT_SIZE,
																												GroupLayout.PREFERRED_SIZE)
																										.addPreferredGap(
																												LayoutStyle.ComponentPlacement.RELATED)
																										.addComponent(
																												jButtonNext,
																												GroupLayout.PREFERRED_SIZE,
																												GroupLayout.DEFAULT_SIZE,
																												GroupLayout.PREFERRED_SIZE)))
																		.addGap(11,
																				11,
																				11)
																		.addGroup(
																				jPanelConfigURLLayout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING)
																						.addComponent(
																								jButtonUrlGroupRemove,
																								GroupLayout.PREFERRED_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE)
																						.addComponent(
																								jButtonDeleteUrl,
																								GroupLayout.PREFERRED_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE)))
														.addGroup(
																jPanelConfigURLLayout
																		.createSequentialGroup()
																		.addGap(72,
																				72,
																				72)
																		.addComponent(
																				jScrollPaneUrlDescription,
																				GroupLayout.PREFERRED_SIZE,
																				377,
																				GroupLayout.PREFERRED_SIZE))
														.addGroup(
																jPanelConfigURLLayout
																		.createSequentialGroup()
																		.addGroup(
																				jPanelConfigURLLayout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING)
																						.addGroup(
																								jPanelConfigURLLayout
																										.createSequentialGroup()
																										.addGroup(
																												jPanelConfigURLLayout
																														.createParallelGroup(
																																GroupLayout.Alignment.LEADING,
																																false)
																														.addComponent(
																																jLabelUrlDescription,
																																GroupLayout.DEFAULT_SIZE,
																																GroupLayout.DEFAULT_SIZE,
																																Short.MAX_VALUE)
																														.addComponent(
																																jLabelUrlFilter,
																																GroupLayout.PREFERRED_SIZE,
																																65,
																																GroupLayout.PREFERRED_SIZE))
																										.addPreferredGap(
																												LayoutStyle.ComponentPlacement.RELATED)
																										.addGroup(
																												jPanelConfigURLLayout
																														.createParallelGroup(
																																GroupLayout.Alignment.LEADING)
																														.addComponent(
																																jTextFieldUrlFilter,
																																GroupLayout.PREFERRED_SIZE,
																																380,
																																GroupLayout.PREFERRED_SIZE)
																														.addComponent(
																																jTextFieldInputUrl,
																																GroupLayout.PREFERRED_SIZE,
																																380,
																																GroupLayout.PREFERRED_SIZE)))
																						.addGroup(
																								jPanelConfigURLLayout
																										.createSequentialGroup()
																										.addGap(230,
																												230,
																												230)
																										.addComponent(
																												jButtonTransferURL,
																												GroupLayout.PREFERRED_SIZE,
																												GroupLayout.DEFAULT_SIZE,
																												GroupLayout.PREFERRED_SIZE)))
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				jButtonAddUrl,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE)))
										.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		jPanelConfigURLLayout
				.setVerticalGroup(jPanelConfigURLLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								GroupLayout.Alignment.TRAILING,
								jPanelConfigURLLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												jPanelConfigURLLayout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addGroup(
																jPanelConfigURLLayout
																		.createParallelGroup(
																				GroupLayout.Alignment.BASELINE)
																		.addComponent(
																				jComboBoxUrlGroup,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE)
																		.addComponent(
																				jButtonUrlGroupAdd,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE)
																		.addComponent(
																				jButtonUrlGroupRemove,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE))
														.addComponent(
																jLabelUrlGroup,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.UNRELATED)
										.addGroup(
												jPanelConfigURLLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																jLabelAddressUrl)
														.addComponent(
																jComboBoxInputUrl,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																jButtonDeleteUrl,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												jPanelConfigURLLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																jButtonPrevious,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																jButtonNext,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addGap(10, 10, 10)
										.addComponent(jScrollPaneUrlDescription,
												GroupLayout.PREFERRED_SIZE, 76,
												GroupLayout.PREFERRED_SIZE)
										.addGap(18, 18, 18)
										.addGroup(
												jPanelConfigURLLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																jButtonAddUrl,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																jTextFieldInputUrl,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																jLabelUrlDescription))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.UNRELATED)
										.addGroup(
												jPanelConfigURLLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																jTextFieldUrlFilter,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																jLabelUrlFilter))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED,
												42, Short.MAX_VALUE)
										.addComponent(jButtonTransferURL,
												GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addGap(8, 8, 8)));

		jLayeredPaneConfigURL.setLayer(jPanelConfigURL,
				JLayeredPane.DEFAULT_LAYER);

		GroupLayout jLayeredPaneConfigURLLayout = new GroupLayout(
				jLayeredPaneConfigURL);
		jLayeredPaneConfigURL.setLayout(jLayeredPaneConfigURLLayout);
		jLayeredPaneConfigURLLayout
				.setHorizontalGroup(jLayeredPaneConfigURLLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGap(0, 565, Short.MAX_VALUE)
						.addGroup(
								jLayeredPaneConfigURLLayout
										.createParallelGroup(
												GroupLayout.Alignment.LEADING)
										.addComponent(jPanelConfigURL,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
		jLayeredPaneConfigURLLayout
				.setVerticalGroup(jLayeredPaneConfigURLLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGap(0, 346, Short.MAX_VALUE)
						.addGroup(
								jLayeredPaneConfigURLLayout
										.createParallelGroup(
												GroupLayout.Alignment.LEADING)
										.addComponent(
												jPanelConfigURL,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));

		jTabbedPaneConfig.addTab("URL", jLayeredPaneConfigURL);

		jLayeredPaneConfigFile.setName("jLayeredPaneConfigFile"); // NOI18N

		jPanelConfigFile.setName("jPanelConfigFile"); // NOI18N

		jLabelInputFile1.setText("Input Path:");
		jLabelInputFile1.setName("jLabelInputFile1"); // NOI18N

		jTextFieldInputFile.setMargin(new java.awt.Insets(0, 2, 0, 2));
		jTextFieldInputFile.setMinimumSize(new java.awt.Dimension(20, 20));
		jTextFieldInputFile.setName("jTextFieldInputFile"); // NOI18N
		jTextFieldInputFile.setPreferredSize(new java.awt.Dimension(425, 20));

		jButtonBrowseInputFile.setText("Browse ...");
		jButtonBrowseInputFile
				.setToolTipText("Browse for the text file to process - files only");
		jButtonBrowseInputFile.setName("jButtonBrowseInputFile"); // NOI18N
		jButtonBrowseInputFile
				.setPreferredSize(new java.awt.Dimension(85, 20));
		jButtonBrowseInputFile
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						jButtonBrowseInputFileActionPerformed(evt);
					}
				});

		jButtonTransferFile.setIcon(new ImageIcon(
				getClass()
						.getResource(
								"/org/calvelin/service/gui/resources/run.png"))); // NOI18N
		jButtonTransferFile.setToolTipText("Execute on Service");
		jButtonTransferFile.setMargin(new java.awt.Insets(2, 3, 2, 3));
		jButtonTransferFile.setName("jButtonTransferFile"); // NOI18N
		jButtonTransferFile.setPreferredSize(new java.awt.Dimension(80, 50));
		jButtonTransferFile.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonTransferFileActionPerformed(evt);
			}
		});

		// Placeholder items, replaced like those of the URL combo.
		jComboBoxInputFile.setModel(new DefaultComboBoxModel<String>(new String[] {
				"Item 1", "Item 2", "Item 3", "Item 4" }));
		jComboBoxInputFile.setName("jComboBoxInputFile"); // NOI18N
		jComboBoxInputFile.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jComboBoxInputFileActionPerformed(evt);
			}
		});

		jButtonAddFile.setText("Add");
		jButtonAddFile.setName("jButtonAddFile"); // NOI18N
		jButtonAddFile.setPreferredSize(new java.awt.Dimension(85, 20));
		jButtonAddFile.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonAddFileActionPerformed(evt);
			}
		});

		jButtonDeleteFile.setText("Delete");
		jButtonDeleteFile.setName("jButtonDeleteFile"); // NOI18N
		jButtonDeleteFile.setPreferredSize(new java.awt.Dimension(85, 20));
		jButtonDeleteFile.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonDeleteFileActionPerformed(evt);
			}
		});

		jLabelFileDescription.setText("Description:");
		jLabelFileDescription.setName("jLabelFileDescription"); // NOI18N

		jScrollPaneFileDescription.setName("jScrollPaneFileDescription"); // NOI18N

		jTextAreaFileDescription.setColumns(20);
		jTextAreaFileDescription.setFont(new java.awt.Font("Tahoma", 0, 11)); // NOI18N
		jTextAreaFileDescription.setLineWrap(true);
		jTextAreaFileDescription.setRows(3);
		jTextAreaFileDescription.setTabSize(4);
		jTextAreaFileDescription.setName("jTextAreaFileDescription"); // NOI18N
		jScrollPaneFileDescription.setViewportView(jTextAreaFileDescription);

		jLabelFileFilter.setText("Keyword filter: ");
		jLabelFileFilter.setName("jLabelFileFilter"); // NOI18N

		jTextFieldFileFilter.setName("jTextFieldFileFilter"); // NOI18N

		GroupLayout jPanelConfigFileLayout = new GroupLayout(jPanelConfigFile);
		jPanelConfigFile.setLayout(jPanelConfigFileLayout);
		jPanelConfigFileLayout
				.setHorizontalGroup(jPanelConfigFileLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanelConfigFileLayout
										.createSequentialGroup()
										.addGap(240, 240, 240)
										.addComponent(jButtonTransferFile,
												GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.addGroup(
								jPanelConfigFileLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												jPanelConfigFileLayout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addGroup(
																jPanelConfigFileLayout
																		.createSequentialGroup()
																		.addGroup(
																				jPanelConfigFileLayout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING)
																						.addComponent(
																								jComboBoxInputFile,
																								GroupLayout.Alignment.TRAILING,
																								GroupLayout.PREFERRED_SIZE,
																								454,
																								GroupLayout.PREFERRED_SIZE)
																						.addGroup(
																								jPanelConfigFileLayout
																										.createSequentialGroup()
																										.addGroup(
																												jPanelConfigFileLayout
																														.createParallelGroup(
																																GroupLayout.Alignment.LEADING)
																														.addComponent(
																																jLabelInputFile1,
																																GroupLayout.PREFERRED_SIZE,
																																425,
																																GroupLayout.PREFERRED_SIZE)
																														.addComponent(
																																jTextFieldInputFile,
																																GroupLayout.PREFERRED_SIZE,
																																454,
																																GroupLayout.PREFERRED_SIZE))
																										.addGap(0,
																												0,
																												Short.MAX_VALUE)))
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addGroup(
																				jPanelConfigFileLayout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING)
																						.addComponent(
																								jButtonAddFile,
																								GroupLayout.PREFERRED_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE)
																						.addComponent(
																								jButtonDeleteFile,
																								GroupLayout.PREFERRED_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE)))
														.addGroup(
																jPanelConfigFileLayout
																		.createSequentialGroup()
																		.addComponent(
																				jLabelFileDescription,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				Short.MAX_VALUE)
																		.addGap(91,
																				91,
																				91))
														.addGroup(
																jPanelConfigFileLayout
																		.createSequentialGroup()
																		.addGroup(
																				jPanelConfigFileLayout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING)
																						.addGroup(
																								jPanelConfigFileLayout
																										.createSequentialGroup()
																										.addComponent(
																												jLabelFileFilter,
																												GroupLayout.PREFERRED_SIZE,
																												87,
																												GroupLayout.PREFERRED_SIZE)
																										.addPreferredGap(
																												LayoutStyle.ComponentPlacement.RELATED)
																										.addComponent(
																												jTextFieldFileFilter,
																												GroupLayout.PREFERRED_SIZE,
																												363,
																												GroupLayout.PREFERRED_SIZE))
																						.addComponent(
																								jScrollPaneFileDescription,
																								GroupLayout.PREFERRED_SIZE,
																								454,
																								GroupLayout.PREFERRED_SIZE))
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				jButtonBrowseInputFile,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE)))
										.addContainerGap()));
		jPanelConfigFileLayout
				.setVerticalGroup(jPanelConfigFileLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanelConfigFileLayout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(jLabelInputFile1)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												jPanelConfigFileLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																jComboBoxInputFile,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																jButtonAddFile,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.UNRELATED)
										.addGroup(
												jPanelConfigFileLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																jTextFieldInputFile,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																jButtonDeleteFile,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addGap(18, 18, 18)
										.addComponent(jLabelFileDescription)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												jPanelConfigFileLayout
														.createParallelGroup(
																GroupLayout.Alignment.TRAILING)
														.addComponent(
																jScrollPaneFileDescription,
																GroupLayout.PREFERRED_SIZE,
																58,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																jButtonBrowseInputFile,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.UNRELATED)
										.addGroup(
												jPanelConfigFileLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																jLabelFileFilter)
														.addComponent(
																jTextFieldFileFilter,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED,
												79, Short.MAX_VALUE)
										.addComponent(jButtonTransferFile,
												GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addGap(8, 8, 8)));

		jLayeredPaneConfigFile.setLayer(jPanelConfigFile,
				JLayeredPane.DEFAULT_LAYER);

		GroupLayout jLayeredPaneConfigFileLayout = new GroupLayout(
				jLayeredPaneConfigFile);
		jLayeredPaneConfigFile.setLayout(jLayeredPaneConfigFileLayout);
		jLayeredPaneConfigFileLayout
				.setHorizontalGroup(jLayeredPaneConfigFileLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGap(0, 565, Short.MAX_VALUE)
						.addGroup(
								jLayeredPaneConfigFileLayout
										.createParallelGroup(
												GroupLayout.Alignment.LEADING)
										.addComponent(jPanelConfigFile,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
		jLayeredPaneConfigFileLayout
				.setVerticalGroup(jLayeredPaneConfigFileLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGap(0, 346, Short.MAX_VALUE)
						.addGroup(
								jLayeredPaneConfigFileLayout
										.createParallelGroup(
												GroupLayout.Alignment.LEADING)
										.addComponent(
												jPanelConfigFile,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));

		jTabbedPaneConfig.addTab("File", jLayeredPaneConfigFile);

		jPanelConfigButtons.setName("jPanelConfigButtons"); // NOI18N

		jButtonExitText.setIcon(new ImageIcon(
				getClass().getResource(
						"/org/calvelin/service/gui/resources/exit_32.png"))); // NOI18N
		jButtonExitText.setToolTipText("Exit");
		jButtonExitText.setName("jButtonExitText"); // NOI18N
		jButtonExitText.setPreferredSize(new java.awt.Dimension(50, 40));
		jButtonExitText.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonExitTextActionPerformed(evt);
			}
		});

		jButtonSaveConfig.setIcon(new ImageIcon(
				getClass().getResource(
						"/org/calvelin/service/gui/resources/save_32.jpg"))); // NOI18N
		jButtonSaveConfig.setToolTipText("Save Config");
		jButtonSaveConfig.setMargin(new java.awt.Insets(0, 14, 2, 14));
		jButtonSaveConfig.setName("jButtonSaveConfig"); // NOI18N
		jButtonSaveConfig.setPreferredSize(new java.awt.Dimension(50, 40));
		jButtonSaveConfig.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonSaveConfigActionPerformed(evt);
			}
		});

		jToggleButtonCert.setIcon(new ImageIcon(
				getClass().getResource(
						"/org/calvelin/service/gui/resources/cert.png"))); // NOI18N
		// The tooltip and the cert-off selected icon mark the pressed state as checks disabled;
		// the handler calls addRemoveCerts.
		jToggleButtonCert
				.setToolTipText("Disable the security certificate check");
		jToggleButtonCert.setName("jToggleButtonCert"); // NOI18N
		jToggleButtonCert.setPreferredSize(new java.awt.Dimension(50, 40));
		jToggleButtonCert.setSelectedIcon(new ImageIcon(
				getClass()
						.getResource(
								"/org/calvelin/service/gui/resources/cert-off.png"))); // NOI18N
		jToggleButtonCert
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						jToggleButtonCertActionPerformed(evt);
					}
				});

		GroupLayout jPanelConfigButtonsLayout = new GroupLayout(
				jPanelConfigButtons);
		jPanelConfigButtons.setLayout(jPanelConfigButtonsLayout);
		jPanelConfigButtonsLayout
				.setHorizontalGroup(jPanelConfigButtonsLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								GroupLayout.Alignment.TRAILING,
								jPanelConfigButtonsLayout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(jButtonSaveConfig,
												GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED,
												385, Short.MAX_VALUE)
										.addComponent(jToggleButtonCert,
												GroupLayout.PREFERRED_SIZE, 47,
												GroupLayout.PREFERRED_SIZE)
										.addGap(18, 18, 18)
										.addComponent(jButtonExitText,
												GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addContainerGap()));
		jPanelConfigButtonsLayout
				.setVerticalGroup(jPanelConfigButtonsLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								GroupLayout.Alignment.TRAILING,
								jPanelConfigButtonsLayout
										.createSequentialGroup()
										.addContainerGap(14, Short.MAX_VALUE)
										.addGroup(
												jPanelConfigButtonsLayout
														.createParallelGroup(
																GroupLayout.Alignment.TRAILING)
														.addComponent(
																jToggleButtonCert,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addGroup(
																jPanelConfigButtonsLayout
																		.createParallelGroup(
																				GroupLayout.Alignment.LEADING,
																				false)
																		.addComponent(
																				jButtonExitText,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				Short.MAX_VALUE)
																		.addComponent(
																				jButtonSaveConfig,
																				GroupLayout.PREFERRED_SIZE,
																				41,
																				GroupLayout.PREFERRED_SIZE)))
										.addGap(8, 8, 8)));

		jLayeredPaneConfig.setLayer(jTabbedPaneConfig,
				JLayeredPane.DEFAULT_LAYER);
		jLayeredPaneConfig.setLayer(jPanelConfigButtons,
				JLayeredPane.DEFAULT_LAYER);

		GroupLayout jLayeredPaneConfigLayout = new GroupLayout(jLayeredPaneConfig);
		jLayeredPaneConfig.setLayout(jLayeredPaneConfigLayout);
		jLayeredPaneConfigLayout
				.setHorizontalGroup(jLayeredPaneConfigLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGap(0, 570, Short.MAX_VALUE)
						.addGroup(
								jLayeredPaneConfigLayout
										.createParallelGroup(
												GroupLayout.Alignment.LEADING)
										.addComponent(jTabbedPaneConfig,
												GroupLayout.PREFERRED_SIZE,
												570, GroupLayout.PREFERRED_SIZE))
						.addGroup(
								jLayeredPaneConfigLayout
										.createParallelGroup(
												GroupLayout.Alignment.LEADING)
										.addComponent(jPanelConfigButtons,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));
		jLayeredPaneConfigLayout
				.setVerticalGroup(jLayeredPaneConfigLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGap(0, 429, Short.MAX_VALUE)
						.addGroup(
								jLayeredPaneConfigLayout
										.createParallelGroup(
												GroupLayout.Alignment.LEADING)
										.addGroup(
												jLayeredPaneConfigLayout
														.createSequentialGroup()
														.addComponent(
																jTabbedPaneConfig,
																GroupLayout.PREFERRED_SIZE,
																374,
																GroupLayout.PREFERRED_SIZE)
														.addGap(0, 55,
																Short.MAX_VALUE)))
						.addGroup(
								jLayeredPaneConfigLayout
										.createParallelGroup(
												GroupLayout.Alignment.LEADING)
										.addGroup(
												GroupLayout.Alignment.TRAILING,
												jLayeredPaneConfigLayout
														.createSequentialGroup()
														.addGap(0, 366,
																Short.MAX_VALUE)
														.addComponent(
																jPanelConfigButtons,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))));

		// Added second, so it is tab index 1.
		jTabbedPaneControl.addTab("Config", jLayeredPaneConfig);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addComponent(jTabbedPaneControl,
										GroupLayout.PREFERRED_SIZE, 575,
										GroupLayout.PREFERRED_SIZE)
								.addGap(0, 0, Short.MAX_VALUE)));
		layout.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addComponent(jTabbedPaneControl)
								.addGap(2, 2, 2)));

		jTabbedPaneControl.getAccessibleContext().setAccessibleName(
				"jTabbedPaneControl");

		// pack sizes the frame to these layouts; createScene packs again after adding the
		// JFXPanel.
		pack();
	}// </editor-fold>//GEN-END:initComponents

	private void jButtonBrowseInputGalleryActionPerformed(
			java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonBrowseInputGalleryActionPerformed
		// Browsing only fills the gallery field and filePaths. The run button then reloads from
		// the field through loadTextInformation.
		loadGalleryFolder(true);
	}// GEN-LAST:event_jButtonBrowseInputGalleryActionPerformed

	private void jButtonExitTextActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonExitTextActionPerformed
		closeGui();
	}// GEN-LAST:event_jButtonExitTextActionPerformed

	private void jButtonTransferGalleryTextActionPerformed(
			java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonTransferGalleryTextActionPerformed
		// The Gallery tab's run button sends the folder's files to the service and enables the
		// start and stop buttons.
		loadTextInformation(GALLERY);
	}// GEN-LAST:event_jButtonTransferGalleryTextActionPerformed

	private void jButtonStartShowActionPerformed(
			java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonStartShowActionPerformed
		startGallery();
	}// GEN-LAST:event_jButtonStartShowActionPerformed

	private void jButtonStopShowActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonStopShowActionPerformed
		// Stopping from the button shows the "Slideshow stopped." message; internal stops pass
		// false.
		stopGallery(true);
	}// GEN-LAST:event_jButtonStopShowActionPerformed

	/**
	 * No action is needed: the font size is read from the combo at each display, so a change shows
	 * on the next file or slide.
	 */
	private void jComboBoxFontSizeActionPerformed(
			java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jComboBoxFontSizeActionPerformed
	}// GEN-LAST:event_jComboBoxFontSizeActionPerformed

	private void jButtonBrowseInputFileActionPerformed(
			java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonBrowseInputFileActionPerformed
		// Browsing previews the file without sending it. The run button sends the combo's
		// selection, not the browsed path, unless that path is also selected.
		loadFile(true);
	}// GEN-LAST:event_jButtonBrowseInputFileActionPerformed

	private void jButtonTransferFileActionPerformed(
			java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonTransferFileActionPerformed
		// Sends the selected file to the service and displays the result.
		loadTextInformation(FILE);
	}// GEN-LAST:event_jButtonTransferFileActionPerformed

	private void jButtonSaveConfigActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonSaveConfigActionPerformed
		saveConfig();
	}// GEN-LAST:event_jButtonSaveConfigActionPerformed

	private void jButtonAddUrlActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonAddUrlActionPerformed
		addNewUrl();
	}// GEN-LAST:event_jButtonAddUrlActionPerformed

	private void jButtonAddFileActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonAddFileActionPerformed
		addNewFile();
	}// GEN-LAST:event_jButtonAddFileActionPerformed

	private void jComboBoxInputUrlActionPerformed(
			java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jComboBoxInputUrlActionPerformed
		// Also fires when nextDataIndex and previousDataIndex select an item.
		setUrl();

	}// GEN-LAST:event_jComboBoxInputUrlActionPerformed

	private void jComboBoxInputFileActionPerformed(
			java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jComboBoxInputFileActionPerformed
		setFile();
	}// GEN-LAST:event_jComboBoxInputFileActionPerformed

	private void jButtonDeleteUrlActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonDeleteUrlActionPerformed
		deleteUrl();
	}// GEN-LAST:event_jButtonDeleteUrlActionPerformed

	private void jButtonDeleteFileActionPerformed(
			java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonDeleteFileActionPerformed
		deleteFile();
	}// GEN-LAST:event_jButtonDeleteFileActionPerformed

	private void jComboBoxUrlGroupActionPerformed(
			java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jComboBoxUrlGroupActionPerformed
		// Any group change, including a typed name, refills the URL list for that group.
		updateUrlAddresses();
	}// GEN-LAST:event_jComboBoxUrlGroupActionPerformed

	private void jButtonUrlGroupAddActionPerformed(
			java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonUrlGroupAddActionPerformed
		addNewUrlGroup();
	}// GEN-LAST:event_jButtonUrlGroupAddActionPerformed

	private void jButtonUrlGroupRemoveActionPerformed(
			java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonUrlGroupRemoveActionPerformed
		removeUrlGroup();
	}// GEN-LAST:event_jButtonUrlGroupRemoveActionPerformed

	private void jButtonTransferURLActionPerformed(
			java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonTransferURLActionPerformed
		// URL is the only kind this window passes to loadUrlInformation.
		loadUrlInformation(URL);
	}// GEN-LAST:event_jButtonTransferURLActionPerformed

	private void jButtonNextActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonNextActionPerformed
		nextDataIndex();
	}// GEN-LAST:event_jButtonNextActionPerformed

	private void jButtonPreviousActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonPreviousActionPerformed
		previousDataIndex();
	}// GEN-LAST:event_jButtonPreviousActionPerformed

	private void jToggleButtonCertActionPerformed(
			java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jToggleButtonCertActionPerformed
		addRemoveCerts();
	}// GEN-LAST:event_jToggleButtonCertActionPerformed
}
