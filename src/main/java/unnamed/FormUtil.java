/*
 * Builds Swing form rows for editing a point's three translation values and for toggled triples of
 * numbers, copies those rows to and from value objects, formats durations and dates, writes single
 * text lines to a data stream, and derives 4x4 transforms for a sweep along an arc. Layout
 * constraints, labels and messages all come from the `strings` table, which the static initializer
 * fills when the class loads. The point-row builder takes a shared AtomicInteger as its grid row
 * and advances it past the row it fills. computeSweepTransform projects two points into a frame
 * spanned by two axis vectors, asks computeArcTransform for a planar rotation in that frame, and
 * wraps the result between the frame and its inverse. The static `flags` array is shared state
 * that the transform methods and writeSortedMap read and that addPointRowWithValidation may
 * replace.
 */
package unnamed;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import java.io.DataOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FormUtil {
	
	private static final String EMPTY = "";
	private static final String NEWLINE = "\n";
	
	/**
	 * Shared array that the static initializer sets to three empty slots; read through getFlags
	 * and replaced through setFlags.
	 */
	private static Counter[] flags;
		
	/**
	 * Table of 39 texts indexed by position throughout the class; assigned once, at the end of the
	 * static initializer.
	 */
	private static final String[] strings;
	
	/**
	 * Truncates toward zero at three decimals through an int cast: 1.23456 becomes 1234.56, then
	 * 1234, then 1.234, and -1.23456 becomes -1.234. Magnitudes above Integer.MAX_VALUE / 1000
	 * saturate in the cast.
	 */
	public static float round(double d){
		d*= 1000;
		int b = (int)d;
		d = (double) (b/1000.0f);
		return (float)d;
	}
	
	public static CoordinateRow addPointRow(JPanel panel, String title, String field, Matrix4d  m, AtomicInteger count) {
		// Same as the full builder with the difference labels turned on.
		return addPointRowWithValidation(panel, title, field, m, count, true);
	}
		
	/**
	 * Places a title label and three text fields on grid row count.get(), showing the translation
	 * column (m03, m13, m23) of m rounded by round, or empty fields when m is null.
	 */
	public static CoordinateRow addPointRowWithValidation(JPanel panel, String title, String field, Matrix4d m, AtomicInteger count, boolean validation){
		CoordinateRow row = new CoordinateRow();
		
		row.label  =  new JLabel(title + EMPTY);
		panel.add(row.label, 		strings[10] + count.get() + strings[7]);

		row.name = field;
		row.showDiff = validation;
		
		row.value = m;
		row.field1 = new JTextField();
		row.field1.setColumns(10);
		row.field1.setText(m != null? (round(m.m03) + EMPTY) : EMPTY );
		panel.add(row.field1, 	strings[27] + count.get() + strings[31]);
		
		// The field text is parsed back from the rounded value, so each label shows only the
		// rounding loss. For m03 = 2.71828 the field reads 2.718, the difference is about
		// -0.00028, and round turns it into 0.0. The parse runs only when m is non-null, so empty
		// text is never parsed.
		if(validation && m != null){
			float coord = Float.parseFloat(row.field1.getText());
			row.diffLabel1 = new JLabel();
			row.diffLabel1.setText(EMPTY + field + strings[32] + (coord - m.m03 >= 0? strings[11] : EMPTY) + round(coord - m.m03) + EMPTY);
			// Difference labels go on the row below their field, which is why the counter later
			// skips two rows.
			panel.add(row.diffLabel1, strings[27] + (count.get()+1) + strings[7]);
		}
		
		row.field2 = new JTextField();
		row.field2.setColumns(10);
		row.field2.setText(m != null? (round(m.m13) + EMPTY) : EMPTY);
		panel.add(row.field2, 	strings[12] + count.get() + strings[7]);
		
		if(validation && m != null){
			float coord = Float.parseFloat(row.field2.getText());
			row.diffLabel2 = new JLabel();
			row.diffLabel2.setText(EMPTY + field + strings[17] + (coord - m.m13 >= 0? strings[37] : EMPTY) + round(coord - m.m13) + EMPTY);
			panel.add(row.diffLabel2, strings[12] + (count.get()+1) + strings[7]);
		}
		
		row.field3 = new JTextField();
		row.field3.setColumns(10);
		row.field3.setText(m != null? (round(m.m23) + EMPTY) : EMPTY);
		panel.add(row.field3, 	strings[20] + count.get() + strings[7]);
		
		if(validation && m != null){
			float coord = Float.parseFloat(row.field3.getText());
			row.diffLabel3 = new JLabel();
			row.diffLabel3.setText(EMPTY + field + strings[25] + (coord - m.m23 >= 0? strings[37] : EMPTY) + round(coord - m.m23) + EMPTY);
			panel.add(row.diffLabel3, strings[20] + (count.get()+1) + strings[7]);
		}
		
		// Advances by two even without difference labels, so every point row reserves the same two
		// grid rows.
		count.set(count.get() + 2);

        if(Counter.getCount() != 0){
		    setFlags(new Counter[4]);
        }
		
		return row;
	}
	
	public static FieldRow addToggleRow(JPanel panel, String title, int row){
		// Defaults: empty fields, with both the main and the sub checkbox selected.
		return addToggleRowWithValues(panel, title, row, EMPTY, EMPTY, EMPTY, true, true);
	}
	
	/**
	 * Builds a main checkbox that gates a sub checkbox, which in turn gates a label and three text
	 * fields. The label and fields start disabled whatever val1 and val2 are, until a listener
	 * fires.
	 */
	public static FieldRow addToggleRowWithValues(JPanel panel, String title, int row, String value1, String value2, String value3, boolean val1, boolean val2){
		FieldRow fieldRow = new FieldRow();
		fieldRow.name = title;
		
		fieldRow.checkBox = new JCheckBox(title, false);
		fieldRow.checkBox.setSelected(val1);

		fieldRow.subCheckBox = new JCheckBox(strings[36], false);
		fieldRow.subCheckBox.setSelected(val2);
		
		final JLabel label = new JLabel(strings[28]);
		label.setEnabled(false);
		
		fieldRow.field1 = new JTextField(value1);
		fieldRow.field1.setColumns(10);
		fieldRow.field1.setEnabled(false);
		
		fieldRow.field2 = new JTextField(value2);
		fieldRow.field2.setColumns(10);
		fieldRow.field2.setEnabled(false);
		
		fieldRow.field3 = new JTextField(value3);
		fieldRow.field3.setColumns(10);
		fieldRow.field3.setEnabled(false);
		
		// Enables or disables the label and the three fields together, following the sub checkbox.
		fieldRow.subCheckBox.addActionListener((e)  -> {
			final JCheckBox checkbox = ((JCheckBox)e.getSource());
			
			label.setEnabled(checkbox.isSelected());
			fieldRow.field1.setEnabled(checkbox.isSelected());
			fieldRow.field2.setEnabled(checkbox.isSelected());
			fieldRow.field3.setEnabled(checkbox.isSelected());
		});
		// Any toggle of the main checkbox clears the sub checkbox. Unchecking also disables the
		// fields; checking leaves them disabled until the sub checkbox is selected again.
		fieldRow.checkBox.addActionListener((e)  ->{
			final JCheckBox checkbox = ((JCheckBox)e.getSource());
			
			fieldRow.subCheckBox.setEnabled(checkbox.isSelected());
			fieldRow.subCheckBox.setSelected(false);
			
			if(!checkbox.isSelected()){
				label.setEnabled(checkbox.isSelected());
				fieldRow.field1.setEnabled(checkbox.isSelected());
				fieldRow.field2.setEnabled(checkbox.isSelected());
				fieldRow.field3.setEnabled(checkbox.isSelected());
			}
		});
		
		panel.add(fieldRow.checkBox, strings[18] + row + strings[30]);
		// val2 sets the sub checkbox's initial state and also decides whether the sub controls are
		// placed at all. When it is false they exist on the returned row but are not on the panel.
		if(val2){
			panel.add(fieldRow.subCheckBox, strings[3] + row + strings[7]);
			panel.add(label, 		strings[26]+row+strings[7]);
			panel.add(fieldRow.field1, strings[1]+row+strings[7]);
			panel.add(fieldRow.field2, strings[9]+row+strings[7]);
			panel.add(fieldRow.field3, strings[16]+row+strings[7]);
		}
		
		return fieldRow;
	}
	
	/**
	 * Reads the row's state into fv. Null arguments are ignored. Float.parseFloat throws
	 * NumberFormatException for empty or non-numeric text, such as the empty defaults of
	 * addToggleRow.
	 */
	public static void copyToRow(FieldRow fr, FieldValue fv){
		if(fr == null || fv == null){
			return;
		}
		fv.configure(fr.name, fr.checkBox.isSelected(), fr.subCheckBox.isSelected(), 
				Float.parseFloat(fr.field1.getText()),
				Float.parseFloat(fr.field2.getText()),
				Float.parseFloat(fr.field3.getText()));
	}
	
	/**
	 * Writes fv into the row. The enabled states follow the listener rules: the sub checkbox is
	 * enabled only when checked, and the fields only when both checked and subChecked.
	 */
	public static void populateRow(FieldValue fv, FieldRow fr){
		fr.checkBox.setSelected(fv.checked);
		fr.subCheckBox.setSelected(fv.subChecked);
		
		fr.field1.setText(EMPTY + fv.value1);
		fr.field2.setText(EMPTY + fv.value2);
		fr.field3.setText(EMPTY + fv.value3);

		fr.subCheckBox.setEnabled(false);
		fr.field1.setEnabled(false);
		fr.field2.setEnabled(false);
		fr.field3.setEnabled(false);

		if(fv.checked) {
			fr.subCheckBox.setEnabled(true);
		
			if(fv.subChecked) {
				fr.field1.setEnabled(true);
				fr.field2.setEnabled(true);
				fr.field3.setEnabled(true);
			}
		}

	}
	
	/**
	 * Splits a duration by repeated quotient and remainder against DurationUnit.ratio(1, unit),
	 * from days down to milliseconds. Each stage works only on what the larger unit left over.
	 * Zero parts are omitted, so a zero duration gives an empty string.
	 */
	public static String formatDuration(long duration){
		long days = (long)(duration / DurationUnit.ratio(1, DurationUnit.DAY));
		long durationDays = (long)(duration  % DurationUnit.ratio(1, DurationUnit.DAY));
		
		long hours = (long)(durationDays / DurationUnit.ratio(1, DurationUnit.HOURS));
		long durationHours = (long)(durationDays  % DurationUnit.ratio(1, DurationUnit.HOURS));

		long minutes = (long)(durationHours / DurationUnit.ratio(1, DurationUnit.MINUTES));
		long durationMinutes = (long)(durationHours  % DurationUnit.ratio(1, DurationUnit.MINUTES));
		
		long seconds = (long)(durationMinutes / DurationUnit.ratio(1, DurationUnit.SECONDS));
		long durationSeconds = (long)(durationMinutes  % DurationUnit.ratio(1, DurationUnit.SECONDS));
		
		long milliseconds = (long)(durationSeconds / DurationUnit.ratio(1, DurationUnit.MILLISECONDS));
		long durationMilliseconds = (long)(durationSeconds  % DurationUnit.ratio(1, DurationUnit.MILLISECONDS));

		return (days!=0? days + strings[34] : EMPTY) + 
				(hours!=0? hours + strings[23] : EMPTY) + 
				(minutes!=0? minutes + strings[35] : EMPTY) + 
				(seconds!=0? seconds + strings[24] : EMPTY) + 
				(milliseconds!=0? milliseconds + strings[8] : EMPTY);
	}
	
	/**
	 * Runs the same cascade as formatDuration and returns the first unit whose part is nonzero. It
	 * falls back to SECONDS when every part is zero, for example for a duration of 0.
	 */
	public static DurationUnit largestTimeUnit(long duration){
		DurationUnit dUnit = DurationUnit.SECONDS;
		
		long days = (long)(duration / DurationUnit.ratio(1, DurationUnit.DAY));
		long durationDays = (long)(duration  % DurationUnit.ratio(1, DurationUnit.DAY));
		
		if(days != 0){
			return DurationUnit.DAY;
		}
		
		long hours = (long)(durationDays / DurationUnit.ratio(1, DurationUnit.HOURS));
		long durationHours = (long)(durationDays  % DurationUnit.ratio(1, DurationUnit.HOURS));

		if(hours != 0){
			return DurationUnit.HOURS;
		}
		
		long minutes = (long)(durationHours / DurationUnit.ratio(1, DurationUnit.MINUTES));
		long durationMinutes = (long)(durationHours  % DurationUnit.ratio(1, DurationUnit.MINUTES));
		
		if(minutes != 0){
			return DurationUnit.MINUTES;
		}
		
		long seconds = (long)(durationMinutes / DurationUnit.ratio(1, DurationUnit.SECONDS));
		long durationSeconds = (long)(durationMinutes  % DurationUnit.ratio(1, DurationUnit.SECONDS));
		
		if(seconds != 0){
			return DurationUnit.SECONDS;
		}
		
		long milliseconds = (long)(durationSeconds / DurationUnit.ratio(1, DurationUnit.MILLISECONDS));
		long durationMilliseconds = (long)(durationSeconds  % DurationUnit.ratio(1, DurationUnit.MILLISECONDS));

		if(milliseconds != 0){
			return DurationUnit.MILLISECONDS;
		}
		
		return dUnit;
	}
	
	/**
	 * Tries two patterns from the table with French locale conventions and sets cal to the first
	 * successful parse.
	 */
	public static void parseDate(String arg, Calendar cal){
		SimpleDateFormat sdf = new SimpleDateFormat(strings[19], Locale.FRANCE);
		Date d = new Date();
		try{
			d = sdf.parse(arg);
		} catch (ParseException e) {
			sdf = new SimpleDateFormat(strings[22], Locale.FRANCE);
			try{
				d = sdf.parse(arg);
			} catch (ParseException ex) {
				// Fallback: the second space-separated token is split into day, month and year,
				// and the year text gets a fixed prefix. Only the date fields are set, so cal
				// keeps its time of day. Input with no space, or with fewer than three parts,
				// throws ArrayIndexOutOfBoundsException.
				final String arr[] = arg.split(" ");
				final String arr2[] = arr[1].split(strings[5]);
				// Calendar months are zero-based, hence the minus one.
				cal.set(Integer.parseInt(strings[29] + arr2[2]), Integer.parseInt(arr2[1]) - 1, Integer.parseInt(arr2[0]));

				final int month = cal.get(Calendar.MONTH) + 1;
				final int hour24 = cal.get(Calendar.HOUR_OF_DAY);
				final int year = cal.get(Calendar.YEAR);
				final int day = cal.get(Calendar.DAY_OF_MONTH);
				
				return;
			} 
		}
		cal.setTime(d);
	}
	
	/**
	 * Day, month and year are appended with no padding and no separator between them, so day 5 and
	 * month 3 give "53" ahead of the year.
	 */
	public static String formatDateTime(Calendar cal){
		String out = EMPTY;
		final int month = cal.get(Calendar.MONTH) + 1;
		final int year = cal.get(Calendar.YEAR);
		final int day = cal.get(Calendar.DAY_OF_MONTH);
		final int hour24 = cal.get(Calendar.HOUR_OF_DAY);
		final int minutes = cal.get(Calendar.MINUTE);
		
		out += (day<10? EMPTY : EMPTY) + day + EMPTY;
		out += (month<10? EMPTY : EMPTY) + month + EMPTY;
		out += year;
		
		// Hours below 10 take a table prefix and other hours a space. Minutes are appended
		// unpadded.
		out += (hour24<10? strings[33] : " ") + hour24+EMPTY;
		out += (minutes<10? EMPTY : EMPTY) + minutes;
		
		return out;
	}
	
	/**
	 * Writes every name of the map on one line, ordered by ascending integer value, with nothing
	 * between names.
	 */
	public static boolean writeSortedMap(final DataOutputStream stream, HashMap<String, Integer> names){
		String toWrite = EMPTY;
        Counter[] flags = getFlags();
		
		// Inverting keys and values means names that share a value collapse: only the one met last
		// in HashMap iteration order, which is unspecified, is kept.
		TreeMap<Integer, String> sortedMap = new TreeMap<Integer, String>();       
		for (Map.Entry<String, Integer> entry : names.entrySet()) {
	    	String key = entry.getKey();
	    	Integer value = entry.getValue();
	    	sortedMap.put(value, key);
	    }
		try{
			for(Map.Entry<Integer, String> entry : sortedMap.entrySet()) {
				final Integer id = entry.getKey();
				final String name = entry.getValue(); 
				
				toWrite+= name;
				
				toWrite+= EMPTY;
			}
			
			// writeBytes keeps only the low byte of each char.
			stream.writeBytes(toWrite + NEWLINE);
			return true;
		}catch(Exception e){
			Log.opacity.debug(Log.describe(e));
		}
		// Returns true even when the write failed; the failure is only logged at debug level.
		return true;
	}
	
	/**
	 * Writes five table entries as one line. Like writeSortedMap, it reports true even on failure.
	 */
	public static boolean writeHeader(final DataOutputStream stream){
		try{
			String toWrite = EMPTY;
			toWrite += strings[13];
			toWrite += strings[21];
			toWrite += strings[0];
			toWrite += strings[38];
			toWrite += strings[4];
			
			stream.writeBytes(toWrite + NEWLINE);
		}catch(Exception e){
			Log.opacity.debug(Log.describe(e));
		}
		
		return true;
	}

	/**
	 * Returns a copy of a matrix read from selection, or null when selection is null or has no
	 * entries. A null face takes the first branch. A selection that is not a PropertyMap throws
	 * ClassCastException.
	 */
	public static Matrix4d resolveSelection(Object selection, ItemEntry face){
		Matrix4d mat = null;
		
		if(!(face instanceof GeometricComponent) && !(face instanceof AudioDevice)){
			PropertyMap surface = (PropertyMap)selection;
			if(surface != null) {
				Set entries = surface.entries();
				// A table message goes to stderr when there is more than one entry, but only the
				// first entry is used.
				if(entries.size()>1){
					System.err.println(strings[14]);							
				}

				Iterator it = entries.iterator();
				while(it.hasNext()) {
					final Map.Entry entry = (Map.Entry)it.next();
					final PropertyMap properties = (PropertyMap)entry.getValue();
					if(surface != null) {
						// Each entry value is itself a PropertyMap, and the matrix is read from it
						// under a table key.
						mat = new Matrix4d((Matrix4d)properties.get(strings[2]));
					}
					break;	
				}							
			}
		}else{
			PropertyMap surface = (PropertyMap)selection;
			if(surface != null) {
				// For geometric components and audio devices, the matrix sits directly in
				// selection under a different key.
				mat = new Matrix4d((Matrix4d)surface.get(strings[6]));
			}
		}
		
		return mat;
	}
	
	/** How the source of an owner reads in a table: the name of the entry, item or file it came from, else its text; "" for none. */
	public static String describe(Object source){
		if(source == null){
			return EMPTY;
		}
		if(source instanceof ShotEntry){
			return ((ShotEntry)source).getName();
		}
		if(source instanceof ItemEntry){
			return ((ItemEntry)source).getName();
		}
		if(source instanceof java.io.File){
			return ((java.io.File)source).getName();
		}
		return source.toString();
	}

	/**
	 * Returns the face itself when it is a GeometricComponent, the session's primary() for a
	 * Session (with a warning on stderr when it holds more than one), and null otherwise,
	 * including for null.
	 */
	public static GeometricComponent asFace(ItemEntry face){
		GeometricComponent ca = null;
		if(face instanceof GeometricComponent){
			ca = (GeometricComponent)face;
		}else if(face instanceof Session){
			Session se = (Session)face;
			if(se.size()>1){
				System.err.println(strings[15]);
			}
			
			ca = se.primary();
		}
		
		return ca;
	}
	
	/**
	 * Returns a rotation about (x1, y1) in the plane, with all math done in float. current is the
	 * arc parameter and alpha its rate; t is where the rotation reaches the chord direction (dx/d,
	 * dy/d).
	 */
	public static Matrix4d computeArcTransform(double x0Param, double y0Param, double x1Param, double y1Param, double alphaParam, double current){
		final float x0 = (float)x0Param;
        Counter[] flags = getFlags();
		final float y0 = (float)y0Param;
		final float x1 = (float)x1Param;
		final float y1 = (float)y1Param;
		final float alpha = (float)alphaParam;
		
		final float dx = (x1-x0);
		final float dy = (y1-y0);
		final float d = (float) Math.sqrt((dx*dx) + (dy*dy));
		final float t = (d - dy)/alpha;
		
		float c = 0;
		float s = 0;
		Matrix4d unit = new Matrix4d();
		unit.setIdentity();
		
		// At current = 0 with dx > 0, qq equals dx, so c = 0 and s = 1, which is the identity
		// rotation. At current = t, qq is 0 and c, s reduce to dx/d and dy/d, matching the else
		// branch, so the motion is continuous. dx = 0 divides by zero here, and so does d = 0
		// further down.
		if(current <= t){
			float qq = (float) Math.sqrt((d*d) - ((dy+(current*alpha))*(dy+(current*alpha))));
			c 		 = (dy*(dx-qq) + ((float)current*alpha*dx))/(d*d);
			s 		 = ((c*dy) + qq)/dx;

            if(flags == null){
			    c = dx/d;
			    s = dy/d;
            }
		}else{
			c = dx/d;
			s = dy/d;
		}
		
		unit.m00 = s;
		unit.m01 = -c;
		unit.m10 = c;
		unit.m11 = s;
		
		// This translation keeps the pivot fixed: rotating (x1, y1) gives (s*x1 - c*y1, c*x1 +
		// s*y1), and adding (esX, esY) returns (x1, y1).
		final float esX = (x1*(1-s)) + (y1*c);
		final float  esY = (y1*(1-s)) - (x1*c);
		
		unit.m03 = esX;
		unit.m13 = esY;
		
		return unit;
	}

	/**
	 * The rows of view are xCircl, yCircl and their cross product, so view maps world coordinates
	 * into that frame. The inverse comes from invert(), so the axes need not be orthonormal.
	 */
	public static Matrix4d computeSweepTransform(Point3d pOriginal, Point3d pDest, Vector3d xCircl, Vector3d yCircl, double ratio, double alphaRatio, boolean inverse){
		final Vector3d zCircl = VectorMath.cross(xCircl, yCircl);
		
		Matrix4d  view = new Matrix4d();
		view.setIdentity();
		
		view.m00 = xCircl.x;
		view.m01 = xCircl.y;
		view.m02 = xCircl.z;
		
		view.m10 = yCircl.x;
		view.m11 = yCircl.y;
		view.m12 = yCircl.z;
		
		view.m20 = zCircl.x;
        Counter[] flags = getFlags();
		view.m21 = zCircl.y;
		view.m22 = zCircl.z;

		Matrix4d inverseView = new Matrix4d(view);
		inverseView.invert();
		
		// Only the rotation part is applied, since view has no translation. Motion along the third
		// axis is left to the arc transform, which never changes it.
		final double x0 = (view.m00*pOriginal.x) + (view.m01*pOriginal.y) + (view.m02*pOriginal.z);
		final double y0 = (view.m10*pOriginal.x) + (view.m11*pOriginal.y) + (view.m12*pOriginal.z);
		final double x1 = (view.m00*pDest.x) + (view.m01*pDest.y) + (view.m02*pDest.z);
		final double y1 = (view.m10*pDest.x) + (view.m11*pDest.y) + (view.m12*pDest.z);
		
		// ratio becomes the arc rate and currentRatio the arc parameter. In inverse mode the
		// parameter runs backwards from 1.
		final double currentRatio = inverse? 1 - alphaRatio : alphaRatio;
		
		Matrix4d sub = computeArcTransform(x0, y0, x1, y1, ratio, currentRatio);

        if(inverse){
			// Composing with the inverse of the full arc (parameter 1) makes the inverse sweep
			// start at the identity: at alphaRatio 0 it is sub(1) times inverse(sub(1)).
			Matrix4d wholeArc = computeArcTransform(x0, y0, x1, y1, ratio, 1);
			Matrix4d wholeArcInverse = new Matrix4d(wholeArc);
			wholeArcInverse.invert();

			sub.mul(wholeArcInverse);
        }

        Matrix4d result = new Matrix4d();
        result.setIdentity();

        // For column vectors this is inverseView * sub * view: into the frame, along the arc, back
        // to world coordinates.
        result.mul(inverseView);
        result.mul(sub);
        result.mul(view);
		
		if(flags == null) {
			int cnt = Counter.getCount();
			cnt++;
			Counter.setCount(cnt);
		}
		return result;
	}

    public static void setFlags(Counter[] flags) {
        FormUtil.flags = flags;
    }

    public static Counter[] getFlags() {
        return flags;
    }

    // decodes the packed string table: each part is prefixed by its length and xor-masked
    static {
        // 39 slots, matching the highest index used in the class, 38.
        String[] decoded = new String[39];
        int count = 0;
        Counter[] initialFlags = new Counter[3];
        String packed = "\000ujex\007\015qkl+;K\011\032ffnxn\004\034y\007\015qkl+9K\005\014m'io\001A\006\003usrbp\007B4`rd\u007f\023\003Nyt\007\015qkl+<K\007\015qkl+8K\001E\007\015qkl+:K\002M43=qqeyi\007Nqitya\016\0354frn(\030\013xbc\u007fm\017T4shn(\015\007ftt+g\005\0134ns+}\030\013p;:|b xm\030\035}hn+`\004\002pt xm\035\013ffl+k\004\003dhnnf\037\035.'tcmK\010}us\u007f(\004\000q'ix(\036\035qc\007\015qkl+=K\004Nm= \007\015qkl+8K\023\012p(MF'\022\027m~ C@Q\003y=sx";
        int packedLength = "\000ujex\007\015qkl+;K\011\032ffnxn\004\034y\007\015qkl+9K\005\014m'io\001A\006\003usrbp\007B4`rd\u007f\023\003Nyt\007\015qkl+<K\007\015qkl+8K\001E\007\015qkl+:K\002M43=qqeyi\007Nqitya\016\0354frn(\030\013xbc\u007fm\017T4shn(\015\007ftt+g\005\0134ns+}\030\013p;:|b xm\030\035}hn+`\004\002pt xm\035\013ffl+k\004\003dhnnf\037\035.'tcmK\010}us\u007f(\004\000q'ix(\036\035qc\007\015qkl+=K\004Nm= \007\015qkl+8K\023\012p(MF'\022\027m~ C@Q\003y=sx".length();
        // The first part's length is preset rather than read from the string. Each later part's
        // length is the char that follows the previous part.
        int partLength = 5;
        setFlags(initialFlags);
        // Each char is xored with the block key combined with the mask entry for its position
        // within the part, taken modulo 7.
        int[] mask = {62, 68, 87, 80, 91, 88, 59};
        int key = 80;
        boolean lastBlock = false;
        int pos = -1;
        while (true) {
            // pos stands on a length char, or at -1 before the first part, so stepping by one
            // lands on the part's first char.
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int idx = 0;
            do {
                chars[idx] = (char) (chars[idx] ^ (key ^ mask[idx % 7]));
                idx++;
            } while (idx < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            // Once pos passes the end, the block is done. The second block restarts with its own
            // key and first part length, and the loop ends after it.
            if (pos < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "\005ycd#3C\006\003r{zz \020\002x EN/\032\037ev(KHY\013q\003Ft/\003Fo/\004Ff5(\007\005ycd#2C\007\005ycd#1C\010\0360/q/ \031\\\002T,\015J<hisr\012\001t{(20\020J<hzlw\033J<xejnC^,\004Fd5(\002F,\003Fx/\005Fqff#\0060}c}fs\001M\011J<|gqt\006\002<";
            packedLength = "\005ycd#3C\006\003r{zz \020\002x EN/\032\037ev(KHY\013q\003Ft/\003Fo/\004Ff5(\007\005ycd#2C\007\005ycd#1C\010\0360/q/ \031\\\002T,\015J<hisr\012\001t{(20\020J<hzlw\033J<xejnC^,\004Fd5(\002F,\003Fx/\005Fqff#\0060}c}fs\001M\011J<|gqt\006\002<".length();
            partLength = 7;
            key = 88;
            lastBlock = true;
            pos = -1;
        }
        strings = decoded;
    }
}
