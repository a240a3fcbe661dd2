package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXDatePicker;

/**
 * Shows a dialog for editing a date, a time or a date-time.<br>
 * <br>
 * Use {@link #isConfirmed()} to check whether the OK or cancel button was
 * pressed and {@link #getDate()} to get the edited date object.<br>
 **/
public class DateTimeDialog extends JDialog {

    /**
     * Show date choice.
     **/
    public static final int MODE_DATE = 0;
    /**
     * Show time choice.
     **/
    public static final int MODE_TIME = 1;
    /**
     * Show date and time choice.
     **/
    public static final int MODE_DATE_TIME = 2;

    private boolean confirmed;

    private Calendar calendar;

    private JSpinner h;
    private JSpinner m;
    private JSpinner s;

    private static final String[] strings;

    /*
     * Decodes the encoded string table, first source with key 6, second with key 78
     */
    static {
        String[] decoded = new String[23];
        int carry = 0;

        String chunkSource = "f\036|K\005\026Y5\010^\034bHR{\"X\004Q\022}B\010f\036|K\005\026Y5\015f\036|K\005\026Y5WwUJQ\002J0\015A\032dB\005G\027a[dNHC\012a\037?jh\011\000|\002i\010f\036|K\005\026Y4\002^&\004A\032dB\006^\034bHR{";
        int chunkSourceLength = "f\036|K\005\026Y5\010^\034bHR{\"X\004Q\022}B\010f\036|K\005\026Y5\015f\036|K\005\026Y5WwUJQ\002J0\015A\032dB\005G\027a[dNHC\012a\037?jh\011\000|\002i\010f\036|K\005\026Y4\002^&\004A\032dB\006^\034bHR{".length();
        int chunkLength = 8;
        int chunkPos = -1;
        int limit = 6;
        boolean secondSource = false;
        while (true) {
            chunkPos++;
            String chunk = chunkSource.substring(chunkPos,chunkPos + chunkLength);
            char[] value = chunk.toCharArray();
            int k = 0;
            do {
                int mask = 1;
                switch (k % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 125;
                        break;
                    case 2:
                        mask = 22;
                        break;
                    case 3:
                        mask = 33;
                        break;
                    case 4:
                        mask = 35;
                        break;
                    case 5:
                        mask = 32;
                        break;
                    default:
                        mask = 127;
                        break;
                }
                value[k] = (char) (value[k] ^ (limit ^ mask));
                k++;
            } while (k < value.length);
            decoded[carry++] = new String(value).intern();
            chunkPos += chunkLength;
            if (chunkPos < chunkSourceLength) {
                chunkLength = chunkSource.charAt(chunkPos);
                continue;
            }
            if (secondSource) {
                break;
            }
            chunkSource = "\031Z5\012W\015\011R,\012M\017_)\023,\006\000\013\026.V4\003M^\021|\0379\003\004\011_5\023;\012\003\032T?\001w\006\016R6\014\010\002\001w\004\026n\0032\004\026n\0032\006\026T*\000\0323\010.V4\003M_\021}\006\036V4\012\016\032";
            chunkSourceLength = "\031Z5\012W\015\011R,\012M\017_)\023,\006\000\013\026.V4\003M^\021|\0379\003\004\011_5\023;\012\003\032T?\001w\006\016R6\014\010\002\001w\004\026n\0032\004\026n\0032\006\026T*\000\0323\010.V4\003M_\021}\006\036V4\012\016\032".length();
            chunkLength = 5;
            chunkPos = -1;
            limit = 78;
            secondSource = true;
        }
        strings = decoded;
    }

    /**
     * Initialise a modal date-time chooser with default date.
     *
     * @param mode
     *           must be one of the class fields MODE_DATE, MODE_TIME or
     *           MODE_DATE_TIME
     **/
    public DateTimeDialog(int mode)
    {
        this(mode,new Date());
    }

    /**
     * Initialise a date-time chooser with default date and visibility
     *
     * @param mode
     *           must be one of the class fields MODE_DATE, MODE_TIME or
     *           MODE_DATE_TIME
     **/
    public DateTimeDialog(int mode,boolean visible)
    {
        this(mode,new Date(),visible);
    }

    /**
     * Initialise a modal date-time chooser.
     *
     * @param mode
     *           must be one of the class fields MODE_DATE, MODE_TIME or
     *           MODE_DATE_TIME
     * @param initialValue
     *           the date from which to start
     **/
    public DateTimeDialog(int mode,Date initialValue)
    {
        this(mode,initialValue,true);
    }

