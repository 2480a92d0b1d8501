/*
 * Tests the configuration parser. Document reads a stream into a Vector of HandlerTag and
 * ConnectionTag objects. Comments are dropped and runs of white space collapse. Tags are matched
 * in all-lower or all-upper case only, and a repeated element overwrites the earlier one.
 * ConnectionTag parses its numbers, driver, connection string and parameter list.
 */
package framework.parser;

import static org.junit.Assert.*;

import framework.FrameworkException;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import org.junit.Test;

public class DocumentTest {
    private static Vector parse(String text) throws FrameworkException {
        // Parses the text with the platform default charset and returns only the resulting tag
        // list.
        return new Document(new ByteArrayInputStream(text.getBytes())).getTags();
    }

    @Test
    public void dropsCommentsAndCollapsesWhiteSpace() throws FrameworkException {
        String nl = Document.NEW_LINE;
        // The commented-out handler must be skipped, leaving one tag. Inside values, the two
        // spaces of "/a  b.jsp" collapse into one.
        Vector tags = parse("<!-- <handler><name>hidden</name></handler> -->" + nl + "<handler>" + nl
                + "\t<name>a</name>" + nl + "    <type>view</type>\t<par> <pname>jspName</pname>  "
                + "<pvalue>/a  b.jsp</pvalue> </par>" + nl + "</handler>");
        assertEquals(1, tags.size());
        HandlerTag tag = (HandlerTag)tags.get(0);
        assertEquals("a", tag.getName());
        assertEquals("view", tag.getType());
        assertEquals("/a b.jsp", tag.getParameters().get("jspName"));
    }

    @Test
    public void readsUpperAndLowerCaseTagsWhereTheLastRepeatWins() throws FrameworkException {
        // "Handler" in mixed case is not recognised, so only two tags remain. The handler comes
        // first in the result even though the connection tag comes first in the text.
        Vector tags = parse("<jdbcconnection><poolsize>4</poolsize></jdbcconnection>"
                + "<Handler><name>mixed</name></Handler>"
                + "<HANDLER><NAME>x</NAME><NAME>y</NAME><TYPE>action</TYPE><CLASSNAME>C</CLASSNAME>"
                + "<PAR><PNAME>p</PNAME><PVALUE>1</PVALUE></PAR><PAR><PNAME>p</PNAME><PVALUE>2</PVALUE></PAR>"
                + "</HANDLER>");
        assertEquals(2, tags.size());
        HandlerTag handler = (HandlerTag)tags.get(0);
        // NAME appears twice and the second value, "y", is kept. Likewise p=1 then p=2 gives "2".
        assertEquals("y", handler.getName());
        assertEquals("action", handler.getType());
        assertEquals("C", handler.getClassName());
        assertEquals("2", handler.getParameters().get("p"));
        assertEquals(4, ((ConnectionTag)tags.get(1)).getPoolSize());
    }

    @Test
    public void connectionTagReadsItsNumbersAndParList() {
        // Tag names are case-insensitive here as well, and pvalue may come before pname within a
        // par element. An empty pvalue yields an empty string, not null.
        ConnectionTag tag = ConnectionTag.parseInstance("<POOLSIZE>3</POOLSIZE><maxusedtime>1000</maxusedtime>"
                + "<waittime>50</waittime><jdbcconnstring>jdbc:h2:mem:x;A=B</jdbcconnstring>"
                + "<driverclass>org.h2.Driver</driverclass><par><pname>user</pname><pvalue>sa</pvalue></par>"
                + "<par><pvalue></pvalue><pname>password</pname></par>");
        assertEquals(3, tag.getPoolSize());
        assertEquals(1000L, tag.getMaxUsedTime());
        assertEquals(50L, tag.getWaitTime());
        assertEquals("jdbc:h2:mem:x;A=B", tag.getJDBCConnString());
        assertEquals("org.h2.Driver", tag.getDriverClass());
        assertEquals("sa", tag.getParameters().get("user"));
        assertEquals("", tag.getParameters().get("password"));
        // The text inside number tags is not trimmed, so a leading space makes parsing fail.
        assertThrows(NumberFormatException.class, () -> ConnectionTag.parseInstance("<waittime> 5</waittime>"));
    }
}
