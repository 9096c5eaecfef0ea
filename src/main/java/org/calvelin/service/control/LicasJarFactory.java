/*
 * Lists and moves the jar files of services and modules. The adminKey constructor builds a
 * FileService rooted at the modules directory and then registers this object with JarFactory. The
 * listings read the services and modules directories, and saveJarFile writes under the modules
 * directory.
 */
package org.calvelin.service.control;

import java.util.ArrayList;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.util.FileLoader;
import org.calvelin.service.FileService;
import org.calvelin.service.JarFactory;
import org.calvelin.util.FileObject;
import org.calvelin.util.ServiceConst;
import org.calvelin.util.classloader.LoadObject;

public class LicasJarFactory extends JarFactory
{
  private static Logger logger;
  protected FileService fileService;

  static
  {
    try
    {
      logger = LoggerHandler.getLogger(LicasJarFactory.class.getName());
      logger.setDebug(false);
    } catch (Exception e) {
    }
  }

  public LicasJarFactory()
  {
  }

  /**
   * Registration comes last, once fileService is ready. The no-argument constructor leaves
   * fileService null, so jarToFile and saveJarFile need an instance made this way.
   */
  public LicasJarFactory(String adminKey) throws Exception {
    this.fileService = new FileService();
    this.fileService.setRootDirectory(ServiceConst.MODULESDIR, "anon");

    JarFactory.setJarFactory(this, adminKey);
  }

  public ArrayList getServiceJars() throws Exception {
    return FileLoader.getFileList(ServiceConst.SERVICESDIR);
  }

  public ArrayList getModuleJars() throws Exception {
    return FileLoader.getFileList(ServiceConst.MODULESDIR);
  }

  public FileObject jarToFile(String jarName) throws Exception {
    FileObject file = this.fileService.getFile(jarName, true);
    file.setFilePath(jarName);
    return file;
  }

  /**
   * Prefixes the path with MODULESDIR and changes jarFile's path to it in every case. The jar
   * prefix is added only when saveFile reports success; otherwise the plain path is returned.
   */
  public String saveJarFile(FileObject jarFile) throws Exception {
    String filePath = jarFile.getFilePath();

    String jarPath = ServiceConst.MODULESDIR + filePath;
    jarFile.setFilePath(jarPath);
    if (this.fileService.saveFile(jarFile, "anon")) {
      jarPath = LoadObject.addJarPrefix(jarPath);
    }
    return jarPath;
  }
}
