/*
 * Lets the user keep a comma-separated list of e-mail addresses in a record store. Choosing the
 * only entry of an implicit list opens a text box preloaded from the store. OK checks each
 * address, saves the whole text and returns to the list, while Cancel returns without saving.
 * getSavedEmails serves other callers from the cached emailText, or reads the store when that
 * cache is empty.
 */
package unnamed;

import com.soltelor.ShopEdge.midlets.ShopEdge;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;

public final class SettingsScreen implements CommandListener {
    private List settingsList;
    private TextBox emailBox;
    private Command okCommand;
    private Command backCommand;
    private Command cancelCommand;
    /**
     * Cache of the text last saved or loaded. Null or empty means getSavedEmails must read the
     * store.
     */
    private String emailText;

    private ShopEdge midlet;

    public Displayable previousScreen;

    public SettingsScreen(ShopEdge midlet) {
        this.midlet = midlet;
        okCommand = new Command("OK", Command.ITEM, 1);
        backCommand = new Command("Back", Command.EXIT, 1);
        cancelCommand = new Command("Cancel", Command.EXIT, 1);
        this.buildSettingsList();
        this.buildEmailBox();
    }

    private final void buildSettingsList() {
        String settings[] = new String[] {"E-mail Settings..."};
        settingsList = new List("ShopEdge\nSettings", List.IMPLICIT, settings, null);
        settingsList.addCommand(backCommand);
        settingsList.setCommandListener(this);
    }

    private final void buildEmailBox() {
        // Holds up to 1000 characters of free text; splitting and checking happen only on OK.
        emailBox = new TextBox("Enter ',' separated e-mail address(s)", null, 1000, TextField.ANY);
        emailBox.addCommand(okCommand);
        emailBox.addCommand(cancelCommand);
        emailBox.setCommandListener(this);
    }

    public final void showSettingsList() {
        Display.getDisplay(midlet).setCurrent(settingsList);
    }

    /**
     * Shows a modal error alert that returns to the settings list when dismissed.
     */
    public final void showEmailError() {
        Alert error = new Alert("Error", "Email Settings not configured", null, AlertType.ERROR);
        error.setTimeout(Alert.FOREVER);
        Display.getDisplay(midlet).setCurrent(error, settingsList);
    }

    /**
     * Returns true and saves when the box is empty or every trimmed entry from splitList passes
     * isValidEmail. An empty box is saved too, which clears the stored list. On the first bad
     * entry it shows an alert naming it, saves nothing and returns false, so the caller does not
     * leave the box.
     */
    private final boolean validateAndSave() {
        boolean valid = true;

        if (emailBox.getString() == null || emailBox.getString().length() < 1) {
            valid = true;
        } else {
            Vector EmailIDs = TextUtil.splitList(emailBox.getString());
            String EmailId = new String();

            for (int i = 0; i < EmailIDs.size(); i++) {
                EmailId = (String)EmailIDs.elementAt(i);
                EmailId = EmailId.trim();

                if (!TextUtil.isValidEmail(EmailId)) {
                    valid = false;
                    Alert wrongEmailId = new Alert("Information", "Invalid E-mail: " + EmailId, null, AlertType.INFO);
                    wrongEmailId.setTimeout(Alert.FOREVER);
                    Display.getDisplay(midlet).setCurrent(wrongEmailId, emailBox);
                    break;
                }
            }
        }

        if (valid) {
            saveEmails();
        }

        return valid;
    }

    /**
     * Writes the untrimmed box text as a DataBuffer string. It overwrites the first record the
     * enumeration yields, or adds one to an empty store, so the list lives in one reused record.
     * emailText is updated only after the write succeeds.
     */
    private final void saveEmails() {
        ShopStore store = null;

        try {
            store = new ShopStore("ShopEdgeStore");
            store.open();
            String Email = emailBox.getString();
            DataBuffer buffer = new DataBuffer();
            buffer.writeString(Email);
            byte[] emailData = buffer.toBytes();
            int recordId = -1;
            RecordEnumeration enumrec = store.enumerateRecords();

            if (enumrec.hasNextElement())
                recordId = enumrec.nextRecordId();
            if (recordId != -1) {
                store.updateRecord(emailData, recordId, emailData.length);
            } else {
                store.addRecord(emailData);
            }
            emailText = Email;
        } catch (InvalidRecordIDException e) {
        } finally {
            store.close();
        }
    }

    /**
     * A read failure is ignored and the box keeps its earlier text. The finally block makes the
     * box current either way.
     */
    private final void loadEmailsIntoBox() {
        try {
            emailText = readSavedEmails();
            emailBox.setString(emailText);
        } catch (Exception e) {
        } finally {
            Display.getDisplay(midlet).setCurrent(emailBox);
        }
    }

    private final String readSavedEmails() throws Exception {
        ShopStore store = new ShopStore("ShopEdgeStore");
        store.open();
        RecordEnumeration recEnum = store.enumerateRecords();
        byte[] record = null;
        // On an empty store record stays null, and that null is passed on to
        // EmailListReader.
        if (recEnum.hasNextElement()) {
            try {
                record = recEnum.nextRecord();
            } catch (InvalidRecordIDException e) {
                throw new Exception(e.getMessage());
            }
        }
        EmailListReader reader = new EmailListReader(record);
        return reader.read();
    }

    /**
     * An empty cached string counts as missing, so the store is read again.
     */
    public final String getSavedEmails() throws Exception {
        String emails = null;
        if (emailText != null && emailText.length() >= 1) {
            emails = emailText;
        } else {
            emails = readSavedEmails();
            emailText = emails;
        }
        return emails;
    }

    public final void commandAction(Command c, Displayable d) {
        // Index 0 is the list's only entry, so selecting it opens the e-mail box.
        if (c == List.SELECT_COMMAND && d == settingsList) {
            if (settingsList.getSelectedIndex() == 0) {
                this.loadEmailsIntoBox();
            }
        }

        if (c == okCommand) {
            if (validateAndSave()) {
                Display.getDisplay(midlet).setCurrent(settingsList);
            }
        } else if (c == backCommand) {
            Display.getDisplay(midlet).setCurrent(previousScreen);
        } else if (c == cancelCommand) {
            Display.getDisplay(midlet).setCurrent(settingsList);
        }
    }
}
