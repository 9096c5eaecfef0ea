package org.calvelin.service.resource;

import org.calvelin.util.FileObject;
import org.calvelin.util.TypeConst;
import org.calvelin_xml.abs.Element;

/**
 * A resource that a service holds, with its ID and the type of data it gives.
 */
public class Resource
{
	private final String dataType;
	/**
	 * Null until set by setUUID or parseInfo.
	 */
	private String uuid;

	public Resource(final String dataType) throws Exception
	{
		this.dataType = dataType;
	}

	public String getUUID()
	{
		return uuid;
	}

	public void setUUID(final String uuid)
	{
		this.uuid = uuid;
	}

	/** Takes the ID from the element's UUID attribute, when it has one. */
	public void setUUID(final Element data)
	{
		// A null element, or one without a UUID attribute, leaves the current ID unchanged.
		if(data != null && data.getAttributeValue("UUID") != null) uuid = data.getAttributeValue("UUID");
	}

	/**
	 * The base version only reads the ID and always returns true.
	 */
	public boolean parseInfo(final Element data) throws Exception
	{
		setUUID(data);
		return true;
	}

	public Element getInfo(final Element data) throws Exception
	{
		return null;
	}

	public Object getValue(final Element spec) throws Exception
	{
		return null;
	}

	/** The resource type for a file: a URL for a page or an image, else the file's type. */
	public static String resourceTypeForDataType(final String filePath)
	{
		final String fileType = FileObject.getFileType(filePath);
		// A file of unknown type (null) also maps to URL. dataFromResourceType then gives HTML for
		// it.
		return fileType == null || FileObject.isHtmlFile(filePath) || FileObject.isImageFile(filePath) ? TypeConst.URL : fileType;
	}

	/** The data type a resource type gives: a URL resource gives a page. */
	public static String dataFromResourceType(final String resourceType)
	{
		return TypeConst.URL.equals(resourceType) ? TypeConst.HTML : resourceType;
	}
}
