/*
 * Holds one parameter's name and value, filled by parseInstance from the body of a PAR element,
 * which HandlerTag then stores as one map entry. parseInstance makes two independent passes over
 * the text, one for PNAME and one for PVALUE, in the same manner as HandlerTag's passes.
 */
package framework.parser;

public class Parameter {
	private String pName;
	private String pValue;

	public void setPName(String pName){
		this.pName = pName;
	}
	
	public String getPName(){
		return pName;
	}
	
	public void setPValue(String pValue){
		this.pValue = pValue ;
	}
	
	public String getPValue(){
		return pValue;
	}
	
	/**
	 * A field that was never set prints as null.
	 */
	public String toString() {
		StringBuffer s = new StringBuffer("(pName=");
		s.append(pName);
		s.append(", pValue=");
		s.append(pValue);
		s.append(")");
		return s.toString();
	}

	/**
	 * Only all-uppercase or all-lowercase tags are recognised, and an opening tag in one case may
	 * be closed by the other. An absent element leaves its field null, a repeated one keeps the
	 * last text, and values are not trimmed, so <PVALUE> x </PVALUE> yields " x ".
	 */
	public static Parameter parseInstance(String tagString) {
		Parameter par = new Parameter();
		int start = -1;
		int end = -1;
		
		// i stops at length-8, so the last index read, i+7, stays inside the text and an </PNAME>
		// that ends the string is still found.
		for(int i = 0; i < tagString.length()-7; i++) {
			if (start == -1 
					&& tagString.charAt(i) == '<' 
					&& tagString.charAt(i+1) == 'P'
					&& tagString.charAt(i+2) == 'N'
					&& tagString.charAt(i+3) == 'A'
					&& tagString.charAt(i+4) == 'M'
					&& tagString.charAt(i+5) == 'E'
					&& tagString.charAt(i+6) == '>'
					|| start == -1 
					&& tagString.charAt(i) == '<' 
					&& tagString.charAt(i+1) == 'p'
					&& tagString.charAt(i+2) == 'n'
					&& tagString.charAt(i+3) == 'a'
					&& tagString.charAt(i+4) == 'm'
					&& tagString.charAt(i+5) == 'e'
					&& tagString.charAt(i+6) == '>') {
				// For <PNAME>id</PNAME> at index 0, start is 7 and the closing tag begins at 9,
				// giving substring(7, 9) = id.
				start = i+7;
			}
			if (start != -1
					&& end == -1 
					&& tagString.charAt(i) == '<' 
					&& tagString.charAt(i+1) == '/'
					&& tagString.charAt(i+2) == 'P'
					&& tagString.charAt(i+3) == 'N'
					&& tagString.charAt(i+4) == 'A'
					&& tagString.charAt(i+5) == 'M'
					&& tagString.charAt(i+6) == 'E'
					&& tagString.charAt(i+7) == '>'
					|| start != -1 && end == -1 
					&& tagString.charAt(i) == '<' 
					&& tagString.charAt(i+1) == '/'
					&& tagString.charAt(i+2) == 'p'
					&& tagString.charAt(i+3) == 'n'
					&& tagString.charAt(i+4) == 'a'
					&& tagString.charAt(i+5) == 'm'
					&& tagString.charAt(i+6) == 'e'
					&& tagString.charAt(i+7) == '>') {
				end = i;
			}
			if (start != -1 && end != -1) {
				par.setPName(tagString.substring(start, end));
				start = -1;
				end = -1;
			}
		}
		start = -1;
		end = -1;

		// Uses the same scheme with the 8-character <PVALUE> and the 9-character </PVALUE>.
		for(int i = 0; i < tagString.length()-8; i++) {
			if (start == -1 
					&& tagString.charAt(i) == '<' 
					&& tagString.charAt(i+1) == 'P'
					&& tagString.charAt(i+2) == 'V'
					&& tagString.charAt(i+3) == 'A'
					&& tagString.charAt(i+4) == 'L'
					&& tagString.charAt(i+5) == 'U'
					&& tagString.charAt(i+6) == 'E'
					&& tagString.charAt(i+7) == '>'
					|| start == -1 
					&& tagString.charAt(i) == '<' 
					&& tagString.charAt(i+1) == 'p'
					&& tagString.charAt(i+2) == 'v'
					&& tagString.charAt(i+3) == 'a'
					&& tagString.charAt(i+4) == 'l'
					&& tagString.charAt(i+5) == 'u'
					&& tagString.charAt(i+6) == 'e'
					&& tagString.charAt(i+7) == '>') {
				start = i+8;
			}
			if (start != -1
					&& end == -1 
					&& tagString.charAt(i) == '<' 
					&& tagString.charAt(i+1) == '/'
					&& tagString.charAt(i+2) == 'P'
					&& tagString.charAt(i+3) == 'V'
					&& tagString.charAt(i+4) == 'A'
					&& tagString.charAt(i+5) == 'L'
					&& tagString.charAt(i+6) == 'U'
					&& tagString.charAt(i+7) == 'E'
					&& tagString.charAt(i+8) == '>'
					|| start != -1 && end == -1 
					&& tagString.charAt(i) == '<' 
					&& tagString.charAt(i+1) == '/'
					&& tagString.charAt(i+2) == 'p'
					&& tagString.charAt(i+3) == 'v'
					&& tagString.charAt(i+4) == 'a'
					&& tagString.charAt(i+5) == 'l'
					&& tagString.charAt(i+6) == 'u'
					&& tagString.charAt(i+7) == 'e'
					&& tagString.charAt(i+8) == '>') {
				end = i;
			}
			if (start != -1 && end != -1) {
				par.setPValue(tagString.substring(start, end));
				start = -1;
				end = -1;
			}
		}

		return par;
	}
	
}
