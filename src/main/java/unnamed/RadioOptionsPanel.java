/*
 * Builds a toolbar of radio buttons. ButtonFactory makes each button from its configuration
 * strings, the shared button group and the tool size, and labels come from lookupStrings. Each
 * button is skipped, with its field left null, when the touch-screen feature is on or its own
 * condition fails. The constructor runs initialize, which calls the init methods in a fixed order,
 * and each method adds its button to the panel. refreshSelection copies host and overlay state
 * into the buttons, then calls updateControls, which enables translate and rotate from the active
 * blueprint's supported events and shows the hint of the selected one.
 */
package unnamed;

import annotations.Nullable;

import java.util.List;

import javax.swing.JRadioButton;

public class RadioOptionsPanel extends AbstractToolBar {
    // CONSTANTS

    private static final long serialVersionUID = 1L;

    // MEMBERS

    private JRadioButton choiceOneButton;

    /**
     * Null when touch screen is on; setOptionEnabled reads it before any null check, while
     * refreshSelection checks it first.
     */
    private JRadioButton choiceTwoButton;

    private JRadioButton choiceThreeButton;

    private JRadioButton choiceFourButton;

    /**
     * Null when the host is restricted or touch screen is on.
     */
    @Nullable
    private JRadioButton choiceFiveButton;

    /**
     * Created by initTranslateRotate under the same restricted and touch-screen test as
     * rotateButton, so updateControls expects both or neither.
     */
    @Nullable
    private JRadioButton translateButton;

    @Nullable
    private JRadioButton rotateButton;

    /**
     * Popup created hidden with translateButton; updateControls anchors it to the button and shows
     * it only while translate is selected.
     */
    @Nullable
    private HintPopup translateHint;

    @Nullable
    private HintPopup rotateHint;

    /**
     * Create the panel.
     */
    RadioOptionsPanel(AppHost appHost, final int toolSize) {
        // The base class must be set up first, since the init methods read getHost, getButtonGroup
        // and getToolSize from it.
        super(appHost, toolSize);

        initialize();
    }

    /**
     * Return the translate button. May be null.
     */
    @Nullable
    public JRadioButton getTranslateButton() {
        // Null when initTranslateRotate skipped the button.
        return translateButton;
    }

    @Override
    public final boolean initialize() {

        // Each init method adds its own button, so this call order is the left-to-right order of
        // buttons in the toolbar.
        initChoiceOne();
        initChoiceTwo();
        initChoiceThree();
        initChoiceFour();
        initChoiceFive();

        // The translate and rotate methods test the same condition, so bothButtonsPresent is
        // normally true for both or false for both.
        initTranslateRotate();
        initRotateHint();

        return true;
    }

    public void initChoiceOne() {
        if (Feature.TOUCH_SCREEN.isEnabled()) {
            choiceOneButton = null;
            return;
        }

        // Three lookup strings become the button's configurations, and lookupStrings[30] is
        // wrapped in a Messages passed to the factory.
        List configurations = ButtonFactory.createConfigurations(new String[] {
                lookupStrings[10],
                lookupStrings[4],
                lookupStrings[1]});
        choiceOneButton = ButtonFactory.createRadioButton(
                                Messages.DEFAULT,
                                configurations, getButtonGroup(), null, null,
                                new Messages(lookupStrings[30]),
                                getToolSize());

        // The listener only forwards to Application; the button's selected state is rewritten
        // later by refreshSelection.
        choiceOneButton.addActionListener(e -> {

            Application.onChoiceOne();
        });
        this.add(choiceOneButton);
    }

    public void initChoiceTwo() {
        if (Feature.TOUCH_SCREEN.isEnabled()) {
            choiceTwoButton = null;
            return;
        }

        List configurations = ButtonFactory.createConfigurations(new String[] {
                lookupStrings[24],
                lookupStrings[26],
                lookupStrings[19]});
        choiceTwoButton = ButtonFactory.createRadioButton(
                                Messages.DEFAULT,
                                configurations, getButtonGroup(), null, null,
                                new Messages(lookupStrings[14]),
                                getToolSize());

        choiceTwoButton.addActionListener(e -> {

            Application.onChoiceTwo();
        });
        this.add(choiceTwoButton);
    }

