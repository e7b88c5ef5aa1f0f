/*
 * Manages an SMS-based unlock backed by a record store. initialize creates a random four-digit key
 * on first run or reloads it later. The two form builders make the screens that show the key and
 * collect a code, and sendCodeAsync texts the key from a worker thread. verifyCode accepts 2 × key
 * − 255 and writes the unlocked flag. The key lives in record 5 as one byte per decimal digit and
 * the flag in record 2, and initialize must run before the forms are built, with both forms built
 * before sendCodeAsync because the sender reads countryChoice and instructionItem from this
 * object.
 */
import java.io.ByteArrayOutputStream;
import java.util.Random;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public final class Activation
{
    private RecordStore recordStore = null;
    private String recordName = "";
    /**
     * Four-digit key in 1000..9999 once initialize succeeds; it stays 0 if that fails, which makes
     * the expected code −255.
     */
    private int key = 0;
    /**
     * Decimal text of key, sent as the SMS payload by SmsSender2.
     */
    String keyText = "";
    /**
     * Assigned by createCountryForm; SmsSender2 uses its selected index to index countries.
     */
    ChoiceGroup countryChoice;
    public TextField codeField;
    /**
     * Assigned by createActivationForm; SmsSender2 rewrites its text to report progress or
     * failure.
     */
    StringItem instructionItem;
    /**
     * SmsSender2 matches these labels by exact string, so renaming one changes which address is
     * used.
     */
    String[] countries = new String[] { "United Kingdom", "Australia", "Other Nation" };
    public boolean activated = false;

    public Activation(final String recordName)
    {
        try
        {
            this.recordName = recordName;
        }
        catch (Exception e)
        {
            System.out.println("Activation Error 1");
            System.out.println(e);
            e.printStackTrace();
        }
    }

    public final void initialize()
    {
        // Constructed and discarded; any effect comes from its constructor, which runs before the
        // store is opened.
        new SecurityCheck();

        try
        {
            // The second argument true creates the store if it does not exist yet.
            recordStore = RecordStore.openRecordStore(recordName, true);

            // On a new store, record IDs follow insertion order from 1. The adds below therefore
            // put 0 in record 2 (the flag isActivated reads and verifyCode sets), 1 in record 3
            // and the key digits in record 5, and later reads address records only by these IDs.
            byte[] toggle = { 0 };
            byte[] key = { 0 };
            byte[] activation = { 1 };
            byte[] soundSettings = { 0 };

            // A store with four or fewer records counts as not set up, and all eight records are
            // appended.
            if (recordStore.getNumRecords() <= 4)
            {
                byte[] randomBytes;
                final int MAX = 9999;
                final int MIN = 1000;
                Random random = new Random();
                // nextInt() % 9000 lies in −8999..8999, and negating a negative remainder folds it
                // into 0..8999, so key ends in 1000..9999 and always has four digits. Example:
                // remainder −3789 becomes 3789, giving key 4789.
                int result = random.nextInt() % (MAX - MIN + 1);
                if (result < 0)
                {
                    result = -result;
                }
                this.key = MIN + result;

                // convert key digits to bytes //
                int temp;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                keyText = String.valueOf(this.key);
                // Each digit is written as its numeric value 0..9, not as a character code, so
                // 4789 is stored as the bytes 4, 7, 8, 9.
                for (int i = 0; i < keyText.length(); i++)
                {
                    char[] tempChar =
                    {  keyText.charAt(i) };
                    String missile = new String(tempChar);
                    temp = Integer.parseInt(missile);
                    out.write(temp);
                }
                randomBytes = out.toByteArray();

                // save to recordstore //
                recordStore.addRecord(toggle, 0, toggle.length);
                recordStore.addRecord(key, 0, key.length);
                recordStore.addRecord(activation, 0, activation.length);
                recordStore.addRecord(soundSettings, 0, soundSettings.length);
                recordStore.addRecord(randomBytes, 0, randomBytes.length);
                recordStore.addRecord(key, 0, key.length);
                recordStore.addRecord(activation, 0, activation.length);
                recordStore.addRecord(activation, 0, activation.length);
            }
            else
            // already exists //
            {
                // If record 5 cannot be read, the empty buffer makes parseInt throw, the catch
                // below handles it and key stays 0.
                this.key = readStoredKey();
                keyText = String.valueOf(this.key);
            }
        }
        catch (Exception e)
        {
            System.out.println("Activation Error 2");
            System.out.println(e);
            e.printStackTrace();
        }
    }

    /**
     * Reads the first byte of record 2, and any nonzero value counts as activated; a failure to
     * open or read leaves the state at 0 and returns false.
     */
    public final boolean isActivated()
    {
        byte activationState = 0;

        try
        {
            recordStore = RecordStore.openRecordStore(recordName, true);

            // load activation state from record store //
            activationState = recordStore.getRecord(2)[0];
        }
        catch (Exception e)
        {
            System.out.println("Activation Error 3");
            System.out.println(e);
            e.printStackTrace();
        }

        if (activationState == 0)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Appends each stored byte as a decimal number, so bytes 4, 7, 8, 9 give "4789" and then 4789;
     * the first digit is never 0, so the round trip is exact. An unreadable record leaves the
     * buffer empty and parseInt throws to the caller.
     */
    private int readStoredKey()
    {
        StringBuffer temp = new StringBuffer();

        try
        {
            // retrieve the key digits from recordstore //
            byte[] loadedBytes = RecordStore.openRecordStore(recordName, true).getRecord(5);

            for (int i = 0; i < (loadedBytes.length); i++)
            {
                temp.append(loadedBytes[i]);
            }
        }
        catch (Exception e)
        {
            System.out.println("Activation Error 4");
            System.out.println(e);
            e.printStackTrace();
        }

        return Integer.parseInt(temp.toString());
    }

    /**
     * Shows key as it stands, so initialize must already have run. No command listener is attached
     * here, so the caller must attach one to receive Submit Code, Get Code and Exit.
     */
    public final Form createActivationForm()
    {
        Form activation = new Form("Activation Required");

        Command exitCommand = new Command("Exit", Command.ITEM, 2);
        Command submitCommand = new Command("Submit Code", Command.ITEM, 1);
        Command getCodeCommand = new Command("Get Code", Command.ITEM, 2);

        codeField = new TextField("Enter Received Code:", "", 100, TextField.NUMERIC);

        instructionItem = new StringItem("", "Select 'Get Code' from the menu or go to http://mobileapps.example/code.php to obtain an activation code.", StringItem.HYPERLINK);
        StringItem keyItem = new StringItem("Key:", String.valueOf(key), StringItem.PLAIN);

        Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        instructionItem.setFont(smallFont);
        keyItem.setFont(smallFont);

        activation.append(instructionItem);
        activation.append(keyItem);
        activation.append(codeField);

        // Submit Code has priority 1, so it is preferred over the two priority-2 commands when
        // soft keys are assigned.
        activation.addCommand(submitCommand);
        activation.addCommand(getCodeCommand);
        activation.addCommand(exitCommand);

        return activation;
    }

    /**
     * Assigns countryChoice, which SmsSender2 reads when the send runs. The caller must attach the
     * command listener, and this form's Get Code shares its label with the activation form's
     * command.
     */
    public final Form createCountryForm()
    {
        Form countryForm = new Form("Activation Required:");

        countryChoice = new ChoiceGroup("Country:", ChoiceGroup.POPUP, countries, null);

        Command backCommand = new Command("Back", Command.ITEM, 2);

        StringItem instruction1 = new StringItem("", "Select 'Get Code' from the menu to retrieve the code. A warning may appear, just press 'ok' or 'accept' and an activation code will be sent instantly.");
        StringItem instruction2 = new StringItem("", " Cost: UK: £1.50, AU: $5.00.  This is a once off fee to unlock the product.");
        StringItem instruction3 = new StringItem("", " 16+ Please ensure you have the account holder's permission before using this service. Please note - There are NO SUBSCRIPTIONS or ongoing charges. This is a once off fee for an individual activation code. Standard SMS charges apply. This service is provided by Sample Mobile PO Box 100 Sampleton VIC 3000. Please email support@mobileapps.example or call 1300000000 (AUS), 08000000000 (UK) if you have any problems. ");

        Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        instruction2.setFont(smallFont);
        instruction3.setFont(smallFont);

        countryForm.append(countryChoice);
        countryForm.append(instruction1);
        countryForm.append(instruction2);
        countryForm.append(instruction3);

        countryForm.addCommand(new Command("Get Code", Command.ITEM, 1));

        countryForm.addCommand(backCommand);

        return countryForm;
    }

    /**
     * Returns at once, because the blocking send and any permission prompt run on a new thread
     * rather than the UI thread.
     */
    public final void sendCodeAsync()
    {
        SmsSender2 sender = new SmsSender2(this);
        Thread activationThread = new Thread(sender);
        activationThread.start();
    }

    public final boolean verifyCode()
    {
        // The expected code is twice the key minus 255: key 4789 gives 9578 − 255 = 9323, and keys
        // 1000..9999 give codes 1745..19743. The entry must match that decimal text exactly, so
        // leading zeros or spaces fail.
        long key2 = (2 * key) - 255;

        if (codeField.getString().compareTo(String.valueOf(key2)) == 0)
        {
            // make sure code passed is the correct one with simple algorithm //

            try
            {
                RecordStore store = RecordStore.openRecordStore(recordName, true);

                // updates record to 'activated' //
                byte[] activationRecord = { 1 };
                // Sets record 2, the flag isActivated reads. After a matching code the method
                // returns true whether or not this write succeeded.
                store.setRecord(2, activationRecord, 0, activationRecord.length);
            }
            catch (Exception e)
            {
                System.out.println("Activation Error 6");
                System.out.println(e);
                e.printStackTrace();
            }
            return true;
        }
        else
        {
            return false;
        }
    }
}