    /**
     * Initialise a date-time chooser.
     *
     * @param mode
     *           must be one of the class fields MODE_DATE, MODE_TIME or
     *           MODE_DATE_TIME
     * @param initialValue
     *           the date from which to start
     * @param visible
     *           whether the dialog should be visible (true) or not (false) when
     *           the constructor exits
     **/
    public DateTimeDialog(int mode,Date initialValue,boolean visible)
    {
        int controlMode = EntryFrame.getMode();
        confirmed = false;

        titleSelection: {
            if ((mode == MODE_DATE)) {
                setTitle(strings[10]);
                if ((controlMode == 0))
                    {break titleSelection;}
            }
            if ((mode == MODE_TIME)) {
                setTitle(strings[2]);
                if ((controlMode != 0))
                    {setTitle(strings[6]);}
            }
            else
                {setTitle(strings[6]);}
        }
        setModal(true);

        JPanel contentPane = new JPanel();
        contentPane.setLayout(new MigLayout("",strings[11],strings[1]));
        setContentPane(contentPane);

        JPanel datetimePanel = new JPanel();
        contentPane.add(datetimePanel,strings[4]);

        JButton selectedButton = new JButton(strings[22]);
        datetimePanel.setLayout(new MigLayout("",strings[20],strings[18]));
        datetimePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,Color.DARK_GRAY,null),strings[13],TitledBorder.CENTER,TitledBorder.TOP,null,null));

        calendar = Calendar.getInstance();
        calendar.setTime(initialValue);

        JPanel datePanel = new JPanel();
        final JXDatePicker datePicker = new JXDatePicker();
        datePicker.setDate(calendar.getTime());
        datePicker.setFormats(new SimpleDateFormat(strings[7]));
        datePanel.add(datePicker);

        if ((mode != MODE_TIME))
            {datetimePanel.add(datePanel,strings[0]);}

        JPanel timePanel = new JPanel();
        timePanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        timePanel.add(new JLabel(strings[12]));

        HourSpinnerModel hModel = new HourSpinnerModel(this,calendar.get(Calendar.HOUR_OF_DAY));
        h = new JSpinner(hModel);
        timePanel.add(h);

        timePanel.add(new JLabel(strings[15]));

        MinuteSpinnerModel mModel = new MinuteSpinnerModel(this,calendar.get(Calendar.MINUTE));
        m = new JSpinner(mModel);
        timePanel.add(m);

        timePanel.add(new JLabel(strings[17]));

        SecondSpinnerModel sModel = new SecondSpinnerModel(this,calendar.get(Calendar.SECOND));
        s = new JSpinner(sModel);
        timePanel.add(s);

        if ((mode != MODE_DATE))
            {datetimePanel.add(timePanel,strings[8]);}

        JPanel choicePanel = new JPanel();
        contentPane.add(choicePanel,strings[14]);
        JButton okButton = new JButton(strings[5]);
        okButton.addActionListener(event -> {
            confirmed = true;
            Calendar temp = Calendar.getInstance();
            temp.setTime(datePicker.getDate());
            calendar.set(temp.get(Calendar.YEAR),temp.get(Calendar.MONTH),temp.get(Calendar.DAY_OF_MONTH),((Number) h.getValue()).intValue(),((Number) m.getValue()).intValue(),((Number) s.getValue()).intValue());
            dispose();
        });
        choicePanel.setLayout(new MigLayout("",strings[19],strings[9]));
        choicePanel.add(okButton,strings[3]);

        JButton cancelButton = new JButton(strings[16]);
        cancelButton.addActionListener(event -> {
            confirmed = false;
            dispose();
        });
        choicePanel.add(cancelButton,strings[21]);
        pack();
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((dim.width - getWidth()) / 2,(dim.height - getHeight()) / 2);
        setAlwaysOnTop(true);
        setVisible(visible);

        // the count is never below zero: the mode of the entry windows stays as it is
        if ((Counter.getCount() < 0))
            {EntryFrame.setMode(controlMode + 1);}
    }

    public boolean isConfirmed()
    {
        return (confirmed);
    }

    /**
     * Returns the date (and time, depending on the chosen mode) that was edited.
     **/
    public Date getDate()
    {
        return (calendar.getTime());
    }

}
