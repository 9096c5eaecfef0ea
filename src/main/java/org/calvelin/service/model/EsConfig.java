/*
 * Holds email-service settings: an age in days, a monitor interval, a notifications flag, two maps
 * of EmailInfo keyed by name, and the spam lists. addDefaultConfigs fills defaultConfigs with
 * preset SMTP settings for nine named providers, adding only those whose key is missing. Entries
 * already loaded or edited are therefore kept. newUpdates then forces the GMail preset to
 * authenticate without SSL, whether or not that entry already existed.
 */
package org.calvelin.service.model;

import java.util.HashMap;

public class EsConfig {

    public int daysOld = 1;
    public int monitorInterval = 1;
    public boolean notifications = true;

    /**
     * Keyed by provider name. Each preset's sender field holds that same name rather than an
     * address, which is the form EmailInfo.defaultSslSecure matches for named types.
     */
    public HashMap<String, EmailInfo> defaultConfigs = new HashMap<>();
    public HashMap<String, EmailInfo> emailSettings = new HashMap<>();

    public EmailSpam spam = new EmailSpam();

    /**
     * Each block checks its own key, so calling this repeatedly or after restoring saved settings
     * never overwrites an entry.
     */
    public void addDefaultConfigs() {
        if (defaultConfigs.containsKey("GMail") == false) {
            EmailInfo emInfo = new EmailInfo();
            emInfo.sender = "GMail";
            emInfo.senderHostType = "smtp";
            emInfo.senderHost = "smtp.gmail.com";
            emInfo.senderPort = "587";
            emInfo.authenticate = true;
            defaultConfigs.put("GMail", emInfo);
        }
        if (defaultConfigs.containsKey("HotMail") == false) {
            EmailInfo emInfo = new EmailInfo();
            emInfo.sender = "HotMail";
            emInfo.senderHostType = "smtp";
            emInfo.senderHost = "smtp.live.com";
            emInfo.senderPort = "587";
            emInfo.authenticate = true;
            defaultConfigs.put("HotMail", emInfo);
        }
        if (defaultConfigs.containsKey("Outlook") == false) {
            EmailInfo emInfo = new EmailInfo();
            emInfo.sender = "Outlook";
            emInfo.senderHostType = "smtp";
            emInfo.senderHost = "smtp.live.com";
            emInfo.senderPort = "587";
            emInfo.authenticate = true;
            defaultConfigs.put("Outlook", emInfo);
        }
        if (defaultConfigs.containsKey("Yahoo Mail") == false) {
            EmailInfo emInfo = new EmailInfo();
            emInfo.sender = "Yahoo Mail";
            emInfo.senderHostType = "smtp";
            emInfo.senderHost = "smtp.mail.yahoo.com";
            // This preset uses port 465 with sslRequired set; the 587 presets leave sslRequired
            // false.
            emInfo.senderPort = "465";
            emInfo.authenticate = true;
            emInfo.sslRequired = true;
            defaultConfigs.put("Yahoo Mail", emInfo);
        }
        if (defaultConfigs.containsKey("AOL Mail") == false) {
            EmailInfo emInfo = new EmailInfo();
            emInfo.sender = "AOL Mail";
            emInfo.senderHostType = "smtp";
            emInfo.senderHost = "smtp.aol.com";
            emInfo.senderPort = "587";
            emInfo.authenticate = true;
            defaultConfigs.put("AOL Mail", emInfo);
        }
        if (defaultConfigs.containsKey("GMX") == false) {
            EmailInfo emInfo = new EmailInfo();
            emInfo.sender = "GMX";
            emInfo.senderHostType = "smtp";
            emInfo.senderHost = "mail.gmx.com";
            emInfo.senderPort = "587";
            emInfo.authenticate = true;
            defaultConfigs.put("GMX", emInfo);
        }
        if (defaultConfigs.containsKey("Virgin Media Mail") == false) {
            EmailInfo emInfo = new EmailInfo();
            emInfo.sender = "Virgin Media Mail";
            emInfo.senderHostType = "smtp";
            // The placeholder is filled only when configSenderAddress sees a sender containing
            // '@'. While sender still holds the preset name, the host stays as written.
            emInfo.senderHost = "smtp.replace_with_address";
            emInfo.senderPort = "465";
            emInfo.authenticate = true;
            emInfo.sslRequired = true;
            defaultConfigs.put("Virgin Media Mail", emInfo);
        }
        if (defaultConfigs.containsKey("Sky Mail") == false) {
            EmailInfo emInfo = new EmailInfo();
            emInfo.sender = "Sky Mail";
            emInfo.senderHostType = "smtp";
            emInfo.senderHost = "smtp.tools.sky.com";
            emInfo.senderPort = "465";
            emInfo.authenticate = true;
            emInfo.sslRequired = true;
            defaultConfigs.put("Sky Mail", emInfo);
        }
        if (defaultConfigs.containsKey("BT Mail") == false) {
            EmailInfo emInfo = new EmailInfo();
            emInfo.sender = "BT Mail";
            emInfo.senderHostType = "smtp";
            emInfo.senderHost = "smtp.replace_with_address";
            emInfo.senderPort = "465";
            emInfo.authenticate = true;
            defaultConfigs.put("BT Mail", emInfo);
        }
    }

    /**
     * Needed because addDefaultConfigs skips existing keys, so a stored GMail entry would
     * otherwise keep its earlier flags.
     */
    public void newUpdates() {
        if (defaultConfigs.containsKey("GMail") == true) {
            EmailInfo emInfo = defaultConfigs.get("GMail");
            emInfo.authenticate = true;
            emInfo.sslRequired = false;
        }
    }
}
