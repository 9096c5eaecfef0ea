/*
 * Swing window that posts text and file messages to named groups of remote services and manages
 * each group's list of service addresses. The constructor builds the widgets and loads a
 * MessageBoardBook from file; initialiseAndOpen must then run to create the MessageBoardInterface,
 * register this service's own address, fill the group combo and show the frame. Choosing a group
 * rebuilds the service combo and replays that group's stored messages oldest first, while choosing
 * a service fills the two password fields. Posting builds a WebAddressEntry, shows it as a box,
 * stores it in the book under the selected group and hands it to the service interface, with the
 * textDescr field carrying the composed description between the posting method and the component
 * builders. Book changes go back to disk through saveMessageBook or directly through the parser.
 */
package org.calvelin.service.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.jlog2.util.StringHandler;
import org.jlog2.util.UuidHandler;
import org.calvelin.call.Handle;
import org.calvelin.call.client.CallHandler;
import org.calvelin.def.gui.MainGuiDef;
import org.calvelin.def.gui.ServiceGuiDef;
import org.calvelin.service.DynamicJFrame;
import org.calvelin.service.control.MessageBoardInterface;
import org.calvelin.service.meta.FileDropListener;
import org.calvelin.service.model.AddressInfo;
import org.calvelin.service.model.MessageBoardBook;
import org.calvelin.service.model.WebAddressEntry;
import org.calvelin.service.parser.MessageBoardParser;
import org.calvelin.service.util.ServicesConst;
import org.calvelin.util.FileObject;
import org.calvelin.util.TypeConst;
import org.calvelin_text.util.XmlHtmlHandler;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.model.XmlHandler;

/**
 * CLASS:               MessageBoardJFrame
 * 
 * DESCRIPTION: Allows users to share files or text with a distributed group of systems.
 *
 */
public class MessageBoardJFrame extends DynamicJFrame implements ServiceGuiDef
{
	/**
	 * One logger for all instances, used by every catch block through ExceptionHandler.
	 */
	private static Logger logger = LoggerHandler.getLogger(MessageBoardJFrame.class.getName());
	static {
		// Debug output stays off for this class.
		logger.setDebug(false);
	}

	/**
	 * Height in pixels of a message box: its minimum height, the fixed preferred height of short
	 * messages, and the base of the GridBag cell height.
	 */
	private static final int    TEXTBOXHEIGHT = 70;
	private static final String FONTTYPE      = "SansSerif";
	private static final int    FONTSIZE      = 11;
	
	/**
	 * Loaded from file at construction and shared with serviceInterface through setMessageBook;
	 * every group, address and message edit in this window works on this one object.
	 */
	private MessageBoardBook messageBoardBook;
	/**
	 * Passed unchanged to every MessageBoardParser this class creates, so reads and writes use the
	 * same setting.
	 */
	private boolean          uriKey        = true;
	/**
	 * Maximum icon size for file messages; both stay 0 until initialiseAndOpen sets them to 50.
	 */
	private int              picWidth;
	private int              picHeight;
	/**
	 * Credentials of this service, built in initialiseAndOpen and reused by addNewGroup when it
	 * must enter this service in the address book.
	 */
	private AddressInfo      localAddress;
	/**
	 * Null until initialiseAndOpen, so anything that posts, signs or joins must run after that
	 * call.
	 */
	private MessageBoardInterface   serviceInterface;
	/**
	 * XML string of this service's full path, used as its key in the address book and in group
	 * member lists; null until initialiseAndOpen, which updateServiceMessagesList checks for.
	 */
	private String           thisServiceUri = null;
	/**
	 * Scratch description passed between posting and component building: null asks the builders to
	 * compose a new text with a signature, a preset value is shown as it stands.
	 */
	private String           textDescr;
	
	private JButton      jButtonAddService;
    private JButton      jButtonAddText;
    private JButton      jButtonConnect;
    private JButton      jButtonDeleteGroup;
    private JButton      jButtonExit;
    private JButton      jButtonFindAddress;
    private JButton      jButtonNewGroup;
    private JButton      jButtonRemoveService;
    /**
     * Editable, so getSelectedItem can return typed text that is not yet a group in the list.
     */
    private JComboBox    jComboBoxGroup;
    private JComboBox    jComboBoxService;
    /**
     * Files dropped here are handed to the FileDropListener created in initialise.
     */
    private JLabel       jLabelDropArea;
    private JLabel       jLabelGroup;
    private JLabel       jLabelServerPassword;
    private JLabel       jLabelService;
    private JLabel       jLabelServicePassword;
    /**
     * Lower panel holding the drop label, the message text area and the add and exit buttons.
     */
    private JPanel       jPanelConctrol;
    private JPanel       jPanelConfig;
    /**
     * Host panel into which initialise places the scrolling message list.
     */
    private JPanel       jPanelMessageDisplay;
    /**
     * Grid of message boxes and separators, rebuilt whenever the selected group changes.
     */
    private JPanel       jPanelNextMessage;
    /**
     * Wrapper placing the grid at NORTH, so a short list sits at the top of the viewport instead
     * of being stretched to its height.
     */
    private JPanel       jPanelMessageBoxes;
    private JScrollPane  jScrollPaneMessageDisplay;
    private JScrollPane  jScrollPaneText;
    private JTextArea      jTextAreaText;
    private JTextField     jTextFieldServerPassword;
    private JTextField     jTextFieldServicePassword;

    /** Creates new form MessageBoardJFrame */
    public MessageBoardJFrame() throws Exception {
		// Widgets must exist first, because initialise adds to panels and combos created here.
		initComponents();
		initialise();
	}

	private void initialise() throws Exception {

		// The window icon is read from a file path relative to the working directory, unlike the
		// button icons, which come from the classpath.
		setIconImage(Toolkit.getDefaultToolkit().createImage("resources/iconMessageBoard.png"));

		jScrollPaneMessageDisplay = new JScrollPane();
		jScrollPaneMessageDisplay.setAutoscrolls(true);
		jScrollPaneMessageDisplay.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// The vertical bar is always shown, so the viewport width does not change as messages are
		// added.
		jScrollPaneMessageDisplay.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS ) ;
		jScrollPaneMessageDisplay.setViewportBorder(new EmptyBorder(2,2,2,2));
		// This width feeds every message box size: boxes are made 25 pixels narrower than the
		// scroll pane.
		jScrollPaneMessageDisplay.setSize(new Dimension(575, 325));
		jPanelMessageDisplay.add(jScrollPaneMessageDisplay);

