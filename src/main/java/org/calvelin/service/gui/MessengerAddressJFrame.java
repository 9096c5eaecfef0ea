/*
 * Lets the user add or update entries in an address book and create named groups, then saves the
 * whole book to the address book file. The constructor builds the widgets, stores the parent
 * window and the book, and fills the user and group combo boxes from the book. Picking a user name
 * fills the server URL, password and image fields from the stored entry. Picking a group lists its
 * members. The add actions change the in-memory book, rewrite the file, ask the parent window to
 * refresh, and then update this form's combo boxes.
 */
package org.calvelin.service.gui;

import java.awt.Toolkit;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.calvelin.service.model.AddressBook;
import org.calvelin.service.model.AddressInfo;
import org.calvelin.service.parser.AddressBookParser;
import org.calvelin.service.util.ServicesConst;

public class MessengerAddressJFrame extends javax.swing.JFrame {
	/**
	 * One logger is shared by all instances, and the static block turns its debug output off once,
	 * when the class loads.
	 */
	private static Logger _logger = LoggerHandler.getLogger(MessengerAddressJFrame.class.getName());
	static { _logger.setDebug(false); }

	/**
	 * The shared book that every action reads and changes; the add actions write the whole of it
	 * to disk after each change.
	 */
	private AddressBook _addressBook;
	/**
	 * The window to tell after each saved change, through updateAddressBook with the service id
	 * last read from the user combo box.
	 */
	private MessageServiceJFrame _parentGui;
	
    private javax.swing.JButton jButtonAdd;
    private javax.swing.JButton jButtonAddGroup;
    private javax.swing.JButton jButtonBrowse;
    private javax.swing.JButton jButtonExit;
    /**
     * Editable group combo box; its action listener refreshes the member list, and a typed name
     * counts as the selection for both add actions.
     */
    private javax.swing.JComboBox jComboBoxGroup;
    /**
     * Read-only list showing the members of the group currently chosen in the group combo box.
     */
    private javax.swing.JComboBox jComboBoxGroupNames;
    /**
     * Editable user-name combo box; each action on it reloads the detail fields for the chosen
     * name.
     */
    private javax.swing.JComboBox jComboBoxUserID;
    private javax.swing.JLabel jLabelGroup;
    private javax.swing.JLabel jLabelGroupIDs;
    private javax.swing.JLabel jLabelImage;
    private javax.swing.JLabel jLabelServerPassword;
    private javax.swing.JLabel jLabelServicePassword;
    private javax.swing.JLabel jLabelUserAddress;
    private javax.swing.JLabel jLabelUserID;
    private javax.swing.JPanel jPanelAddresses;
    private javax.swing.JPanel jPanelButtons;
    private javax.swing.JTextField jTextFieldImage;
    private javax.swing.JTextField jTextFieldServerPassword;
    private javax.swing.JTextField jTextFieldServicePassword;
    private javax.swing.JTextField jTextFieldUserAddress;
    
    /**
     * The fields must be assigned before initialise runs, because filling the combo boxes there
     * fires their action listeners, and those read _addressBook.
     */
    public MessengerAddressJFrame(MessageServiceJFrame parentGui, AddressBook addressBook)
    {
    	initComponents();
    	_parentGui = parentGui;
    	_addressBook = addressBook;
    	initialise();
    }
    