    public void initChoiceThree() {
        // isFeatureAvailable needs EventBus.choiceThreeAvailable and no touch screen, so this
        // button exists only when both hold.
        if (! isFeatureAvailable() || Feature.TOUCH_SCREEN.isEnabled()) {
            choiceThreeButton = null;
            return;
        }

        List configurations = ButtonFactory.createConfigurations(new String[] {
                lookupStrings[15],
                lookupStrings[6],
                lookupStrings[27],
                lookupStrings[3]});
        choiceThreeButton = ButtonFactory.createRadioButton(
                               Messages.DEFAULT,
                               configurations, getButtonGroup(), null, null,
                               new Messages(lookupStrings[18]),
                               getToolSize());

        choiceThreeButton.addActionListener(e -> {

            Application.onChoiceThree();
        });
        this.add(choiceThreeButton);
    }

    public void initChoiceFour() {
        // Created only when EventBus.choiceFourAvailable is set and touch screen is off.
        if (! EventBus.choiceFourAvailable || Feature.TOUCH_SCREEN.isEnabled()) {
            choiceFourButton = null;
            return;
        }

        List configurations = ButtonFactory.createConfigurations(new String[] {
                lookupStrings[29],
                lookupStrings[9],
                lookupStrings[8],
                lookupStrings[2]});
        choiceFourButton = ButtonFactory.createRadioButton(
                              Messages.DEFAULT,
                              configurations, getButtonGroup(), null, null,
                              new Messages(lookupStrings[16]),
                              getToolSize());

        choiceFourButton.addActionListener(e -> {

            Application.onChoiceFour();
        });
        // The button is built and added even when hidden, so it keeps its place in the toolbar and
        // can be shown later.
        choiceFourButton.setVisible((Application.getInstance().isChoiceFourVisible()));
        this.add(choiceFourButton);
    }

    public void initChoiceFive() {
        // Snap-style choice that is left out for a restricted host.
        if (getHost().isRestricted() || Feature.TOUCH_SCREEN.isEnabled()) {
            choiceFiveButton = null;
            return;
        }

        List configurations = ButtonFactory.createConfigurations(new String[] {
                lookupStrings[7],
                lookupStrings[28],
                lookupStrings[17]});

        choiceFiveButton = ButtonFactory.createRadioButton(
                              Messages.DEFAULT,
                              configurations, getButtonGroup(), null, null,
                              new Messages(lookupStrings[0]),
                              getToolSize());

        choiceFiveButton.addActionListener(e -> {

            Application.onChoiceFive();
        });

        MeasureOverlay overlay = MeasureOverlay.getInstance();

        // The start state mirrors the overlay's snap flag; refreshSelection resets it from the
        // same flag later.
        choiceFiveButton.setSelected(overlay.isShowSnap());
        this.add(choiceFiveButton);
    }

    public void initTranslateRotate() {
        if (getHost().isRestricted() || Feature.TOUCH_SCREEN.isEnabled()) {
            translateButton = null;
            translateHint = null;
            return;
        }

        List configurations = ButtonFactory.createConfigurations(new String[] {
                lookupStrings[13],
                lookupStrings[12],
                lookupStrings[21]});
        translateButton = ButtonFactory.createRadioButton(
                               Messages.DEFAULT,
                               configurations, getButtonGroup(), null, null,
                               new Messages(lookupStrings[22]),
                               getToolSize());

        translateButton.addActionListener(e -> {

            Application.onTranslate();
        });

        // The hint text is lookupStrings[20], and the popup is hidden until updateControls selects
        // translate.
        translateHint = new HintPopup(getHost(), lookupStrings[20]);
        translateHint.setVisible(false);

        this.add(translateButton);
    }

    public void initRotateHint() {
        if (getHost().isRestricted() || Feature.TOUCH_SCREEN.isEnabled()) {
            rotateButton = null;
            rotateHint = null;
            return;
        }

        List configurations = ButtonFactory.createConfigurations(new String[] {
                lookupStrings[23],
                lookupStrings[11],
                lookupStrings[25]});
        rotateButton = ButtonFactory.createRadioButton(
                            Messages.DEFAULT,
                            configurations , getButtonGroup(), null, null,
                            new Messages(lookupStrings[5]),
                            getToolSize());

        rotateButton.addActionListener(e -> {

            Application.onRotate();
        });

        // Same pattern as the translate hint: created hidden, then shown and anchored by
        // updateControls.
        rotateHint = new HintPopup(getHost(), lookupStrings[31]);
        rotateHint.setVisible(false);

        this.add(rotateButton);
    }

