/*
 * Displays a local directory tree beside a remote directory tree served by a file service, and
 * moves files between the two. The constructor builds the widgets and then resets state, and
 * initialiseAndOpen must follow before any remote or address-book action, because it creates the
 * FileServiceInterface, loads the saved FsConfig, fills the address combos and shows the window.
 * Tree selection events drive navigation: each move rebuilds a tree model from a fresh listing,
 * and isInitialised makes the selection handlers ignore the events that the rebuild itself fires.
 * The remote listing is kept in dirList and fileList, which connect, navigation, display and
 * upload all read and replace. Drop targets on both trees hold listeners that refer back to this
 * frame, and a background thread polls for a downloaded file so the status label can report that
 * the copy has ended.
 */
package org.calvelin.service.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DropMode;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.jlog2.util.FileLoader;
import org.calvelin.def.gui.MainGuiDef;
import org.calvelin.def.gui.ServiceGuiDef;
import org.calvelin.service.DynamicJFrame;
import org.calvelin.service.control.FileServiceInterface;
import org.calvelin.service.model.AddressBook;
import org.calvelin.service.model.AddressInfo;
import org.calvelin.service.model.FsConfig;
import org.calvelin.service.parser.AddressBookParser;
import org.calvelin.service.parser.FileServiceParser;
import org.calvelin.service.util.ServicesConst;
import org.calvelin.util.Const;
import org.calvelin_xml.abs.Element;

/**
 * Frame for one file service, identified by the service id passed to initialiseAndOpen. Local
 * paths are absolute paths built with Const.DIRSEP. Remote paths are relative to the remote root,
 * and null stands for the root itself.
 */
public class FileServiceJFrame extends DynamicJFrame implements ServiceGuiDef {

    /**
     * One logger is shared by every instance of this frame, and the static block below turns off
     * its debug output.
     */
    private static Logger logger = LoggerHandler.getLogger(FileServiceJFrame.class.getName());
    
    static {
        logger.setDebug(false);
    }

    /**
     * Prefix placed in front of the remote path in the remote directory field; for example
     * currentRemoteDir "docs" is shown as "root::docs", and the root alone is shown as "root::".
     */
    private final static String REMOTEROOT = "root::";
    /**
     * Status label text set while a transfer is in progress.
     */
    private final static String COPYING = "Copying ...";
    /**
     * Status label text that marks a transfer as ended. It is set on success and on failure alike,
     * so it does not mean the transfer worked.
     */
    private final static String COPIED = "Copied";
    
    /**
     * Packet size handed to every download and upload call and written into the saved config; it
     * is a fixed value, not read from the UI.
     */
    public final static int PACKETSIZE = 100000;
    
    /**
     * Guard flag: false while a tree model is being rebuilt or a directory change is in progress.
     * The change handlers return at once when it is false, so the selection events fired by
     * swapping a tree model do not start a second navigation.
     */
    private boolean isInitialised;
    /**
     * Toggled by the connect button. When true, the address combos are locked and the button reads
     * "Change".
     */
    private boolean isConnected;
    /**
     * Floor of local navigation: parentLocalDirectory will not climb above it, and
     * displayLocalDirAndFile falls back to it when currentLocalDir is null.
     */
    private String defaultLocalRoot;
    /**
     * Absolute path of the local directory shown in the tree; null means "use defaultLocalRoot".
     */
    private String currentLocalDir;
    /**
     * Remote directory relative to the remote root, built as segments joined with Const.DIRSEP;
     * null means the root.
     */
    private String currentRemoteDir;
    /**
     * Directory names of the current remote directory, as returned by the service; redrawn by
     * displayRemoteDirAndFile and replaced on every remote fetch.
     */
    private ArrayList dirList;
    /**
     * File names of the current remote directory. changeRemoteDirectory uses this list to tell a
     * selected file from a selected directory.
     */
    private ArrayList fileList;
    private AddressBook addressBook;
    private FsConfig fsConfig;
    /**
     * Address book window, created on first use and then reused.
     */
    private FileServiceAddressJFrame addressBookGui;
    private FileServiceInterface serviceInterface;
    /**
     * The single download poller. Each call to checkFile interrupts the previous one before it
     * replaces this reference.
     */
    private Thread checkFileThread;

    /**
     * initComponents must run before initialise, because initialise sets models, renderers and
     * drop targets on the components it creates.
     */
    public FileServiceJFrame() throws Exception {
        initComponents();
        initialise();
    }
    
    /**
     * Puts the frame into its unconnected state: no current directories, empty address combos,
     * default credentials, leaf icons, a disabled remote tree and drop targets on both trees.
     */
    private void initialise() throws Exception {
        currentLocalDir = null;
        currentRemoteDir = null;
        checkFileThread = null;
        
        jLabelStatus.setText("");

        // Toolkit.createImage with a file name resolves the path against the working directory,
        // not the classpath.
        setIconImage(Toolkit.getDefaultToolkit().createImage("resources/iconFileService.png"));
        
        // Only a starting value; initialiseAndOpen later replaces it with the service's root
        // directory.
        defaultLocalRoot = ServicesConst.USERHOME;
        
        // Dynamic update model
        jComboBoxServerIP.setModel(new DefaultComboBoxModel());
        // The fresh models stay empty until resetAddressNames and updateFileServiceAddress fill
        // them, which removes the designer's placeholder items.
        jComboBoxServerIP.removeAllItems();
        jComboBoxServiceUUID.setModel(new DefaultComboBoxModel());
        jComboBoxServiceUUID.removeAllItems();
        // Default credential texts; updateAddressInfo replaces them when a stored address is
        // selected.
        jTextFieldServerPassword.setText("anon");
        jTextFieldServicePassword.setText("anon");
        jTextFieldServiceAdminKey.setText("anon");
        
        // Set the tree icons
        
        ImageIcon icon = new javax.swing.ImageIcon(Toolkit.getDefaultToolkit().createImage("resources/iconFileTransfer.gif"));
        
        // Each tree gets its own renderer instance. Only the leaf icon changes, so file nodes show
        // the transfer icon and directory nodes, which carry a filler child, keep the folder icon.
        if (icon != null) {
            DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
            renderer.setLeafIcon(icon);
            jTreeLocalDirectory.setCellRenderer(renderer);
            
            renderer = new DefaultTreeCellRenderer();
            renderer.setLeafIcon(icon);
            jTreeRemoteDirectory.setCellRenderer(renderer);
        }
        
        // The remote tree starts as a placeholder root and stays disabled until
        // connectRemoteServer succeeds.
        resetRemoteTreeModel();
        // Empty lists make displayRemoteDirAndFile treat the remote side as having nothing to
        // draw.
        dirList = new ArrayList();
        fileList = new ArrayList();
        
        FileListenerCopy copyListener = new FileListenerCopy(this);
        // A drop onto the local tree goes to the copy listener, and a drop onto the remote tree
        // (below) goes to the send listener. Each DropTarget attaches itself to its component, so
        // the local variables are not needed afterwards.
        DropTarget dropLocal = new DropTarget(jTreeLocalDirectory, copyListener);
        
        FileListenerSend sendListener = new FileListenerSend(this);
        DropTarget dropRemote = new DropTarget(jTreeRemoteDirectory, sendListener);
        
        // Set last, so that selection events fired while the models above are installed are
        // ignored by the change handlers.
        isInitialised = true;
        isConnected = false;
    }
    
    /**
     * Replaces the remote tree with a lone placeholder root and disables it. Used at start-up and
     * whenever the selected service changes.
     */
    private void resetRemoteTreeModel() {
        DefaultTreeModel model = new javax.swing.tree.DefaultTreeModel(new javax.swing.tree.DefaultMutableTreeNode("Directory List"));
        jTreeRemoteDirectory.setModel(model);
        jTreeRemoteDirectory.setEnabled(false);
    }
    