    /**
     * Swaps the design-time combo models for empty ones, then loads sorted user and group names
     * from the book.
     */
    private void initialise()
    {
    	// The icon is loaded by a relative file path, so it resolves against the process's working
    	// directory.
    	setIconImage(Toolkit.getDefaultToolkit().createImage("resources/iconMessage.png"));

    	jComboBoxUserID.setModel(new DefaultComboBoxModel());
    	jComboBoxGroup.setModel(new DefaultComboBoxModel());
    	jComboBoxGroupNames.setModel(new DefaultComboBoxModel());
        // Clears any items still left in the models so that only names from the book are added
        // below.
        jComboBoxUserID.removeAllItems(); jComboBoxGroup.removeAllItems(); jComboBoxGroupNames.removeAllItems();
        
        // Add to user name list
        DefaultComboBoxModel userIdModel = (DefaultComboBoxModel)jComboBoxUserID.getModel();
    	ArrayList addressNames = _addressBook.getAddressNames();
    	// Sorts the list returned by the book in place, so the names appear in natural String
    	// order, for example "Bob" before "alice" because capitals sort first.
    	Collections.sort(addressNames);
        // When the first name goes into the empty model, the model selects it and the combo box
        // fires its action event. The form then opens showing that entry's details.
        for (int i = 0; i < addressNames.size(); i++)
            userIdModel.addElement((String)addressNames.get(i));

        // Add to group name list
        DefaultComboBoxModel groupModel = (DefaultComboBoxModel)jComboBoxGroup.getModel();
        // "None" is the first entry and becomes the default selection; addAddress and
        // updateGroupDetails treat it as meaning no group.
        groupModel.addElement("None");
    	ArrayList groupNames = _addressBook.getGroupNames();
    	Collections.sort(groupNames);
        for (int i = 0; i < groupNames.size(); i++)
            groupModel.addElement((String)groupNames.get(i));
    }

    /**
     * Preselects a user by name. Empty strings and group names are ignored, and a selection change
     * fires updateAddressDetails to fill the fields.
     */
    public void setAddress(String address)
    {
    	if ((address != null) && (!address.equals("")) && (!_addressBook.isGroup(address)))
        	jComboBoxUserID.setSelectedItem(address);    		
    }
    