    // PRIVATE

    private boolean isFeatureAvailable() {

        // Both terms must hold: for example, choiceThreeAvailable true with touch screen on gives
        // false.
        return EventBus.choiceThreeAvailable && ! Feature.TOUCH_SCREEN.isEnabled();
    }

    public void setOptionEnabled(final boolean isEnabled) {

        // Proceed only if choice two is enabled
        if (! choiceTwoButton.isEnabled()) {

            return;
        }

        getHost().setOption(isEnabled);

        // Called with null, so the final busy-based enable step in refreshSelection is skipped.
        refreshSelection(null);
    }

    /**
     * Returns true iff both of the translate and rotate buttons are present
     *
     * @return
     */
    private boolean bothButtonsPresent() {

        // Equivalent to returning the condition directly; updateControls uses it as a guard before
        // touching either button or either hint.
        if (translateButton != null && rotateButton != null) {
            return true;
        }
        return false;
    }

    /**
     * Updates the buttons from the current state.
     */
    public void refreshSelection(final String dimension) {

        // While the host is not ready, the buttons keep whatever state they had.
        if (! getHost().isReady()) {

            return;
        }

        MeasureOverlay overlay = MeasureOverlay.getInstance();

        // Choice 1

        if (choiceOneButton != null) {
            choiceOneButton.setSelected(getHost().isChoiceOneOn());
        }

        // Choice 2

        if (choiceTwoButton != null) {
            choiceTwoButton.setSelected(getHost().isChoiceTwoOn());
            // Enabled only with at least two items: one item gives 1 > 1, false, so disabled.
            choiceTwoButton.setEnabled(getHost().getModel().getItemCount() > 1);
        }

        // Choice 3

        if (choiceThreeButton != null) {
            choiceThreeButton.setSelected(getHost().isChoiceThreeOn());
        }

        // Choice 4

        if (choiceFourButton != null) {
            choiceFourButton.setSelected(getHost().isChoiceFourOn());
        }

        // Choice 5

        if (choiceFiveButton != null) {
            choiceFiveButton.setSelected(overlay.isShowSnap());
        }

        // Update translate and rotate buttons

        updateControls();

        // Nothing more to do without an argument

        if (dimension == null) {
            return;
        }

        // A non-null dimension replaces the item-count rule with the busy flag: one item while not
        // busy leaves choice two enabled.
        if (choiceTwoButton != null) {
            choiceTwoButton.setEnabled(!getHost().isBusy());
        }
    }


