/*
 * Extends the default service factory with eight built-in service types and with factories found
 * in third-party jars. getDefaultServiceInfo adds info entries for built-in types the config
 * lacks, then scans defaultJars for ModuleServiceFactory classes and keeps them in tpModules. The
 * three lookup methods each try the superclass first, then the built-in type names, then each
 * stored module factory until one answers. tpModules is filled only by getDefaultServiceInfo, so
 * types that only module factories know resolve only after that method has run. The static block
 * registers XML parsers for four message and email model classes.
 */
package org.calvelin.service.control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.ai_heuristic.model.FactoryInfo;
import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.calvelin.PasswordHandler;
import org.calvelin.def.ServiceDef;
import org.calvelin.meta.model.ServiceModuleInfo;
import org.calvelin.parsers.Parsers;
import org.calvelin.parsers.admin.LicasConfigParser;
import org.calvelin.service.DataHubService;
import org.calvelin.service.DefaultServiceFactory;
import org.calvelin.service.EmailService;
import org.calvelin.service.FeedService;
import org.calvelin.service.FileService;
import org.calvelin.service.MessageBoardService;
import org.calvelin.service.MessageService;
import org.calvelin.service.ModuleServiceFactory;
import org.calvelin.service.ServiceFactory;
import org.calvelin.service.WebService;
import org.calvelin.service.model.EmailInfo;
import org.calvelin.service.model.EmailSpam;
import org.calvelin.service.model.MessageCommInfo;
import org.calvelin.service.model.WebAddressEntry;
import org.calvelin.service.parser.EmailInfoParser;
import org.calvelin.service.parser.EmailSpamParser;
import org.calvelin.service.parser.MessageCommInfoParser;
import org.calvelin.service.parser.WebAddressEntryParser;
import org.calvelin.service.sci.BehaviourMediator;
import org.calvelin.service.sci.TimerService;
import org.calvelin.util.ObjectHandler;
import org.calvelin.util.ServiceConst;
import org.calvelin.util.classloader.LoadObject;
import org.calvelin_xml.abs.Element;

public class LicasServiceFactory extends DefaultServiceFactory
{
  private static Logger logger;
  /**
   * Maps each jar name, as listed in defaultJars, to the ModuleServiceFactory loaded from it; it
   * is reset on every getDefaultServiceInfo call.
   */
  private HashMap tpModules = new HashMap();

  static
  {
    try
    {
      logger = LoggerHandler.getLogger(LicasServiceFactory.class.getName());
      logger.setDebug(false);
      // These parsers are registered once, when the class loads. They share the try with the
      // logger setup, so an exception from getLogger skips all four registrations.
      Parsers.addParser(MessageCommInfo.class.getName(), new MessageCommInfoParser());
      Parsers.addParser(WebAddressEntry.class.getName(), new WebAddressEntryParser());
      Parsers.addParser(EmailInfo.class.getName(), new EmailInfoParser());
      Parsers.addParser(EmailSpam.class.getName(), new EmailSpamParser());
    } catch (Exception e) {
    }
  }

  public LicasServiceFactory() {
  }

  public LicasServiceFactory(String adminKey) {
    try {
      // If parsing the config throws, the config the superclass set up is kept and the error logged.
      this.licasConfig = new LicasConfigParser().parseFromFile();
    }
    catch (Exception e)
    {
      ExceptionHandler.handleException(logger, "Error", "LicasServiceFactory", null, e);
    }
    // Registers this object as the global service factory under adminKey once the config step has
    // finished, whether or not parsing succeeded.
    ServiceFactory.setServiceFactory(this, adminKey);
  }

