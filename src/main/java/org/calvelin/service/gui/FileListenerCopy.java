package org.calvelin.service.gui;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;

/**
 * A drop on the local tree: copies the selected remote file into the local directory.
 */
public class FileListenerCopy extends DropTargetAdapter
{
	private final FileServiceJFrame parent;

	public FileListenerCopy(final FileServiceJFrame parent)
	{
		this.parent = parent;
	}

	public void drop(final DropTargetDropEvent event)
	{
		// The drop is completed before copying, so the drag ends whatever the copy does; the tree
		// selection, not the dropped data, picks the file.
		event.acceptDrop(DnDConstants.ACTION_COPY);
		event.dropComplete(true);
		parent.copyRemoteFile();
	}
}