    /**
     * Enables or disables the translate and rotate buttons and updates their selection.
     */
    public void updateControls() {

        // Whether counters is null changes two things below: a ROTATE event also enables
        // translate, and rotate mode also selects translate.
        Counter[] counters = AbstractToolBar.getCounters();

        if (! bothButtonsPresent()) {

            return;
        }

        MeasureOverlay overlay = MeasureOverlay.getInstance();

        // Get the active blueprint, if any, and its supported events

        Blueprint blueprint = Application.getActiveBlueprint();
        boolean paneFound = blueprint != null;
        // With no blueprint an empty array is used, so the loop below never indexes a missing
        // array.
        ShapeTransformMode[] supportedEvents = paneFound ? blueprint.getSupportedEvents() : new ShapeTransformMode[0];

        // If there is no active blueprint or if it supports no events
        // then soft disable these buttons

        if (! paneFound || CollectionUtil.isEmpty(supportedEvents)) {
            // Soft disable: both buttons and hints are cleared here, and the loop below can only
            // turn the buttons back on. When a blueprint does list events, no reset happens first.
            translateButton.setSelected(false);
            translateButton.setEnabled(false);
            translateHint.setVisible(false);
            rotateButton.setSelected(false);
            rotateButton.setEnabled(false);
            rotateHint.setVisible(false);
        }

        // Without counters (or without events) the bounds are checked before the first event
        int type = 0;
        // When type is 0, the first pass skips the bounds check. That happens only with counters
        // present and at least one event, so supportedEvents[0] exists.
        if (counters == null || supportedEvents.length == 0) {

            type = 1;
        }

        int planarEvent = 0;
        // For example, with events [TRANSLATE, ROTATE] and counters set: pass 0 enables translate,
        // pass 1 enables rotate and translate again, and then index 2 reaches the length and the
        // loop breaks.
        while (true) {

            if (type != 0) {
                if (planarEvent >= supportedEvents.length) {
                    break;
                }
            }

            // Get the next event
            ShapeTransformMode event = supportedEvents[planarEvent];

            switch (event) {

                // Enable the translate button for its event

                case TRANSLATE:
                    translateButton.setEnabled(true);
                    break;

                // Enable the rotate button for its event

                case ROTATE:
                    rotateButton.setEnabled(true);
                    if (counters != null) {
                        // Include translate for its event as well
                        translateButton.setEnabled(true);
                    }
                    break;

                default:
                    break;
            }

            planarEvent++;
            type = 1;
        }

        // Initialize the selected state for translate or for rotate

        boolean isTranslateSelected = false;
        boolean isRotateSelected = false;
        // The selection follows overlay.mode but needs a blueprint. With no blueprint, paneFound
        // is false, so both buttons end unselected.
        if (overlay != null) {
            switch (overlay.mode) {

                case TRANSLATE:
                    isTranslateSelected = paneFound;
                    break;

                case ROTATE:
                    isRotateSelected = paneFound;
                    if (counters != null) {
                        isTranslateSelected = paneFound;
                    }
                    break;

                default:
                    break;
            }
        }

        // Reflect the translate selection state and set the hint visible as needed

        translateButton.setSelected(isTranslateSelected);
        if (isTranslateSelected) {
            // The hint is anchored before it is shown, so it appears at the button rather than at
            // a stale position.
            translateHint.anchorTo(translateButton);
        }
        translateHint.setVisible(isTranslateSelected);

        // Reflect the rotate selection state and set the hint visible as needed

        rotateButton.setSelected(isRotateSelected);
        if (isRotateSelected) {
            rotateHint.anchorTo(rotateButton);
        }
        rotateHint.setVisible(isRotateSelected);
    }
    
    // STATIC

    private static final String[] lookupStrings;