    /**
     * Binds the frame to one service and shows it. The order matters: the service interface must
     * exist before the address book is read and before setLocalRoot asks it to accept a saved
     * root. defaultLocalRoot is then read back from the service, so it reflects whatever root the
     * service holds after that call.
     */
    public void initialiseAndOpen(String serviceId, String serviceType, String servicePassword, 
            String adminKey, Element serviceHandle, String serverPassword, MainGuiDef mainGui) throws Exception {
        setTitle(serviceId);

        this.mainGui = mainGui;
        // All remote calls and root changes go through this interface, so every method that uses
        // serviceInterface needs this method to have run first.
        serviceInterface = new FileServiceInterface(this, serviceId, serviceType, servicePassword, adminKey);
        serviceInterface.setServiceDetails(serviceHandle, serverPassword);
        addressBook = serviceInterface.getAddressBook();
        
        // Process any saved config
        FileServiceParser parser = new FileServiceParser();
        // May return null when there is no saved config; every use below is guarded for that.
        fsConfig = parser.parsefromFile();
        
        if (fsConfig != null) {
            jCheckBoxAsBytes.setSelected(fsConfig.asBytes);
            
            // The saved timeout is in seconds and is copied to the field only when positive.
            // Otherwise the field stays blank and getCallTimeout uses its 10 second default.
            if (fsConfig.timeout > 0) {
                jTextFieldRemoteTimeout.setText(String.valueOf(fsConfig.timeout));
            }
            
            // Saved roots are keyed by service id here; saveFileServiceConfig stores them under
            // serviceInterface.getUUID().
            if (fsConfig.rootDirs.containsKey(serviceId)) {
                setLocalRoot((String) fsConfig.rootDirs.get(serviceId));
            }
        }
        
        defaultLocalRoot = serviceInterface.getRootDirectory();
        // Fills the server combo. Selecting its first entry cascades through the combo listeners
        // into the service combo and the credential fields.
        resetAddressNames();
        displayLocalDirAndFile();
        // A null reference component centres the window on the screen.
        setLocationRelativeTo(null);
        setVisible(true);
        
        setID(serviceId);
    }
    
    /**
     * Rebuilds the local tree from scratch for currentLocalDir. Directories come first, each with
     * an empty filler child so it draws as a folder; files follow as leaves, and only when "Show
     * files" is ticked. For a directory holding sub-folder "a" and file "b.txt", the root gets "a"
     * (with a filler child) and then "b.txt". Returns false if listing or drawing throws, which
     * changeLocalDirectory uses to restore the previous path.
     */
    private boolean displayLocalDirAndFile() {
        boolean success = false;
        
        try {
            // Blocks the selection handler while the model is swapped; the finally block restores
            // the flag even on failure.
            isInitialised = false;
            
            boolean showFiles = jCheckBoxShowLocalFiles.isSelected();
            // A new model on every call discards the old nodes and the current selection.
            DefaultTreeModel model = new DefaultTreeModel(new DefaultMutableTreeNode("Directory List"));
            jTreeLocalDirectory.setModel(model);
            jTreeLocalDirectory.setExpandsSelectedPaths(false);
            
            // A null path, for example after parentLocalDirectory reaches the top, falls back to
            // the default root.
            if (currentLocalDir == null) {
                currentLocalDir = defaultLocalRoot;
            }
            
            ArrayList dirList = FileLoader.getDirectoryList(currentLocalDir);
            ArrayList fileList = null;
            
            if (showFiles) {
                fileList = FileLoader.getFileList(currentLocalDir);
            }

            File file;
            DefaultMutableTreeNode node;
            DefaultMutableTreeNode filler;
            
            if ((dirList != null) && !dirList.isEmpty()) {
                DefaultMutableTreeNode rootNode = (javax.swing.tree.DefaultMutableTreeNode) jTreeLocalDirectory.getModel().getRoot();
                
                for (int i = 0; i < dirList.size(); i++) {
                    // The node label is the listed entry's text. changeLocalDirectory later
                    // appends exactly this label to currentLocalDir, so the label has to be the
                    // bare entry name for that path to be valid.
                    file = new File((String) dirList.get(i));
                    node = new DefaultMutableTreeNode(file.toString());
                    rootNode.add(node);
                    node.setParent(rootNode);
                    
                    // The empty child makes the tree treat the node as a non-leaf, so it gets the
                    // folder icon and an expand handle instead of the file icon.
                    filler = new DefaultMutableTreeNode("");  // NOI18N
                    node.add(filler);
                    filler.setParent(node);
                }
            }
            
            // File nodes get no filler, so they render as leaves with the transfer icon set in
            // initialise.
            if ((fileList != null) && !fileList.isEmpty()) {
                DefaultMutableTreeNode rootNode = (javax.swing.tree.DefaultMutableTreeNode) jTreeLocalDirectory.getModel().getRoot();
                
                for (int i = 0; i < fileList.size(); i++) {
                    file = new File((String) fileList.get(i));
                    node = new DefaultMutableTreeNode(file.toString());
                    rootNode.add(node);
                    node.setParent(rootNode);
                }
            }
            
            ((DefaultTreeModel) jTreeLocalDirectory.getModel()).reload();
            // Shows the absolute local path; saveFileServiceConfig later saves this field's text
            // as the service's root.
            jTextFieldLocalDirectory.setText(currentLocalDir);
            success = true;
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Could not retrieve the directory details.", "Display Directory Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "displayLocalDirAndFile", "", e);
        } finally {
            isInitialised = true;
        }

