/*
 * Holds one handler's name, type, class name and named string parameters, built by parseInstance
 * from the inner text of a handler element. parseInstance makes four independent passes over the
 * same text, one each for NAME, TYPE, CLASSNAME and PAR elements. It sends each PAR body to
 * Parameter.parseInstance and stores the resulting name and value in the parameters map. That map
 * is created lazily by getParameters, which parseInstance relies on because the no-argument
 * constructor leaves it null.
 */
package framework.parser;

import java.util.Hashtable;

public class HandlerTag {
	private String name;
	private String type;
	private String className;
	/**
	 * Keys are parameter names and values are their text; this stays null until getParameters, a
	 * constructor or the setter supplies a map.
	 */
	private Hashtable parameters;
	
	public HandlerTag() {
	}

	
	/**
	 * Stores the given map as is, so later changes to it show in this tag.
	 */
	public HandlerTag(String name, String type, String className, Hashtable parameters){
		this.name = name;
		this.type = type;
		this.className = className;
		this.parameters = parameters;
	}

	/**
	 * Each pass recognises only all-uppercase or all-lowercase tags and keeps the first opening
	 * tag until a closing one appears. A field whose element is absent stays null, and when an
	 * element repeats, the last one wins because the setter runs for each. Text between tags is
	 * not trimmed.
	 */
	public static HandlerTag parseInstance(String tagString) {
		HandlerTag result = new HandlerTag();
		int start = -1;
		int end = -1;
		
		// The bound keeps i+6 in range while still reaching a 7-character </NAME> at the very end
		// of the text.
		for(int i = 0; i < tagString.length()-6; i++) {
			if (start == -1 
					&& tagString.charAt(i) == '<' 
					&& tagString.charAt(i+1) == 'N'
					&& tagString.charAt(i+2) == 'A'
					&& tagString.charAt(i+3) == 'M'
					&& tagString.charAt(i+4) == 'E'
					&& tagString.charAt(i+5) == '>'
					|| start == -1 
					&& tagString.charAt(i) == '<' 
					&& tagString.charAt(i+1) == 'n'
					&& tagString.charAt(i+2) == 'a'
					&& tagString.charAt(i+3) == 'm'
					&& tagString.charAt(i+4) == 'e'
					&& tagString.charAt(i+5) == '>') {
				// For <NAME>abc</NAME> at index 0, start is 6 and the closing tag begins at 9, so
				// the name is substring(6, 9) = abc.
				start = i+6;
			}
			if (start != -1
					&& end == -1 
					&& tagString.charAt(i) == '<' 
					&& tagString.charAt(i+1) == '/'
					&& tagString.charAt(i+2) == 'N'
					&& tagString.charAt(i+3) == 'A'
					&& tagString.charAt(i+4) == 'M'
					&& tagString.charAt(i+5) == 'E'
					&& tagString.charAt(i+6) == '>'
					|| start != -1 && end == -1 
					&& tagString.charAt(i) == '<' 
					&& tagString.charAt(i+1) == '/'
					&& tagString.charAt(i+2) == 'n'
					&& tagString.charAt(i+3) == 'a'
					&& tagString.charAt(i+4) == 'm'
					&& tagString.charAt(i+5) == 'e'
					&& tagString.charAt(i+6) == '>') {
				end = i;
			}
			if (start != -1 && end != -1) {
				result.setName(tagString.substring(start, end));
				start = -1;
				end = -1;
			}
		}
		start = -1;
		end = -1;
		
		for(int i = 0; i < tagString.length()-6; i++) {
			if (start == -1 
					&& tagString.charAt(i) == '<' 
					&& tagString.charAt(i+1) == 'T'
					&& tagString.charAt(i+2) == 'Y'
					&& tagString.charAt(i+3) == 'P'
					&& tagString.charAt(i+4) == 'E'
					&& tagString.charAt(i+5) == '>'
					|| start == -1 
					&& tagString.charAt(i) == '<' 
					&& tagString.charAt(i+1) == 't'
					&& tagString.charAt(i+2) == 'y'
					&& tagString.charAt(i+3) == 'p'
					&& tagString.charAt(i+4) == 'e'
					&& tagString.charAt(i+5) == '>') {
				start = i+6;
			}
			if (start != -1
					&& end == -1 
					&& tagString.charAt(i) == '<' 
					&& tagString.charAt(i+1) == '/'
					&& tagString.charAt(i+2) == 'T'
					&& tagString.charAt(i+3) == 'Y'
					&& tagString.charAt(i+4) == 'P'
					&& tagString.charAt(i+5) == 'E'
					&& tagString.charAt(i+6) == '>'
					|| start != -1 && end == -1 
					&& tagString.charAt(i) == '<' 
					&& tagString.charAt(i+1) == '/'
					&& tagString.charAt(i+2) == 't'
					&& tagString.charAt(i+3) == 'y'
					&& tagString.charAt(i+4) == 'p'
					&& tagString.charAt(i+5) == 'e'
					&& tagString.charAt(i+6) == '>') {
				end = i;
			}
			if (start != -1 && end != -1) {
				result.setType(tagString.substring(start, end));
				start = -1;
				end = -1;
			}
		}
		start = -1;
		end = -1;

		// The bound and the start offset follow the 11-character <CLASSNAME> and the 12-character
		// </CLASSNAME>.
		for(int i = 0; i < tagString.length()-11; i++) {
			if (start == -1 
					&& tagString.charAt(i) == '<' 
					&& tagString.charAt(i+1) == 'C'
					&& tagString.charAt(i+2) == 'L'
					&& tagString.charAt(i+3) == 'A'
					&& tagString.charAt(i+4) == 'S'
					&& tagString.charAt(i+5) == 'S'
					&& tagString.charAt(i+6) == 'N'
					&& tagString.charAt(i+7) == 'A'
					&& tagString.charAt(i+8) == 'M'
					&& tagString.charAt(i+9) == 'E'
					&& tagString.charAt(i+10) == '>'
					|| start == -1 
					&& tagString.charAt(i) == '<' 
					&& tagString.charAt(i+1) == 'c'
					&& tagString.charAt(i+2) == 'l'
					&& tagString.charAt(i+3) == 'a'
					&& tagString.charAt(i+4) == 's'
					&& tagString.charAt(i+5) == 's'
					&& tagString.charAt(i+6) == 'n'
					&& tagString.charAt(i+7) == 'a'
					&& tagString.charAt(i+8) == 'm'
					&& tagString.charAt(i+9) == 'e'
					&& tagString.charAt(i+10) == '>') {
				start = i+11;
			}
			if (start != -1
					&& end == -1 
					&& tagString.charAt(i) == '<' 
					&& tagString.charAt(i+1) == '/'
					&& tagString.charAt(i+2) == 'C'
					&& tagString.charAt(i+3) == 'L'
					&& tagString.charAt(i+4) == 'A'
					&& tagString.charAt(i+5) == 'S'
					&& tagString.charAt(i+6) == 'S'
					&& tagString.charAt(i+7) == 'N'
					&& tagString.charAt(i+8) == 'A'
					&& tagString.charAt(i+9) == 'M'
					&& tagString.charAt(i+10) == 'E'
					&& tagString.charAt(i+11) == '>'
					|| start != -1 && end == -1 
					&& tagString.charAt(i) == '<' 
					&& tagString.charAt(i+1) == '/'
					&& tagString.charAt(i+2) == 'c'
					&& tagString.charAt(i+3) == 'l'
					&& tagString.charAt(i+4) == 'a'
					&& tagString.charAt(i+5) == 's'
					&& tagString.charAt(i+6) == 's'
					&& tagString.charAt(i+7) == 'n'
					&& tagString.charAt(i+8) == 'a'
					&& tagString.charAt(i+9) == 'm'
					&& tagString.charAt(i+10) == 'e'
					&& tagString.charAt(i+11) == '>') {
				end = i;
			}
			if (start != -1 && end != -1) {
				result.setClassName(tagString.substring(start, end));
				start = -1;
				end = -1;
			}
		}
		start = -1;
		end = -1;
		
		// This pass only cuts out PAR bodies; the PNAME and PVALUE tags inside each body are read
		// by Parameter.parseInstance.
		for(int i = 0; i < tagString.length()-5; i++) {
			if (start == -1 
					&& tagString.charAt(i) == '<' 
					&& tagString.charAt(i+1) == 'P'
					&& tagString.charAt(i+2) == 'A'
					&& tagString.charAt(i+3) == 'R'
					&& tagString.charAt(i+4) == '>'
					|| start == -1 
					&& tagString.charAt(i) == '<' 
					&& tagString.charAt(i+1) == 'p'
					&& tagString.charAt(i+2) == 'a'
					&& tagString.charAt(i+3) == 'r'
					&& tagString.charAt(i+4) == '>') {
				start = i+5;
			}
			if (start != -1
					&& end == -1 
					&& tagString.charAt(i) == '<' 
					&& tagString.charAt(i+1) == '/'
					&& tagString.charAt(i+2) == 'P'
					&& tagString.charAt(i+3) == 'A'
					&& tagString.charAt(i+4) == 'R'
					&& tagString.charAt(i+5) == '>'
					|| start != -1 && end == -1 
					&& tagString.charAt(i) == '<' 
					&& tagString.charAt(i+1) == '/'
					&& tagString.charAt(i+2) == 'p'
					&& tagString.charAt(i+3) == 'a'
					&& tagString.charAt(i+4) == 'r'
					&& tagString.charAt(i+5) == '>') {
				end = i;
			}
			if (start != -1 && end != -1) {
				Parameter par = Parameter.parseInstance(tagString.substring(start, end));
				// Hashtable rejects null keys and values, so a PAR body without a PNAME or PVALUE
				// makes put throw NullPointerException. A repeated parameter name replaces the
				// earlier value.
				result.getParameters().put(par.getPName(), par.getPValue());
				start = -1;
				end = -1;
			}
		}
		return result;
	}


	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}


	public void setClassName(String className) {
		this.className = className;
	}
	
	public String getClassName(){
		return className;
	}


	public void setParameters(Hashtable parameters){
		this.parameters = parameters;
	}

	/**
	 * Creates an empty map on first use, so callers can add entries straight to the returned map.
	 */
	public Hashtable getParameters(){
		if (this.parameters == null){
			this.parameters = new Hashtable();
		}
		return this.parameters;
	}
	
	
	/**
	 * Appends the parameters field directly, so a tag parsed with no PAR elements prints
	 * parameters=null.
	 */
	public String toString() {
		StringBuffer s = new StringBuffer("(name=");
		s.append(name);
		s.append(", type=");
		s.append(type);
		s.append(", className=");
		s.append(className);
		s.append(", parameters=");
		s.append(parameters);
		s.append(")");
		return s.toString();
	}
}
