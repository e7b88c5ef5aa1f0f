/*
 * Keeps an on/off sound preference in the first byte of record 3 of the named store. The
 * constructor reads it and builds a form whose Off/On choice is preselected to match, and
 * saveSound writes a new value back. No listener is attached to the Save command here, so the
 * owner must handle it and pass the value to saveSound.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

public final class SoundSettings
{
    public ChoiceGroup soundChoice;
    private int soundState = 0;
    private String recordName;
    public Command saveCommand;
    public Form form;

    public SoundSettings(final String recordName)
    {
    	this.recordName = recordName;

        // sound settings form //
        final Form form = new Form(this.recordName);

        saveCommand = new Command("Save", Command.ITEM, 1);

        soundChoice = new ChoiceGroup("Sound:", ChoiceGroup.EXCLUSIVE);
        soundChoice.append("Off", null);
        soundChoice.append("On", null);

        soundState = loadSound();

        // Only a stored 1 selects On; 0, any other value, or a failed read selects Off.
        if (soundState == 1)
        {
            soundChoice.setSelectedIndex(1, true);
        }
        else
        {
            soundChoice.setSelectedIndex(0, true);
        }

        form.append(soundChoice);
        form.addCommand(saveCommand);

        this.form = form;
    }

    /**
     * Returns 0 when the store or record 3 cannot be read, which the constructor shows as Off.
     */
    private int loadSound()
    {
        byte sound = 0;

        try
        {
            sound = RecordStore.openRecordStore(recordName, true).getRecord(3)[0];
        }
        catch (Exception e)
        {
            System.out.println("Sound Error 2");
            System.out.println(e);
            e.printStackTrace();
        }

        return sound;
    }

    public final void saveSound(final int soundState)
    {
        try
        {
            final RecordStore recordStore = RecordStore.openRecordStore(recordName, true);

            final byte[] sound =
            {  (byte) soundState };
            // setRecord replaces an existing record, so record 3 must already exist; otherwise the
            // error is printed and nothing is saved.
            recordStore.setRecord(3, sound, 0, sound.length);
        }
        catch (Exception e)
        {
            System.out.println("Sound Error 1");
            System.out.println(e);
            e.printStackTrace();
        }
    }


}
