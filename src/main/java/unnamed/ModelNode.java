package unnamed;

import annotations.Internal;
import annotations.NotNull;
import org.jogamp.vecmath.Point3d;
import org.jogamp.java3d.Transform3D;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ModelNode implements NodeValue {
	private Settings properties;
	private String name;
	private String title;
	private String qualifiedName;
	private String filePath;
	private boolean loadAttempted;
	private Session cachedDocument;
	private ModelNode parent;
	private List<ModelNode> children;
	private ModelRoot source;
	private boolean identityTransform;
	private LengthUnit units;
	private long scale;	
	private boolean disabled;	
	private boolean enabled;
	private static String[] sharedMessages;
	
	public ModelNode(ModelRoot source) {
		String[] msgs=getSharedMessages();
		
		properties=new Settings();
		identityTransform=true;
		units=LengthUnit.METRE;
		scale=1;
		disabled=false;
		enabled=true;
		
		children=null;
		parent=null;
		
		this.source=source;
		if (msgs==null){
			Counter.setCount(Counter.nextCount()+1);
		}
	}
	

	public Settings getProperties() {
		return properties;
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}
	
	public String getStringProperty(String key) {
		return properties.getString(key);
	}	

	public void setProperty(String key, Object value) {
		properties.put(key, value);
	}
	
	
	/**
	 * Indicates whether the model node uses the identity transform.
	 */
	public boolean isIdentityTransform() {
		return identityTransform;
	}

	public void setIdentityTransform(boolean identity) {
		this.identityTransform=identity;
	}
	
	
	public void setUnits(LengthUnit units){
		this.units=units;
	}
	
	public LengthUnit getUnits(){
		return units;
	}
	
	public double getScaleFactor(){
		return units.getFactor();
	}
	
	
	public long getScale(){
		return this.scale;
	}


	public void setScale(long scale) {
		this.scale = scale;
	}
	
	
	/**
	 * Is this node disabled?
	 */
	public boolean isDisabled(){
		return disabled;
	}
	
	
	/**
	 * Is this node enabled?
	 */
	public boolean isEnabled(){
		return enabled;
	}

	public ModelRoot getSource() {
		return source;
	}


	/**
	 * Builds the path of titles from the root down to this node.
	 */
	public String getPath(boolean includeTitle) {
		String own=includeTitle ? (title!=null ? title : "") : "";
		if (parent==null)
			return own;
		
		return parent.getPath(true)+(includeTitle ? own : "");
	}


	public Object resolveProperty(String expression) {
		return PropertyResolver.resolve(expression, this);
	}


	@Internal public String getKind() {return messages[4];}
	public String getName() {return name;}
	@Internal public String getTitle() {return title;}
	public String getQualifiedName() {return qualifiedName;}
	public String getFilePath() {return filePath;}
	
	public void setName(String name) {this.name=name;}
	
	public void setQualifiedName(String qualifiedName2) {
		this.qualifiedName=qualifiedName2;
	}
	
	public void setParent(ModelNode parent){
		String[] msgs=getSharedMessages();
		
		this.parent=parent;
		if (this.parent!=null && msgs!=null){
			this.qualifiedName=this.parent.name;
		} else {
			this.qualifiedName="";			
		}
	}
	
	
	public boolean isLeaf() {
		if (this.children!=null && this.children.size()>0)
			return false;
		
		return true;
	}
	
			
	public void configure(String modelName, String filePath, boolean disabled) {
		this.title=modelName;
		this.filePath=filePath;

		ModelVisitor visitor = new ModelVisitor(this,null);
		
		for (ModelItem item : source.getItems()) {
			item.accept(visitor);
		}
		
		if (Counter.getCount()==0){
			setSharedMessages(new String[4]);
		}

	}
	
	
	public void clearChildren(){
		children=null;
	}
	
	
	public void addChild(ModelNode child) {
		if (children==null)
			children=new ArrayList<ModelNode>();
		
		children.add(child);
		child.setParent(this);
	}
	
	
	public boolean matchesName(String name){
		if (this.name==null)
			return false;
		
		if (name==null){
			if (this.name.equals(""))
				return true;
		} else if (this.name.equals(name)){
			return true;
		} 
		
		return false;
	}
	

	
	@Override
	public XmlNode toXmlNode(boolean declaration){
		XmlNode xmlNode=new XmlNode();
		
		NodeInfo info=new NodeInfo(this);
		xmlNode.setInfo(info);
				
		if (children!=null ){
			for (ModelNode child : children){
				try {
				    xmlNode.addChild(child.toXmlNode(false));
				} catch (Exception e) {
					Log.logger.error(messages[2]);
					Log.logger.error(Log.stackTrace(e));
				}
			}
		}
		
		if (declaration)
		    xmlNode.addDeclaration();
		
		return xmlNode;
	}


	@Override
	public boolean fileExists() {
		String filePath=getFilePath();
		
		if (filePath!=null){
			File file=new File(filePath);
			if (file.exists()){
				return true;
			}
		}
		
		return false;
	}


	@Override
	public boolean isModelNode(NodeValue info) {
		return (info instanceof ModelNode);
	}


	@Override
	public boolean isFileRecord(NodeValue info) {
		return (info instanceof FileRecord);
	}


	public boolean hasSession(){   
		return getSession()!=null;
	}

	public Session getSession(){   
		if (cachedDocument!=null)
			return cachedDocument;

		if (loadAttempted)
			return null;

		return loadSession();
	}



	private Session loadSession() {
		String[] msgs=getSharedMessages();
		
		loadAttempted=true;
		if (filePath==null)   
			return null;
		
		File file=new File(filePath);
		if (!file.exists()) 
			return null;
		
		BaseFolder root=Application.getRootFolder();
		if (root==null)
			return null;
		
		String folderPath="";
		Session document=ProjectItemWriter.createSession(folderPath);
		FileRecord info=new FileRecord(null);
		info.setSession(document);
		
		ModelImportEntry fileDescriptor=new ModelImportEntry(EventBus.getDefault(),file);
		fileDescriptor.setShowProgress(false);
		fileDescriptor.setShowErrors(false);
		fileDescriptor.setImportFlags(false, false, false);
		fileDescriptor.setMergeLayers(false);
		fileDescriptor.setLoadTextures(false);
		fileDescriptor.setLoadMaterials(false);
		fileDescriptor.setCreateGroups(false);
		fileDescriptor.setCenterModel(false);
		fileDescriptor.setKeepHistory(false);
		fileDescriptor.setRecord(info);
		fileDescriptor.setNotifyListeners(false);
		fileDescriptor.setAutoSave(false);

		GroupEntry category=fileDescriptor.getCategory();
		Log.logger.info(messages[3]+title+messages[1]);
		if (category instanceof Format) {
			switch ((Format) category) {
				case OBJ:
				case RVM:
					// without shared messages these formats get the same name check as MSZ
					if (msgs!=null)
						break;
				case MSZ:
				{
					String original=fileDescriptor.getFile().getName();
					String lowercase=original.toLowerCase();	
					if (!lowercase.equals(original)){
						fileDescriptor.setCaseSensitive(true);
					} else {
						fileDescriptor.setCaseSensitive(false);
					}

					break;
				}
			}
		}

		cachedDocument=null;		
		try {
			cachedDocument=fileDescriptor.load();
		} catch (ModelException e) {
			Log.logger.error(messages[0]);
			Log.logger.error(Log.stackTrace(e));
		} 
		
		if (cachedDocument==null) 
			return null;
				
		cachedDocument.setFileRecord((FileRecord)null);
		
		return cachedDocument;
	}


	public Session createDocument(@NotNull AudioDevice transform){
		return transform.apply(getSession(), !identityTransform, getScaleFactor(), scale, disabled, enabled);
	}

	public BoundingBox getBounds() {
		
		Session document=getSession();
		if (document==null)
			return null;
		
		BoundingBox bounds=document.getBounds();
		if (!BoundingBox.isValid(bounds)) 
			return null;
		
		
		
		if (!identityTransform){
			Transform3D m4=Coordinates.combine(new Transform3D[]{CoordinateConverter.TRANSFORM});		
			Point3d point0=bounds.getMin();
			Point3d point1=bounds.getMax();
			m4.transform(point0);
			m4.transform(point1);
			
			bounds=new BoundingBox();
			bounds.include(point0);
			bounds.include(point1);
		}
		
		return bounds;
	}
	
		
	public static void setSharedMessages(String[] value){
	    sharedMessages=value;
	}
	
	public static String[] getSharedMessages(){
	    return sharedMessages;
	}
	
	private static final String[] messages;
	// decodes the message table from length-prefixed chunks
	static { 
	    setSharedMessages(new String[4]);
	    String[] decoded=new String[5];
	    int count=0;
	    String data="%\031o-j)Z\011\002:-ahPF\002r$.d[\002\023vah{[\013Vn)k)R\017\032\u007f\001A+'Vw.jlXF\030u%k)W\011\003v%.g[\022Vx$.hP\002\023~azf\024\022\036\u007faz{Q\003";
	    int length=data.length();
	    int chunkLength='&';
	    int mask=3;
	    boolean lastPart=false;
	    int pos=-1;
	    while (true) {
	        pos++;
	        char[] chars=data.substring(pos, pos+chunkLength).toCharArray();
	        int j=0;
	        do {
	            int key;
	            switch (j%7) {
	                case 0: key=101; break;
	                case 1: key=117; break;
	                case 2: key=25; break;
	                case 3: key=66; break;
	                case 4: key=13; break;
	                case 5: key=10; break;
	                default: key=55; break;
	            }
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
	        data="h[9g%%\021\004Y7g)'V\003\005i[<f ";
	        length=data.length();
	        chunkLength='\u000f';
	        mask=65;
	        lastPart=true;
	        pos=-1;
	    }
	    messages=decoded;
	}

	/** Same as getBounds. */
	public BoundingBox getExtent() {
		return getBounds();
	}

	/** Same as getSession. */
	public Session getDocument() {
		return getSession();
	}

	/** Same as getPath. */
	public String getFullName(boolean includeTitle) {
		return getPath(includeTitle);
	}
}