		jPanelMessageBoxes = new JPanel();
		jPanelMessageBoxes.setLayout(new BorderLayout());
		jPanelMessageBoxes.setBackground(Color.WHITE);
		jPanelNextMessage = new JPanel();
		// BorderLayout gives the NORTH child only its preferred height, which keeps the boxes
		// packed at the top.
		jPanelMessageBoxes.add(jPanelNextMessage, BorderLayout.NORTH);
		jScrollPaneMessageDisplay.setViewportView(jPanelMessageBoxes);
		// Must stay a GridBagLayout, because addMessageBox casts the layout to that class.
		jPanelNextMessage.setLayout(new GridBagLayout());
		jPanelNextMessage.setBackground(Color.WHITE);

		// The listener gets this frame so it can deliver dropped files back to it; the DropTarget
		// registers itself on the drop label.
		FileDropListener listener = new FileDropListener(this);
		new DropTarget(jLabelDropArea, listener);

		// Both combos get fresh DefaultComboBoxModel instances, which addNewGroup relies on when
		// it casts the group model to look up names.
		jComboBoxGroup.removeAllItems();
		jComboBoxGroup.setModel(new DefaultComboBoxModel());
		jComboBoxService.removeAllItems();
		jComboBoxService.setModel(new DefaultComboBoxModel());
		messageBoardBook = new MessageBoardBook();