    /**
     * Saves the typed user name and field values as an entry, asking first before it overwrites an
     * existing user. It can also add the user to the chosen group. Validation stops the flow with
     * a message, and any other exception, including a failed file write, ends in the outer catch's
     * error dialog and log.
     */
    private void addAddress()
    {
    	try
    	{
    		// Both combo boxes are editable, so the selected item is whatever text the user typed
    		// or picked, trimmed of surrounding spaces.
    		String serviceId = ((String)jComboBoxUserID.getSelectedItem()).trim();
    		String groupName = ((String)jComboBoxGroup.getSelectedItem()).trim();
    	    if ((serviceId != null) && (!serviceId.equals("")))
			{
    	    	int confirmResult = JOptionPane.YES_OPTION;
    	    	// A new name skips the overwrite prompt because confirmResult is already YES. An
    	    	// existing name proceeds only if the user answers Yes.
    	    	if (_addressBook.isUserName(serviceId))
    	    	    confirmResult = JOptionPane.showConfirmDialog(this, "Add or update the address details for " 
    			    		+ serviceId + "?\n",  "Change Address Details", 
    			    		JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    		    
        	    if (confirmResult == JOptionPane.YES_OPTION)
        	    {
        	    	// Stays NO unless a real group is chosen and the user agrees, so picking
        	    	// "None" or leaving the group blank never touches group membership.
        	    	int groupResult = JOptionPane.NO_OPTION;
                    if ((groupName != null) && (!groupName.equals("")) && (!groupName.equals("None")))
                    {
                        groupResult = JOptionPane.showConfirmDialog(this, "Also add user to group " 
                    		    + groupName + "?\n",  "Change Group Details", 
                    		    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                    }

        	    	// All four fields are trimmed before use, so a field holding only spaces
        	    	// counts as empty in the checks below.
        	    	String servicePassword = jTextFieldServicePassword.getText().trim();
        	    	String serverUrl = jTextFieldUserAddress.getText().trim();
        	    	String serverPassword = jTextFieldServerPassword.getText().trim();
        	    	String imagePath = jTextFieldImage.getText().trim();
        	    	
                    // The server URL is required, and an empty one returns before anything is
                    // saved or the book is changed.
                    if ((serverUrl == null) || (serverUrl.equals("")))
            	    {
        	                JOptionPane.showMessageDialog(this, "The server URL field is empty, please enter an IP address.", 
        	                	"Add Address Error", JOptionPane.INFORMATION_MESSAGE);
        	                return;
        			}

                    try
                    {
                        // The URL is built only to check its syntax; only that failure lands in the
                        // catch below as a bad URL format. A failed save or parent update goes to
                        // the outer catch, which shows and logs it.
                        new URL(serverUrl);
                        
                        // An empty service password is replaced by "anon", and the user is told of
                        // the substitution; the server password below follows the same rule.
                        if ((servicePassword == null) || (servicePassword.equals("")))
                        { 	servicePassword = "anon";
                            JOptionPane.showMessageDialog(this, "The service password has been set to the default 'anon' value.", 
                        	    "Default Password", JOptionPane.INFORMATION_MESSAGE);
                        }
                        
                        if ((serverPassword == null) || (serverPassword.equals("")))
                        {   serverPassword = "anon";
                            JOptionPane.showMessageDialog(this, "The server password has been set to the default 'anon' value.", 
            	                "Default Password", JOptionPane.INFORMATION_MESSAGE);    
                        }
                    		
                    	// Builds the entry stored under the service id. The service id is also the
                    	// key for addAddress, so saving an existing name replaces its details.
                    	AddressInfo info = new AddressInfo();
                    	info.serviceID = serviceId;
                    	info.servicePassword = servicePassword;
                    	info.serverURL = serverUrl;
                    	info.serverPassword = serverPassword;
                        // The image path is set only when the field is non-empty; otherwise the
                        // entry keeps AddressInfo's own default.
                        if(!imagePath.equals(""))
                    	    info.imagePath = imagePath;
                    	
                    	_addressBook.addAddress(info.serviceID, info);
                        // Group membership changes only when the user agreed earlier. The member
                        // list is then refreshed so the new member shows at once.
                        if (groupResult == JOptionPane.YES_OPTION)
                        {
                            _addressBook.addToGroup(groupName, serviceId);
                            updateGroupDetails();
                        }

                        // Rewrites the address book file from the whole in-memory book, after the
                        // address and any group change have been applied.
                        new AddressBookParser(false, ServicesConst.MSADDRESSBOOKFILE).writeToFile(_addressBook);
            		    _parentGui.updateAddressBook(serviceId);
            		    
                	    DefaultComboBoxModel model = (DefaultComboBoxModel)jComboBoxUserID.getModel();
                	    // Adds a newly typed name to the list only if it is missing, so updating
                	    // an existing user does not create a duplicate entry.
                	    if(model.getIndexOf(serviceId) < 0)
                		    model.addElement(serviceId);

                        // Selecting the saved name fires updateAddressDetails, which reloads the
                        // fields from the stored entry, including any "anon" defaults filled in
                        // above.
                        jComboBoxUserID.setSelectedItem(serviceId);
                        JOptionPane.showMessageDialog(this, "The new address has been added to your address book.", 
                    	    "Add Address", JOptionPane.INFORMATION_MESSAGE);
                    }
                    catch(MalformedURLException e)
                    {
                        JOptionPane.showMessageDialog(this, "The server URL format is incorrect, please check this.", 
        	                	"Add Address Error", JOptionPane.INFORMATION_MESSAGE);
                    }
        	    }
			}
            else
            {
                // Reached when the user name is blank after trimming.
                JOptionPane.showMessageDialog(this, "Please enter a unique name for the user.", 
            	    "Add Address Error", JOptionPane.INFORMATION_MESSAGE);
            }	
        }
        catch(Exception e)
        {
            // Catches any failure from the prompts, the book, the file write or the parent
            // refresh, shows its message, and logs it.
            JOptionPane.showMessageDialog(this, "Error: could not change the address to the book: " 
        		    + e.getMessage(), "Add Address Error",
            	    JOptionPane.ERROR_MESSAGE);
            LoggerHandler.logMessage(_logger, "Error", "addAddress", e.getMessage());
        }
    }

    /**
     * Creates a new, empty-named group from the text in the group combo box after the user
     * confirms. It then saves the book, refreshes the parent and adds the group to the list. An
     * existing group name only gets a message.
     */
    private void addGroup()
    {
    	try
    	{
    		// The user ID is read only to pass to the parent refresh, so no user name need be
    		// selected.
    		String serviceId = (String)jComboBoxUserID.getSelectedItem();
    		// Trimmed text of the group combo box, either typed or picked; "None" is not excluded
    		// here.
    		String groupName = ((String)jComboBoxGroup.getSelectedItem()).trim();
            if ((groupName != null) && (!groupName.equals("")))
    	    {
            	int result = JOptionPane.NO_OPTION;
            	// result stays NO when the group already exists, so the block below is skipped and
            	// nothing is saved.
            	if (!_addressBook.isGroup(groupName))
        	    	result = JOptionPane.showConfirmDialog(this, "Add new group " 
                		    + groupName + "?\n",  "Add Group Details", 
                		    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            	else
            	{
            	    JOptionPane.showMessageDialog(this, "The group already exists.", 
                	    "Add Group Error", JOptionPane.INFORMATION_MESSAGE);
            	}

                if (result == JOptionPane.YES_OPTION)
                {
                	// The new group is added to the in-memory book before the file write, so the
                	// saved file already includes it.
                	_addressBook.addGroup(groupName);
                    // Selecting the group fires updateGroupDetails, so the member list shows
                    // whatever the book holds for the new group.
                    jComboBoxGroup.setSelectedItem(groupName);

                    // Same full rewrite of the address book file as in addAddress.
                    new AddressBookParser(false, ServicesConst.MSADDRESSBOOKFILE).writeToFile(_addressBook);
        		    _parentGui.updateAddressBook(serviceId);

            	    DefaultComboBoxModel model = (DefaultComboBoxModel)jComboBoxGroup.getModel();
            	    // The typed name is added to the combo list only when it is not already there,
            	    // and it is selected again afterwards.
            	    if(model.getIndexOf(groupName) < 0)
            		    model.addElement(groupName);

                    jComboBoxGroup.setSelectedItem(groupName);
                    JOptionPane.showMessageDialog(this, "The new group has been added to your address book.", 
                	    "Add Group", JOptionPane.INFORMATION_MESSAGE);
                }
    	    }
            else
            {
                // Shown when the group combo box holds only blank text.
                JOptionPane.showMessageDialog(this, "Please enter a unique group name.", 
                	"Add Group Error", JOptionPane.INFORMATION_MESSAGE);
            }	
        }
        catch(Exception e)
        {
            // Any failure from the book, the file write or the parent refresh is shown to the user
            // and logged.
            JOptionPane.showMessageDialog(this, "Error: could not change the address to the book: " 
            	    + e.getMessage(), "Add Address Error",
            	    JOptionPane.ERROR_MESSAGE);
            LoggerHandler.logMessage(_logger, "Error", "addAddress", e.getMessage());
        }
    }
    
    /**
     * Puts the absolute path of a chosen file into the image field; a cancelled chooser leaves the
     * field unchanged.
     */
    private void browseImageFile()
    {
    	try
    	{
            // browseFilePath catches its own exceptions and returns null, so the null check also
            // covers a failed dialog.
            File file = browseFilePath();
            if (file != null)
        		jTextFieldImage.setText(file.getAbsolutePath());
    	}
    	catch(Exception e)
    	{
            JOptionPane.showMessageDialog(null, "Error: could not add the image file: " 
                	    + e.getMessage(), "Browse Image File Error",
                	    JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(_logger, "Error", "browseImageFile", null, e);
    	}
    }
    
    /**
     * Copies the stored entry for the selected user into the detail fields. Names that are blank,
     * belong to a group or are not found leave the fields as they are, so a newly typed name
     * starts from the current values.
     */
    public void updateAddressDetails()
    {
    	String selectedItem = (String)jComboBoxUserID.getSelectedItem();
    	if ((selectedItem != null) && (!selectedItem.equals("")) && (!_addressBook.isGroup(selectedItem)))
    	{
        	AddressInfo addressInfo = _addressBook.getAddress(selectedItem);
        	if (addressInfo != null)
        	{
        		jTextFieldUserAddress.setText(addressInfo.serverURL);
        		jTextFieldServicePassword.setText(addressInfo.servicePassword);
        		jTextFieldServerPassword.setText(addressInfo.serverPassword);
        		// A missing image path clears the field, so a previous user's path does not carry
        		// over.
        		if (addressInfo.imagePath != null)
        		    jTextFieldImage.setText(addressInfo.imagePath);
        		else
        		    jTextFieldImage.setText("");
        	}
    	}
    }

    /**
     * Rebuilds the member list for the chosen group, sorted by name. "None", blank text or a group
     * the book returns null for leave the list empty.
     */
    public void updateGroupDetails()
    {
    	DefaultComboBoxModel model = (DefaultComboBoxModel)jComboBoxGroupNames.getModel();
        // The list is cleared first, so leftover members are removed even when no group is chosen.
        jComboBoxGroupNames.removeAllItems();
        
        // Reads the group combo box directly, so a typed group name is looked up as soon as the
        // combo fires its action.
        String groupName = ((String)jComboBoxGroup.getSelectedItem()).trim();
    	if ((groupName != null) && (!groupName.equals("")) && (!groupName.equals("None")))
    	{
	    	ArrayList addressNames = _addressBook.getGroupAddresses(groupName);
	    	if (addressNames != null)
	    	{
	        	// Sorts the member list returned by the book in place before it is shown.
	        	Collections.sort(addressNames);
	            for (int i = 0; i < addressNames.size(); i++)
	                model.addElement((String)addressNames.get(i));
	    	}
    	}
    }
    
    /**
     * Opens a file chooser in the image directory and returns the chosen file. It returns null if
     * the user cancels or the dialog throws.
     */
    public File browseFilePath()
    {
    	File file = null;
        try
        {
            JFileChooser fc = new JFileChooser(ServicesConst.IMAGEDIR);
            // A null parent means the dialog is not tied to this window.
            int returnVal = fc.showOpenDialog(null);
            if (returnVal == JFileChooser.APPROVE_OPTION) 
                file = fc.getSelectedFile();
        }
        catch(Exception e)
        {
        	JOptionPane.showMessageDialog(null, "Error: could not browse for a file: " 
                + e.getMessage(), "Browse File Error",
                JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(_logger, "Error", "browseFilePath", null, e);
        }
        // Stays null unless the user approved a selection.
        return file;
    }
    
    /**
     * Disposing releases the window, the same as closing it with the title bar, because the
     * default close operation is dispose.
     */
    private void closeForm()
    {
    	dispose();
    }
    
    /**
     * Creates the widgets, sets their labels and defaults, connects each button and the two
     * editable combo boxes to their handlers, and lays out an address panel above a panel holding
     * the Close button.
     */
    private void initComponents() {
        jPanelAddresses = new javax.swing.JPanel();
        jLabelUserID = new javax.swing.JLabel();
        jLabelUserAddress = new javax.swing.JLabel();
        jTextFieldUserAddress = new javax.swing.JTextField();
        jTextFieldServicePassword = new javax.swing.JTextField();
        jLabelServicePassword = new javax.swing.JLabel();
        jTextFieldServerPassword = new javax.swing.JTextField();
        jLabelServerPassword = new javax.swing.JLabel();
        jComboBoxGroup = new javax.swing.JComboBox();
        jLabelGroup = new javax.swing.JLabel();
        jComboBoxUserID = new javax.swing.JComboBox();
        jComboBoxGroupNames = new javax.swing.JComboBox();
        jLabelGroupIDs = new javax.swing.JLabel();
        jButtonAdd = new javax.swing.JButton();
        jButtonAddGroup = new javax.swing.JButton();
        jTextFieldImage = new javax.swing.JTextField();
        jButtonBrowse = new javax.swing.JButton();
        jLabelImage = new javax.swing.JLabel();
        jPanelButtons = new javax.swing.JPanel();
        jButtonExit = new javax.swing.JButton();

        // Closing the frame disposes only this window, not the application.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Address Book");
        setResizable(false);
        jLabelUserID.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabelUserID.setText("User name:");

        jLabelUserAddress.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabelUserAddress.setText("Server IP:");

        // Default URL shown before any user is selected; selecting a stored user replaces it.
        jTextFieldUserAddress.setText("http://192.168.1.1:8888");

        // The password fields start as "anon", the same value addAddress substitutes when a field
        // is left empty.
        jTextFieldServicePassword.setText("anon");

        jLabelServicePassword.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabelServicePassword.setText("Password:");

        jTextFieldServerPassword.setText("anon");

        jLabelServerPassword.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabelServerPassword.setText("Server password:");

        // Editable so the user can type a new group name for addGroup, or a name to look up.
        jComboBoxGroup.setEditable(true);
        // These items are replaced with an empty model in initialise before the window is shown.
        jComboBoxGroup.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxGroup.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxGroupActionPerformed(evt);
            }
        });

        jLabelGroup.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelGroup.setText("Group:");

        // Editable so new user names can be typed as well as chosen from the list.
        jComboBoxUserID.setEditable(true);
        jComboBoxUserID.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxUserID.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxUserIDActionPerformed(evt);
            }
        });

