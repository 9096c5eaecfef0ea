/*
 * Serves files under a root directory on two sides. The remote-side methods resolve each path
 * against rootDir and throw for any path that leaves it. The helper-side methods call those same
 * methods on another File service through callRemote, using the handle and passwords stored by
 * setServiceDetails, so setServiceDetails must come first. Saving needs the admin key; the helper
 * sends remoteAdminKey for uploads.
 */
package org.calvelin.service;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.jlog2.util.FileLoader;
import org.calvelin.Service;
import org.calvelin.call.CallObject;
import org.calvelin.call.Handle;
import org.calvelin.call.MethodFactory;
import org.calvelin.call.MethodInfo;
import org.calvelin.service.util.ServicesConst;
import org.calvelin.util.FileObject;
import org.calvelin.util.TypeConst;
import org.calvelin_xml.abs.Element;

/**
 * Shares the files under its root directory. Its own window calls the helper side, which passes
 * each request on to the remote File service set with setServiceDetails; the remote side answers
 * with paths relative to its root.
 */
public class FileService extends Service
{
	private static Logger logger = LoggerHandler.getLogger(FileService.class.getName());

	/**
	 * Starts at the user's home directory and changes only through setRootDirectory.
	 */
	private String rootDir = ServicesConst.USERHOME;
	private Element remote;
	private String remoteServerPassword;
	private String remoteServicePassword;
	private String remoteAdminKey;

	public FileService() throws Exception
	{
		super();
	}

	public FileService(final String password, final String adminKey, final Element initialData) throws Exception
	{
		super(password, adminKey, initialData);
	}

	public String getRootDirectory(final String adminKey)
	{
		return passwordHandler.isAdminKey(adminKey) ? rootDir : null;
	}

	/** True when the key is the admin key and the directory exists. */
	public boolean setRootDirectory(final String directory, final String adminKey)
	{
		// A wrong key or a path that is not an existing directory leaves rootDir unchanged.
		if(passwordHandler.isAdminKey(adminKey) == false || new File(directory).isDirectory() == false) return false;
		rootDir = directory;
		return true;
	}

	/** The file of a path under the root: relative to it, or already starting with it; none outside it. */
	private File resolve(final String path) throws Exception
	{
		// A null path means the root itself.
		File file = path == null ? new File(rootDir) : new File(path);
		// A relative path that does not already start with the root is joined under it: with root
		// /home/u, "docs/a.txt" becomes /home/u/docs/a.txt.
		if(path != null && file.isAbsolute() == false && path.startsWith(rootDir) == false) file = new File(rootDir, path);
		// The separator is appended to both sides so a sibling such as /home/u2 does not pass for
		// root /home/u. Canonical paths also catch "..": "../x" under /home/u becomes /home/x and
		// is refused.
		if((file.getCanonicalPath() + File.separator).startsWith(new File(rootDir).getCanonicalPath() + File.separator)) return file;
		throw new Exception("Outside the root directory: " + path);
	}

	///////////////// remote side //////////////////////////////////

	public ArrayList getDirectories(final String path) throws Exception
	{
		return FileLoader.getDirectoryList(resolve(path).getPath());
	}

	public ArrayList getFiles(final String path) throws Exception
	{
		return FileLoader.getFileList(resolve(path).getPath());
	}

	public FileObject getFile(final String path, final boolean asBytes) throws Exception
	{
		final File file = resolve(path);
		final FileObject fileObject = new FileObject();
		// The path is kept as the caller gave it, not the resolved one, so the reply names the
		// file the way the caller asked for it.
		fileObject.setFilePath(path);
		if(asBytes) fileObject.setBytes(Files.readAllBytes(file.toPath()));
		else fileObject.setText(FileLoader.getInputStream(file.getPath()));
		return fileObject;
	}

	public boolean saveFile(final FileObject file, final String adminKey) throws Exception
	{
		// With a wrong key, resolve and write are never reached and nothing is written.
		return passwordHandler.isAdminKey(adminKey) && write(resolve(file.getFilePath()), file);
	}

	private static boolean write(final File to, final FileObject file) throws Exception
	{
		// write returns true or throws; Files.write creates or truncates the target.
		if(file.isBytes()) Files.write(to.toPath(), file.getBytes());
		else FileLoader.writeFile(to.getPath(), file.getText());
		return true;
	}

	///////////////// helper side //////////////////////////////////

	public void setServiceDetails(final String serverURL, final String serviceID, final String serverPassword, final String servicePassword, final String adminKey)
	{
		// The handle is the server's URL handle with the service ID added to it.
		remote = Handle.addToHandle(Handle.createNewUrlHandle(serverURL), Handle.asHandleElement(serviceID));
		remoteServerPassword = serverPassword;
		remoteServicePassword = servicePassword;
		remoteAdminKey = adminKey;
	}

	public void resetServiceDetails()
	{
		// Only the handle is cleared; the stored passwords and admin key remain.
		remote = null;
	}

	public ArrayList getRemoteDirectories(final String path) throws Exception
	{
		return (ArrayList)callRemote("getDirectories", TypeConst.ARRAYLIST, 0, path);
	}

	public ArrayList getRemoteFiles(final String path) throws Exception
	{
		return (ArrayList)callRemote("getFiles", TypeConst.ARRAYLIST, 0, path);
	}

	/** Fetches the remote file and writes it at the local path. */
	public boolean getAndSaveFile(final String remotePath, final String localPath, final boolean asBytes, final int packetSize, final int timeout)
	{
		try
		{
			// The local path goes through this service's own root check. Any failure, including a
			// refused path, is logged and returns false.
			return write(resolve(localPath), (FileObject)callRemote("getFile", "FileObject", timeout, remotePath, asBytes));
		}
		catch(Exception e)
		{
			ExceptionHandler.handleException(logger, "Error", "getAndSaveFile", remotePath, e);
			return false;
		}
	}

	/** Sends the local file to the remote path, with the remote admin key. */
	public boolean uploadFile(final String localPath, final String remotePath, final boolean asBytes, final int packetSize, final int timeout)
	{
		try
		{
			// The file is read under the local root; its path is then replaced so the remote
			// saveFile resolves it against the remote root.
			final FileObject file = getFile(localPath, asBytes);
			file.setFilePath(remotePath);
			// A null reply fails the Boolean unboxing and, like any other exception here, ends in
			// false.
			return (Boolean)callRemote("saveFile", TypeConst.BOOLEAN, timeout, file, remoteAdminKey);
		}
		catch(Exception e)
		{
			ExceptionHandler.handleException(logger, "Error", "uploadFile", localPath, e);
			return false;
		}
	}

	private Object callRemote(final String name, final String rtnType, final int timeout, final Object... params) throws Exception
	{
		// The parameters become the call's arguments in order; each call carries the remote
		// passwords and the given timeout.
		final MethodInfo info = MethodFactory.createObjectCall(name, rtnType, remote, new ArrayList(Arrays.asList(params)));
		info.setServerPassword(remoteServerPassword);
		info.setPassword(remoteServicePassword);
		info.setCallTimeout(timeout);
		return new CallObject().call(info);
	}
}