  /**
   * category is one of "All", "Business", "Scientific" or "Personal", and it must not
   * be null. Built-in types are added only when the config lacks them. Each one goes into both the
   * returned list and licasConfig.
   */
  public ArrayList getDefaultServiceInfo(String category)
  {
    // Starts from the superclass list. serviceTypes is a snapshot of the config's keys taken
    // before any additions, so each check below sees the config as it was on entry.
    ArrayList defaultSInfos = super.getDefaultServiceInfo(category);
    HashMap serviceInfos = this.licasConfig.getAllServiceInfo();
    // Clearing tpModules here drops the factories of any earlier call; tpFactoryClasses loads them
    // again below.
    this.tpModules = new HashMap();
    ArrayList serviceTypes = new ArrayList(serviceInfos.keySet());

    // For example, "Business" adds Feed, Web Service, Email and Data Hub when they are missing,
    // while "All" checks all eight built-in types across the three blocks.
    if ((category.equals("All")) || (category.equals("Business"))) {
      if (!serviceTypes.contains("Feed")) {
        ServiceModuleInfo info = new ServiceModuleInfo();
        info.serviceType = "Feed";
        info.className = "org.calvelin.service.FeedService";
        info.serviceCategory = "Business";
        info.description = "Service for reading online feeds.";
        info.moduleName = "licas_services.jar";
        // Every built-in entry points at the same jar in SERVICESDIR and takes its icon from
        // RESOURCESDIR.
        info.filePath.add(ServiceConst.SERVICESDIR + "licas_services.jar");
        info.iconFile = (ServiceConst.RESOURCESDIR + "iconFeed.png");
        defaultSInfos.add(info);
        this.licasConfig.addServiceInfo(info);
      }
      if (!serviceTypes.contains("Web Service")) {
        ServiceModuleInfo info = new ServiceModuleInfo();
        info.serviceType = "Web Service";
        info.serviceCategory = "Business";
        info.className = "org.calvelin.service.WebService";
        info.description = "Service for making calls on Web Services and evaluating the replies.";
        info.moduleName = "licas_services.jar";
        info.filePath.add(ServiceConst.SERVICESDIR + "licas_services.jar");
        info.iconFile = (ServiceConst.RESOURCESDIR + "iconWebService.png");
        defaultSInfos.add(info);
        this.licasConfig.addServiceInfo(info);
      }
      if (!serviceTypes.contains("Email")) {
        ServiceModuleInfo info = new ServiceModuleInfo();
        info.serviceType = "Email";
        info.className = "org.calvelin.service.EmailService";
        info.serviceCategory = "Business";
        info.description = "Service for sending emails.";
        info.moduleName = "licas_services.jar";
        info.filePath.add(ServiceConst.SERVICESDIR + "licas_services.jar");
        info.iconFile = (ServiceConst.RESOURCESDIR + "iconEmail.png");
        defaultSInfos.add(info);
        this.licasConfig.addServiceInfo(info);
      }
      if (!serviceTypes.contains("Data Hub")) {
        ServiceModuleInfo info = new ServiceModuleInfo();
        info.serviceType = "Data Hub";
        info.className = "org.calvelin.service.DataHubService";
        info.serviceCategory = "Business";
        info.description = "Hub for other service's data.";
        info.moduleName = "licas_services.jar";
        info.filePath.add(ServiceConst.SERVICESDIR + "licas_services.jar");
        info.iconFile = (ServiceConst.RESOURCESDIR + "iconDataHub.png");
        defaultSInfos.add(info);
        this.licasConfig.addServiceInfo(info);
      }
    }
    if ((category.equals("All")) || (category.equals("Scientific"))) {
      if (!serviceTypes.contains("Behaviour_Mediator")) {
        ServiceModuleInfo info = new ServiceModuleInfo();
        info.serviceType = "Behaviour_Mediator";
        info.className = "org.calvelin.service.sci.BehaviourMediator";
        info.serviceCategory = "Scientific";
        info.description = "Mediator service for aggregating behaviour info.";
        info.moduleName = "licas_services.jar";
        info.filePath.add(ServiceConst.SERVICESDIR + "licas_services.jar");
        info.iconFile = (ServiceConst.RESOURCESDIR + "iconBehaviour.png");
        defaultSInfos.add(info);
        this.licasConfig.addServiceInfo(info);
      }
    }
    if ((category.equals("All")) || (category.equals("Personal"))) {
      if (!serviceTypes.contains("Message")) {
        ServiceModuleInfo info = new ServiceModuleInfo();
        info.serviceType = "Message";
        info.className = "org.calvelin.service.MessageService";
        info.serviceCategory = "Personal";
        info.description = "Instant messenger service.";
        info.moduleName = "licas_services.jar";
        info.filePath.add(ServiceConst.SERVICESDIR + "licas_services.jar");
        info.iconFile = (ServiceConst.RESOURCESDIR + "iconMessage.png");
        defaultSInfos.add(info);
        this.licasConfig.addServiceInfo(info);
      }
      if (!serviceTypes.contains("File")) {
        ServiceModuleInfo info = new ServiceModuleInfo();
        info.serviceType = "File";
        info.className = "org.calvelin.service.FileService";
        info.serviceCategory = "Personal";
        info.description = "Service for remotely accessing files or directories.";
        info.moduleName = "licas_services.jar";
        info.filePath.add(ServiceConst.SERVICESDIR + "licas_services.jar");
        info.iconFile = (ServiceConst.RESOURCESDIR + "iconFileService.png");
        defaultSInfos.add(info);
        this.licasConfig.addServiceInfo(info);
      }
      if (!serviceTypes.contains("Message Board")) {
        ServiceModuleInfo info = new ServiceModuleInfo();
        info.serviceType = "Message Board";
        info.className = "org.calvelin.service.MessageBoardService";
        info.serviceCategory = "Personal";
        info.description = "Global message board service.";
        info.moduleName = "licas_services.jar";
        info.filePath.add(ServiceConst.SERVICESDIR + "licas_services.jar");
        info.iconFile = (ServiceConst.RESOURCESDIR + "iconMessageBoard.png");
        defaultSInfos.add(info);
        this.licasConfig.addServiceInfo(info);
      }
    }
    if (!category.equals("All") && category.equals("Test")) {}
    try
    {
      // The third-party scan runs after the built-ins have been added. Any exception from it is
      // dropped, so the list built so far is still returned.
      tpFactoryClasses(defaultSInfos);
    }
    catch (Exception e) {
    }
    return defaultSInfos;
  }