		// Replaces the empty book with the one read from file; a parse failure propagates out of
		// the constructor and no frame is produced.
		messageBoardBook = new MessageBoardParser(uriKey).parseFromFile();

	}

	/**
	 * Metod: initialiseAndOpen
	 * 
	 * Desc:  Initialise the service interface and the address book, then open the frame.
	 * 
	 * Input: serviceID      The local service identification.
	 * Input: serviceType     The service type.
	 * Input: servicePassword The local service password.
	 * Input: adminKey        The admin key.
	 * Input: serviceHandle   The service handle xml.
	 * Input: serverPassword  The local server password.
	 * Input: mainGui         The main gui reference.
	 * 
	 * Output:  None
	 * 
	 */
	public void initialiseAndOpen(String    serviceID,
			String    serviceType,
			String    servicePassword,
			String    adminKey,
			Element   serviceHandle,
			String    serverPassword,
			MainGuiDef mainGui)
	throws Exception
	{

		// The window title is the local service id.
		setTitle(serviceID);
		// Stored in the inherited field for later use by the base frame.
		this.mainGui = mainGui;

		// The interface receives this frame so it can call back into it; it also holds the local
		// credentials used for group calls.
		serviceInterface = new MessageBoardInterface(this,
				serviceID,
				serviceType,
				servicePassword,
				adminKey);

		serviceInterface.setServiceDetails(serviceHandle, serverPassword);

		// Local credentials packed as an address record, so this service can appear in the address
		// book like any remote one.
		localAddress = new AddressInfo();
		localAddress.serverPassword = serverPassword;
		localAddress.servicePassword = servicePassword;
		localAddress.serviceID      = serviceID;
		localAddress.serverURL      = Handle.getURL(serviceHandle);

		// Must be set before the group combo is filled below, since the combo listener uses it.
		thisServiceUri = XmlHandler.xmlToString(serviceInterface.getFullPath());

		// The own address is only written when absent, so a restart with the same identity leaves
		// the stored record and file untouched.
		if (!messageBoardBook.getAddressBook().isUserName(thisServiceUri)) {
			messageBoardBook.getAddressBook().addAddress(thisServiceUri, localAddress);
			new MessageBoardParser(uriKey).writeToFile(messageBoardBook);
		}

		// Icons of file messages are capped at 50 by 50 pixels.
		picWidth  = 50;
		picHeight = 50;

		// The interface shares this same book object, so later in-place edits are visible to it.
		serviceInterface.setMessageBook(messageBoardBook);

		// The list is cloned before sorting so the book's own group order is not changed; adding
		// the first name selects it and fires the combo listener, which runs
		// updateServiceMessagesList, which is why the book, interface and own URI are all set
		// before this loop.
		ArrayList nameList = (ArrayList)messageBoardBook.getAddressBook().getGroupNames().clone();
		Collections.sort(nameList);
		for (int n=0; n<nameList.size(); n++) {
			jComboBoxGroup.addItem(nameList.get(n));
		}

		// A null reference centres the window on screen.
		setLocationRelativeTo(null);
		setVisible(true);
		setID(serviceID);

	}

	/**
	 * Metod: createAddMessageBox
	 * 
	 * Desc:  Add a complete and synchronized message box (add to the local book and to other remote systems in same group).
	 * 
	 * Input: String type      The data type: file, text
	 * Input: String uri       The data value; i.e., uri or text
	 * 
	 * Output:  None
	 * 
	 */
	private void createAddMessageBox(String type, String uri)
	{
		try {

			// Reset so the builders compose a new description with poster and date, and for files
			// ask whether to include the typed text.
			textDescr = null;
			// A null component means the user cancelled the file dialog or building failed;
			// nothing is then stored or sent.
			JComponent component = createComponent(type, uri);
			if (component != null) {

				String groupName = (String)jComboBoxGroup.getSelectedItem();

				// A fresh id keys the entry in its group's map, so posting the same content twice
				// yields two separate entries.
				String id = UuidHandler.getUuid(20);
				WebAddressEntry webAddressEntry = new WebAddressEntry();
				webAddressEntry.id          = id;
				webAddressEntry.type        = type;
				webAddressEntry.uri         = uri;
				// By now textDescr holds the description the builder composed, signature included.
				webAddressEntry.description = textDescr;
				// Creation time in milliseconds, used by updateServiceMessagesList to replay a
				// group's messages oldest first.
				webAddressEntry.timestamp   = System.currentTimeMillis();

				String groupName2 = (String)jComboBoxGroup.getSelectedItem();

				// The box is shown before the entry is stored; if storing or sending throws, the
				// box stays visible and the error dialog appears.
				addMessageBox(component);

				// Add the message to the local book and pass it to the service interface for the group.
				HashMap entries = (HashMap)messageBoardBook.getMessageGroups().get(groupName2);
				// The map for a group is created on its first message, keyed by the group name as
				// shown in the combo.
				if (entries == null) {
					entries = new HashMap();
					messageBoardBook.getMessageGroups().put(groupName2, entries);
				}
				entries.put(webAddressEntry.id, webAddressEntry);
				// After the local book is updated, the group name and entry are handed to the
				// service interface.
				serviceInterface.addMessageBox( groupName2, webAddressEntry );

			}
		}
		catch (Exception e) {
			dialogMessage(this, "Error adding the message box.", "Add Message Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "addComponent", null, e);
		}
	}


	/**
	 * Metod: createComponent
	 * 
	 * Desc:  Create a text component for string data, otherwise a file component.
	 * 
	 * Input: String type  The data type.
	 * Input: String uri   The text or file path.
	 * 
	 * Output:  The created component, or null.
	 * 
	 */
	private JComponent createComponent( String type, String uri ) {

		// Case-insensitive check: only the string type gives a text box, and every other value,
		// such as the file types from FileObject.getFileType, gives a file panel; type must not be
		// null.
		if (type.equalsIgnoreCase(TypeConst.STRING)) {
			return(createTextComponent( uri ));
		}
		else {
			return(createFileComponent( uri ));
		}

	}

	/**
	 * Metod: createTextComponent
	 * 
	 * Desc:  Create a text area showing the message text.
	 * 
	 * Input: String text  The text.
	 * 
	 * Output:  The text area, or null on error.
	 * 
	 */
	private JComponent createTextComponent(String text) {

		JTextArea textArea = new JTextArea();
		textArea.setFont(new Font(FONTTYPE, Font.PLAIN, FONTSIZE));

		try {
			// A null description means a new post, so the raw text gets a signature; a preset one
			// comes from a stored entry and is shown unchanged, so replaying never signs twice.
			if(textDescr == null) {
				textDescr = text;
				textDescr += addUserDate();
			}

			textArea.setText(textDescr);
			// Width follows the scroll pane, for example a 575-pixel pane gives 550-pixel boxes.
			textArea.setMinimumSize(new Dimension(jScrollPaneMessageDisplay.getWidth() - 25, TEXTBOXHEIGHT));
			ArrayList lines = StringHandler.tokenize(textDescr, "\n", false);
			// Texts that split into fewer than three newline-separated pieces get a fixed height
			// so small boxes line up; longer texts keep their natural preferred height.
			if (lines.size() < 3) textArea.setPreferredSize(new Dimension(jScrollPaneMessageDisplay.getWidth() - 25, TEXTBOXHEIGHT));
		}
		catch (Exception e) {
			dialogMessage(this, "Error creating the text message", "Text Message Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "createTextComponent", null, e);
			// Null tells createAddMessageBox and addMessageBox to add nothing.
			textArea = null;
		}

		return textArea;

	}

	/**
	 * Metod: createFileComponent
	 * 
	 * Desc:  Create a panel showing the file icon and its description.
	 * 
	 * Input: String filePath  The file path.
	 * 
	 * Output:  The panel, or null if cancelled or on error.
	 * 
	 */
	private JComponent createFileComponent(String filePath) {

		JPanel msgFilePanel = new JPanel();
		JTextArea descrText = new JTextArea();
		descrText.setFont(new Font(FONTTYPE, Font.PLAIN, FONTSIZE));
		descrText.setWrapStyleWord(true);
		JLabel  iconLabel = null;

		try {

			Image img = null;
			// A failed icon lookup is ignored and leaves iconLabel null, so the panel is then
			// built without an icon.
			try {
				ImageIcon icon = ServicesConst.getIconFor(filePath);
				iconLabel = new JLabel(icon);
				iconLabel.setMaximumSize(new Dimension(picWidth, picHeight));
			}
			catch (Exception e) {}

			if (textDescr == null) {
				// Only asked for new posts. Yes gives text area contents, a blank line, then
				// "File: " and the path plus signature, so "see this" with path /tmp/a.txt becomes
				// "see this\n\nFile: /tmp/a.txt" then the signature; No, or closing the dialog,
				// which returns CLOSED_OPTION, gives just the file line and signature; Cancel
				// leaves textDescr null.
				int sel = JOptionPane.showConfirmDialog(this, "Do you want to add the text as well?", "Address Book", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (sel == JOptionPane.YES_OPTION)    textDescr = jTextAreaText.getText().trim() + new String("\n\n");
				if (sel != JOptionPane.CANCEL_OPTION) {
					textDescr = (textDescr == null ? "" : textDescr) + "File: " + filePath;
					textDescr += addUserDate();
				}
			}

			// Still null only after Cancel, in which case the panel is discarded and nothing is
			// posted.
			if (textDescr != null) {
				descrText.setText(textDescr);

				msgFilePanel.setBackground(Color.WHITE);
				msgFilePanel.setLayout(new BorderLayout());
				msgFilePanel.setMinimumSize(new Dimension(jScrollPaneMessageDisplay.getWidth() - 25, TEXTBOXHEIGHT));
				ArrayList lines = StringHandler.tokenize(textDescr, "\n", false);
				// Same sizing rule as text boxes: fewer than three pieces gets a fixed height.
				if (lines.size() < 3) msgFilePanel.setPreferredSize(new Dimension(jScrollPaneMessageDisplay.getWidth() - 25, TEXTBOXHEIGHT));
				msgFilePanel.add(descrText, BorderLayout.CENTER);

				if (iconLabel != null) {
					// The icon sits to the left of the description.
					msgFilePanel.add(iconLabel, BorderLayout.WEST);
				}
			}
			else msgFilePanel = null;

		}
		catch (Exception e) {
			dialogMessage(this, "Error creating the file path message", "File Message Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "createFileComponent", null, e);
			msgFilePanel = null;
		}

		return msgFilePanel;

	}

	/**
	 * Returns two newlines, then " (Posted by ", the short form of this service's handle, " on ",
	 * then date and time in the default locale's short formats and a closing parenthesis; needs
	 * serviceInterface, so it only works after initialiseAndOpen.
	 */
	private String addUserDate() throws Exception
	{
		String description = "";

		description = new String("\n\n (Posted by " + Handle.toShort(serviceInterface.getFullPath()));

		// The current time is used, so the signature reflects when the post was composed, not the
		// entry's stored timestamp.
		Date date = new Date(System.currentTimeMillis());
		DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.SHORT);
		DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT);
		description += new String(" on " + dateFormatter.format(date) + ", " + timeFormatter.format(date) + ")");

		return description;
	}

	/**
	 * Metod: addMessageBox
	 * 
	 * Desc:  Add a reduced local message box for recovering previous state.
	 * 
	 * Input: WebAddressEntry webAddressEntry
	 * 
	 * Output:  None
	 * 
	 */
	public void addMessageBox(WebAddressEntry webAddressEntry)
	{
		try {

			// The entry is filed under whichever group is selected now; the entry itself carries
			// no group name.
			String groupName = (String)jComboBoxGroup.getSelectedItem();

			// Presetting the stored description skips the file confirmation dialog and the new
			// signature in the builders.
			textDescr = webAddressEntry.description;
			JComponent component = createComponent(webAddressEntry.type, webAddressEntry.uri);
			if (component != null) {

				// Add message to book if recovered.
				HashMap entries = (HashMap)messageBoardBook.getMessageGroups().get(groupName);
				if (entries == null) {
					entries = new HashMap();
					messageBoardBook.getMessageGroups().put(groupName, entries);
				}
				// Putting under the same id replaces rather than duplicates, so replaying entries
				// already in this map leaves its size unchanged.
				entries.put(webAddressEntry.id, webAddressEntry);

				addMessageBox(component);

				// Every replayed entry is also handed to the service interface, just as new posts
				// are.
				serviceInterface.addMessageBox( groupName, webAddressEntry );

			}

		}
		catch (Exception e) {
			dialogMessage(this, "Error adding the message box.", "Add Message Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "addMessageBox", null, e);
		}
	}

	private void addMessageBox( JComponent component )
	{
		try {

			if (component != null) {

				// Cast is valid only while initialise's GridBagLayout is on the panel.
				GridBagLayout grid = (GridBagLayout)jPanelNextMessage.getLayout();
				GridBagConstraints constraints = new GridBagConstraints();
				constraints.gridwidth  = jScrollPaneMessageDisplay.getWidth() - 25;
				constraints.gridheight = TEXTBOXHEIGHT + 3;
				constraints.ipady      = 0;
				// Horizontal fill with weightx 1 stretches each box across the full panel width.
				constraints.fill       = GridBagConstraints.HORIZONTAL;
				constraints.gridx      = 0;
				constraints.gridy      = jPanelNextMessage.getComponentCount();
				constraints.weightx    = 1;
				constraints.anchor     = GridBagConstraints.NORTHWEST;
				// With gridx 0, a RELATIVE gridy places the component directly below the last one
				// added, so boxes stack in the order they are added.
				constraints.gridy      = GridBagConstraints.RELATIVE;

				grid.setConstraints(component, constraints);
				jPanelNextMessage.add(component);
				// Revalidate makes the scroll pane lay out the added box.
				jPanelNextMessage.revalidate();

				// Each message adds two components to the panel, the box and a separator below it.
				JSeparator separator = new JSeparator();
				separator.getInsets().top    = 3;
				separator.getInsets().bottom = 2;
				GridBagConstraints constraints2 = new GridBagConstraints();
				constraints2.gridwidth  = jScrollPaneMessageDisplay.getWidth() - 25;
				constraints2.gridheight = 10;
				constraints2.ipady      = 0;
				constraints2.fill       = GridBagConstraints.HORIZONTAL;
				constraints2.gridx      = 0;
				constraints2.gridy      = jPanelNextMessage.getComponentCount();
				constraints2.weightx    = 1;
				constraints2.anchor     = GridBagConstraints.NORTHWEST;
				constraints2.gridy      = GridBagConstraints.RELATIVE;

				grid.setConstraints(separator, constraints2);
				// The separator follows the same RELATIVE placement, ending up under its message
				// box.
				jPanelNextMessage.add(separator);
				jPanelNextMessage.revalidate();

			}

		}
		catch (Exception e) {
			dialogMessage(this, "Error adding the message box.", "Add Message Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "addMessageBox", null, e);
		}
	}

	/**
	 * Metod: connectToGroup
	 * 
	 * Desc:  Connect to a group.
	 * 
	 * Input:  None
	 * 
	 * Output:  None
	 * 
	 */
	private void connectToGroup()
	{
		try {

			// The group combo is editable, so the typed name is trimmed before use.
			String groupName = ((String)jComboBoxGroup.getSelectedItem()).trim();
			if (groupName != null && !groupName.equals("")) {

				String serviceName     = (String)jComboBoxService.getSelectedItem();
				String serverPassword  = jTextFieldServerPassword.getText();
				String servicePassword = jTextFieldServicePassword.getText();
				// The combo shows short names; Handle.toFull turns the selection back into the
				// full XML handle needed for joining.
				Element serviceXml     = Handle.toFull(serviceName);

				// Joining must succeed before the session is started; a failed join only shows an
				// information dialog.
				if (serviceInterface.joinToGroup(serverPassword, serviceXml, servicePassword, groupName)) {

					serviceInterface.connectToGroup();

					// Add the service address to the group if it is not in it yet.
					String address = XmlHandler.xmlToString(serviceXml);
					// The address that worked is remembered as a member of the group and saved, if
					// it was not already one.
					if (!messageBoardBook.getAddressBook().isInGroup(groupName, address)) {
						messageBoardBook.getAddressBook().addToGroup(groupName, address);
						saveMessageBook();
					}

					dialogMessage(this, "Group session started OK.", "Connect to Group", JOptionPane.INFORMATION_MESSAGE);
				}
				else dialogMessage(this, "Could not connect to the group using the specified address.", "Connect to Group Error", JOptionPane.INFORMATION_MESSAGE);

			}

		}
		catch (Exception e) {
			dialogMessage(this, "Error starting the session.", "Connect to Group Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "connectToGroup", null, e);
		}
	}

	private void findConnection() 
	{

		try {

			boolean connected = false;

			String groupName = ((String)jComboBoxGroup.getSelectedItem()).trim();
			if (groupName != null && !groupName.equals("")) {

				// A copy, so removing yourself leaves the group's stored members as they are.
				ArrayList addressList = new ArrayList(messageBoardBook.getAddressBook().getGroupAddresses(groupName));

				// Remove yourself if in list.
				addressList.remove(thisServiceUri);

				// Try to connect to someone in the book that is up.
				for (int n=0; !connected && n<addressList.size(); n++) {

					String serviceUri      = (String)addressList.get(n);
					AddressInfo addressInfo = messageBoardBook.getAddressBook().getAddress(serviceUri);
					String serverPassword  = addressInfo.serverPassword;
					String servicePassword = addressInfo.servicePassword;
					Element serviceAddress  = addressInfo.serviceAddress();

					// A member is tried for joining only if CallHandler.canInvoke first succeeds
					// with its stored server URL, password and service id.
					if (CallHandler.canInvoke(addressInfo.serverURL, addressInfo.serverPassword, addressInfo.serviceID, 5000)) {
						if (serviceInterface.joinToGroup(serverPassword, XmlHandler.stringToElement(serviceUri), servicePassword, groupName)) {
							connected = true;
							// Selecting the address fires the service combo listener, which fills
							// the password fields for it; the session itself still needs the
							// Connect button.
							jComboBoxService.setSelectedItem(Handle.toShort(serviceAddress));
							dialogMessage(this, "Connected to the group using the address indicated.\nUse the 'Connect' button to start the session.", "Connect to Group", JOptionPane.INFORMATION_MESSAGE);
						}
					}

				}

				// Set combo box to yourself.
				if (!connected) {
					// With no reachable member, the combo falls back to this service's own
					// address, so Connect starts the group from here.
					jComboBoxService.setSelectedItem(Handle.toShort(thisServiceUri));
					dialogMessage(this, "Could not connect to any of the group addresses.\nClick 'Connect' to start the group with your own address, or add some addresses.", "Connect to Group", JOptionPane.INFORMATION_MESSAGE);
				}

			}
		}
		catch (Exception e) {
			dialogMessage(this, "Error finding a connection.", "Find Connection Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "findConnection", null, e);
		}
	}

	public String getSelectedGroup()
	{
		// Raw combo value: null with nothing selected, or typed text not yet in the list.
		return (String)jComboBoxGroup.getSelectedItem();
	}

	private void addNewGroup()
	{
		try {

			String groupName = ((String)jComboBoxGroup.getSelectedItem()).trim();
			if (groupName != null && !groupName.equals("")) {

				// A name already in the combo model, compared by equals, is not added again.
				boolean add = (((DefaultComboBoxModel)jComboBoxGroup.getModel()).getIndexOf(groupName) >= 0 ? false : true);

				if (add) {
					// A new group gets this service as its first member, with the own address
					// record added first if the book lacks it.
					messageBoardBook.getAddressBook().addGroup(groupName);

					// Add yourself to group.
					String serviceUri = XmlHandler.xmlToString(serviceInterface.getFullPath());
					if (!messageBoardBook.getAddressBook().isUserName(serviceUri)) {
						messageBoardBook.getAddressBook().addAddress(serviceUri, localAddress);
					}
					messageBoardBook.getAddressBook().addToGroup(groupName, serviceUri);
					jComboBoxGroup.addItem(groupName);
					// Selecting the new name also fires the group combo listener, which rebuilds
					// the service list and message area for it.
					jComboBoxGroup.setSelectedItem(groupName);

					updateServiceMessagesList();

				}

				// Saving and pushing the book to the interface run whether or not the group was
				// new.
				saveMessageBook();
				serviceInterface.setMessageBook(messageBoardBook);
				dialogMessage(this, "New Group added.", "Add Group", JOptionPane.INFORMATION_MESSAGE);
			}

		}
		catch (Exception e) {
			dialogMessage(this, "Error adding a new group.", "New Group Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "addNewGroup", null, e);
		}
	}

	private void addNewAddress() 
	{
		try {

			String groupName = ((String)jComboBoxGroup.getSelectedItem()).trim();
			if (groupName != null && !groupName.equals("")) {

				String serviceName     = (String)jComboBoxService.getSelectedItem();
				String serverPassword  = jTextFieldServerPassword.getText();
				String servicePassword = jTextFieldServicePassword.getText();
				Element serviceXml     = Handle.toFull(serviceName);
				// The URI form of the handle is the key used for address book lookups and group
				// membership.
				String serviceUri      = Handle.handleToString(serviceXml);

				if (messageBoardBook.getAddressBook().isUserName(serviceUri))
				{
					Object[] options = {"Replace", "Add Current", "Cancel"};
					// With this custom options array the returned value is the chosen index: 0 for
					// Replace equals YES_OPTION, 1 for Add Current equals NO_OPTION, and Cancel or
					// closing the dialog matches neither branch.
					int n = JOptionPane.showOptionDialog(this, "A service with this address already exists.", "Add New Address", 
							JOptionPane.YES_NO_CANCEL_OPTION,
							JOptionPane.QUESTION_MESSAGE,
							null,
							options,
							null);

					if (n == JOptionPane.YES_OPTION || n == JOptionPane.NO_OPTION) {

						if (n == JOptionPane.YES_OPTION) {
							// Remove old entry, leaving its place in other groups.
							messageBoardBook.getAddressBook().getAddresses().remove(serviceUri);
							// Add new one to this group.
							AddressInfo addressInfo = new AddressInfo();
							addressInfo.serverURL   = Handle.getURL(serviceXml);
							addressInfo.serviceID   = Handle.getLastServiceHandle(serviceXml);
							addressInfo.serverPassword  = serverPassword;
							addressInfo.servicePassword = servicePassword;
							messageBoardBook.getAddressBook().addAddress(serviceUri, addressInfo);
							messageBoardBook.getAddressBook().addToGroup(groupName, serviceUri);
							saveMessageBook();
							jComboBoxService.addItem(serviceName);
							jComboBoxService.setSelectedItem(serviceName);
						}
						else if (n == JOptionPane.NO_OPTION) {
							// Add current address to this group.
							messageBoardBook.getAddressBook().addToGroup(groupName, serviceUri);
							saveMessageBook();
							jComboBoxService.addItem(serviceName);
							jComboBoxService.setSelectedItem(serviceName);
						}

					}
				}
				else {
					// Is a new address.
					AddressInfo addressInfo = new AddressInfo();
					addressInfo.serverURL       = Handle.getURL(serviceXml);
					addressInfo.serviceID       = Handle.getLastServiceHandle(serviceXml);
					addressInfo.serverPassword  = serverPassword;
					addressInfo.servicePassword = servicePassword;
					messageBoardBook.getAddressBook().addAddress(serviceUri, addressInfo);
					messageBoardBook.getAddressBook().addToGroup(groupName, serviceUri);
					saveMessageBook();
					jComboBoxService.addItem(serviceName);
					jComboBoxService.setSelectedItem(serviceName);
				}

			}

			// The interface receives the same book object after every path that does not throw.
			serviceInterface.setMessageBook(messageBoardBook);
			dialogMessage(this, "Address added.", "Add Group Address", JOptionPane.INFORMATION_MESSAGE);

		}
		catch (Exception e) {
			dialogMessage(this, "Error adding a new address.", "Add Address Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "addNewAddress", null, e);
		}
	}

	private void removeAddress()
	{
		try {

			String groupName = ((String)jComboBoxGroup.getSelectedItem()).trim();
			if (groupName != null && !groupName.equals("")) {

				String serviceName = (String)jComboBoxService.getSelectedItem();
				Element serviceXml = Handle.toFull(serviceName);
				String serviceUri  = Handle.handleToString(serviceXml);

				if (messageBoardBook.getAddressBook().isUserName(serviceUri))
				{
					// Remove from group.
					messageBoardBook.getAddressBook().removeFromGroup(groupName, serviceUri);
					saveMessageBook();

					serviceInterface.setMessageBook(messageBoardBook);

					// The rebuild re-adds this service to the group if it was the one just
					// removed.
					updateServiceMessagesList();

					dialogMessage(this, "Address removed.", "Remove Group Address", JOptionPane.INFORMATION_MESSAGE);

				}
				else dialogMessage(this, "Address not recognised.", "Remove Group Address Error", JOptionPane.INFORMATION_MESSAGE);

			}

		}
		catch (Exception e) {
			dialogMessage(this, "Error removing the address.", "Remove Address Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "removeAddress", null, e);
		}
	}

	private void removeGroup()
	{
		try {

			String groupName = ((String)jComboBoxGroup.getSelectedItem()).trim();
			if (groupName != null && !groupName.equals("")) {

				boolean inBook = (messageBoardBook.getAddressBook().isGroup(groupName) ? true : false);

				if (inBook) {

					// Remove group.
					messageBoardBook.getAddressBook().removeGroup(groupName);
					serviceInterface.setMessageBook(messageBoardBook);
					// Written directly instead of through saveMessageBook, so the save step that
					// adds this service to the selected group does not run against the group just
					// removed.
					new MessageBoardParser(uriKey).writeToFile(messageBoardBook);

					jComboBoxGroup.removeItem(groupName);
					// The first remaining group is selected, or nothing when none remain;
					// setSelectedItem also fires the group listener.
					jComboBoxGroup.setSelectedItem(jComboBoxGroup.getItemCount() > 0 ? jComboBoxGroup.getItemAt(0) : null);

					updateServiceMessagesList();

					dialogMessage(this, "Group removed.", "Remove Group", JOptionPane.INFORMATION_MESSAGE);

				}
				else dialogMessage(this, "A group with this name does not exist.", "Remove Group", JOptionPane.INFORMATION_MESSAGE);

			}

		}
		catch (Exception e) {
			dialogMessage(this, "Error removing the group.", "Remove Group Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "removeGroup", null, e);
		}
	}

	private void updateServiceMessagesList()
	{
		try {

			// Passwords are cleared first so fields from the previously selected service do not
			// stay visible.
			jTextFieldServerPassword.setText("");
			jTextFieldServicePassword.setText("");
			String groupName = (String)jComboBoxGroup.getSelectedItem();

			if (groupName != null && !groupName.equals("")) {

				// Emptying and refilling the service combo fires its listener; the first item
				// added is selected, so its stored passwords appear in the fields.
				jComboBoxService.removeAllItems();

				// Add yourself to list if not in.
				if (thisServiceUri != null && !messageBoardBook.getAddressBook().isInGroup(groupName, thisServiceUri)) {
					messageBoardBook.getAddressBook().addToGroup(groupName, thisServiceUri);
					saveMessageBook();
				}

				ArrayList entries = messageBoardBook.getAddressBook().getGroupAddresses(groupName);
				if (entries != null) {

					// Cloned so sorting for display leaves the book's member order unchanged.
					ArrayList serviceList = (ArrayList)entries.clone();
					Collections.sort(serviceList);

					for (int n=0; n<serviceList.size(); n++) {

						String entry       = (String)serviceList.get(n);
						String decodedName = XmlHtmlHandler.decodeXml(entry);
						// Stored URIs are XML-decoded, then shown in short form; other methods
						// convert the selection back with Handle.toFull.
						jComboBoxService.addItem(Handle.toShort(decodedName));

					}
				}

				// All boxes are removed before the selected group's messages are replayed.
				jPanelNextMessage.removeAll();

				HashMap messages = (HashMap)messageBoardBook.getMessageGroups().get(groupName);

				if (messages != null) {

					// Sort messages by timestamp ascending.
					ArrayList entryList = new ArrayList(messages.values());
					ArrayList messageList = new ArrayList();
					while(!entryList.isEmpty()) {
						int index = -1;
						long time = Long.MAX_VALUE;
						for (int n=0; n<entryList.size(); n++) {
							WebAddressEntry nextEntry = (WebAddressEntry)entryList.get(n);
							if (nextEntry.timestamp < time) {
								time = nextEntry.timestamp;
								index = n;
							}
						}

						if (index >= 0) {
							messageList.add((WebAddressEntry)entryList.get(index));
							entryList.remove(index);
						}
					}

					for (int n=0; n<messageList.size(); n++) {
						// Each entry goes through addMessageBox, which re-puts it in the group map
						// and sends it to the service interface; the loop walks the sorted copy,
						// so those puts do not disturb it.
						addMessageBox((WebAddressEntry)messageList.get(n));
					}

				}
			}

		}
		catch (Exception e) {
			dialogMessage(this, "Error updating the services list.", "Services List Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "updateServicesList", null, e);
		}
	}

	private void updateServiceDetails()
	{
		try {
			jTextFieldServerPassword.setText("");
			jTextFieldServicePassword.setText("");

			String serviceName = (String)jComboBoxService.getSelectedItem();
			if (serviceName != null && !serviceName.equals("")) {

				// The address book is keyed by the XML string of the full handle, so the short
				// combo text is expanded before lookup.
				String serviceUri = XmlHandler.xmlToString(Handle.toFull(serviceName));

				AddressInfo addressInfo = messageBoardBook.getAddressBook().getAddress(serviceUri);
				if (addressInfo == null)
					addressInfo = new AddressInfo();

				if (addressInfo != null) {

					jTextFieldServerPassword.setText(addressInfo.serverPassword);
					jTextFieldServicePassword.setText(addressInfo.servicePassword);

				}
			}
		}
		catch (Exception e) {
			dialogMessage(this, "Error updating the service details", "Service Details Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "updateServiceDetails", null, e);
		}
	}

	public void saveMessageBook() 
	{
		try {

			// Make sure this address is in book.
			String groupName = (String)jComboBoxGroup.getSelectedItem();
			if (groupName != null && !groupName.equals("")) {
				ArrayList groupAddresses = messageBoardBook.getAddressBook().getGroupAddresses(groupName);
				if (!groupAddresses.contains(thisServiceUri)) {
					groupAddresses.add(thisServiceUri);
				}
			}

			MessageBoardParser serializer = new MessageBoardParser(uriKey);
			// The book is pruned before it is written to the file.
			messageBoardBook.getAddressBook().removeNoAttachedAddresses();
			serializer.writeToFile(messageBoardBook);

		}
		catch (Exception e) {
			dialogMessage(this, "Error saving the message book details", "Save Book Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "saveMessageBook", null, e);
		}
	}


	public void setMessageBook(MessageBoardBook messageBoardBook)
	{
		// Only the reference changes; the combos, message area and service interface are not
		// refreshed here.
		this.messageBoardBook = messageBoardBook;
	}

	public MessageBoardBook getMessageBook()
	{
		return messageBoardBook;
	}

	public void setDropFile(String filePath) 
	{
		try {
			// Only files FileObject recognises are posted; any other drop is ignored without a
			// message.
			if (FileObject.isKnownFile(filePath)) {
				createAddMessageBox(FileObject.getFileType(filePath), filePath);
			}

		}
		catch (Exception e) {
			dialogMessage(this, "Error setting the drop file path", "Drop File Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "setDropFile", null, e);
		}
	}


	/**
	 * Metod: dialogMessage
	 *
	 * Desc:  Show dialog message.
	 *
	 * Input: parent       The parent component.<br>
	 * Input: message      The information.<br>
	 * Input: title        The title.<br>
	 * Input: messageType  The type of dialog. (JOptionPane.ERROR_MESSAGE, JOptionPane.INFORMATION_MESSAGE, JOptionPane.WARNING_MESSAGE)<br>
	 *
	 * Output:  None
	 *
	 */
	protected void dialogMessage(Component parent, Object message, String title, int messageType) {

		// Any exception from showing the dialog is swallowed, so reporting an error never throws
		// out of a caller's catch block.
		try {
			JOptionPane.showMessageDialog(parent, message, title, messageType);
		}
		catch ( Exception e ) {}
	}

	
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
    	jPanelConfig = new JPanel();
        jLabelGroup = new JLabel();
        jComboBoxGroup = new JComboBox();
        jButtonNewGroup = new JButton();
        jButtonDeleteGroup = new JButton();
        jLabelService = new JLabel();
        jComboBoxService = new JComboBox();
        jTextFieldServerPassword = new JTextField();
        jTextFieldServicePassword = new JTextField();
        jLabelServerPassword = new JLabel();
        jLabelServicePassword = new JLabel();
        jButtonAddService = new JButton();
        jButtonRemoveService = new JButton();
        jButtonConnect = new JButton();
        jButtonFindAddress = new JButton();
        jPanelMessageDisplay = new JPanel();
        jPanelConctrol = new JPanel();
        jScrollPaneText = new JScrollPane();
        jTextAreaText = new JTextArea();
        jButtonAddText = new JButton();
        jButtonExit = new JButton();
        jLabelDropArea = new JLabel();

        // Closing disposes only this window rather than ending the application.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Fixed size, so the message box widths computed from the scroll pane stay valid.
        setResizable(false);
        jPanelConfig.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
        jLabelGroup.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelGroup.setText("Group name:");

        // Editable so a new group name can be typed and then created with the New button.
        jComboBoxGroup.setEditable(true);
        // Fires on user choice and on programmatic selection changes, both of which rebuild the
        // group view.
        jComboBoxGroup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBoxGroupActionPerformed(evt);
            }
        });

        jButtonNewGroup.setText("New");
        jButtonNewGroup.setPreferredSize(new Dimension(75, 20));
        jButtonNewGroup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonNewGroupActionPerformed(evt);
            }
        });

        jButtonDeleteGroup.setText("Delete");
        jButtonDeleteGroup.setPreferredSize(new Dimension(75, 20));
        jButtonDeleteGroup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonDeleteGroupActionPerformed(evt);
            }
        });

        jLabelService.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelService.setText("Service:");

        // Editable so a service address can be typed and then added with the Add button.
        jComboBoxService.setEditable(true);
        jComboBoxService.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBoxServiceActionPerformed(evt);
            }
        });

        jLabelServerPassword.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelServerPassword.setText("Server Pswd:");

        jLabelServicePassword.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelServicePassword.setText("Service Pswd:");

        jButtonAddService.setText("Add");
        jButtonAddService.setPreferredSize(new Dimension(75, 20));
        jButtonAddService.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonAddServiceActionPerformed(evt);
            }
        });

        jButtonRemoveService.setText("Remove");
        jButtonRemoveService.setPreferredSize(new Dimension(75, 20));
        jButtonRemoveService.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonRemoveServiceActionPerformed(evt);
            }
        });

        jButtonConnect.setText("Connect");
        jButtonConnect.setToolTipText("Connect to the group.");
        jButtonConnect.setPreferredSize(new Dimension(75, 20));
        jButtonConnect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonConnectActionPerformed(evt);
            }
        });

        jButtonFindAddress.setText("Find Address");
        jButtonFindAddress.setToolTipText("Find an address to connect with.");
        jButtonFindAddress.setPreferredSize(new Dimension(75, 20));
        jButtonFindAddress.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonFindAddressActionPerformed(evt);
            }
        });

        // Three columns: right-aligned labels, the group and service combos with the two password
        // fields, then the group, address, find and connect buttons.
        GroupLayout jPanelConfigLayout = new GroupLayout(jPanelConfig);
        jPanelConfig.setLayout(jPanelConfigLayout);
        jPanelConfigLayout.setHorizontalGroup(
            jPanelConfigLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelConfigLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelConfigLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabelServicePassword, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelServerPassword, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelService, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelGroup, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 76, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelConfigLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jTextFieldServicePassword, GroupLayout.DEFAULT_SIZE, 314, Short.MAX_VALUE)
                    .addComponent(jTextFieldServerPassword, GroupLayout.DEFAULT_SIZE, 314, Short.MAX_VALUE)
                    .addComponent(jComboBoxService, 0, 314, Short.MAX_VALUE)
                    .addComponent(jComboBoxGroup, 0, 314, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelConfigLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanelConfigLayout.createSequentialGroup()
                        .addComponent(jButtonNewGroup, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonDeleteGroup, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelConfigLayout.createSequentialGroup()
                        .addComponent(jButtonAddService, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonRemoveService, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jButtonFindAddress, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButtonConnect, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanelConfigLayout.setVerticalGroup(
            jPanelConfigLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelConfigLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelConfigLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelGroup)
                    .addComponent(jComboBoxGroup, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonDeleteGroup, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonNewGroup, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelConfigLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelService)
                    .addComponent(jComboBoxService, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonAddService, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonRemoveService, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelConfigLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldServerPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelServerPassword)
                    .addComponent(jButtonFindAddress, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelConfigLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldServicePassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelServicePassword)
                    .addComponent(jButtonConnect, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanelMessageDisplay.setAutoscrolls(true);

        // The display panel's layout only reserves a 578 by 332 area; the scroll pane added in
        // initialise fills it.
        GroupLayout jPanelMessageDisplayLayout = new GroupLayout(jPanelMessageDisplay);
        jPanelMessageDisplay.setLayout(jPanelMessageDisplayLayout);
        jPanelMessageDisplayLayout.setHorizontalGroup(
            jPanelMessageDisplayLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 578, Short.MAX_VALUE)
        );
        jPanelMessageDisplayLayout.setVerticalGroup(
            jPanelMessageDisplayLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 332, Short.MAX_VALUE)
        );

        jTextAreaText.setColumns(3);
        jTextAreaText.setFont(new Font("Arial", 0, 12));
        jTextAreaText.setRows(3);
        jScrollPaneText.setViewportView(jTextAreaText);

        // Button icons come from the classpath, next to this class's package.
        jButtonAddText.setIcon(new ImageIcon(getClass().getResource("/org/calvelin/service/gui/resources/add_32.png")));
        jButtonAddText.setToolTipText("Add Text");
        jButtonAddText.setPreferredSize(new Dimension(50, 40));
        jButtonAddText.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonAddTextActionPerformed(evt);
            }
        });

        jButtonExit.setIcon(new ImageIcon(getClass().getResource("/org/calvelin/service/gui/resources/exit_32.png")));
        jButtonExit.setToolTipText("Exit");
        jButtonExit.setPreferredSize(new Dimension(50, 40));
        jButtonExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonExitActionPerformed(evt);
            }
        });

        // Large grey "Drop" label with a rounded border, marking where files can be dropped.
        jLabelDropArea.setFont(new Font("Tahoma", 1, 30));
        jLabelDropArea.setForeground(new Color(153, 153, 153));
        jLabelDropArea.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelDropArea.setText("Drop");
        jLabelDropArea.setBorder(new LineBorder(new Color(102, 102, 102), 2, true));

        // Drop label on the left, the text area on the right with the add and exit buttons below
        // it.
        GroupLayout jPanelConctrolLayout = new GroupLayout(jPanelConctrol);
        jPanelConctrol.setLayout(jPanelConctrolLayout);
        jPanelConctrolLayout.setHorizontalGroup(
            jPanelConctrolLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelConctrolLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelDropArea, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(jPanelConctrolLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelConctrolLayout.createSequentialGroup()
                        .addComponent(jButtonAddText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 336, Short.MAX_VALUE)
                        .addComponent(jButtonExit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPaneText, GroupLayout.DEFAULT_SIZE, 436, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanelConctrolLayout.setVerticalGroup(
            jPanelConctrolLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelConctrolLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelConctrolLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelConctrolLayout.createSequentialGroup()
                        .addComponent(jScrollPaneText)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanelConctrolLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(jButtonExit, GroupLayout.DEFAULT_SIZE, 41, Short.MAX_VALUE)
                            .addComponent(jButtonAddText, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addComponent(jLabelDropArea, GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The content pane stacks the config panel, the message display and the control panel from
        // top to bottom.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanelConctrol, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanelMessageDisplay, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanelConfig, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jPanelConfig, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelMessageDisplay, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelConctrol, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // Sizes the window to the preferred sizes of its parts; being non-resizable, it keeps that
        // size.
        pack();
    }

    private void jButtonExitActionPerformed(ActionEvent evt) {
    	// Only closes this window, the same as the close box.
    	dispose();
    }
    
    private void jButtonAddTextActionPerformed(ActionEvent evt) {
    	// Surrounding whitespace is trimmed before the text is posted.
    	createAddMessageBox(TypeConst.STRING, jTextAreaText.getText().trim());
    }
    
    private void jComboBoxGroupActionPerformed(ActionEvent evt) {
    	// Rebuilds the service list and replays the messages for the newly selected group.
    	updateServiceMessagesList();
    }
    
    private void jComboBoxServiceActionPerformed(ActionEvent evt) {
    	// Fills the password fields from the selected service's stored record.
    	updateServiceDetails();
    }
    
    private void jButtonNewGroupActionPerformed(ActionEvent evt) {
    	// Creates the group named in the editable combo.
    	addNewGroup();
    }
    
    private void jButtonDeleteGroupActionPerformed(ActionEvent evt) {
    	// Deletes the selected group from the book and the combo.
    	removeGroup();
    }
    
    private void jButtonAddServiceActionPerformed(ActionEvent evt) {
    	// Stores the typed service address and passwords as a member of the selected group.
    	addNewAddress();
    }
    
    private void jButtonRemoveServiceActionPerformed(ActionEvent evt) {
    	// Removes the selected service from the selected group only.
    	removeAddress();
    }
    
    private void jButtonConnectActionPerformed(ActionEvent evt) {
    	// Joins the group through the selected service and starts the session.
    	connectToGroup();
    }
    
    private void jButtonFindAddressActionPerformed(ActionEvent evt) {
    	// Searches the group's stored members for one that can be joined.
    	findConnection();
    }
    
    
}
