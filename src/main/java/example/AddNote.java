/*
 * Stores an optional note and lists all notes through the database helpers it inherits. process
 * takes a pooled connection, inserts the "text" parameter only when one was sent, then reads every
 * row in ID order into a Vector under "notes". It returns the configured view name, and it closes
 * both statements and the connection whether or not the SQL succeeds.
 */
package example;

import framework.ActionHandler;
import framework.Context;
import framework.FrameworkException;
import framework.business.BaseDBAccessBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Example action handler: stores the request parameter "text" as a note, puts every stored note
 * into the context as "notes" and returns the name of the view given by its "view" parameter.
 */
public class AddNote extends BaseDBAccessBean implements ActionHandler {
    /**
     * Read once from the handler's "view" property in initializeHandler. Every process call
     * returns it unchanged.
     */
    private String view;

    public void initializeHandler(Hashtable properties) throws FrameworkException {
        this.view = (String)properties.get("view");
    }

    public String process(Context context) throws FrameworkException {
        try {
            Connection conn = getConnection();
            PreparedStatement pstmt = null;
            Statement stmt = null;
            try {
                String text = (String)context.getRequestObject("text");
                // When no "text" parameter is present, nothing is inserted and pstmt stays null,
                // so the request only lists the notes.
                if (text != null) {
                    pstmt = conn.prepareStatement("INSERT INTO NOTE (TEXT) VALUES (?)");
                    pstmt.setString(1, text);
                    executeUpdate(pstmt);
                }
                stmt = conn.createStatement();
                // ORDER BY ID keeps the list in the order the rows were stored.
                ResultSet rs = executeQuery(stmt, "SELECT TEXT FROM NOTE ORDER BY ID");
                Vector notes = new Vector();
                while (rs.next())
                    notes.add(rs.getString(1));
                context.setRequestObject("notes", notes);
                return view;
            } finally {
                // Runs after the return value is computed, so statements and the connection are
                // released on success and on SQLException alike.
                closeSQLStatement(pstmt);
                closeSQLStatement(stmt);
                closeConnection(conn);
            }
        } catch (SQLException sqlex) {
            // Only the SQL message survives the wrapping into FrameworkException; the original
            // exception and its stack trace are dropped here.
            throw new FrameworkException(sqlex.getMessage());
        }
    }

    public void destroyHandler() {
    }
}