    static {

        // The static block runs once, before any instance exists. It fills decoded from two
        // encoded blocks, each read as length-prefixed chunks.
        String[] decoded = new String[32];
        int btIndex = 0;
        String baseStr = "#\u007fxg\012\023{Peqr\012\027{\031\u007fmd\012\010rPeqr\012\024w\025\u007f|\017\034p{rF\024K\002~u{E\021q\002\015\021c|vY8d\002tjdO\003\016\021\u007f~{O\024K\000c|dY\002p\017\034p{rF\024K\003turI\023q\024\017$dky\012\023|\0251vu@\002w\004\017\021\u007f~{O\024K\003turI\023q\024\004\003\u007fxg\016\021c|vY8f\037}ux\\\002f\016\021c|vY8g\025}|t^\002p\006\034p{rF\024\017\002~mv^\002K\003turI\023q\024\022\004cxyY\013u\004tFdO\013q\023e|s\011\004cxyY\013u\004t\023#yv`\012\023|\0251}~G\002z\003xvyY\006\021\u007f~{O\024";
        int baseLength = "#\u007fxg\012\023{Peqr\012\027{\031\u007fmd\012\010rPeqr\012\024w\025\u007f|\017\034p{rF\024K\002~u{E\021q\002\015\021c|vY8d\002tjdO\003\016\021\u007f~{O\024K\000c|dY\002p\017\034p{rF\024K\003turI\023q\024\017$dky\012\023|\0251vu@\002w\004\017\021\u007f~{O\024K\003turI\023q\024\004\003\u007fxg\016\021c|vY8f\037}ux\\\002f\016\021c|vY8g\025}|t^\002p\006\034p{rF\024\017\002~mv^\002K\003turI\023q\024\022\004cxyY\013u\004tFdO\013q\023e|s\011\004cxyY\013u\004t\023#yv`\012\023|\0251}~G\002z\003xvyY\006\021\u007f~{O\024".length();
        int chunkSize = 31;
        // chunk starts at -1 because each pass increments it first. The first chunk is therefore
        // substring(0, 31), and the char at index 31 gives the next length, whose chunk starts at
        // 32.
        int chunk = -1;
        int offset = 19;
        boolean secondPart = false;

        while (true) {
            chunk++;
            String substr = baseStr.substring(chunk, chunk + chunkSize);

            char[] chars = substr.toCharArray();
            int pos = 0;

            // Each character is masked with the key and a value cycling through seven constants
            do {
                int mask;

                switch (pos % 7) {
                    case 0:
                        mask = 99;
                    break;

                    case 1:
                        mask = 2;
                    break;

                    case 2:
                        mask = 10;
                    break;

                    case 3:
                        mask = 4;
                    break;

                    case 4:
                        mask = 57;
                    break;

                    case 5:
                        mask = 116;
                    break;
                    default:
                        mask = 7;
                    break;
                }

                // Each char is XORed with offset ^ mask. In the first block, pos 0 uses 19 ^ 99 =
                // 112, and pos 1 uses 19 ^ 2 = 17. The mask cycle restarts at pos 0 for every
                // chunk.
                chars[pos] = (char) (chars[pos] ^ (offset ^ mask));
                pos++;
            } while (pos < chars.length);

            // btIndex is not reset between blocks, so the second block's strings follow the first
            // block's in decoded.
            decoded[btIndex++] = new String(chars).intern();
            chunk += chunkSize;

            // The character after a chunk holds the length of the next one
            if (chunk < baseLength) {
                // The next length is read from the character itself as a number, and the loop's
                // chunk++ then steps past that length character.
                chunkSize = baseStr.charAt(chunk);
                continue;
            }

            // When the first block runs out, the code switches to the second block. When the
            // second block runs out, secondPart is already true, so the loop ends.
            if (secondPart) {
                break;
            }

            // Continue with the second block and its own key
            baseStr = "s)&0ZC,Ea(5\037V7\015S/(7%E+L-&1\037E\017s)&0ZC,Ea()\035[!S\023D($\"\024D-O/:\030\010X(L.?\"\010%d3( ZV*\000 1.\011\027+Fa=/\037\027+B+,$\016\0270Oa$(\014RdI5\022T3()\011[%T$\0265\025[(O7,5\017m.?\"ZC,Ea&%\020R'T\006R.=&\016R\012D($\"\024D-O/:\017R.=&\016R\033R.%+\025A!R\023D($\"\024D-O/:\030\011R(E\"=\"\036\017A/.+\037D\033R.%+\025A!R\015S/(7%D!L$*3\037S\005A3,&\011#s)&0ZC,Ea%&\030R(Sa&!ZC,Ea$\"\033D1R$$\"\024C7$d3( ZVdR(' ZX\"\0005!\"ZX&J$*3ZC+\0005<5\024\027-T";
            baseLength = "s)&0ZC,Ea(5\037V7\015S/(7%E+L-&1\037E\017s)&0ZC,Ea()\035[!S\023D($\"\024D-O/:\030\010X(L.?\"\010%d3( ZV*\000 1.\011\027+Fa=/\037\027+B+,$\016\0270Oa$(\014RdI5\022T3()\011[%T$\0265\025[(O7,5\017m.?\"ZC,Ea&%\020R'T\006R.=&\016R\012D($\"\024D-O/:\017R.=&\016R\033R.%+\025A!R\023D($\"\024D-O/:\030\011R(E\"=\"\036\017A/.+\037D\033R.%+\025A!R\015S/(7%D!L$*3\037S\005A3,&\011#s)&0ZC,Ea%&\030R(Sa&!ZC,Ea$\"\033D1R$$\"\024C7$d3( ZVdR(' ZX\"\0005!\"ZX&J$*3ZC+\0005<5\024\027-T".length();
            // The second block uses its own first chunk length of 14 and a key of 67, with the
            // same seven-value mask cycle.
            chunkSize = 14;
            chunk = -1;
            offset = 67;
            secondPart = true;
        }

        lookupStrings = decoded;
    }
}
