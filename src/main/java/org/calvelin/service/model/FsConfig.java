/*
 * File-service options: a bytes flag, a timeout and a packet size (both zero by default), and a
 * raw root-directory map.
 */
package org.calvelin.service.model;

import java.util.HashMap;

public class FsConfig {

    public boolean asBytes = true;
    public long timeout = 0;
    public long packetSize = 0;

    public HashMap rootDirs = new HashMap();

}
