package Andar;

public class AndarApplet extends javax.swing.JApplet {

	/**
	 * withClassId defaults to true.
	 */
	public static String getAppletCode( String id, String codebase, String code, java.util.ArrayList params ) {
		return ( getAppletCode( id, codebase, code, params, true )  );
	}//getAppletCode()

	/**
	 * withClassId adds the classid attribute and leaves out the object's type attribute; the rest
	 * of the markup is the same either way.
	 */
	public static String getAppletCode( String id, String codebase, String code, java.util.ArrayList params, boolean withClassId ) {
		StringBuffer sb = new StringBuffer();

		if (withClassId) {
			sb.append("<object\n");
		} else {
			sb.append("<object type=\"application/x-java-applet;version=1.5\"\n");
		}
		// A null id or codebase leaves that attribute out of the markup.
		if (id != null)
			sb.append("id=\"" + id + "\"\n");
		if (withClassId)
			sb.append("classid=\"clsid:8AD9C840-044E-11D1-B3E9-00805F499D93\" \n");
		sb.append("codetype=\"application/java\" \n");
		sb.append("archive=\"AndarApplets.jar\" \n");
		sb.append(">");
		sb.append("<param name=\"code\" Value=\"" + code + "\" />\n");
		sb.append("<param name=\"archive\" Value=\"AndarApplets.jar\" />\n");
		if( codebase != null){
			sb.append("<param name=\"codebase\" Value=\"" + codebase + "\" />\n");
		}
		AndarAppletParam aap;				
		// params must hold only AndarAppletParam entries. Each one is written twice, once as a
		// param element and once as an attribute of the embed. Values are written as attribute
		// text (& and " escaped), so one holding quotes, as a chart's Properties does, stays whole.
		for(int i=0; i<params.size(); i++) {
			aap = (AndarAppletParam)params.get(i);
			sb.append("<param name=\""+aap.getName() 
								+"\" Value=\""+String.valueOf(aap.getValue()).replace("&", "&amp;").replace("\"", "&quot;")
								+"\" />\n");
		}
		sb.append("<comment>\n");
		sb.append("<embed type=\"application/x-java-applet;version=1.5\"\n");
		sb.append("code=\""+code+"\"\n");
		if( codebase!=null)
			sb.append( "codebase=\""+codebase+"\"\n");
		sb.append("archive=\"AndarApplets.jar\"\n");
		for(int i=0; i< params.size(); i++) {
			aap = (AndarAppletParam)params.get(i);
			sb.append(aap.getName() 
							+"=\""+String.valueOf(aap.getValue()).replace("&", "&amp;").replace("\"", "&quot;")
							+"\"\n" );
				}
		sb.append("pluginspage=\"https://java.sun.com/j2se/1.5.0/download.html\">\n");
					    
		sb.append("</embed>\n");
		sb.append("</comment>\n");
		sb.append("</object>\n");
		return sb.toString();

	}//getAppletCode()

	protected void displayCopyright(String productVersion) {
		System.out.println("");
		System.out.println("Andar " + productVersion + ".");
		System.out.println(getCopyright());
		System.out.println("Must be licensed to use this APPLET.");
		System.out.println("");
	}//displayCopyright()

	protected static String getCopyright() {
		return "(C) Copyright 2007, Sample Software Inc. http://www.vendor.example";
	}//getCopyright()

	@Override
	public String getAppletInfo() {
		return getCopyright();
	}//getAppletInfo()
}//AndarApplet
