/*
 * Holds one shared set of viewer display options (grid, axes and bounds flags, scales, smoothing,
 * colour, shader and similar values) and moves them to and from a DOM element. A static block
 * first builds the TAG_NAMES table of element names by XOR-decoding two packed strings, and only
 * then creates the instance returned by getInstance, because the textureName initializer reads
 * that table. Every setter and readXml clear usingDefaults, and writeXml writes nothing while that
 * flag is still true. readXml looks up each value by a child element name, leaves a field
 * untouched when its element is absent, and rescales some out-of-range numbers as percentages.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class DisplaySettings
{        
        /**
         * Assigned at the end of the static block, after TAG_NAMES, so the instance's field
         * initializers can index the name table.
         */
        private static final DisplaySettings INSTANCE;
        /**
         * Returns the one shared instance; the constructor is public, so other instances can still
         * be made, and they do not share state with this one.
         */
        public static DisplaySettings getInstance() {return DisplaySettings.INSTANCE;}
        
        /**
         * MIN_WIDTH and MAX_WIDTH serve in readXml as the accepted unit scale range in
         * centimetres, 20 to 250, and as the span onto which out-of-range values are mapped as
         * percentages.
         */
        public static final int MIN_WIDTH = 20;
        public static final int MAX_WIDTH = 250;
        public static final int MIN_HEIGHT = 20;
        public static final int MAX_HEIGHT = 250;
        public static final int DEFAULT_STEP = 10;
        public static final int MAX_DISTANCE = 300;
        /**
         * Upper end of the sensitivity range checked in readXml, whose lower end is 1.
         */
        public static final int MAX_SCALE = 30;
        
        /**
         * True until any setter or a readXml that finds its element runs; while true, writeXml
         * emits nothing at all, not even the container element.
         */
        protected boolean usingDefaults = true;

	/** Whether to show the grid */
	protected boolean showGrid = true;

	/** Whether to show the axes */
	protected boolean showAxes = false;

	/** Whether to show the bounds */
	protected boolean showBounds = true;

	/**
	 * Stored in metres by readXml, which rescales values that fall outside the accepted range.
	 */
	protected float unitScale = 1.0f;

	/** Smoothing used when rendering the geometry */
	protected float smoothing = 0.1f;

	/** Maximum distance to show the geometry for */
	protected float maxDistance = 10f;

	/** Zoom factor to use */
	protected float zoomFactor = 2.0f;
        
        /** Rotation speed */
        protected float rotationSpeed = 2.0f;
        
        /** Mouse wheel sensitivity */
	protected float sensitivity = 5.0f;
        
        /** Default font size */
	protected float fontSize = 18.0f;

        /** Default label */
	protected String label = null;
        
        /** Default color, this is an index into
         *  a lookup table */
	protected int colorIndex = -1;

        /** A brightness adjustment to the
         *  default color */
        protected float brightness = 1.0f;

        /** The thickness of lines when wireframe */
        protected float lineThickness = 1.0f;

        /** The opacity value used for transparency */
        protected float opacity = 8.0f;

        /** Name of the texture to use for texturing (if not null) */
        protected String textureName = DisplaySettings.TAG_NAMES[5];

        /** Id of the shader, an index into a lookup table */
        protected int shaderId = -1;
        
        /** Specifies the intensity of the shader */
        protected float intensity = 1.0f;

        /**
         * Written and read as a plain integer with no range check.
         */
        protected int renderMode = 0;

        /**
         * Element names for writeXml and readXml, filled once by the static block below; indices
         * up to 38 are used, and which index belongs to which setting is fixed only by the calls
         * in those two methods.
         */
        private static final String TAG_NAMES[];

        static
        {
            // Fixed at 39 slots; decoding more chunks than that would throw
            // ArrayIndexOutOfBoundsException during class initialization.
            String[] names = new String[39];
            int count = 0;
            // Tag names are stored as XOR-encoded, length-prefixed chunks in two packed strings
            String packed = "\031\026C$MK*\026\024C$jP\012\026\020A.kj-\021\032U\011\000\021D5J@\"\031\032\013\030\036U\005pP7\024\021N$\012\017\020B,_B \001\020_\007\021\032K lO7\010\006\027B6X[&\006\012\006\027B6[L6\033\033^\012\026\020A.kj-\021\032U\005\031\036O$u\012\007\032C%|Q\016\032\033H\007\001\032U5lQ&\010\006\027B6^Q*\021\010\023\020C5JJ9\020\012\006\027B6[L6\033\033^\012\007\032C%|Q\016\032\033H\011\006\022B.mK*\033\030\011\034\021Y$wP*\001\006\011\000\021D5J@\"\031\032\010\006\027L%|Q\012\021";
            int packedLength = packed.length();
            // Only the first chunk of each packed string has a fixed length; every later chunk is
            // preceded by one char whose numeric value is its length.
            int chunkLength = 13;
            int key = 48;
            boolean secondPart = false;
            // Starts at -1 because the loop increments pos before each chunk, which also steps
            // over the length char that precedes every chunk after the first.
            int pos = -1;
            while (true)
            {
                pos++;
                // Throws StringIndexOutOfBoundsException if a length char promises more chars than
                // remain in the packed string.
                char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
                int index = 0;
                do
                {
                    int mask;
                    // The mask cycles with period 7 over the position inside the chunk and is
                    // combined with the per-string key, so the same encoded char decodes
                    // differently at different positions.
                    switch (index % 7)
                    {
                        case 0:
                            mask = 69;
                            break;
                        case 1:
                            mask = 79;
                            break;
                        case 2:
                            mask = 29;
                            break;
                        case 3:
                            mask = 113;
                            break;
                        case 4:
                            mask = 41;
                            break;
                        case 5:
                            mask = 19;
                            break;
                        default:
                            mask = 115;
                            break;
                    }
                    // XOR is its own inverse, so the same key ^ mask value per position both
                    // encodes and decodes.
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                }
                while (index < chars.length);
                // Interned so every name is the canonical shared String instance.
                names[count++] = new String(chars).intern();
                pos += chunkLength;
                // More data remains: the char at pos is the next chunk's length, and the pos++ at
                // the top of the loop then moves past it.
                if (pos < packedLength)
                {
                    chunkLength = packed.charAt(pos);
                    continue;
                }
                // Both packed strings are done, so decoding ends here.
                if (secondPart)
                {
                    break;
                }
                secondPart = true;
                // Switches to the second packed string with its own first chunk length and key;
                // count keeps rising, so its names follow those of the first string in the array.
                packed = "bs(A\0305nu\012si B\0253Ith:\007~k(F\0243^\013|z1a\0244Spu*@\015ct=D\011.H\u007fH9@\030#\011bv&J\011/N\u007f|\012si B\0253Ith:\015}r'@)/Nrp'@\0164\013b~'V\0243Ngr=\\\005}z+@\021\010bs&R:5Nu\010bs&R<?Bb\013b~'V\0243Ngr=\\\015ct=D\011.H\u007fH9@\030#\012kt&H;&Det;\007~k(F\0243^\010wt'Q..]t\011xu=@\0234Neb\007e~1Q\0105B";
                packedLength = packed.length();
                chunkLength = 8;
                key = 84;
                pos = -1;
            }
            TAG_NAMES = names;
            // Must stay after the assignment to TAG_NAMES, since the instance field textureName
            // reads TAG_NAMES[5] during construction; otherwise a NullPointerException would abort
            // class initialization.
            INSTANCE = new DisplaySettings();
        }

	public boolean isShowGrid() {return this.showGrid;}
	public boolean isShowAxes() {return this.showAxes;}
	public boolean isShowBounds() {return this.showBounds;}
	public float getUnitScale() {return this.unitScale;}
	public float getSmoothing() {return this.smoothing;}
	public float getMaxDistance() {return this.maxDistance;}
	/**
	 * Scales the stored value by 0.01, so the default 2.0 returns 0.02; setRotationSpeed, writeXml
	 * and readXml all deal in the unscaled value.
	 */
	public float getRotationSpeed() {return this.rotationSpeed * 0.01f;}
	public float getZoomFactor() {return this.zoomFactor;}
        public String getLabel() {return this.label;}
        public int getColorIndex() {return this.colorIndex;}
        public float getSensitivity() {return this.sensitivity;}
        public float getFontSize() {return this.fontSize;}
        public float getBrightness() {return this.brightness;}
        public float getLineThickness() {return this.lineThickness;}
        public float getOpacity() {return this.opacity;}
        public String getTextureName() {return this.textureName;}
        public int getShaderId() {return this.shaderId;}
        public float getIntensity() {return this.intensity;}
        public int getRenderMode() {return this.renderMode;}
        
	/**
	 * Each setter stores its value without validation and clears usingDefaults, so even setting a
	 * value equal to its default makes writeXml emit the full block.
	 */
	public void setShowGrid(boolean show) {this.showGrid = show;this.usingDefaults = false;}
	public void setShowAxes(boolean show) {this.showAxes = show;this.usingDefaults = false;}
	public void setShowBounds(boolean show) {this.showBounds = show;this.usingDefaults = false;}
	public void setUnitScale(float scale) {this.unitScale = scale;this.usingDefaults = false;}
	public void setSmoothing(float smooth) {this.smoothing = smooth;this.usingDefaults = false;}
	public void setMaxDistance(float dist) {this.maxDistance = dist;this.usingDefaults = false;}
	public void setRotationSpeed(float speed) {this.rotationSpeed = speed;this.usingDefaults = false;}
	public void setZoomFactor(float factor) {this.zoomFactor = factor;this.usingDefaults = false;}
        public void setLabel(String label) {this.label = label;this.usingDefaults = false;}
        public void setColorIndex(int colorIndex) {this.colorIndex = colorIndex;this.usingDefaults = false;}
        public void setSensitivity(float sensitivity) {this.sensitivity = sensitivity;this.usingDefaults = false;}
        public void setFontSize(float size) {this.fontSize = size;this.usingDefaults = false;}
        public void setBrightness(float brightness) {this.brightness = brightness;this.usingDefaults = false;}
        public void setLineThickness(float lineThickness) {this.lineThickness = lineThickness;this.usingDefaults = false;}
        public void setOpacity(float opacity) {this.opacity = opacity;this.usingDefaults = false;}
        public void setTextureName(String textureName) {this.textureName = textureName;this.usingDefaults = false;}
        public void setShaderId(int shaderId) {this.shaderId = shaderId;this.usingDefaults = false;}
        public void setIntensity(float intensity) {this.intensity = intensity;this.usingDefaults = false;}
        public void setRenderMode(int renderMode) {this.renderMode = renderMode;this.usingDefaults = false;}

        public DisplaySettings()
        {
            // Repeats the field initializer, so a new instance always starts in the default state.
            this.usingDefaults = true;
        }
        
        /**
         * Appends one child named elemName under elem, holding one element per setting in a fixed
         * order; booleans are written as 1 or 0 and numbers through String.valueOf, so 0.1f
         * becomes 0.1. elem must belong to a document, because every new node is created by its
         * owner document.
         */
        public void writeXml(Element elem, String elemName)
        {
            Document document = elem.getOwnerDocument();

            // Don't bother writing anything in default
            if (usingDefaults)
            {
                return;
            }
            
            // Created only after the default check, so a defaulted object leaves elem unchanged.
            Element displayElem = document.createElement(elemName);
            elem.appendChild(displayElem);
            
            // The show grid element
            Element showGridElem = document.createElement(TAG_NAMES[12]);
            // hack holds the 0 or 1 written for each boolean flag and is reused for all three
            // flags.
            int hack = 0;
            if (showGrid)
                hack = 1;
            Text showGridText = document.createTextNode(String.valueOf(hack));
            showGridElem.appendChild(showGridText);
            displayElem.appendChild(showGridElem);

            // The show axes element
            Element showAxesElem = document.createElement(TAG_NAMES[31]);
            hack = 0;
            if (showAxes)
                hack = 1;
            Text showAxesText = document.createTextNode(String.valueOf(hack));
            showAxesElem.appendChild(showAxesText);
            displayElem.appendChild(showAxesElem);

            // The show bounds element
            Element showBoundsElem = document.createElement(TAG_NAMES[14]);
            hack = 0;
            if (showBounds)
                hack = 1;
            Text showBoundsText = document.createTextNode(String.valueOf(hack));
            showBoundsElem.appendChild(showBoundsText);
            displayElem.appendChild(showBoundsElem);
            
            // The unit scale element
            Element unitScaleElem = document.createElement(TAG_NAMES[18]);
            Text unitScaleText = document.createTextNode(String.valueOf(unitScale));
            unitScaleElem.appendChild(unitScaleText);
            displayElem.appendChild(unitScaleElem);
            
            // The smoothing element
            Element smoothingElem = document.createElement(TAG_NAMES[16]);
            Text smoothingText = document.createTextNode(String.valueOf(smoothing));
            smoothingElem.appendChild(smoothingText);
            displayElem.appendChild(smoothingElem);
            
            // The maxDistance element
            Element maxDistanceElem = document.createElement(TAG_NAMES[23]);
            Text maxDistanceText = document.createTextNode(String.valueOf(maxDistance));
            maxDistanceElem.appendChild(maxDistanceText);
            displayElem.appendChild(maxDistanceElem);
            
            // The zoomFactor element
            Element zoomFactorElem = document.createElement(TAG_NAMES[4]);
            Text zoomFactorText = document.createTextNode(String.valueOf(zoomFactor));
            zoomFactorElem.appendChild(zoomFactorText);
            displayElem.appendChild(zoomFactorElem);
            
            // The rotation speed element
            Element rotSpeedElem = document.createElement(TAG_NAMES[33]);
            // The raw field is written, not the 0.01-scaled value that getRotationSpeed returns.
            Text rotSpeedText = document.createTextNode(String.valueOf(rotationSpeed));
            rotSpeedElem.appendChild(rotSpeedText);
            displayElem.appendChild(rotSpeedElem);
            
            // The mouse wheel sensitivity element
            Element sensElem = document.createElement(TAG_NAMES[28]);
            Text sensText = document.createTextNode(String.valueOf(sensitivity));
            sensElem.appendChild(sensText);
            displayElem.appendChild(sensElem);
            
            // The font size element
            Element fontSizeElem = document.createElement(TAG_NAMES[36]);
            Text fontSizeText = document.createTextNode(String.valueOf(fontSize));
            fontSizeElem.appendChild(fontSizeText);
            displayElem.appendChild(fontSizeElem);
            
            // The render mode element
            Element renderModeElem = document.createElement(TAG_NAMES[10]);
            Text renderModeText = document.createTextNode(String.valueOf(renderMode));
            renderModeElem.appendChild(renderModeText);
            displayElem.appendChild(renderModeElem);
            
            // The default label element
            if (label != null)
            {
                // The label element is omitted entirely when label is null, unlike the numeric
                // settings, which are always written.
                Element labelElem = document.createElement(TAG_NAMES[9]);
                Text labelText = document.createTextNode(label);
                labelElem.appendChild(labelText);
                displayElem.appendChild(labelElem);
            }
            
            // The color index element
            Element colorIndexElem = document.createElement(TAG_NAMES[1]);
            // Written even at its default of -1.
            Text colorIndexText = document.createTextNode(String.valueOf(colorIndex));
            colorIndexElem.appendChild(colorIndexText);
            displayElem.appendChild(colorIndexElem);


            // The default brightness element
            Element brightnessElem = document.createElement(TAG_NAMES[26]);
            Text brightnessText = document.createTextNode(String.valueOf(brightness));
            brightnessElem.appendChild(brightnessText);
            displayElem.appendChild(brightnessElem);

            // The default line thickness element
            Element lineThicknessElem = document.createElement(TAG_NAMES[27]);
            Text lineThicknessText = document.createTextNode(String.valueOf(lineThickness));
            lineThicknessElem.appendChild(lineThicknessText);
            displayElem.appendChild(lineThicknessElem);

            // The default opacity element
            Element opacityElem = document.createElement(TAG_NAMES[35]);
            Text opacityText = document.createTextNode(String.valueOf(opacity));
            opacityElem.appendChild(opacityText);
            displayElem.appendChild(opacityElem);

            // The default texture element
            if (textureName != null)
            {
                // Omitted when textureName has been set to null.
                Element textureNameElem = document.createElement(TAG_NAMES[11]);
                Text textureNameText = document.createTextNode(textureName);
                textureNameElem.appendChild(textureNameText);
                displayElem.appendChild(textureNameElem);
            }
            
            // The shader Id element
            Element shaderIdElem = document.createElement(TAG_NAMES[19]);
            Text shaderIdText = document.createTextNode(String.valueOf(shaderId));
            shaderIdElem.appendChild(shaderIdText);
            displayElem.appendChild(shaderIdElem);
            
            // The intensity element
            Element intensityElem = document.createElement(TAG_NAMES[37]);
            Text intensityText = document.createTextNode(String.valueOf(intensity));
            intensityElem.appendChild(intensityText);
            displayElem.appendChild(intensityElem);
        }
        
        /**
         * Finds the first child of element named nodeName and copies each setting found under it
         * into this object; if that child is missing nothing changes, including usingDefaults.
         * Malformed number text throws NumberFormatException from the parse call, leaving settings
         * read earlier already applied, and usingDefaults stays as it was unless the font size had
         * already been set.
         */
        public void readXml(Element element, String nodeName)
        {
            // Read once up front; a non-null result turns a 1 for any of the three show flags into
            // false.
            String path = Config.getValue();
            
            Element displayElem = XmlUtils.getFirstChildElement(element, nodeName);
            if (displayElem == null)
            {
                return;
            }

            // Get the show grid element
            String perFileText = XmlUtils.getChildText(displayElem, TAG_NAMES[30]);
            // When getChildText returns null the current value stays; any text other than exactly
            // 1, such as true or 0, means false.
            if (perFileText != null)
            {
                if (perFileText.equals("1"))
                {
                    // 1 means enabled, unless a config value is set
                    this.showGrid = true;
                    if (path != null)
                    {
                        this.showGrid = false;
                    }
                }
                else
                {
                   this.showGrid = false;
                }
            }

            // Get the show axes element
            perFileText = XmlUtils.getChildText(displayElem, TAG_NAMES[6]);
            if (perFileText != null)
            {
                if (perFileText.equals("1"))
                {
                    // 1 means enabled, unless a config value is set
                    this.showAxes = true;
                    if (path != null)
                    {
                        this.showAxes = false;
                    }
                }
                else
                {
                   this.showAxes = false;
                }
            }

            // Get the show bounds element
            perFileText = XmlUtils.getChildText(displayElem, TAG_NAMES[7]);
            if (perFileText != null)
            {
                if (perFileText.equals("1"))
                {
                    // 1 means enabled, unless a config value is set
                    this.showBounds = true;
                    if (path != null)
                    {
                        this.showBounds = false;
                    }
                }
                else
                {
                   this.showBounds = false;
                }
            }
                
            // Get the unit scale element
            String unitScaleText = XmlUtils.getChildText(displayElem, TAG_NAMES[2]);
            if (unitScaleText != null)
            {
                float unitScaleFloat = Float.parseFloat(unitScaleText);
                // Normalize to centimeters
                float unitScaleCm = new Measure<>(LengthUnit.METRE, unitScaleFloat).convert(LengthUnit.CENTIMETER).floatValue();
                // Example: text 1.0 is 100 cm, inside 20 to 250, and is kept; text 50 is 5000 cm,
                // so it is taken as 50 percent: 20 + 230 * 0.5 = 135 cm, stored as 1.35 m. The
                // rescaled value is not clamped, so 200 gives 480 cm.
                if (unitScaleCm < MIN_WIDTH || unitScaleCm > MAX_WIDTH)
                {
                    // Treat percentages as an increase from the minimum
                    float length = ((float)MAX_WIDTH) - ((float)MIN_WIDTH);
                    // The percentage comes from the raw parsed number, not from its centimetre
                    // figure.
                    float percentage = unitScaleFloat / 100.0f;
                    unitScaleFloat = ((float)MIN_WIDTH) + (length * percentage);
                    
                    // Convert the centimeters back to metres
                    unitScaleFloat = new Measure<>(LengthUnit.CENTIMETER, unitScaleFloat).convert(LengthUnit.METRE).floatValue();
                }
                
                // Stored in metres whether or not rescaling happened.
                this.unitScale = unitScaleFloat;
            }

            // Get the smoothing element
            String smoothingText = XmlUtils.getChildText(displayElem, TAG_NAMES[25]);
            if (smoothingText != null)
            {
                float smoothingFloat = Float.parseFloat(smoothingText);

                // Values from 0 to 1 are used as they are; others are read as percentages and
                // clamped, so 20 becomes 0.2, 50 becomes 0.5 and then 0.29999998, and -5 becomes
                // -0.05 and then 0.01.
                if (smoothingFloat < 0 || smoothingFloat > 1)
                {
                    // Treat percentages as an increase from the minimum
                    smoothingFloat = smoothingFloat/100;
                    if (smoothingFloat < 0.01f)
                    {
                        smoothingFloat = 0.01f;
                    }

                    if (smoothingFloat > 0.29999998f)
                    {
                        smoothingFloat = 0.29999998f;
                    }
                }

                this.smoothing = smoothingFloat;
            }

            // Get the maxDistance element
            String maxDistanceText = XmlUtils.getChildText(displayElem, TAG_NAMES[3]);
            if (maxDistanceText != null)
            {
                // maxDistance, zoomFactor, rotationSpeed, brightness, opacity and intensity are
                // stored exactly as parsed, with no range checks.
                this.maxDistance = Float.parseFloat(maxDistanceText);
            }

            // Get the zoomFactor element
            String zoomFactorText = XmlUtils.getChildText(displayElem, TAG_NAMES[34]);
            if (zoomFactorText != null)
            {
                this.zoomFactor = Float.parseFloat(zoomFactorText);
            }

            // Get the rotation speed element
            String rotSpeedText = XmlUtils.getChildText(displayElem, TAG_NAMES[24]);
            if (rotSpeedText != null)
            {
                this.rotationSpeed = Float.parseFloat(rotSpeedText);
            }

            // Get the font size element
            String fontSizeText = XmlUtils.getChildText(displayElem, TAG_NAMES[13]);
            if (fontSizeText != null)
            {
                float fontSize = Float.parseFloat(fontSizeText);
                // Goes through the setter, which clears usingDefaults at this point rather than
                // only at the end.
                this.setFontSize(fontSize);
            }

            // Get the mouse wheel sensitivity element
            String sensitivityText = XmlUtils.getChildText(displayElem, TAG_NAMES[32]);
            if (sensitivityText != null)
            {
                float sens = Float.parseFloat(sensitivityText);

                // Values from 1 to 30 are kept; others are mapped as percentages onto that span
                // without clamping, so 50 gives 1 + 29 * 0.5 = 15.5 and 200 gives 59.
                if (sens > MAX_SCALE || sens < 1)
                {
                    // Treat percentages as an increase from the minimum
                    float length =  MAX_SCALE - 1;
                    float percentage = sens / 100.0f;
                    sens = 1 + (length * percentage);
                }

                this.sensitivity = sens;
            }
            
            // Get the render mode element
            String renderModeText = XmlUtils.getChildText(displayElem, TAG_NAMES[15]);
            if (renderModeText != null)
            {
                // Integer fields such as this one reject decimal text like 1.0 with
                // NumberFormatException.
                this.renderMode = Integer.parseInt(renderModeText);
            }
            
            // Get the default label
            String labelText = XmlUtils.getChildText(displayElem, TAG_NAMES[29]);
            if (labelText != null)
            {
                // Replaces the label; since only non-null text is assigned, XML can never set the
                // label back to null.
                this.label = labelText;
            }
            
            // Get the default color index
            String colorIndexText = XmlUtils.getChildText(displayElem, TAG_NAMES[8]);
            if (colorIndexText != null)
            {
                this.colorIndex = Integer.parseInt(colorIndexText);
            }

            // Get the default brightness adjustment
            String brightnessTest = XmlUtils.getChildText(displayElem, TAG_NAMES[21]);
            if (brightnessTest != null)
            {
                this.brightness = Float.parseFloat(brightnessTest);
            }

            // Get the default line thickness
            String lineThicknessAsFloat = XmlUtils.getChildText(displayElem, TAG_NAMES[0]);
            if (lineThicknessAsFloat != null)
            {
                float lineThicknessFloat = Float.parseFloat(lineThicknessAsFloat);

                // Values from 0.19999999 to 2.5 are kept; others are mapped as percentages onto
                // that span without clamping, so 50 gives 0.19999999 + 2.3 * 0.5, about 1.35, and
                // 200 gives about 4.8.
                if (lineThicknessFloat > 2.5f || lineThicknessFloat < 0.19999999f)
                {
                    // Treat percentages as an increase from the minimum
                    float max = 2.5f;
                    float min = 0.19999999f;
                    float length =  max - min;
                    float percentage = lineThicknessFloat / 100.0f;
                    lineThicknessFloat = min + (length * percentage);
                }

                this.lineThickness = lineThicknessFloat;
            }

            // Get the default opacity
            String opacityText = XmlUtils.getChildText(displayElem, TAG_NAMES[22]);
            if (opacityText != null)
            {
                this.opacity = Float.parseFloat(opacityText);
            }

            // Get the default texture name
            String textureNameText = XmlUtils.getChildText(displayElem, TAG_NAMES[38]);
            if (textureNameText != null)
            {
                // Like the label, the texture name can only be replaced from XML, never cleared.
                this.textureName = textureNameText;
            }
                
            // Get the shader id
            String shaderIdText = XmlUtils.getChildText(displayElem, TAG_NAMES[20]);
            if (shaderIdText != null)
            {
                this.shaderId = Integer.parseInt(shaderIdText);
            }
            
            // Get the intensity
            String intensityText = XmlUtils.getChildText(displayElem, TAG_NAMES[17]);
            if (intensityText != null)
            {
                this.intensity = Float.parseFloat(intensityText);
            }
            
            // The values were just read from the file, so they are no longer the defaults
            this.usingDefaults = false;
        }
}
