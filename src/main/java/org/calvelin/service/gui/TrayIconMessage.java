package org.calvelin.service.gui;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Manages the information message for a really basic instance of SystemTray,
 * with optional information message and icon.
 */
public class TrayIconMessage {
	/** Resource reference to the native tray area, null where the desktop has none */
	private static final SystemTray tray = SystemTray.isSupported() ? SystemTray.getSystemTray() : null;
	/** To simplify, we use only a single tray icon */
	private static TrayIcon trayIcon = null;
	
	/**
	 * Default constructor
	 * @param path an optional path to a tray area icon
	 */
	public TrayIconMessage(String path) {
		// A null path yields a null image, which TrayIcon rejects, so a path is effectively
		// required here. Without a tray no icon is made, and canTrayIcon gives false.
		if (tray != null) trayIcon = new TrayIcon(createImage(path));
		initialise();
	}

	/**
	 * Internal initialisation
	 */
	private void initialise() {
		if (trayIcon != null) {
			// Clicking the tray is interpreted as a cancel command
			trayIcon.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// Any action on the icon removes it from the tray, dismissing the message
					// early.
					tray.remove(trayIcon);
				}
			});
			trayIcon.addMouseListener(new MouseListener() {
				// Clicking anywhere in the tray area cancels an icon
				public void mouseClicked(MouseEvent event) {
					tray.remove(trayIcon);
				}
				public void mousePressed(MouseEvent event) {
					tray.remove(trayIcon);
				}
				public void mouseReleased(MouseEvent event) {
					tray.remove(trayIcon);
				}
				public void mouseEntered(MouseEvent event) {}
				public void mouseExited(MouseEvent event) {}					
			});
		}	
	}

	/**
	 * Return true if the user's system can display tray icons
	 * @return boolean
	 */
	public boolean canTrayIcon() {
		// Both are null where the desktop has no system tray, so the caller can fall back.
		return (tray != null) && (trayIcon != null);
	}
	
	/**
	 * Displays the message with the specified title as an AWT System Tray icon
	 * @param messageTitle the first, "big" message line
	 * @param messageContent the second, "smaller" message line 
	 */
	public void displayTrayIcon(final String messageTitle, final String messageContent) {
        // Show the icon on the event dispatch thread
        SwingUtilities.invokeLater(new Runnable() {
        	public void run() {
        		TrayIconMessage.createAndShowIcon(messageTitle, messageContent);
        	}
        });
    }
    
	
/**
 * **************************** Private Methods *****************************
 */

    /**
     * Displays a GUI message on the tray area 
     * @param title the title text
     * @param content the content text
     */
    private static void createAndShowIcon(String title, String content) {    	
        // Without tray support nothing is shown and no error is raised.
        if (!SystemTray.isSupported())
            return;        
        try {
            if (trayIcon != null) {
                // Removing first lets the same single icon be re-added for each message without a
                // duplicate entry.
                tray.remove(trayIcon);
                tray.add(trayIcon);
            }
        } catch (AWTException e) {}
    	if (trayIcon != null) {
	    	trayIcon.displayMessage(title,
    	        	content, TrayIcon.MessageType.INFO);
	    	// The removal waits on its own thread, so the icon stays for about five seconds after
	    	// display while the GUI stays responsive.
	    	new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						return;
					} finally {
						// Runs even after an interrupt, so the icon is always removed once this
						// task runs.
						tray.remove(trayIcon);
					}
				}
	    	}).start();
    	}
    }
     
    /**
     * Return a System Tray Image, from a relative file path
     * @param path path to image resource file
     * @return Image a new System Tray image instance
     */
    private static Image createImage(String path) {
        if (path != null) {
            // A width of -1 keeps the aspect ratio while scaling to a height of 17 pixels.
            Image img = Toolkit.getDefaultToolkit().getImage(path).
            	getScaledInstance(-1, 17, Image.SCALE_SMOOTH);
            // Wrapping in ImageIcon waits for the scaled image to load before it is returned.
            ImageIcon imageIcon = new ImageIcon(img);
            return imageIcon.getImage();            
        }
        return null;
    }
     
}