        return success;
    }

    /**
     * Draws the remote tree from the lists already held in dirList and fileList; it fetches
     * nothing, so callers must refresh the lists first. The model is replaced only when at least
     * one list has entries. For an empty directory the old tree stays, the path field is not
     * updated, and the method returns false.
     */
    private boolean displayRemoteDirAndFile() {
        boolean success = false;
        
        try {
            isInitialised = false;

            // If both lists are null or empty, nothing below runs and success stays false.
            if (((dirList != null) && !dirList.isEmpty()) 
                    || ((fileList != null) && !fileList.isEmpty())) {
                DefaultTreeModel model = new javax.swing.tree.DefaultTreeModel(new javax.swing.tree.DefaultMutableTreeNode("Directory List"));
            
                jTreeRemoteDirectory.setModel(model);
                jTreeRemoteDirectory.setExpandsSelectedPaths(false);
                
                DefaultMutableTreeNode rootNode;
                File file;
                DefaultMutableTreeNode node;
                DefaultMutableTreeNode filler;                
                
                if ((dirList != null) && !dirList.isEmpty()) {
                    // Success means at least one node was drawn.
                    success = true;
                    rootNode = (javax.swing.tree.DefaultMutableTreeNode) jTreeRemoteDirectory.getModel().getRoot();
                    
                    for (int i = 0; i < dirList.size(); i++) {
                        file = new File((String) dirList.get(i));
                        node = new DefaultMutableTreeNode(file.toString());
                        rootNode.add(node);
                        node.setParent(rootNode);
                        
                        filler = new DefaultMutableTreeNode("");  // NOI18N
                        node.add(filler);
                        filler.setParent(node);
                    }
                }
                
                if ((fileList != null) && !fileList.isEmpty()) {
                    success = true;
                    rootNode = (javax.swing.tree.DefaultMutableTreeNode) jTreeRemoteDirectory.getModel().getRoot();
                    
                    for (int i = 0; i < fileList.size(); i++) {
                        file = new File((String) fileList.get(i));
                        node = new DefaultMutableTreeNode(file.toString());
                        rootNode.add(node);
                        node.setParent(rootNode);
                    }
                }
                
                ((DefaultTreeModel) jTreeRemoteDirectory.getModel()).reload();
                
                // At the root only the prefix is shown; otherwise the relative path follows it,
                // for example "root::docs/2020".
                if (currentRemoteDir == null) {
                    jTextFieldRemoteDirectory.setText(REMOTEROOT);
                } else {
                    jTextFieldRemoteDirectory.setText(REMOTEROOT + currentRemoteDir);
                }
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Could not display the remote directory details.", "Display Directory Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "displayRemoteDirAndFile", "", e);
        } finally {
            isInitialised = true;
            // Callers set the wait cursor before fetching, so it is cleared here whatever the
            // outcome.
            setCursor(Cursor.getDefaultCursor());
        }
        
        return success;
    }

    /**
     * Moves the local view up one level by cutting at the last separator, for example
     * "/home/u/docs" becomes "/home/u". Nothing is cut when already at defaultLocalRoot. If the
     * only separator is at index 0, as in "/docs", the path becomes null and the display falls
     * back to the default root. The tree is redrawn in every case.
     */
    private void parentLocalDirectory() {
        if (!currentLocalDir.equals(defaultLocalRoot)) {
            int endIndex = currentLocalDir.lastIndexOf(Const.DIRSEP);
            
            if (endIndex > 0) {
                currentLocalDir = currentLocalDir.substring(0, endIndex);
            } else {
                currentLocalDir = null;
            }
        }
        displayLocalDirAndFile();
    }
    
    /**
     * Descends into the selected local node when it is a directory. The selected label is joined
     * to the current path and checked on disk, so selecting a file leaves the view unchanged. If
     * the redraw fails, the saved path is restored so currentLocalDir still matches what was last
     * shown.
     */
    private void changeLocalDirectory() {
        if (isInitialised) {
            try {
                isInitialised = false;
                // Saved for rollback, because currentLocalDir is changed before the redraw can
                // report failure.
                String localDirectory = currentLocalDir;
                String directory = String.valueOf(jTreeLocalDirectory.getSelectionPath().getLastPathComponent());
                File file = new File(currentLocalDir + Const.DIRSEP + directory);

                if (file.isDirectory()) {
                    currentLocalDir = currentLocalDir + Const.DIRSEP + directory;
                    
                    if (!displayLocalDirAndFile()) {
                        currentLocalDir = localDirectory;
                    }
                }
            } finally {
                isInitialised = true;
            }
        }
    }

    /**
     * Toggle behind the connect button. When not connected, it points the service interface at the
     * chosen address and credentials, fetches the root listing, and locks the address combos. When
     * connected, it only unlocks the combos so another address can be chosen; the remote tree and
     * lists are left as they are. If any remote call throws, isConnected stays false and the
     * combos stay enabled.
     */
    private void connectRemoteServer() {
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
            if (!isConnected) {
                // The lists are cleared first, so if a fetch below throws, no stale listing from
                // an earlier server remains.
                dirList = new ArrayList();
                fileList = new ArrayList();

                // Read once and used for both listing calls; see getCallTimeout for the range.
                int timeout = getCallTimeout();
                String serviceAddress = (String) jComboBoxServerIP.getSelectedItem();
                String serviceKey = (String) jComboBoxServiceUUID.getSelectedItem();
                String serverPassword = jTextFieldServerPassword.getText();
                String servicePassword = jTextFieldServicePassword.getText();
                String serviceAdminKey = jTextFieldServiceAdminKey.getText();
                serviceInterface.setRemoteService(serviceAddress, serviceKey, serverPassword, servicePassword, serviceAdminKey);
                // A null directory asks for the remote root.
                dirList = serviceInterface.getDirectories(null, timeout);
                fileList = serviceInterface.getFiles(null, timeout);
                jTreeRemoteDirectory.setEnabled(true);
                // A new connection always starts at the remote root.
                currentRemoteDir = null;
                displayRemoteDirAndFile();
                jButtonConnect.setText("Change");
                jComboBoxServerIP.setEnabled(false);
                jComboBoxServiceUUID.setEnabled(false);
                // Set only after every call above has succeeded.
                isConnected = true;
            } else {
                jButtonConnect.setText("Connect");
                jComboBoxServerIP.setEnabled(true);
                jComboBoxServiceUUID.setEnabled(true);
                isConnected = false;
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Could not connect to the remote server.", "Remote Server Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "connectRemoteServer", "", e);
        } finally {
            setCursor(Cursor.getDefaultCursor());
        }
    }
    
    /**
     * Descends into the selected remote node when its name is not in fileList. Any other name is
     * treated as a directory and appended to the relative path, for example null plus "docs" gives
     * "docs", and "docs" plus "2020" gives "docs" + DIRSEP + "2020". The path and both lists are
     * saved first, because displayRemoteDirectory overwrites them before it knows whether the
     * display worked.
     */
    private void changeRemoteDirectory() {
        if (isInitialised) {
            try {
                isInitialised = false;
                String remoteDirectory = currentRemoteDir;
                ArrayList remoteDirList = dirList;
                ArrayList remoteFileList = fileList;
                String directory = String.valueOf(jTreeRemoteDirectory.getSelectionPath().getLastPathComponent());
                
                // Selecting a file node does nothing here; transfers go through the drop listeners
                // instead.
                if (!fileList.contains(directory)) {
                    if (currentRemoteDir != null) {
                        currentRemoteDir = currentRemoteDir + Const.DIRSEP + directory;
                    } else {
                        currentRemoteDir = directory;
                    }
                    
                    // An empty remote directory makes the display report failure, so the previous
                    // directory and its listings are restored and the view stays where it was.
                    if (!displayRemoteDirectory()) {
                        currentRemoteDir = remoteDirectory;
                        dirList = remoteDirList;
                        fileList = remoteFileList;
                    } else {
                        JOptionPane.showMessageDialog(this, "Remote display updated.", "Remote Directory",
                                JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            } catch (Exception e) {
                // A failed remote fetch is reported here, and the flag is then restored by the
                // finally block.
                JOptionPane.showMessageDialog(this, "Could not retrieve the remote directory details.",
                        "Change Directory Error", JOptionPane.INFORMATION_MESSAGE);
                ExceptionHandler.handleException(logger, "Error", "changeRemoteDirectory", "", e);
            } finally {
                isInitialised = true;
            }
        }
    }

    /**
     * Moves the remote view up one level, for example "docs/2020" becomes "docs" and "docs"
     * becomes null, the root. The new listing is fetched and drawn. Unlike changeRemoteDirectory,
     * the path is not restored if the fetch or the display fails.
     */
    private void parentRemoteDirectory() {
        try {
            // At the remote root, or before connecting, there is no parent to go to.
            if (currentRemoteDir == null) return;
            int endIndex = currentRemoteDir.lastIndexOf(Const.DIRSEP);

            if (endIndex > 0) {
                currentRemoteDir = currentRemoteDir.substring(0, endIndex);
            } else {
                currentRemoteDir = null;
            }

            int timeout = getCallTimeout();
            dirList = serviceInterface.getDirectories(currentRemoteDir, timeout);
            fileList = serviceInterface.getFiles(currentRemoteDir, timeout);
            displayRemoteDirAndFile();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Could not change to remote parent directory.", "Remote Server Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "parentRemoteDirectory", "", e);
        }
    }
    
    /**
     * Fetches the listing for currentRemoteDir into dirList and fileList, then draws it. Returns
     * the display result, so an empty directory counts as failure even when the fetch worked.
     */
    private boolean displayRemoteDirectory() {
        boolean success = false;
        
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            int timeout = getCallTimeout();
            dirList = serviceInterface.getDirectories(currentRemoteDir, timeout);
            fileList = serviceInterface.getFiles(currentRemoteDir, timeout);
            success = displayRemoteDirAndFile();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Could not retrieve the remote directory details.", "Display Directory Error", JOptionPane.INFORMATION_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "displayRemoteDirectory", "", e);
        } finally {
            setCursor(Cursor.getDefaultCursor());
        }

        return success;
    }

    /**
     * Downloads the selected remote file into the current local directory. With local "/home/u",
     * remote "docs" and selection "a.txt", the target is "/home/u" + DIRSEP + "a.txt" and the
     * source is "docs" + DIRSEP + "a.txt". The poller is started before the transfer so the label
     * changes as soon as the file appears; on success the local tree is redrawn to show the new
     * file.
     */
    public void copyRemoteFile() {
        try {
            String remoteFile = String.valueOf(jTreeRemoteDirectory.getSelectionPath().getLastPathComponent());
            // Set before anything else, so every failure path below must set COPIED to end the
            // "Copying" state.
            jLabelStatus.setText(COPYING);
            int packetSize = PACKETSIZE;
            int timeout = getCallTimeout();
            String localFile;
            
            // The local target is built from the bare selected name, so it has to be computed
            // before remoteFile gains its directory prefix on the next step.
            if ((currentLocalDir != null) && !currentLocalDir.equals("")) {
                localFile = currentLocalDir + Const.DIRSEP + remoteFile;
            } else {
                localFile = remoteFile;
            }
            
            // At the remote root (null or empty) the bare name is used as the remote path.
            if ((currentRemoteDir != null) && !currentRemoteDir.equals("")) {
                remoteFile = currentRemoteDir + Const.DIRSEP + remoteFile;
            }
            
            // This message is modal, so the transfer starts only after the user dismisses it.
            JOptionPane.showMessageDialog(this, "Downloading the remote file. Check the result later.", "Copy File", JOptionPane.INFORMATION_MESSAGE);
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Starts polling for the local file; any earlier poller is interrupted first.
            checkFile(localFile);
            
            // The "As bytes" flag, packet size and timeout are passed straight through to the
            // service call.
            if (!serviceInterface.getAndSaveFile(remoteFile, localFile, jCheckBoxAsBytes.isSelected(), packetSize, timeout)) {
                // A failed copy still sets COPIED, so the status label only shows that the attempt
                // ended. The poller is stopped, as the local file will not appear.
                checkFileThread.interrupt();
                jLabelStatus.setText(COPIED);
                JOptionPane.showMessageDialog(this, "Remote file could not be copied to the local directory.", 
                        "Copy File Error", JOptionPane.ERROR_MESSAGE);
            } else {
                displayLocalDirAndFile();
            }
        } catch (Exception e) {
            // The exception may come before checkFile has ever run, in which case there is no
            // poller to stop.
            if (checkFileThread != null) checkFileThread.interrupt();
            jLabelStatus.setText(COPIED);
            JOptionPane.showMessageDialog(this, "Could not copy the remote file.", "Copy File Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "copyRemoteFile", "", e);
        } finally {
            setCursor(Cursor.getDefaultCursor());
        }
    }
    
    /**
     * Starts a thread that checks every 2 seconds whether filePath exists. The finally block sets
     * COPIED whether the file appeared or the thread was interrupted, so stopping the poller also
     * ends the "Copying" state. Only one poller is kept: a running one is interrupted before the
     * field is replaced.
     */
    private void checkFile(final String filePath) {
        // The label is copied into a final local so the anonymous Runnable can reach it.
        final JLabel copied = jLabelStatus;
        
        if (checkFileThread != null) {
            try {
                checkFileThread.interrupt();
            } catch (Exception e) {
                // Do nothing
            }
        }
        
        // Marks the status as copied once the local file appears
        checkFileThread = new Thread(new Runnable() {
            // The loop has no time limit; it ends only when the file exists or the thread is
            // interrupted.
            public void run() {
                try {
                    File file = new File(filePath);
                    
                    while (!file.exists()) {
                        // sleep throws InterruptedException when the thread is interrupted, which
                        // leaves the loop at once.
                        Thread.sleep(2000);
                    }
                } catch (InterruptedException e) {
                    // Do nothing
                } finally {
                    // Runs on the poller thread, not on the Swing event thread.
                    copied.setText(COPIED);
                }
            }
        });
        
        checkFileThread.start();
    }
    
    /**
     * Uploads the selected local file into the current remote directory. With remote "docs", local
     * "/home/u" and selection "a.txt", the target is "docs" + DIRSEP + "a.txt" and the source is
     * "/home/u" + DIRSEP + "a.txt". No poller is used, and on success the remote listing is
     * fetched again so the new file shows.
     */
    public void uploadFileToRemote() {
        try {
            String localFile = String.valueOf(jTreeLocalDirectory.getSelectionPath().getLastPathComponent());
            jLabelStatus.setText(COPYING);
            int packetSize = PACKETSIZE;
            int timeout = getCallTimeout();
            String remoteFile;
            // The remote target is built from the bare name before localFile gains its directory
            // prefix, mirroring the order in copyRemoteFile.
            if ((currentRemoteDir != null) && !currentRemoteDir.equals("")) {
                remoteFile = currentRemoteDir + Const.DIRSEP + localFile;
            } else {
                remoteFile = localFile;
            }
            
            if ((currentLocalDir != null) && !currentLocalDir.equals("")) {
                localFile = currentLocalDir + Const.DIRSEP + localFile;
            }
            
            JOptionPane.showMessageDialog(this, "Uploading to the remote server. Check the result later.", 
                    "Upload File", JOptionPane.INFORMATION_MESSAGE);
            // The modal message above has already been dismissed, so the wait cursor covers only
            // the upload itself.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
            // Blocks until the service call returns or fails. A false result and a thrown
            // exception both end in COPIED and an error dialog.
            if (!serviceInterface.uploadFile(localFile, remoteFile, jCheckBoxAsBytes.isSelected(), packetSize, timeout)) {
                jLabelStatus.setText(COPIED);
                JOptionPane.showMessageDialog(this, "File could not be copied to the remote directory.", 
                        "Upload File Error", JOptionPane.ERROR_MESSAGE);
            } else {
                // Refetches and redraws the remote listing so the uploaded file appears.
                displayRemoteDirectory();
            }
        } catch (Exception e) {
            jLabelStatus.setText(COPIED);
            JOptionPane.showMessageDialog(this, "Could not upload the file.", "Upload File Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "uploadFileToRemote", "", e);
        } finally {
            setCursor(Cursor.getDefaultCursor());
        }
    }
    
    /**
     * Opens the address book window, creating it on first use and reusing it afterwards. It is
     * preset with the selected server address and placed over this frame.
     */
    private void openAddressBook() {
        try {
            if (addressBookGui == null) {
                addressBookGui = new FileServiceAddressJFrame(this, addressBook);
            }
            addressBookGui.setAddress(getSelectedServerIP());
            addressBookGui.setLocationRelativeTo(this);
            addressBookGui.setVisible(true);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Error: could not add the new user and address: " + e.getMessage(),
                    "Address Book Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "addNewAddress", "", e);
        }
    }
    
    /**
     * Saves the transfer mode, local root and timeout for this service. A new config is created
     * when none was loaded. The root saved is the local path field, which holds the directory
     * being viewed, and it is stored under the service's UUID. A blank timeout keeps the previous
     * value. Text that is not a number makes parseLong throw, so nothing is written and an error
     * dialog is shown.
     */
    private void saveFileServiceConfig() {
        try {
            if (fsConfig == null) {
                fsConfig = new FsConfig();
            }
            
            fsConfig.asBytes = jCheckBoxAsBytes.isSelected();
            fsConfig.rootDirs.put(serviceInterface.getUUID(), jTextFieldLocalDirectory.getText().trim());
            String timeout = jTextFieldRemoteTimeout.getText();
            
            if (!timeout.equals("")) {
                // Stored in seconds as typed; initialiseAndOpen copies it back into the field only
                // when it is positive.
                fsConfig.timeout = Long.parseLong(timeout);
            }
            
            fsConfig.packetSize = PACKETSIZE;
            FileServiceParser parser = new FileServiceParser();
            parser.writeToFile(fsConfig);
            JOptionPane.showMessageDialog(this, "File service GUI config saved.", 
                    "Save File Service Config", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Could not save the file service configuration.", 
                    "Save File Service Config Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "saveFileServiceConfig", "", e);
        }
    }
    
    /**
     * Removes the selected service entry after the user confirms. The book key is built from the
     * server address and service key, the entry is removed, and the book is written to the file
     * service address book file. The combo item is removed only after that write succeeds, so a
     * failed write leaves the combo unchanged.
     */
    private void removeAddress() {
        try {
            String serviceAddress = (String) jComboBoxServerIP.getSelectedItem();
            String serviceKey = (String) jComboBoxServiceUUID.getSelectedItem();
            
            if ((serviceKey == null) || serviceKey.equals("")) {
                JOptionPane.showMessageDialog(this, "There is currently no address to remove.", 
                        "Remove Address Error", JOptionPane.INFORMATION_MESSAGE);
            } else {
                if (JOptionPane.showConfirmDialog(this, "Are you sure you want to remove the address for " +
                        serviceKey + "?\nIt will also be permanently removed from any groups and your address book.", 
                        "Address Book", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                    // The same key function is used in updateAddressInfo, so lookups and removals
                    // agree on the key format.
                    String serviceName = AddressInfo.serviceKey(serviceAddress, serviceKey);
                    addressBook.removeAddress(serviceName);
                    AddressBookParser parser = new AddressBookParser(true, ServicesConst.FSADDRESSBOOKFILE);
                    parser.writeToFile(addressBook);
                    jComboBoxServiceUUID.removeItemAt(jComboBoxServiceUUID.getSelectedIndex());
                }
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Error: could not remove the user's address: " + e.getMessage(),
                    "Address Book Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "removeAddress", "", e);
        }
    }
    
    /**
     * Refills the server combo from the address book in sorted order. Adding the first item to the
     * empty combo selects it, which fires the combo's action listener and so refreshes the service
     * list for that server.
     */
    public void resetAddressNames() throws Exception {
        jComboBoxServerIP.removeAllItems();
        ArrayList addressNames = addressBook.getIPAddresses();
        // Sorts the returned list in place, in natural string order.
        Collections.sort(addressNames);
        
        for (int i = 0; i < addressNames.size(); i++) {
            jComboBoxServerIP.addItem((String) addressNames.get(i));
        }
    }
    
    /**
     * Clears the service interface's remote details and resets the remote tree to its disabled
     * placeholder. isConnected and the button text are left unchanged.
     */
    private void resetServerConnection() {
        try {
            serviceInterface.resetServiceDetails();
            resetRemoteTreeModel();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Error: could not reset the current server connection: " + e.getMessage(), 
                "Reset Server Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "resetServerConnection", "", e);
        }
    }
    
    /**
     * Converts the timeout field from seconds to milliseconds, with a 10 second default and a 5
     * second floor. "30" gives 30000 and "2" gives 5000. Text such as "abc", or spaces only (not
     * empty, but failing to parse once trimmed), gives 10000. "3000000" times 1000 overflows int
     * to -1294967296, which the floor turns into 5000.
     */
    private int getCallTimeout() {
        int timeout = 10000;
        
        try {
            if (!jTextFieldRemoteTimeout.getText().isEmpty()) {
                timeout = Integer.parseInt(jTextFieldRemoteTimeout.getText().trim()) * 1000;
                
                // Also catches zero and negative results, including the overflow case described
                // above.
                if (timeout < 5000) {
                    timeout = 5000;
                }
            }
        } catch (Exception e) {
            // Do nothing
        }

        return timeout;
    }

    /**
     * Called after the address book changes: refills the server combo, then reselects the given
     * address, which in turn refreshes the service list.
     */
    public void updateAddressBook(String address) throws Exception {
        resetAddressNames();
        jComboBoxServerIP.setSelectedItem(address);
    }

    /**
     * Fills the service combo with the names stored for the selected server. Adding the first name
     * selects it, which triggers updateAddressInfo for that entry.
     */
    private void updateFileServiceAddress() {
        try {
            String serviceAddress = getSelectedServerIP();
            ArrayList keys = addressBook.getAddressNames(serviceAddress);
            jComboBoxServiceUUID.removeAllItems();
            
            for (int i = 0; i < keys.size(); i++) {
                jComboBoxServiceUUID.addItem((String) keys.get(i));
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Error: could not update the address details: " + e.getMessage(),
                    "Address Book Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "updateFileServiceAddress", "", e);
        }
    }

    /**
     * Loads the stored credentials for the selected server and service into the text fields. A
     * missing admin key is replaced with the default text on the stored record itself, not only in
     * the field. The finally block resets the remote connection on every call, so any change of
     * selected service drops the remote view, even when no entry was found.
     */
    private void updateAddressInfo() {
        try {
            String serviceAddress = getSelectedServerIP();
            String serviceKey = (String) jComboBoxServiceUUID.getSelectedItem();
            
            if ((serviceKey != null) && !serviceKey.equals("")) {
                String serviceName = AddressInfo.serviceKey(serviceAddress, serviceKey);
                AddressInfo info = addressBook.getAddress(serviceName);
                
                if (info != null) {
                    // Writes into the AddressInfo object held by the address book, so the default
                    // admin key stays on that record for later reads.
                    if (info.serviceAdminKey == null) {
                        info.serviceAdminKey = "anon";
                    }
                    
                    jTextFieldServerPassword.setText(info.serverPassword);
                    jTextFieldServicePassword.setText(info.servicePassword);
                    jTextFieldServiceAdminKey.setText(info.serviceAdminKey);
                }
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Error: could not update the address details: " + e.getMessage(),
                    "Address Book Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "updateAddressInfo", "", e);
        } finally {
            resetServerConnection();
        }
    }

    /**
     * Returns null when the server combo is empty.
     */
    private String getSelectedServerIP() {
        return (String) jComboBoxServerIP.getSelectedItem();
    }

    /**
     * Asks the service to accept rootDir as the local root. Only when it does is the view moved
     * there, and rootDir becomes the floor for parentLocalDirectory. A refusal leaves the current
     * view unchanged and shows no message.
     */
    private void setLocalRoot(String rootDir) {
        try {
            if (serviceInterface.setRootDirectory(rootDir)) {
                currentLocalDir = rootDir.toString();
                defaultLocalRoot = currentLocalDir;
                displayLocalDirAndFile();
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Could not set the local root directory.", 
                    "Set Local Root Directory Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "setLocalRoot", "", e);
        }
    }
    
    /**
     * Lets the user choose a directory, not a file, and applies it through setLocalRoot.
     * Cancelling the chooser changes nothing. A null parent centres the chooser on the screen.
     */
    private void browseLocalRoot() {
        try {
            JFileChooser chooser = new JFileChooser();
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                File rootDir = chooser.getSelectedFile();
                
                if (rootDir != null) {
                    setLocalRoot(rootDir.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Could not browse the directories.", "Browse Directory Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "browseLocalRoot", "", e);
        }
    }

    /**
     * Interrupts any running download poller when the frame is finalised, so its thread does not
     * keep polling.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        
        if (checkFileThread != null) {
            try {
                checkFileThread.interrupt();
            } catch (Exception e) {
                // Do nothing
            }
        }
    }
    
    /** This method is called from within the constructor to
     * initialise the form.
     */
    private void initComponents() {

        // Creates every widget first; the layout code below refers to all of them, so each must
        // exist before its group is built.
        jPanelTop = new JPanel();
        jLabelRemoteServer = new JLabel();
        jLabelServiceUuid = new JLabel();
        jLabelServicePassword = new JLabel();
        jTextFieldServicePassword = new JTextField();
        jButtonConnect = new JButton();
        jLabelServerPassword = new JLabel();
        jTextFieldServerPassword = new JTextField();
        jCheckBoxAsBytes = new JCheckBox();
        filler2 = new Box.Filler(new Dimension(1, 1), new Dimension(1, 1), new Dimension(1, 32767));
        jComboBoxServerIP = new JComboBox();
        jComboBoxServiceUUID = new JComboBox();
        jButtonAddressBook = new JButton();
        jButtonRemoveAddress = new JButton();
        jTextFieldServiceAdminKey = new JTextField();
        jLabelServicePassword1 = new JLabel();
        jLabel1 = new JLabel();
        jLabelStatus = new JLabel();
        jPanelMain = new JPanel();
        jPanelLocal = new JPanel();
        jPanelLocalControl = new JPanel();
        jCheckBoxShowLocalFiles = new JCheckBox();
        jScrollPaneLocalDirectory = new JScrollPane();
        jTreeLocalDirectory = new JTree();
        jButtonLocalUp = new JButton();
        jPanelRemote = new JPanel();
        jPanelRemoteControl = new JPanel();
        jTextFieldRemoteTimeout = new JTextField();
        jLabelRemoteTimeout = new JLabel();
        jScrollPaneRemoteDirectory = new JScrollPane();
        jTreeRemoteDirectory = new JTree();
        jButtonRemoteUp = new JButton();
        jPanelButtons = new JPanel();
        jLabelLocalDirectory = new JLabel();
        jLabelRemoteDirectory = new JLabel();
        jTextFieldLocalDirectory = new JTextField();
        jTextFieldRemoteDirectory = new JTextField();
        jButtonBrowseLocalDirectory = new JButton();
        jButtonSaveConfig = new JButton();

        // Closing disposes only this frame. The size is fixed, so the layout is sized once by
        // pack.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("File Manager"); // NOI18N
        setResizable(false);

        // Style 1 is Font.BOLD, used for the two main row labels.
        jLabelRemoteServer.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        jLabelRemoteServer.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelRemoteServer.setText("Remote server:"); // NOI18N

        jLabelServiceUuid.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        jLabelServiceUuid.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelServiceUuid.setText("Remote service:"); // NOI18N
        jLabelServiceUuid.setVerticalAlignment(SwingConstants.BOTTOM);
        jLabelServiceUuid.setPreferredSize(new Dimension(101, 20));

        jLabelServicePassword.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelServicePassword.setText("Password:"); // NOI18N

        jButtonConnect.setText("Connect"); // NOI18N
        jButtonConnect.setPreferredSize(new Dimension(100, 20));
        jButtonConnect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonConnectActionPerformed(evt);
            }
        });

        jLabelServerPassword.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelServerPassword.setText("Password:"); // NOI18N

        // Default for new frames; initialiseAndOpen overwrites it from the saved config when one
        // exists.
        jCheckBoxAsBytes.setSelected(true);
        jCheckBoxAsBytes.setText("As bytes"); // NOI18N

        // Used as a thin etched separator; the top panel layout places it across the panel below
        // the first row.
        filler2.setBackground(new Color(240, 240, 240));
        filler2.setBorder(BorderFactory.createEtchedBorder(new Color(204, 204, 204), new Color(204, 204, 204)));

        // Placeholder items only; initialise installs empty models in their place.
        jComboBoxServerIP.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxServerIP.setPreferredSize(new Dimension(305, 20));
        // Changing the server triggers updateFileServiceAddress, which refills the service combo
        // for that server.
        jComboBoxServerIP.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBoxServerIPActionPerformed(evt);
            }
        });

        jComboBoxServiceUUID.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxServiceUUID.setPreferredSize(new Dimension(305, 20));
        // Changing the service triggers updateAddressInfo, which loads its credentials and resets
        // the remote connection.
        jComboBoxServiceUUID.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBoxServiceUUIDActionPerformed(evt);
            }
        });

        jButtonAddressBook.setText("Address Book"); // NOI18N
        jButtonAddressBook.setMargin(new Insets(2, 5, 2, 5));
        jButtonAddressBook.setPreferredSize(new Dimension(120, 20));
        jButtonAddressBook.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonAddressBookActionPerformed(evt);
            }
        });

        jButtonRemoveAddress.setText("Remove Address"); // NOI18N
        jButtonRemoveAddress.setMargin(new Insets(2, 5, 2, 5));
        jButtonRemoveAddress.setPreferredSize(new Dimension(120, 20));
        jButtonRemoveAddress.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonRemoveAddressActionPerformed(evt);
            }
        });

        jLabelServicePassword1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelServicePassword1.setText("Admin key:"); // NOI18N

        // Note beside the admin key field, placed in the third row of the top panel.
        jLabel1.setText(" (upload only)"); // NOI18N

        // Red, right-aligned status text; the designer text is cleared in initialise before the
        // frame is shown.
        jLabelStatus.setForeground(new Color(255, 0, 0));
        jLabelStatus.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelStatus.setText("jLabel2"); // NOI18N
        jLabelStatus.setPreferredSize(new Dimension(100, 20));

        // Top panel, horizontally: a label column, the combo column with the address book buttons
        // under it, the password label column, the credential fields, then a column holding the
        // "(upload only)" note and the checkbox, connect button and status label. The separator is
        // laid over the whole width in a second group.
        GroupLayout jPanelTopLayout = new GroupLayout(jPanelTop);
        jPanelTop.setLayout(jPanelTopLayout);
        jPanelTopLayout.setHorizontalGroup(
            jPanelTopLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanelTopLayout.createSequentialGroup()
                .addGroup(jPanelTopLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabelServiceUuid, GroupLayout.DEFAULT_SIZE, 109, Short.MAX_VALUE)
                    .addComponent(jLabelRemoteServer, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelTopLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanelTopLayout.createSequentialGroup()
                        .addComponent(jButtonAddressBook, GroupLayout.DEFAULT_SIZE, 115, Short.MAX_VALUE)
                        .addGap(49, 49, 49)
                        .addComponent(jButtonRemoveAddress, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jComboBoxServiceUUID, GroupLayout.Alignment.LEADING, 0, 1, Short.MAX_VALUE)
                    .addComponent(jComboBoxServerIP, GroupLayout.Alignment.LEADING, 0, 1, Short.MAX_VALUE))
                .addGap(18, 18, 18)
                .addGroup(jPanelTopLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelTopLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                        .addComponent(jLabelServicePassword, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabelServicePassword1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 63, Short.MAX_VALUE))
                    .addComponent(jLabelServerPassword, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelTopLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jTextFieldServicePassword, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 135, Short.MAX_VALUE)
                    .addComponent(jTextFieldServerPassword, GroupLayout.Alignment.LEADING)
                    .addComponent(jTextFieldServiceAdminKey, GroupLayout.Alignment.LEADING))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelTopLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelTopLayout.createSequentialGroup()
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanelTopLayout.createSequentialGroup()
                        .addGap(0, 93, Short.MAX_VALUE)
                        .addGroup(jPanelTopLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jCheckBoxAsBytes, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jButtonConnect, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabelStatus, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
            .addGroup(jPanelTopLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelTopLayout.createSequentialGroup()
                    .addGap(19, 19, 19)
                    .addComponent(filler2, GroupLayout.DEFAULT_SIZE, 779, Short.MAX_VALUE)
                    .addContainerGap()))
        );
        // Vertically the top panel has three rows: server and connect; service and checkbox; then
        // address book buttons, admin key and status. The separator sits 41 pixels from the top,
        // between the first two rows.
        jPanelTopLayout.setVerticalGroup(
            jPanelTopLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelTopLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelTopLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelRemoteServer, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jComboBoxServerIP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelServerPassword)
                    .addComponent(jTextFieldServerPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonConnect, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPanelTopLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelServicePassword)
                    .addComponent(jComboBoxServiceUUID, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelServiceUuid, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextFieldServicePassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCheckBoxAsBytes))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanelTopLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabelStatus, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 21, Short.MAX_VALUE)
                    .addGroup(jPanelTopLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jButtonAddressBook, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jButtonRemoveAddress, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jTextFieldServiceAdminKey, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabelServicePassword1)
                        .addComponent(jLabel1)))
                .addContainerGap())
            .addGroup(jPanelTopLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelTopLayout.createSequentialGroup()
                    .addGap(41, 41, 41)
                    .addComponent(filler2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(71, Short.MAX_VALUE)))
        );

        // Left pane holding the local directory tree.
        jPanelLocal.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Local System")); // NOI18N

        // Ticked by default; toggling it redraws the local tree with or without file nodes.
        jCheckBoxShowLocalFiles.setSelected(true);
        jCheckBoxShowLocalFiles.setText("Show files"); // NOI18N
        jCheckBoxShowLocalFiles.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBoxShowLocalFilesActionPerformed(evt);
            }
        });

        GroupLayout jPanelLocalControlLayout = new GroupLayout(jPanelLocalControl);
        jPanelLocalControl.setLayout(jPanelLocalControlLayout);
        jPanelLocalControlLayout.setHorizontalGroup(
            jPanelLocalControlLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanelLocalControlLayout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(jCheckBoxShowLocalFiles))
        );
        jPanelLocalControlLayout.setVerticalGroup(
            jPanelLocalControlLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelLocalControlLayout.createSequentialGroup()
                .addComponent(jCheckBoxShowLocalFiles)
                .addContainerGap(13, Short.MAX_VALUE))
        );

        // Dragging from the local tree is enabled, and DropMode.ON lets a drop land on an existing
        // node.
        jTreeLocalDirectory.setDragEnabled(true);
        jTreeLocalDirectory.setDropMode(DropMode.ON);
        jTreeLocalDirectory.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent evt) {
                jTreeLocalDirectoryMouseDragged(evt);
            }
        });
        // Every selection change, including those fired by model swaps, goes through
        // changeLocalDirectory, where the isInitialised guard filters them.
        jTreeLocalDirectory.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent evt) {
                jTreeLocalDirectoryValueChanged(evt);
            }
        });
        jScrollPaneLocalDirectory.setViewportView(jTreeLocalDirectory);

        // The up-button icon is loaded from the classpath, unlike the tree icons in initialise,
        // which are read from the working directory.
        jButtonLocalUp.setIcon(new ImageIcon(getClass().getResource("/org/calvelin/service/gui/resources/bbutton.png"))); // NOI18N
        jButtonLocalUp.setMargin(new Insets(0, 14, 1, 14));
        jButtonLocalUp.setMinimumSize(new Dimension(77, 20));
        jButtonLocalUp.setPreferredSize(new Dimension(30, 30));
        jButtonLocalUp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonLocalUpActionPerformed(evt);
            }
        });

        // Local pane: the up button and "Show files" row on top, with the tree below at a fixed
        // preferred height of 265.
        GroupLayout jPanelLocalLayout = new GroupLayout(jPanelLocal);
        jPanelLocal.setLayout(jPanelLocalLayout);
        jPanelLocalLayout.setHorizontalGroup(
            jPanelLocalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelLocalLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jButtonLocalUp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelLocalControl, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .addGroup(jPanelLocalLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(jScrollPaneLocalDirectory, GroupLayout.DEFAULT_SIZE, 368, Short.MAX_VALUE)
                .addGap(10, 10, 10))
        );
        jPanelLocalLayout.setVerticalGroup(
            jPanelLocalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelLocalLayout.createSequentialGroup()
                .addGroup(jPanelLocalLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanelLocalControl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonLocalUp, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPaneLocalDirectory, GroupLayout.PREFERRED_SIZE, 265, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Right pane holding the remote directory tree.
        jPanelRemote.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Remote System")); // NOI18N

        jLabelRemoteTimeout.setHorizontalAlignment(SwingConstants.RIGHT);
        // The timeout field beside this label is read in seconds by getCallTimeout.
        jLabelRemoteTimeout.setText("Timeout (s):"); // NOI18N

        GroupLayout jPanelRemoteControlLayout = new GroupLayout(jPanelRemoteControl);
        jPanelRemoteControl.setLayout(jPanelRemoteControlLayout);
        jPanelRemoteControlLayout.setHorizontalGroup(
            jPanelRemoteControlLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelRemoteControlLayout.createSequentialGroup()
                .addContainerGap(195, Short.MAX_VALUE)
                .addComponent(jLabelRemoteTimeout, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldRemoteTimeout, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
        );
        jPanelRemoteControlLayout.setVerticalGroup(
            jPanelRemoteControlLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelRemoteControlLayout.createSequentialGroup()
                .addGroup(jPanelRemoteControlLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldRemoteTimeout, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelRemoteTimeout))
                .addGap(0, 15, Short.MAX_VALUE))
        );

        // Dragging from the remote tree is enabled; unlike the local tree, no drop mode is set
        // here.
        jTreeRemoteDirectory.setDragEnabled(true);
        // Every selection change goes through changeRemoteDirectory, which also ignores events
        // while isInitialised is false.
        jTreeRemoteDirectory.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent evt) {
                jTreeRemoteDirectoryValueChanged(evt);
            }
        });
        jScrollPaneRemoteDirectory.setViewportView(jTreeRemoteDirectory);

        jButtonRemoteUp.setIcon(new ImageIcon(getClass().getResource("/org/calvelin/service/gui/resources/bbutton.png"))); // NOI18N
        jButtonRemoteUp.setMinimumSize(new Dimension(77, 20));
        jButtonRemoteUp.setPreferredSize(new Dimension(30, 30));
        jButtonRemoteUp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonRemoteUpActionPerformed(evt);
            }
        });

        // Remote pane: the up button and timeout row on top, with the tree stretching below to the
        // pane width.
        GroupLayout jPanelRemoteLayout = new GroupLayout(jPanelRemote);
        jPanelRemote.setLayout(jPanelRemoteLayout);
        jPanelRemoteLayout.setHorizontalGroup(
            jPanelRemoteLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanelRemoteLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelRemoteLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(GroupLayout.Alignment.LEADING, jPanelRemoteLayout.createSequentialGroup()
                        .addComponent(jButtonRemoteUp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanelRemoteControl, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(jScrollPaneRemoteDirectory, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 362, Short.MAX_VALUE))
                .addGap(10, 10, 10))
        );
        // The remote tree's minimum height is 0 and it grows to fill the pane, so it lines up with
        // the local pane's fixed-height tree.
        jPanelRemoteLayout.setVerticalGroup(
            jPanelRemoteLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelRemoteLayout.createSequentialGroup()
                .addGroup(jPanelRemoteLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanelRemoteControl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonRemoteUp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPaneRemoteDirectory, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                .addContainerGap())
        );

        // The local and remote panes sit side by side with an 18 pixel gap.
        GroupLayout jPanelMainLayout = new GroupLayout(jPanelMain);
        jPanelMain.setLayout(jPanelMainLayout);
        jPanelMainLayout.setHorizontalGroup(
            jPanelMainLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelMainLayout.createSequentialGroup()
                .addComponent(jPanelLocal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jPanelRemote, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        jPanelMainLayout.setVerticalGroup(
            jPanelMainLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanelLocal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanelRemote, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        jLabelLocalDirectory.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelLocalDirectory.setText("Local Dir: "); // NOI18N

        jLabelRemoteDirectory.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelRemoteDirectory.setText("Remote Dir: "); // NOI18N

        // Both path fields are read-only and only code sets them; saveFileServiceConfig reads the
        // local one.
        jTextFieldLocalDirectory.setEditable(false);

        jTextFieldRemoteDirectory.setEditable(false);

        // Opens the directory chooser used to set a new local root.
        jButtonBrowseLocalDirectory.setText("Browse ..."); // NOI18N
        jButtonBrowseLocalDirectory.setPreferredSize(new Dimension(100, 20));
        jButtonBrowseLocalDirectory.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonBrowseLocalDirectoryActionPerformed(evt);
            }
        });

        jButtonSaveConfig.setText("Save Config"); // NOI18N
        jButtonSaveConfig.setMargin(new Insets(2, 5, 2, 5));
        jButtonSaveConfig.setPreferredSize(new Dimension(100, 20));
        jButtonSaveConfig.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonSaveConfigActionPerformed(evt);
            }
        });

        // Bottom panel: the two path rows with their labels, and the browse and save buttons in a
        // right-hand column.
        GroupLayout jPanelButtonsLayout = new GroupLayout(jPanelButtons);
        jPanelButtons.setLayout(jPanelButtonsLayout);
        jPanelButtonsLayout.setHorizontalGroup(
            jPanelButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelButtonsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabelLocalDirectory, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelRemoteDirectory, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jTextFieldRemoteDirectory)
                    .addComponent(jTextFieldLocalDirectory))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanelButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jButtonSaveConfig, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonBrowseLocalDirectory, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanelButtonsLayout.setVerticalGroup(
            jPanelButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelButtonsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelButtonsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelLocalDirectory)
                    .addComponent(jTextFieldLocalDirectory, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonBrowseLocalDirectory, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelButtonsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabelRemoteDirectory)
                        .addComponent(jTextFieldRemoteDirectory, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jButtonSaveConfig, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The content pane lays the top panel over the main and bottom panels as separate groups.
        // The main panel is pushed down by a gap of at least 119 pixels, and the top panel
        // reserves at least 419 pixels below itself, so the two do not overlap.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanelMain, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanelButtons, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jPanelTop, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(119, Short.MAX_VALUE)
                .addComponent(jPanelMain, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelButtons, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jPanelTop, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGap(0, 419, Short.MAX_VALUE)))
        );

        // Sizes the frame to its preferred layout size once, since it cannot be resized.
        pack();
    }

    /**
     * Fired for every selection change in the local tree, including those caused by model swaps.
     */
    private void jTreeLocalDirectoryValueChanged(TreeSelectionEvent evt) {
        changeLocalDirectory();
    }

    private void jTreeRemoteDirectoryValueChanged(TreeSelectionEvent evt) {
        changeRemoteDirectory();
    }

    /**
     * One button serves both connect and "Change"; connectRemoteServer decides which from
     * isConnected.
     */
    private void jButtonConnectActionPerformed(ActionEvent evt) {
        connectRemoteServer();
    }

    private void jButtonLocalUpActionPerformed(ActionEvent evt) {
        parentLocalDirectory();
    }

    private void jButtonRemoteUpActionPerformed(ActionEvent evt) {
        parentRemoteDirectory();
    }

    private void jTreeLocalDirectoryMouseDragged(MouseEvent evt) {
    }

    private void jButtonBrowseLocalDirectoryActionPerformed(ActionEvent evt) {
        browseLocalRoot();
    }

    /**
     * Redraws the local tree at once so file nodes appear or disappear.
     */
    private void jCheckBoxShowLocalFilesActionPerformed(ActionEvent evt) {
        displayLocalDirAndFile();
    }

    private void jButtonAddressBookActionPerformed(ActionEvent evt) {
        openAddressBook();
    }

    private void jButtonRemoveAddressActionPerformed(ActionEvent evt) {
        removeAddress();
    }

    /**
     * Also fires when code adds the first item to the empty server combo, not only on user
     * choices.
     */
    private void jComboBoxServerIPActionPerformed(ActionEvent evt) {
        updateFileServiceAddress();
    }

    /**
     * Also fires when code fills or clears the service combo, so the remote connection is reset
     * then too.
     */
    private void jComboBoxServiceUUIDActionPerformed(ActionEvent evt) {
        updateAddressInfo();
    }

    private void jButtonSaveConfigActionPerformed(ActionEvent evt) {
        saveFileServiceConfig();
    }
    
    // Variables declaration - do not modify
    private Box.Filler filler2;
    private JButton jButtonAddressBook;
    private JButton jButtonBrowseLocalDirectory;
    private JButton jButtonConnect;
    private JButton jButtonLocalUp;
    private JButton jButtonRemoteUp;
    private JButton jButtonRemoveAddress;
    private JButton jButtonSaveConfig;
    /**
     * Transfer mode flag passed to both download and upload, and saved in the config.
     */
    private JCheckBox jCheckBoxAsBytes;
    private JCheckBox jCheckBoxShowLocalFiles;
    /**
     * Server addresses from the address book, sorted; locked while connected.
     */
    private JComboBox jComboBoxServerIP;
    /**
     * Service names for the selected server; locked while connected.
     */
    private JComboBox jComboBoxServiceUUID;
    private JLabel jLabel1;
    private JLabel jLabelLocalDirectory;
    private JLabel jLabelRemoteDirectory;
    private JLabel jLabelRemoteServer;
    private JLabel jLabelRemoteTimeout;
    private JLabel jLabelServerPassword;
    private JLabel jLabelServicePassword;
    private JLabel jLabelServicePassword1;
    private JLabel jLabelServiceUuid;
    /**
     * Written from the Swing thread and from the download poller thread.
     */
    private JLabel jLabelStatus;
    private JPanel jPanelButtons;
    private JPanel jPanelLocal;
    private JPanel jPanelLocalControl;
    private JPanel jPanelMain;
    private JPanel jPanelRemote;
    private JPanel jPanelRemoteControl;
    private JPanel jPanelTop;
    private JScrollPane jScrollPaneLocalDirectory;
    private JScrollPane jScrollPaneRemoteDirectory;
    private JTextField jTextFieldLocalDirectory;
    private JTextField jTextFieldRemoteDirectory;
    /**
     * Timeout in seconds; blank means the 10 second default in getCallTimeout.
     */
    private JTextField jTextFieldRemoteTimeout;
    private JTextField jTextFieldServerPassword;
    private JTextField jTextFieldServiceAdminKey;
    private JTextField jTextFieldServicePassword;
    /**
     * Local tree: directories with filler children, then file leaves, under a placeholder root.
     */
    private JTree jTreeLocalDirectory;
    /**
     * Remote tree: disabled until connected, rebuilt from dirList and fileList.
     */
    private JTree jTreeRemoteDirectory;
    // End of variables declaration

}
