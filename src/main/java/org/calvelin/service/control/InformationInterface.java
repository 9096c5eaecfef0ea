/*
 * Acts as a client-side proxy for the service at serviceUri. Each public method packs its
 * arguments into an ArrayList, builds a MethodInfo through MethodFactory with the inherited
 * passwordHandler, and sends it on a new CallObject. The loading methods push scripts, URL lists
 * or raw content to the service, while getInformation fetches an element back and flattens it into
 * strings. loadContainerInformation also records which generated ID stands for which URL in
 * urlIDs, and getUrlIDs hands that map out. In most methods a failure is passed to
 * ExceptionHandler with this class's logger, and the exception it returns is thrown.
 */
package org.calvelin.service.control;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.calvelin.call.CallObject;
import org.calvelin.call.MethodFactory;
import org.calvelin.call.MethodInfo;
import org.calvelin.meta.MetaFactory;
import org.calvelin.module.ServiceInterface;
import org.calvelin.parsers.types.DomParser;
import org.calvelin.service.gui.InformationServiceJFrame;
import org.calvelin.util.ObjectHandler;
import org.calvelin.util.TypeConst;
import org.calvelin_text.util.XmlHtmlHandler;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.model.XmlHandler;

public class InformationInterface extends ServiceInterface
{
  private static Logger logger =  LoggerHandler.getLogger( InformationInterface.class.getName());
  /**
   * Maps each generated container value ID to the URL it was built from. It is set to a new empty
   * map on construction and again at the start of every loadContainerInformation call.
   */
  protected HashMap<String, String> urlIDs;
  private InformationServiceJFrame parentGui;

  static
  {
    logger.setDebug(false);
  }

  public InformationInterface(InformationServiceJFrame parentGui, String uuid, String serviceType, String servicePassword, String adminKey)
    throws Exception
  {
    super(uuid, serviceType, servicePassword, adminKey);
    this.parentGui = parentGui;
    // Runs after the superclass has set up the credentials, so urlIDs is never null once
    // construction returns.
    initialise();
  }

  private void initialise()
  {
    this.urlIDs = new HashMap();
  }

  /**
   * Sends the script element unchanged as the only parameter of the remote void method
   * "loadDataScript".
   */
  public void loadDataScript(Element script)
    throws Exception
  {
    try
    {
      ArrayList params = new ArrayList();
      params.add(script);
      MethodInfo minfo = MethodFactory.createMethodCall("loadDataScript", "void", this.serviceUri, params, this.passwordHandler);

      CallObject co = new CallObject();
      co.call(minfo);
    }
    catch (Exception e) {
      throw ExceptionHandler.handleException(logger, "Error", "loadDataScript", null, e);
    }
  }

  public void loadContainerInformation(String containerType, String fileName, ArrayList contents)
    throws Exception
  {
    // Delegates with 10000 as the timeout handed to MethodInfo.setCallTimeout.
    loadContainerInformation(containerType, fileName, contents, 10000);
  }

  /**
   * Wraps the URLs in an admin element holding a "ListContainer" resource container, with one
   * "XML-Stream" value per URL, and sends it through the same remote "loadDataScript" method with
   * the given call timeout.
   */
  public void loadContainerInformation(String containerType, String fileName, ArrayList contents, int timeout)
    throws Exception
  {
    try
    {
      Element admin = MetaFactory.createAdmin();

      Element container = MetaFactory.getFactoryData().createResourceContainer("ListContainer");
      admin.addContent(container);

      // The map is replaced before the loop, so IDs from an earlier call are gone even if this
      // call then fails.
      this.urlIDs = new HashMap();

      for (int i = 0; i < contents.size(); i++) {
        // Every entry of contents must be a String; any other type throws ClassCastException,
        // which the catch below handles.
        String url = (String)contents.get(i);
        Element containerValue = MetaFactory.getFactoryData().createDataTypeValue("XML-Stream", url);
        // IDs are fileName plus a 1-based index. For example, fileName "doc" with three URLs gives
        // "doc1", "doc2" and "doc3", and "a1" with entry 1 gives "a11", the same ID as "a" with
        // entry 11.
        String ID = fileName + String.valueOf(i + 1);
        containerValue.setAttribute("UUID", ID);
        this.urlIDs.put(ID, url);
        // MetaFactory.add returns the container to keep building on, so its result is assigned
        // back.
        container = MetaFactory.add(container, containerValue, "Value");
      }

      ArrayList params = new ArrayList();
      params.add(admin);
      MethodInfo minfo = MethodFactory.createMethodCall("loadDataScript", "void", this.serviceUri, params, this.passwordHandler);
      minfo.setCallTimeout(timeout);

      CallObject co = new CallObject();
      co.call(minfo);
    }
    catch (Exception e) {
      throw ExceptionHandler.handleException(logger, "Error", "loadInformation", null, e);
    }
  }