        // Not made editable, because this list only shows the members of the chosen group.
        jComboBoxGroupNames.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        jLabelGroupIDs.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelGroupIDs.setText("Names:");

        jButtonAdd.setText("Add Address");
        jButtonAdd.setMargin(new java.awt.Insets(2, 3, 2, 3));
        jButtonAdd.setPreferredSize(new java.awt.Dimension(100, 20));
        jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddActionPerformed(evt);
            }
        });

        jButtonAddGroup.setText("Add Group");
        jButtonAddGroup.setMargin(new java.awt.Insets(2, 3, 2, 3));
        jButtonAddGroup.setMaximumSize(new java.awt.Dimension(83, 20));
        jButtonAddGroup.setMinimumSize(new java.awt.Dimension(83, 20));
        jButtonAddGroup.setPreferredSize(new java.awt.Dimension(100, 20));
        jButtonAddGroup.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddGroupActionPerformed(evt);
            }
        });

        jButtonBrowse.setText("Browse");
        jButtonBrowse.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jButtonBrowse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonBrowseActionPerformed(evt);
            }
        });

        jLabelImage.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabelImage.setText("Image file:");

        // Horizontal layout: a right-aligned label column at least 90 pixels wide, next to a field
        // column of 402 pixels, with the image field and Browse button sharing one row.
        GroupLayout jPanelAddressesLayout = new GroupLayout(jPanelAddresses);
        jPanelAddresses.setLayout(jPanelAddressesLayout);
        jPanelAddressesLayout.setHorizontalGroup(
            jPanelAddressesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelAddressesLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelAddressesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelAddressesLayout.createSequentialGroup()
                        .addGroup(jPanelAddressesLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(jLabelImage, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabelUserID, GroupLayout.DEFAULT_SIZE, 90, Short.MAX_VALUE)
                            .addComponent(jLabelServicePassword, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabelUserAddress, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabelServerPassword, GroupLayout.DEFAULT_SIZE, 90, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanelAddressesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jComboBoxUserID, 0, 402, Short.MAX_VALUE)
                            .addComponent(jTextFieldUserAddress, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 402, Short.MAX_VALUE)
                            .addComponent(jTextFieldServicePassword, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 402, Short.MAX_VALUE)
                            .addComponent(jTextFieldServerPassword, GroupLayout.DEFAULT_SIZE, 402, Short.MAX_VALUE)
                            .addGroup(GroupLayout.Alignment.TRAILING, jPanelAddressesLayout.createSequentialGroup()
                                .addComponent(jTextFieldImage, GroupLayout.DEFAULT_SIZE, 323, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jButtonBrowse, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE))
                            .addComponent(jButtonAdd, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(jPanelAddressesLayout.createSequentialGroup()
                        .addGroup(jPanelAddressesLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabelGroupIDs, GroupLayout.DEFAULT_SIZE, 90, Short.MAX_VALUE)
                            .addComponent(jLabelGroup, GroupLayout.DEFAULT_SIZE, 90, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanelAddressesLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(jComboBoxGroupNames, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jComboBoxGroup, 0, 402, Short.MAX_VALUE)
                            .addComponent(jButtonAddGroup, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );
        // Vertical layout: the five address rows, then Add Address, then an 18-pixel gap before
        // the group rows and the Add Group button.
        jPanelAddressesLayout.setVerticalGroup(
            jPanelAddressesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelAddressesLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelAddressesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelUserID)
                    .addComponent(jComboBoxUserID, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelAddressesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldServicePassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelServicePassword))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelAddressesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelUserAddress)
                    .addComponent(jTextFieldUserAddress, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelAddressesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldServerPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelServerPassword))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelAddressesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldImage, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonBrowse, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelImage))
                .addGap(2, 2, 2)
                .addComponent(jButtonAdd, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(jPanelAddressesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jComboBoxGroup, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelGroup))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelAddressesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jComboBoxGroupNames, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelGroupIDs, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonAddGroup, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        jButtonExit.setText("Close");
        jButtonExit.setPreferredSize(new java.awt.Dimension(100, 20));
        jButtonExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonExitActionPerformed(evt);
            }
        });

        GroupLayout jPanelButtonsLayout = new GroupLayout(jPanelButtons);
        jPanelButtons.setLayout(jPanelButtonsLayout);
        jPanelButtonsLayout.setHorizontalGroup(
            jPanelButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanelButtonsLayout.createSequentialGroup()
                .addContainerGap(406, Short.MAX_VALUE)
                .addComponent(jButtonExit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanelButtonsLayout.setVerticalGroup(
            jPanelButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelButtonsLayout.createSequentialGroup()
                .addComponent(jButtonExit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The content pane stacks the address panel, which takes any extra height, above the
        // button panel, which keeps its preferred height.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanelAddresses, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanelButtons, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jPanelAddresses, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelButtons, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        // Sizes the frame to the preferred sizes of the layouts set above.
        pack();
    }
    private void jButtonExitActionPerformed(java.awt.event.ActionEvent evt) {
    	closeForm();
    }

    private void jButtonAddActionPerformed(java.awt.event.ActionEvent evt) {       
    	addAddress();    	
    }
    
    /**
     * Fires on any selection change, typed entry or programmatic setSelectedItem, so every such
     * change reloads the detail fields.
     */
    private void jComboBoxUserIDActionPerformed(java.awt.event.ActionEvent evt) {
    	updateAddressDetails();    	
    }
    
    /**
     * Fires on any change to the group selection, including the setSelectedItem calls in the add
     * actions and in initialise.
     */
    private void jComboBoxGroupActionPerformed(java.awt.event.ActionEvent evt) {      
    	updateGroupDetails();    	
    }
    
    private void jButtonAddGroupActionPerformed(java.awt.event.ActionEvent evt) {       
    	addGroup();
    }
    
    private void jButtonBrowseActionPerformed(java.awt.event.ActionEvent evt) {       
    	browseImageFile();
    }
}
