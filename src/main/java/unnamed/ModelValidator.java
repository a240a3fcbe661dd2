/*
 * Checks imported model data once, at construction, and keeps the outcome in public final fields.
 * The constructor runs hasProblems, which sends one info line and any errors to the owner's
 * reporter, then copies the data's paths. The result is valid only when no error was found and at
 * least two paths exist. Report texts come from a table built once in the static initializer.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ModelValidator {

	final ValidationContext owner;
	public final List<GeometricComponent> entries;
	public final List<String> warnings;
	
	public final List<String> paths;
	public final List<String> aliases;
	public final boolean valid;
	
	
	public ModelValidator(ValidationContext owner, ModelData data) {
		this.owner=owner;
		this.entries=new ArrayList<GeometricComponent> ();
		this.warnings=new ArrayList<String>();
		this.paths=new ArrayList<String>();
		this.aliases=new ArrayList<String>();		

		boolean valid=!hasProblems(data);
		this.paths.addAll(data.getPaths());
		// One path with no reported errors still gives false, because two or more paths are
		// required.
		this.valid=valid && (paths.size()>=2);
	}
	
	
	/**
	 * Throws IndexOutOfBoundsException when the data gave no paths.
	 */
	public String getFirstPath() {return paths.get(0);}
	
	
	
	private boolean hasProblems(ModelData data) {
		Counter[] msgs=BaseFolder.getCounters();
		
		boolean error=false;
		
		Messages msg=new Messages(messages[2]);
		StringBuilder builder=new StringBuilder(msg.toString());
		builder.append(messages[3]).append(data.getDescription().toString());
		
		owner.reporter.report(ImportReport.INFO, builder.toString());
		
		List<String> filePaths=data.getPaths();
		// A null entry counts as missing, just like an empty list.
		if (filePaths.isEmpty() || filePaths.contains(null)){
			owner.reporter.report(ImportReport.ERROR, (new Messages(messages[1])).toString());
			error=true;
			// When counters exist, this error returns at once and the file-count check is skipped.
			if (msgs!=null)
				return error;
		}
		
		// A path count that differs from the data's declared file count is a separate error.
		if (filePaths.size()==data.getFileCount()){
			
		} else {
			owner.reporter.report(ImportReport.ERROR, (new Messages(messages[0])).toString());
		    error=true;
		}
		
		return error;
	}


	private static final String[] messages;
	// decodes the message table from length-prefixed chunks
	static { 
	    String[] decoded=new String[4];
	    int count=0;
	    String data="{\022}\016Nx\003D\030cK\001xJ\\\025uK\003q\016M\0210\010\017p\004G\0110\011\013>\030M\034t\026|\025uK\003q\016M\0210\003\017mJF\0220\015\007r\017[";
	    int length=data.length();
	    int chunkLength='\u0026';
	    int mask=61;
	    boolean lastPart=false;
	    int pos=-1;
	    // The first string is read in chunks, each one's length taken from the character after it,
	    // and then the second string is read with its own length and mask.
	    while (true) {
	        pos++;
	        char[] chars=data.substring(pos, pos+chunkLength).toCharArray();
	        int j=0;
	        do {
	            int key;
	            switch (j%7) {
	                case 0: key=21; break;
	                case 1: key=64; break;
	                case 2: key=45; break;
	                case 3: key=86; break;
	                case 4: key=83; break;
	                case 5: key=35; break;
	                default: key=87; break;
	            }
	            // Each character is XORed with the mask combined with one of seven keys picked by
	            // position.
	            chars[j]=(char)(chars[j]^(mask^key));
	            j++;
	        } while (j<chars.length);
	        decoded[count++]=new String(chars).intern();
	        pos+=chunkLength;
	        if (pos<length) {
	            chunkLength=data.charAt(pos);
	            continue;
	        }
	        if (lastPart)
	            break;
	        data="\u007f\001a\034\021c\020[Ip\027\037*\023S\015a\023\002\006I";
	        length=data.length();
	        chunkLength='\u0012';
	        mask=41;
	        lastPart=true;
	        pos=-1;
	    }
	    messages=decoded;
	}
	}
