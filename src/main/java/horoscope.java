/*
 * The MIDlet creates or reopens the "Q-Horoscope" record store and gates the app behind the
 * key-and-code activation check. Once unlocked, it drives a list-based menu for today's horoscope,
 * choosing a star sign and credits. Every screen routes its commands to commandAction, which
 * dispatches on the command label and on the screen that raised it. The store holds the activation
 * flag in record 2, the key digits in record 5 and the chosen sign in record 6, where −1 means no
 * sign has been picked. startApp chooses between the activation form, the first-run sign list and
 * the main menu.
 */
import java.io.ByteArrayOutputStream;
import java.util.Random;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class horoscope extends MIDlet implements CommandListener
{
    // handle on display //
    static Display display;

    // horoscope display screen //
    private HoroscopeCanvas horoscopeView = null;

    /**
     * Shared by the horoscope view, the country form and the credits screen; commandAction
     * recognises it by its "Back" label.
     */
    private Command backCommand;

    private Command submitCommand;
    private Command exitCommand;

    private RecordStore recordStore;

    // list menu //
    private static List mainMenu;

    /**
     * Rebuilt by each starSign call; commandAction compares the event source against the current
     * instance.
     */
    private List starSignList;

    private TextField codeField;

    StringItem instructionItem;

    private Ticker ticker;

    // application state //
    private int activationState = 0;

    // images //
    private Image creditsImage;
    private Image offImage;
    private Image horoscopeImage;

    private Random random;

    // variables for activation //
    private int key;
    /**
     * Set only by getCode.
     */
    String[] countries = null;
    ChoiceGroup countryChoice;
    /**
     * False means the next Get Code shows the country form; true means it sends the SMS.
     */
    private boolean codeRequested = false;
    /**
     * Decimal key text, filled in by startApp.
     */
    String keyText;
    Form activationForm;

    // constructor //
    public horoscope()
    {
        // setup images //
        try
        {
            // A missing image leaves its field null, and the menu then shows that entry without an
            // icon.
            horoscopeImage = Image.createImage("/Q-Horoscope.png");
            creditsImage = Image.createImage("/credits.png");
            offImage = Image.createImage("/off.png");
        }
        catch (Exception ex)
        {
        }

        // initialise display //
        display = Display.getDisplay(this);

        // commands for general use //
        backCommand = new Command("Back", Command.ITEM, 2);

        Command convertCommand = new Command("Convert", Command.ITEM, 1);
        Command launchLinkCommand = new Command("Launch Link", Command.ITEM, 1);
        Command continueCommand = new Command("Continue", Command.ITEM, 2);

        random = new Random();

        try
        {
            // create application data store //
            recordStore = RecordStore.openRecordStore("Q-Horoscope", true);

            byte[] toggle = { 0 };
            byte[] activationCode = { 0 };
            byte[] phoneNumber = { 0 };
            byte[] activationRecord = { 0 };

            // Four or fewer records means first run: six records are appended, and on a new store
            // they get IDs 1..6.
            if (recordStore.getNumRecords() <= 4)
            {
                // generate 4 digit activation code //
                key = rand(1000, 9999);

                // converts code into bytes //
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                String temp = String.valueOf(key);
                for (int i = 0; i < temp.length(); i++)
                {
                    char[] tempChar =
                    {  temp.charAt(i) };
                    String missile = new String(tempChar);
                    // Digits are stored as values 0..9, one byte each, so key 4789 becomes the
                    // bytes 4, 7, 8, 9.
                    out.write(Integer.parseInt(missile));
                }
                byte[] keyBytes = out.toByteArray();

                // −1 in record 6 marks that no star sign has been chosen yet; firstTime tests for
                // it.
                byte[] countrySettings = { (byte) -1 };

                // add records into record store //

                recordStore.addRecord(toggle, 0, toggle.length);
                // Record 2 starts at 0, the not-activated state that activation() reads.
                recordStore.addRecord(activationCode, 0, activationCode.length);
                recordStore.addRecord(phoneNumber, 0, phoneNumber.length);
                recordStore.addRecord(activationRecord, 0, activationRecord.length);
                recordStore.addRecord(keyBytes, 0, keyBytes.length);
                recordStore.addRecord(countrySettings, 0, countrySettings.length);
            }
            else
            {
                byte[] temp = recordStore.getRecord(3);
            }
        }
        catch (Exception e)
        {
            System.out.println(e);
        }
    } // end of constructor //

    // command handler //
    public void commandAction(Command c, Displayable s)
    {
        String label = c.getLabel();

        // check buttons //
        if (label == "Submit Code")
        {
            // Same check as the activation form: key 4789 expects 9323. activation() reloaded key
            // from record 5, so it matches the key the form shows.
            long key2 = (2 * key) - 255;

            // make sure code passed is the correct one with simple algorithm //
            if (codeField.getString().compareTo(String.valueOf(key2)) == 0)
            {
                try
                {
                    RecordStore store = RecordStore.openRecordStore("Q-Horoscope", true);

                    // updates record to 'activated' //
                    byte[] activationRecord =
                    {  1 };
                    // Record 2 becomes 1, the activated flag. After a match the sign list appears
                    // on first run; a wrong code does nothing and the form stays.
                    store.setRecord(2, activationRecord, 0, activationRecord.length);
                }
                catch (Exception e)
                {
                    System.out.println(e);
                }

                // provide star sign selection on first run //
                if (firstTime() == true)
                    starSign();
                else
                    MainMenu();
            }
        }

        if (label == "Get Code")
        {
            // The activation form's Get Code opens the country form; that form's Get Code, with
            // the flag now set, sends the SMS and returns to the activation form.
            if (codeRequested == false)
            {
                getCode();
                codeRequested = true;
            }
            else
            {
                sendCode();
                codeRequested = false;
            }
        }

        if (label == "Exit")
        {
            destroyApp(true);

        }

        if (label == "Back")
        {
            // Clearing active tells a running draw thread to stop before another screen is shown.
            if (horoscopeView != null)
            {
                if (horoscopeView.active == true)
                {
                    horoscopeView.active = false; // notify thread //
                }
            }

            if (activation() == false) // restart //
            {
                codeRequested = false; // next 'Get Code' shows the country form again //
                display.setCurrent(activationForm);
            }
            else
                MainMenu();
        }

        // star sign screen events //
        if (s.equals(this.starSignList))
        {
            // An IMPLICIT list reports a selection as SELECT_COMMAND.
            if (c == starSignList.SELECT_COMMAND)
            {
                if (s.equals(this.starSignList))
                {
                    int item = ((List) s).getSelectedIndex();
                    try
                    {
                        // The index 0..11 goes into record 6, so the list order in starSign
                        // defines what each stored value means. A failed write is ignored and the
                        // previous sign stays.
                        byte[] sign =
                        {  (byte) item };
                        recordStore.setRecord(6, sign, 0, sign.length);
                    }
                    catch (Exception e)
                    {
                    }

                    // Show the menu first, then let an existing view reload for the newly chosen
                    // sign.
                    MainMenu();

                    // reload the horoscope for the newly selected sign //
                    if (horoscopeView != null)
                        horoscopeView.refresh();
                }
            }
        }

        // main menu events //
        if (s.equals(this.mainMenu))
        {
            if (c == mainMenu.SELECT_COMMAND)
            {
                if (s.equals(this.mainMenu))
                {
                    int item = ((List) s).getSelectedIndex();

                    if (item == 0) // todays horoscope //
                    {
                        // setup horoscope view, if not alread exist //
                        if (horoscopeView == null)
                        {
                            horoscopeView = new HoroscopeCanvas();

                            horoscopeView.addCommand(backCommand);
                            horoscopeView.setCommandListener(this);
                            display.setCurrent(horoscopeView);
                        }
                        else
                        // if already exists just display (dont re-create) //
                        {
                            // The first visit only creates and shows the view. Later visits set
                            // active back to true before starting a fresh draw thread, because
                            // Back cleared it to stop the previous one.
                            horoscopeView.active = true;

                            display.setCurrent(horoscopeView);

                            // refresh screen and restart animation //
                            Thread drawThread = new Thread(horoscopeView);
                            drawThread.start();
                        }
                    }

                    if (item == 1)
                    {
                        starSign();
                    }

                    if (item == 2)
                    {
                        credits();
                    }

                    // Index 3 matches the Exit entry appended last in MainMenu.
                    if (item == 3)
                    {
                        destroyApp(true);
                    }
                }
            }
        }
    }

    // display main menu //
    public void MainMenu()
    {
        // Builds a new list on each call; the entry order must stay in step with the indexes 0..3
        // tested in commandAction.
        ticker = new Ticker("Q-Horoscope");

        // main menu //
        mainMenu = new List("Q-Horoscope", List.IMPLICIT);
        mainMenu.append("Today's Horoscope", horoscopeImage);
        mainMenu.append("Change Star Sign", horoscopeImage);
        mainMenu.append("Credits", creditsImage);
        mainMenu.append("Exit", offImage);

        mainMenu.setTicker(ticker);

        mainMenu.setCommandListener(this);
        display.setCurrent(mainMenu);
    }

    // star sign form //
    public void starSign()
    {
        // star sign options //
        ticker = new Ticker("Q-Horoscope");
        // Twelve entries, whose positions become the values saved in record 6.
        starSignList = new List("Q-Horoscope", List.IMPLICIT);
        starSignList.append("Capricon", null);
        starSignList.append("Aquarius", null);
        starSignList.append("Pisces", null);
        starSignList.append("Aries", null);
        starSignList.append("Taurus", null);
        starSignList.append("Gemini", null);
        starSignList.append("Cancer", null);
        starSignList.append("Leo", null);
        starSignList.append("Virgo", null);
        starSignList.append("Libra", null);
        starSignList.append("Scorpio", null);
        starSignList.append("Sagittarius", null);

        starSignList.setTicker(ticker);

        starSignList.setCommandListener(this);
        display.setCurrent(starSignList);

    }

    // application starts here //
    public void startApp()
    {
        // verify activation of application //
        if (activation() == false) // not activated, display activation form //
        {
            // Runs on every start or resume, so the activation form is rebuilt each time while the
            // app is still locked.
            StringBuffer temp = null;

            // load activation code from recordstore //

            try
            {
                // If record 5 cannot be read, temp stays null and the parse below throws.
                RecordStore store = RecordStore.openRecordStore("Q-Horoscope", true);

                // retrieve the key digits from recordstore //
                byte[] loadedBytes = store.getRecord(5);

                temp = new StringBuffer();
                for (int i = 0; i < (loadedBytes.length); i++)
                {
                    temp.append(loadedBytes[i]);
                }
            }
            catch (Exception e)
            {
            }

            // Bytes 4, 7, 8, 9 give the text "4789", which is also shown as the key.
            key = Integer.parseInt(temp.toString());
            keyText = temp.toString();

            // detect device platform //
            String platform = System.getProperty("microedition.platform");

            // creates form for activation, requires code //
            activationForm = new Form("Activation Required");

            activationForm.setCommandListener(this);

            // commands for activation form //
            exitCommand = new Command("Exit", Command.ITEM, 2);
            submitCommand = new Command("Submit Code", Command.ITEM, 1);
            codeField = new TextField("Enter Received Code:", "", 100, TextField.NUMERIC);

            Command getCodeCommand = new Command("Get Code", Command.ITEM, 2);

            instructionItem = new StringItem("", "Select 'Get Code' from the menu or go to http://mobileapps.example/code.php to obtain an activation code.", StringItem.HYPERLINK);
            StringItem keyItem = new StringItem("Key:", temp.toString(), StringItem.PLAIN);

            Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            instructionItem.setFont(smallFont);
            keyItem.setFont(smallFont);

            activationForm.append(instructionItem);
            activationForm.append(keyItem);
            activationForm.append(codeField);

            activationForm.addCommand(submitCommand);
            activationForm.addCommand(getCodeCommand);
            activationForm.addCommand(exitCommand);

            // ticker is still null unless a menu or sign list was built earlier, so usually no
            // ticker appears.
            activationForm.setTicker(ticker);

            display.setCurrent(activationForm);

            // Focus moves to the code field except on platforms whose name starts with "Nokia". A
            // null platform property throws inside this try and is caught, so focus is simply not
            // moved.
            try
            {
                // if not a Nokia phone, then focus to text box //
                if (!(platform.startsWith("Nokia")))
                {
                    display.setCurrentItem(codeField);
                }
            }
            catch (Exception e)
            {
            }

        }
        else
        // already activated //
        {
            // provide star sign selection on first run //
            if (firstTime() == true)
                starSign();
            else
                MainMenu();
        }
    }

    /**
     * True only when record 6 still holds −1. Any read failure returns false, which sends the user
     * to the main menu instead of the sign list.
     */
    public boolean firstTime()
    {
        try
        {
            byte[] sign;

            sign = recordStore.getRecord(6);

            if (sign[0] == ((byte) -1))
            {
                return true;
            }
            else
                return false;

        }
        catch (Exception e)
        {
            return false;
        }
    }

    // reads stored information and verifies activation //
    public boolean activation()
    {
        // Reloads the flag into activationState and the key from record 5 on every call. If a read
        // fails, the previous activationState is kept; it is 0 until a read succeeds, so the
        // method then returns false.
        try
        {
            byte[] activation;
            activation = recordStore.getRecord(2);
            activationState = activation[0];

            // rebuild the full key from its stored digits //
            byte[] key2;
            key2 = recordStore.getRecord(5);
            StringBuffer digits = new StringBuffer();
            for (int i = 0; i < key2.length; i++)
            {
                digits.append(key2[i]);
            }
            key = Integer.parseInt(digits.toString());
        }
        catch (Exception e)
        {
            System.out.println(e);
            e.printStackTrace();
        }

        if (activationState == 0)
        {
            return false;
        }
        else
            return true;
    }

    /**
     * The SMS goes out on its own thread, and the activation form is shown again at once without
     * waiting for the result.
     */
    public void sendCode()
    {
        SmsSender sender = new SmsSender(this);
        Thread activationThread = new Thread(sender);
        activationThread.start();

        display.setCurrent(activationForm);

    }

    /**
     * Offers only two countries. The choice and its labels are kept in fields so they stay
     * readable after this returns, and the form's Get Code, with codeRequested now true, leads to
     * sendCode.
     */
    public void getCode()
    {
        // create item for country select //
        Form countryForm = new Form("Activation Required:");

        countryForm.setCommandListener(this);

        countries = new String[2];
        countries[0] = "United Kingdom";
        countries[1] = "Australia";

        countryChoice = new ChoiceGroup("Country:", ChoiceGroup.POPUP, countries, null);

        StringItem instruction1 = new StringItem("", "Select 'Get Code' from menu to retrieve the code. A warning may appear, just press 'ok' or 'accept' and an activation code will sent instantly.");
        StringItem instruction2 = new StringItem("", " Cost: UK: £1.50, AU: $5.00.  This is a once off fee to unlock the product.");
        StringItem instruction3 = new StringItem("", " 16+ Please ensure you have the account holder's permission before using this service. Please note - There are NO SUBSCRIPTIONS or ongoing charges. This is a once off fee for an individual activation code. Standard SMS charges apply. This service is provided by Sample Mobile PO Box 100 Sampleton VIC 3000. Please email support@mobileapps.example or call 1300000000 (AUS), 08000000000 (UK) if you have any problems. ");

        countryForm.append(countryChoice);
        countryForm.append(instruction1);
        countryForm.append(instruction2);
        countryForm.append(instruction3);

        countryForm.addCommand(new Command("Get Code", Command.ITEM, 1));

        countryForm.addCommand(backCommand);

        display.setCurrent(countryForm);
    }

    /**
     * Back from here goes through commandAction, which shows the main menu when activation() is
     * true.
     */
    public void credits()
    {
        Form credits = new Form("Q-Horoscope Version 1.0");

        credits.setCommandListener(this);
        StringItem credit = new StringItem("", "Q-Horoscope 1.0\n\nBy Alex Sample\nWebsite: http://www.mobileapps.example\n©2006 Alex Sample");

        credits.append(credit);
        credits.addCommand(backCommand);

        credits.setTicker(ticker);
        display.setCurrent(credits);
    }

    /**
     * nextInt() % n lies in −(n−1)..n−1, and negating a negative remainder gives 0..n−1, so the
     * result is in lo..hi. Example with lo 1000 and hi 9999: n is 9000, a remainder of −3789
     * becomes 3789, and the method returns 4789.
     */
    public int rand(int lo, int hi)
    {
        int n = hi - lo + 1;
        int i = random.nextInt() % n;
        if (i < 0)
            i = -i;
        return lo + i;
    }

    public void pauseApp()
    {
    }

    /**
     * Ignores unconditional and always ends the MIDlet; both Exit paths in commandAction call it.
     */
    public void destroyApp(boolean unconditional)
    {
        notifyDestroyed();
    }

}