  /**
   * informationType must not be null, since equals is called on it. URL and "XML-Stream" types go
   * to the remote "loadDataDetails" method and every other type goes to "loadDataContents", both
   * with the type and the information as parameters.
   */
  public void loadInformation(String informationType, String information)
    throws Exception
  {
    try
    {
      ArrayList params = new ArrayList();
      params.add(informationType);
      params.add(information);
      MethodInfo minfo ;

      if ((informationType.equals(TypeConst.URL)) || (informationType.equals("XML-Stream")))
        minfo = MethodFactory.createMethodCall("loadDataDetails", "void", this.serviceUri, params, this.passwordHandler);
      else {
        minfo = MethodFactory.createMethodCall("loadDataContents", "void", this.serviceUri, params, this.passwordHandler);
      }

      CallObject co = new CallObject();
      co.call(minfo);
    }
    catch (Exception e) {
      throw ExceptionHandler.handleException(logger, "Error", "loadInformation", null, e);
    }
  }

  /**
   * Asks the remote "getInfoElement" method for the element that informationRef points to. It
   * returns one string per direct child when splitChildren is set, or a single string for the
   * whole element otherwise, and an empty list when the reply is null.
   */
  public ArrayList<String> getInformation(Element informationRef,boolean splitChildren)
    throws Exception
  {
    try
    {
      Element xmlContents = null;

      ArrayList aiResults = new ArrayList();
      ArrayList params = new ArrayList();
      params.add(informationRef);
      MethodInfo minfo = MethodFactory.createMethodCall("getInfoElement", TypeConst.ELEMENT, this.serviceUri, params, this.passwordHandler);

      try
      {
        CallObject co = new CallObject();
        Object res = co.call(minfo);
        if (!ObjectHandler.isNull(res))
        {
                    // A String reply has its W3C and element specs removed and its XML content
                    // encoded before it is parsed into an Element; any other non-null reply is
                    // cast to Element directly.
                    if (ObjectHandler.isString(res))
            xmlContents = XmlHandler.stringToElement(XmlHtmlHandler.encodeXmlContent(XmlHandler.removeElementSpecs(DomParser.removeW3cSpec((String)res))));
          else
            xmlContents = (Element)res;
        }
      }
      catch (MalformedURLException e)
      {
        // A MalformedURLException from the call counts as no result, so the method returns an
        // empty list instead of throwing.
        xmlContents = null;
      }
      if (xmlContents != null) {
        // An exception while flattening is caught and dropped here, so the list keeps whatever
        // strings were added before it.
        try {
          ArrayList aiChildren = new ArrayList();
          if (splitChildren) {
            for (int i = 0; i < xmlContents.getChildrenCount(); i++)
              aiChildren.add(xmlContents.getElementChildAtIndex(i));
          }
          else {
            aiChildren.add(xmlContents);
          }

          for (int i = 0; i < aiChildren.size(); i++) {
            Element aiChild = (Element)aiChildren.get(i);
            String sInfo;

            // When the element has a "Value" element, its child elements are formatted and joined
            // in order; if it has no children, its text is used with the string spec removed.
            // Without a "Value" element, the whole element is formatted.
            Element value = XmlHandler.firstWithName(aiChild, "Value");
            if (value != null)
            {
              if (value.hasChildren())
              {
                sInfo = "";
                for (int j = 0; j < value.getChildrenCount(); j++) {
                  sInfo = sInfo + XmlHandler.xmlToFormattedString(value.getElementChildAtIndex(j));
                }
              }
              else {
                sInfo = XmlHandler.removeStringSpec(value.getText());
              }

            }
            else
            {
              sInfo = XmlHandler.xmlToFormattedString(aiChild);
            }

            // Each string has its string specs and W3C spec removed before it is added.
            aiResults.add(DomParser.removeW3cSpec(XmlHandler.removeStringSpecs(sInfo)));
          }
        }
        catch (Exception e)
        {
        }
      }

      return aiResults;
    }
    catch (Exception e)
    {
      throw ExceptionHandler.handleException(logger, "Error", "getInformation", null, e);
    }
  }

  /**
   * Loads the source through loadInformation first, and an exception there stops the method before
   * "dataXmlDH" is sent. The second call passes only the admin key and, unlike the other methods,
   * is not routed through ExceptionHandler.
   */
  public void toDataHub(String informationType, String source)
    throws Exception
  {
    CallObject co = new CallObject();
    loadInformation(informationType, source);
    ArrayList params = new ArrayList();
    params.add(this.passwordHandler.getAdminKey());

    MethodInfo minfo = MethodFactory.createMethodCall("dataXmlDH", "void", this.serviceUri, params, this.passwordHandler);

    co.call(minfo);
  }

  /**
   * Returns the field itself, which loadContainerInformation replaces on every call, so a map
   * fetched earlier no longer reflects later loads.
   */
  public HashMap<String, String> getUrlIDs() {
    return this.urlIDs;
  }
}
