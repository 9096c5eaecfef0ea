/*
 * Accepts any drop as a copy and hands its content, as a String, to a public method named
 * setDropFile on parentGui, found by reflection. It walks the offered data flavours in order and
 * stops at the first one it handles: a Java file list gives one call per file with its absolute
 * path, any other data one call with its String.valueOf text. The drag callbacks do nothing.
 */
package org.calvelin.service.meta;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class FileDropListener implements DropTargetListener {
    
    /**
     * Only its public setDropFile method, looked up through getMethods so inherited ones count, is
     * ever used.
     */
    Object parentGui;
    
    public FileDropListener(Object parentGui) {
       this.parentGui = parentGui;         	       	
    }//FileDropListener


    public void dragEnter(DropTargetDragEvent dtde) {
        
    }//dragEnter
    
    public void dragOver(DropTargetDragEvent dtde) {
        
    }//dragOver

    public void dropActionChanged(DropTargetDragEvent dtde) {
        
    }//dropActionChanged
    
    public void dragExit(DropTargetEvent dte) {
   
    }//dragExit
    
    public void drop(DropTargetDropEvent dtde) {
        
	
	dtde.acceptDrop(DnDConstants.ACTION_COPY);
	Transferable tr = dtde.getTransferable();
	DataFlavor[] flavors = tr.getTransferDataFlavors();
	for (int i = 0; i < flavors.length; i++) {
	    try {
		DataFlavor flavor = flavors[i];		
		Object obj = tr.getTransferData(flavor);
		if ((obj instanceof List) && flavor.isFlavorJavaFileListType()) {
		    List listOfFiles = (List)obj;					   
		    for (int j = 0; j < listOfFiles.size(); j++) {
			File f = (File)listOfFiles.get(j);											
			//setting the file via setDropFile
			Class parentClass = parentGui.getClass();
			Method[] methods = parentClass.getMethods();							   
			Method setter = null;
			for (int indx = 0; indx < methods.length; indx++) {
			    Method tempMethod = methods[indx];
			    // Takes the first public method with this name whatever its parameters, and calls
			    // it with one String.
			    if(tempMethod.getName().equals("setDropFile")) {
				setter = tempMethod;
				break;
			    }//if				
			}//for		    		      				       
			if(setter != null) {
			    Object[] setArgs = {f.getAbsolutePath()};			    
			    setter.invoke(parentGui, setArgs); 								
			}						    
		    }
		    // After one flavour is handled the loop ends, so later flavours are ignored.
		    break;
		} else {
		    //simplisticcally defaulting if the object is not a fileList (can be improved upon).				
		    //using setDropFile caters for this using Reflection.
		    Class parentClass = parentGui.getClass();
		    Method[] methods = parentClass.getMethods();							   
		    Method setter = null;
		    for (int indx = 0; indx < methods.length; indx++) {
			Method tempMethod = methods[indx];
			if(tempMethod.getName().equals("setDropFile")) {
			    setter = tempMethod;
			    break;
			}//if				
		    }//for		    		      				       
		    if(setter != null) {
			Object[] setArgs = {String.valueOf(obj)};			    
			setter.invoke(parentGui, setArgs); 								
		    }								    
		    break;
		}

	    } catch (Exception io) {
		// A failure in getTransferData or in the call moves on to the next flavour; files already
		// passed stay passed.
		continue;
	    }	    
	}      
	// Reported as successful even when no setDropFile was found or every flavour failed.
	dtde.dropComplete(true);	
	
    }//drop
        

}//FileDropListener
