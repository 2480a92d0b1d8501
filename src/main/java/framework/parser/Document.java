/*
 * Reads a configuration stream into one string, strips its <!-- --> comments and layout
 * whitespace, then cuts out the body of each HANDLER and JDBCCONNECTION element and passes it to
 * HandlerTag.parseInstance or ConnectionTag.parseInstance. All the work runs from the constructor:
 * processDocument calls loadDocument first, then normalises the text with the static replace
 * helper before scanning for elements. The parsed objects collect in one shared vector in a fixed
 * order: every handler first, then every connection, each group in document order. Element names
 * are matched only when spelled all in uppercase or all in lowercase.
 */
package framework.parser;

import framework.FrameworkException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Vector;

public class Document {
	/**
	 * readLine drops whatever line terminator the stream used, and loadDocument appends this
	 * separator instead, so processDocument can later delete line breaks by removing exactly this
	 * string.
	 */
	public static final String NEW_LINE = System.getProperty("line.separator");
	/**
	 * Raw text as read, with comments and whitespace still in; set by loadDocument and read only
	 * by processDocument.
	 */
	private String document;
	/**
	 * Holds both HandlerTag and ConnectionTag objects, so readers must check each element's type
	 * before casting.
	 */
	private Vector tags;
	public Document(InputStream stream) throws FrameworkException {
		try {
			// The vector must exist before processDocument runs, because the element scans add to
			// it.
			tags = new Vector();
			processDocument(stream);
		} catch (IOException e) {
			// Any IOException, not only a missing file, is reported with this prefix; only the
			// cause's message is passed on.
			throw new FrameworkException("Config File Not Found:"+e.getMessage()); 
		}
	}
	protected void loadDocument(InputStream stream) throws FileNotFoundException, IOException {
        StringBuffer s = new StringBuffer("");
        // InputStreamReader built without a charset decodes with the platform default encoding.
        BufferedReader in = new BufferedReader(new InputStreamReader(stream));
        String line = "";
        try {
            while ((line = in.readLine()) != null) {
            	s.append(line);
            	s.append(NEW_LINE);
            }
        } finally {
            // Closing the reader also closes the caller's stream, even when reading fails.
            in.close();
        }
        document = s.toString();
	}
	protected void processDocument(InputStream stream) throws IOException {
		loadDocument(stream);
		StringBuffer result = new StringBuffer(document);
		int start = -1;
		int end = -1;
		Vector comments = new Vector();
		// The bound keeps i+3 inside the text, and because every line was given a separator, a
		// closing --> on the last line still lies within reach. An opening <!-- is taken only
		// while no comment is open, and the first --> after it closes it, so <!-- a <!-- b -->
		// yields one comment that ends at that first -->.
		for(int i = 0; i < result.length()-3; i++) {
			if (start == -1 
					&& result.charAt(i) == '<' 
					&& result.charAt(i+1) == '!'
					&& result.charAt(i+2) == '-'
					&& result.charAt(i+3) == '-') {
				start = i;
			}
			if (start != -1 
					&& end == -1 
					&& result.charAt(i) == '-'
					&& result.charAt(i+1) == '-'
					&& result.charAt(i+2) == '>') {
				// end points just past the '>', so the substring below includes both markers.
				end = i+3;
			}
			if (start != -1 && end != -1) {
				String comment = result.substring(start, end);
				comments.add(comment);
				start = -1;
				end = -1;
			}
		}
		Iterator iterator = comments.iterator();
		// Each collected comment text is removed wherever it occurs; a repeated identical comment
		// leaves nothing for its second pass to remove.
		while(iterator.hasNext()) {
			result = replace(result.toString(), (String)iterator.next(), "");
		}
		// Order matters: line breaks go first and join lines with no space, then tabs become
		// spaces, runs of spaces shrink to one, and a single space between tags is dropped. For
		// example, a line break plus an indent tab between <HANDLER> and <NAME> ends as
		// <HANDLER><NAME>. Spaces inside element text are kept, so values are not trimmed.
		result = replace(result.toString(), NEW_LINE, "");
		result = replace(result.toString(), "\t", " ");
		result = replace(result.toString(), "  ", " ");
		result = replace(result.toString(), "> <", "><");
		start = -1;
		end = -1;
		// The bound keeps i+9, the last index the closing-tag test reads, inside the text, while
		// still reaching a </HANDLER> that ends the string. Only the first opening tag counts
		// until a closing tag is found, and an opening tag with no close adds nothing.
		for(int i = 0; i < result.length()-9; i++) {
			if (start == -1 
					&& result.charAt(i) == '<' 
					&& result.charAt(i+1) == 'H'
					&& result.charAt(i+2) == 'A'
					&& result.charAt(i+3) == 'N'
					&& result.charAt(i+4) == 'D'
					&& result.charAt(i+5) == 'L'
					&& result.charAt(i+6) == 'E'
					&& result.charAt(i+7) == 'R'
					&& result.charAt(i+8) == '>'
					|| start == -1 
					&& result.charAt(i) == '<' 
					&& result.charAt(i+1) == 'h'
					&& result.charAt(i+2) == 'a'
					&& result.charAt(i+3) == 'n'
					&& result.charAt(i+4) == 'd'
					&& result.charAt(i+5) == 'l'
					&& result.charAt(i+6) == 'e'
					&& result.charAt(i+7) == 'r'
					&& result.charAt(i+8) == '>') {
				// start skips the 9 characters of <HANDLER>, and end below is the index where the
				// closing tag begins, so <HANDLER>abc</HANDLER> at index 0 gives substring(9, 12)
				// = abc.
				start = i+9;
			}
			// A closing tag in either case ends an opening tag in either case.
			if (start != -1 
					&& end == -1 
					&& result.charAt(i) == '<' 
					&& result.charAt(i+1) == '/'
					&& result.charAt(i+2) == 'H'
					&& result.charAt(i+3) == 'A'
					&& result.charAt(i+4) == 'N'
					&& result.charAt(i+5) == 'D'
					&& result.charAt(i+6) == 'L'
					&& result.charAt(i+7) == 'E'
					&& result.charAt(i+8) == 'R'
					&& result.charAt(i+9) == '>'
					|| start != -1 && end == -1 
					&& result.charAt(i) == '<' 
					&& result.charAt(i+1) == '/'
					&& result.charAt(i+2) == 'h'
					&& result.charAt(i+3) == 'a'
					&& result.charAt(i+4) == 'n'
					&& result.charAt(i+5) == 'd'
					&& result.charAt(i+6) == 'l'
					&& result.charAt(i+7) == 'e'
					&& result.charAt(i+8) == 'r'
					&& result.charAt(i+9) == '>') {
				end = i;
			}
			if (start != -1 && end != -1) {
				String handlerTagString = result.substring(start, end);
				HandlerTag tag = HandlerTag.parseInstance(handlerTagString);
				tags.add(tag);
				start = -1; 
				end = -1;
			}
		}
		start = -1;
		end = -1;
		// Uses the same scheme as the handler scan, with the 16-character opening tag and the
		// 17-character closing tag. It runs after the handler scan, which is why connections
		// follow all handlers in the vector.
		for(int i = 0; i < result.length()-16; i++) {
			if (start == -1 
					&& result.charAt(i) == '<' 
					&& result.charAt(i+1) == 'J'
					&& result.charAt(i+2) == 'D'
					&& result.charAt(i+3) == 'B'
					&& result.charAt(i+4) == 'C'
					&& result.charAt(i+5) == 'C'
					&& result.charAt(i+6) == 'O'
					&& result.charAt(i+7) == 'N'
					&& result.charAt(i+8) == 'N'
					&& result.charAt(i+9) == 'E'
					&& result.charAt(i+10) == 'C'
					&& result.charAt(i+11) == 'T'
					&& result.charAt(i+12) == 'I'
					&& result.charAt(i+13) == 'O'
					&& result.charAt(i+14) == 'N'
					&& result.charAt(i+15) == '>'
					|| start == -1 
					&& result.charAt(i) == '<' 
					&& result.charAt(i+1) == 'j'
					&& result.charAt(i+2) == 'd'
					&& result.charAt(i+3) == 'b'
					&& result.charAt(i+4) == 'c'
					&& result.charAt(i+5) == 'c'
					&& result.charAt(i+6) == 'o'
					&& result.charAt(i+7) == 'n'
					&& result.charAt(i+8) == 'n'
					&& result.charAt(i+9) == 'e'
					&& result.charAt(i+10) == 'c'
					&& result.charAt(i+11) == 't'
					&& result.charAt(i+12) == 'i'
					&& result.charAt(i+13) == 'o'
					&& result.charAt(i+14) == 'n'
					&& result.charAt(i+15) == '>') {
				start = i+16;
			}
			if (start != -1 
					&& end == -1 
					&& result.charAt(i) == '<' 
					&& result.charAt(i+1) == '/'
					&& result.charAt(i+2) == 'J'
					&& result.charAt(i+3) == 'D'
					&& result.charAt(i+4) == 'B'
					&& result.charAt(i+5) == 'C'
					&& result.charAt(i+6) == 'C'
					&& result.charAt(i+7) == 'O'
					&& result.charAt(i+8) == 'N'
					&& result.charAt(i+9) == 'N'
					&& result.charAt(i+10) == 'E'
					&& result.charAt(i+11) == 'C'
					&& result.charAt(i+12) == 'T'
					&& result.charAt(i+13) == 'I'
					&& result.charAt(i+14) == 'O'
					&& result.charAt(i+15) == 'N'
					&& result.charAt(i+16) == '>'
					|| start != -1 && end == -1 
					&& result.charAt(i) == '<' 
					&& result.charAt(i+1) == '/'
					&& result.charAt(i+2) == 'j'
					&& result.charAt(i+3) == 'd'
					&& result.charAt(i+4) == 'b'
					&& result.charAt(i+5) == 'c'
					&& result.charAt(i+6) == 'c'
					&& result.charAt(i+7) == 'o'
					&& result.charAt(i+8) == 'n'
					&& result.charAt(i+9) == 'n'
					&& result.charAt(i+10) == 'e'
					&& result.charAt(i+11) == 'c'
					&& result.charAt(i+12) == 't'
					&& result.charAt(i+13) == 'i'
					&& result.charAt(i+14) == 'o'
					&& result.charAt(i+15) == 'n'
					&& result.charAt(i+16) == '>') {
				end = i;
			}
			if (start != -1 && end != -1) {
				String connectionTagString = result.substring(start, end);
				ConnectionTag tag = ConnectionTag.parseInstance(connectionTagString);
				tags.add(tag);
				start = -1; 
				end = -1;
			}
		}
	}
	/**
	 * Replaces each non-overlapping occurrence, scanning left to right, and returns a new buffer
	 * without changing the source. The first loop only counts matches to size the buffer: for "a
	 * b" (three spaces) with two spaces replaced by one, it counts one match, giving capacity 5 -
	 * 2 + 1 = 4, and the resulting "a  b" is then passed through again to reach "a b".
	 */
	public static StringBuffer replace(String source, String oldString, String newString) {
		int counter = 0;
		int startPos = 0;
		while ((startPos = source.indexOf(oldString, startPos)) != -1) {
			startPos += oldString.length();
			counter++;
		}
		StringBuffer res = new StringBuffer(source.length() - counter*oldString.length() + counter*newString.length());
		startPos = 0;
		int prevStartPos = 0;
		int len = oldString.length();
		// prevStartPos moves past each match, so text overlapping a match is not matched again in
		// this pass.
		while ((startPos = source.indexOf(oldString, prevStartPos)) != -1) {
			res.append(source.substring(prevStartPos, startPos));
			res.append(newString);
			prevStartPos = startPos + len;
		}
		// Appends the tail after the last match, or the whole source when nothing matched.
		res.append(source.substring(prevStartPos));
		// The replace is run again while oldString is still found, which covers matches created by
		// the replacement itself, such as a run of spaces.
		if (res.toString().indexOf(oldString) != -1) {
			res = replace(res.toString(), oldString, newString);
		}
		return res;
	}
	public Vector getTags() {
		// Returns the live vector, not a copy, so changes made by a caller are seen by this
		// Document.
		return tags;
	}
	
	public String toString(){
		StringBuffer s = new StringBuffer("(tags=");
		s.append(tags.toString());
		s.append(")");
		return s.toString();
	}
}
