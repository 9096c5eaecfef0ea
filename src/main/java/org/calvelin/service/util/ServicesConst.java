package org.calvelin.service.util;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileSystemView;

import org.calvelin.util.FileObject;

import org.calvelin.service.model.EsConfig;

/**
 * The services' configuration and address-book files, relative to the working directory, and
 * shared helpers.
 */
public class ServicesConst
{
	/**
	 * Relative, so every file below resolves against the working directory at run time.
	 */
	public static final String CONFIGDIR = "config" + File.separator;
	public static final String FILESERVICECONFIG = CONFIGDIR + "FS_Config.xml";
	public static final String EMAILSERVICECONFIG = CONFIGDIR + "ES_Config.xml";
	public static final String FEEDSERVICECONFIG = CONFIGDIR + "Feed_Config.xml";
	public static final String INFOSERVICECONFIG = CONFIGDIR + "Info_Config.xml";
	public static final String FSADDRESSBOOKFILE = CONFIGDIR + "FS_AddressBook.xml";
	public static final String MSADDRESSBOOKFILE = CONFIGDIR + "MS_AddressBook.xml";
	public static final String MESSAGEBOARDBOOK = CONFIGDIR + "MessageBoardBook.xml";
	public static final String WEBADDRESSBOOK = CONFIGDIR + "WebAddressBook.xml";
	/** The folder of the windows' images on the class path, as an absolute path ending with a separator. */
	public static final String IMAGEDIR = new File(ServicesConst.class.getResource("/images/").getPath()).getAbsolutePath() + File.separator;
	public static final String USERHOME = System.getProperty("user.home");
	public static final String DATAURI = "DataURI:";

	/**
	 * Runs on first use of the class and creates config/ under the working directory, so writing
	 * any of the files above finds the folder. The result of mkdirs is ignored.
	 */
	static
	{
		new File(CONFIGDIR).mkdirs();
	}

	/**
	 * A new list on each call, built from a fresh EsConfig's default configs.
	 */
	public static ArrayList getEmailVendors()
	{
		final EsConfig config = new EsConfig();
		config.addDefaultConfigs();
		return new ArrayList<String>(config.defaultConfigs.keySet());
	}

	/** The feed fields a query term can be looked for in. */
	public static ArrayList getFieldTypes()
	{
		return new ArrayList<String>(Arrays.asList("title", "description", "link", "author", "guid"));
	}

	/** An image file's own picture, else the system's icon for the file's type, 50 pixels high at most. */
	public static ImageIcon getIconFor(final String filePath)
	{
		if(FileObject.isImageFile(filePath))
		{
			// A negative width keeps the aspect ratio. The image is scaled to exactly 50 pixels
			// high, so smaller images are enlarged as well.
			return new ImageIcon(new ImageIcon(filePath).getImage().getScaledInstance(-1, 50, Image.SCALE_SMOOTH));
		}
		final Icon icon = FileSystemView.getFileSystemView().getSystemIcon(new File(filePath));
		// The system icon is drawn at its own size into an ARGB image, which keeps its
		// transparency.
		final BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		icon.paintIcon(null, image.getGraphics(), 0, 0);
		return new ImageIcon(image);
	}

	public static boolean isDataURI(final String value)
	{
		// Null is never a data URI, so removeDataURI returns null unchanged. For example,
		// "DataURI:file:/tmp/x.html" becomes "file:/tmp/x.html".
		return value != null && value.startsWith(DATAURI);
	}

	public static String removeDataURI(final String value)
	{
		return isDataURI(value) ? value.substring(DATAURI.length()) : value;
	}
}
