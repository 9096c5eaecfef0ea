package org.calvelin.service.gui;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;

/**
 * A drop on the remote tree: uploads the selected local file into the remote directory.
 */
public class FileListenerSend extends DropTargetAdapter
{
	private final FileServiceJFrame parent;

	public FileListenerSend(final FileServiceJFrame parent)
	{
		this.parent = parent;
	}

	public void drop(final DropTargetDropEvent event)
	{
		// The drop is completed before uploading, so the drag ends whatever the upload does; the
		// tree selection, not the dropped data, picks the file.
		event.acceptDrop(DnDConstants.ACTION_COPY);
		event.dropComplete(true);
		parent.uploadFileToRemote();
	}
}
