/*
 * Defines a modifier-key state that can be cleared, set or read flag by flag, rendered as text and
 * parsed back, plus a static check for equal states in a list.
 */
package app.input;

import annotations.NotNull;

import java.util.List;

public interface ModifierState {
	
	public void clear();
	
	public void setShift(boolean b);
	public void setCtrl(boolean b);
	public void setMeta(boolean b);
	public void setAlt(boolean b);
	public void setAltGraph(boolean b);
	
	public boolean getShift();
	public boolean getCtrl();
	public boolean getMeta();
	public boolean getAlt();
	public boolean getAltGraph();
	
	public boolean hasOtherModifiers();
	
	@NotNull
	public static boolean containsDuplicates(List<ModifierState> modifiers) {
		// Compares every pair once using equals, returning true at the first match; an empty or
		// single-element list returns false.
		for(int i = 0; i < modifiers.size(); i++)
			for(int j = i + 1; j < modifiers.size(); j++)
				if(modifiers.get(i).equals(modifiers.get(j)))
					return true;
		return false;
	}
	
	@NotNull
	public String getModifiersText();
	public boolean parse(@NotNull String modifiers);
	
}