  /**
   * For each jar in defaultJars except licas_services.jar, compared ignoring case, it adds the jar
   * to LoadObject's loader and lists the jar's classes. Each class that is a ModuleServiceFactory
   * is then instantiated and stored under the jar name. It then adds its own default infos to the
   * shared list and config and adds each of its GUI FactoryInfo entries to the config under "Gui".
   */
  private void tpFactoryClasses(ArrayList defaultSInfos) throws Exception
  {
    try {
      for (int i = 0; i < this.defaultJars.size(); i++) {
        String jarFile = (String)this.defaultJars.get(i);
        if (!jarFile.equalsIgnoreCase("licas_services.jar"))
        {
          ArrayList jars = new ArrayList();
          // The jar-prefixed path under SERVICESDIR is used in the same form for both addLoader
          // and getAllClasses.
          jarFile = LoadObject.addJarPrefix(ServiceConst.SERVICESDIR + jarFile);
          jars.add(jarFile);

          // The loader has to be added before getAllClasses and getClass, so that the jar's
          // classes can be resolved.
          LoadObject.addLoader(jars);
          ArrayList cNames = LoadObject.getAllClasses(jarFile, true);

          if (cNames != null) {
            for (int j = 0; j < cNames.size(); j++) {
              String cName = (String)cNames.get(j);
              // A class that fails to load, or a factory that throws, is skipped and the scan goes
              // on with the next class.
              try {
                Class cls = LoadObject.getClass(cName);

                if (ObjectHandler.classInstance(ModuleServiceFactory.class, cls)) {
                  try {
                    ModuleServiceFactory factory = (ModuleServiceFactory)LoadObject.loadObject(new ArrayList(), cName, new ArrayList());
                    // If one jar holds several factory classes, a later one replaces the earlier
                    // in tpModules, but every one of them has already added its infos.
                    this.tpModules.put((String)this.defaultJars.get(i), factory);
                    // Each factory gets the shared list and config and adds to them directly,
                    // always with category "All", whatever category the caller asked for.
                    factory.getDefaultServiceInfo("All", defaultSInfos, this.licasConfig);

                    Set guiNames = factory.getServiceGui().keySet();
                    Iterator names = guiNames.iterator();
                    while (names.hasNext()) {
                      String name = (String)names.next();
                      // getServiceGui is called again for each name, so every lookup reads from
                      // the map that call returns.
                      FactoryInfo info = (FactoryInfo)factory.getServiceGui().get(name);
                      this.licasConfig.addInfo("Gui", info);
                    }
                  }
                  catch (Exception localException)
                  {
                  }
                }
              }
              catch (Exception e)
              {
              }
            }
          }
        }
      }
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * Resolves a type to a class name through the superclass, then the built-in names, then the
   * module factories, and returns null if none of them knows the type. serviceType must not be
   * null once the superclass returns null. Unlike getServiceClass, this table has no "Timer"
   * entry.
   */
  public String getDefaultServiceClassname(String serviceType)
  {
    String cName = super.getDefaultServiceClassname(serviceType);
    if (cName == null) {
      if (serviceType.equals("Behaviour_Mediator")) {
        cName = BehaviourMediator.class.getName();
      }
      else if (serviceType.equals("Message")) {
        cName = MessageService.class.getName();
      }
      else if (serviceType.equals("File")) {
        cName = FileService.class.getName();
      }
      else if (serviceType.equals("Feed")) {
        cName = FeedService.class.getName();
      }
      else if (serviceType.equals("Web Service")) {
        cName = WebService.class.getName();
      }
      else if (serviceType.equals("Email")) {
        cName = EmailService.class.getName();
      }
      else if (serviceType.equals("Data Hub")) {
        cName = DataHubService.class.getName();
      }
      else if (serviceType.equals("Message Board")) {
        cName = MessageBoardService.class.getName();
      }
    }

    if (cName == null) {
      ArrayList factories = new ArrayList(this.tpModules.values());
      // Stops at the first factory that returns a non-null name and skips any factory that throws.
      // The order follows HashMap iteration, so when two factories know the same type, which one
      // wins is not fixed.
      for (int i = 0; (cName == null) && (i < factories.size()); i++)
        try {
          ModuleServiceFactory factory = (ModuleServiceFactory)factories.get(i);
          cName = factory.getServiceClass(serviceType);
        }
        catch (Exception localException) {
        }
    }
    return cName;
  }

  /**
   * Builds a service instance through the superclass, then the built-in constructors, then the
   * module factories, and returns null if none of them knows the type. Exceptions from the
   * superclass or a built-in constructor propagate, while those from module factories are ignored.
   */
  public ServiceDef createDefaultService(String serviceUri, String serviceType, Element initialData, PasswordHandler ph)
    throws Exception
  {
    ServiceDef newService = super.createDefaultService(serviceUri, serviceType, initialData, ph);
    if (newService == null) {
      if (serviceType.equals("Behaviour_Mediator")) {
        // Each built-in constructor takes the service password and admin key that ph holds for
        // serviceUri, plus initialData; serviceUri itself is only used as the lookup key.
        newService = new BehaviourMediator(ph.getServicePassword(serviceUri), ph.getAdminKey(serviceUri), initialData);
      }
      else if (serviceType.equals("Message")) {
        newService = new MessageService(ph.getServicePassword(serviceUri), ph.getAdminKey(serviceUri), initialData);
      }
      else if (serviceType.equals("File")) {
        newService = new FileService(ph.getServicePassword(serviceUri), ph.getAdminKey(serviceUri), initialData);
      }
      else if (serviceType.equals("Feed")) {
        newService = new FeedService(ph.getServicePassword(serviceUri), ph.getAdminKey(serviceUri), initialData);
      }
      else if (serviceType.equals("Web Service")) {
        newService = new WebService(ph.getServicePassword(serviceUri), ph.getAdminKey(serviceUri), initialData);
      }
      else if (serviceType.equals("Email")) {
        newService = new EmailService(ph.getServicePassword(serviceUri), ph.getAdminKey(serviceUri), initialData);
      }
      else if (serviceType.equals("Data Hub")) {
        newService = new DataHubService(ph.getServicePassword(serviceUri), ph.getAdminKey(serviceUri), initialData);
      }
      else if (serviceType.equals("Message Board")) {
        newService = new MessageBoardService(ph.getServicePassword(serviceUri), ph.getAdminKey(serviceUri), initialData);
      }
    }

    if (newService == null) {
      ArrayList factories = new ArrayList(this.tpModules.values());
      // Loops only until some factory returns a non-null service, in the same unfixed HashMap
      // order as the other lookups.
      for (int i = 0; (newService == null) && (i < factories.size()); i++)
        try {
          ModuleServiceFactory factory = (ModuleServiceFactory)factories.get(i);
          newService = factory.createDefaultService(serviceUri, serviceType, initialData, ph);
        }
        catch (Exception localException)
        {
        }
    }
    return newService;
  }

  /**
   * Uses the same lookup order as getDefaultServiceClassname but also maps "Timer". For example,
   * for "Timer" with the superclass returning null, TimerService's name is returned without asking
   * any module factory. An exception from the superclass propagates to the caller.
   */
  public String getServiceClass(String serviceType) throws Exception
  {
    String cName = super.getServiceClass(serviceType);

    if (cName == null) {
      if (serviceType.equals("Behaviour_Mediator")) {
        cName = BehaviourMediator.class.getName();
      }
      else if (serviceType.equals("Message")) {
        cName = MessageService.class.getName();
      }
      else if (serviceType.equals("File")) {
        cName = FileService.class.getName();
      }
      else if (serviceType.equals("Feed")) {
        cName = FeedService.class.getName();
      }
      else if (serviceType.equals("Web Service")) {
        cName = WebService.class.getName();
      }
      else if (serviceType.equals("Email")) {
        cName = EmailService.class.getName();
      }
      else if (serviceType.equals("Data Hub")) {
        cName = DataHubService.class.getName();
      }
      else if (serviceType.equals("Message Board")) {
        cName = MessageBoardService.class.getName();
      }
      else if (serviceType.equals("Timer")) {
        cName = TimerService.class.getName();
      }

    }

    // Module factories are asked only when both the superclass and the built-in table return null.
    if (cName == null) {
      ArrayList factories = new ArrayList(this.tpModules.values());
      for (int i = 0; (cName == null) && (i < factories.size()); i++)
        try {
          ModuleServiceFactory factory = (ModuleServiceFactory)factories.get(i);
          cName = factory.getServiceClass(serviceType);
        }
        catch (Exception localException)
        {
        }
    }
    return cName;
  }
}
