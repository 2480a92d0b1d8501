/*
 * Holds the pool settings taken from the application descriptor: pool size, maximum use time, wait
 * time, JDBC connection string, driver class and a table of named parameters. parseInstance builds
 * them from tag text with six independent scans over the same string, one per setting. Each scan
 * finds an opening tag and the closing tag after it, then stores the text between them through the
 * matching setter. The connection pool reads these values through the getters whenever a pool
 * instance is constructed, and passes the parameter table to the driver as connection properties.
 */
package framework.parser;

import java.util.Hashtable;

/**
 * Model representing a connection tag in the descriptor
 * of the application
 * @see DescriptorManager
 * @see Parameter
 * @see ConnectionPool
 */
public class ConnectionTag {
    
    /** Number of connections in the connection pool*/
    private int poolSize;
    /** Maximum time a connection may stay in use*/
    private long maxUsedTime;
    /** waiting time for a connection to be freed*/
    private long waitTime;
    /** JBDC connection string*/
    private String jdbcConnString;
    /** Driver class*/
    private String driverClass;
    
    /**
     * Parameter names mapped to their values. This is null after the no-argument constructor, or
     * after either constructor or setParameters is given null; getParameters covers that by
     * creating an empty table on demand.
     */
    private Hashtable parameters;
    
    /**
     * Returns a simple instance of <CODE>ConnectionTag</CODE>
     * @see DescriptorManager
     */
    public ConnectionTag(){
    }
    
    /**
     * Returns an instance of <CODE>ConnectionTag</CODE>
     * whose fields will be constructed with the given values
     * @see DescriptorManager
     */
    public ConnectionTag(int poolSize, long maxUsedTime, long waitTime, String jdbcConnString, String driverClass, Hashtable parameters){
        this.poolSize = poolSize;
        this.maxUsedTime = maxUsedTime;
        this.waitTime = waitTime;
        this.jdbcConnString = jdbcConnString;
        this.driverClass = driverClass;
        // The table is stored as given, not copied, so later changes the caller makes to it show
        // in this tag and in what the pool reads.
        this.parameters = parameters;
    }
    
    /**
     * Parses a <CODE>String</CODE> representing a 
     * <CODE>ConnectionTag</CODE> model instance.
     * @see DescriptorManager
     */
    public static ConnectionTag parseInstance(String tagString){
        // Settings not found in the text keep their defaults: zero for the three numbers, null for
        // the two strings and for the parameter table. For example, an empty string sets nothing,
        // because every loop bound, the length minus the tag length, is then negative.
        ConnectionTag result = new ConnectionTag();
        // start is the index just past an opening tag and end is the index of the closing tag's
        // '<'; -1 means not yet found.
        int start = -1;
        int end = -1;
        
        //Scanning poolsize value
        for (int i=0; i<tagString.length()-10; ++i){
            // The bound length-10 still lets the 11-character closing tag end on the last
            // character: for a 30-character string, i stops at 19 and charAt(i+10) reads index 29.
            // The && chains short-circuit, so no index past the end is read. An opening tag counts
            // only in all upper or all lower case, so <PoolSize> never matches. It also counts
            // only while start is -1, so a second opening tag before the close is skipped.
            if (start == -1 && tagString.charAt(i) == '<' && tagString.charAt(i+1) == 'P' && tagString.charAt(i+2) == 'O' && tagString.charAt(i+3) == 'O' && tagString.charAt(i+4) == 'L' && tagString.charAt(i+5) == 'S' && tagString.charAt(i+6) == 'I' && tagString.charAt(i+7) == 'Z' && tagString.charAt(i+8) == 'E' && tagString.charAt(i+9) == '>'  || start == -1 && tagString.charAt(i) == '<' && tagString.charAt(i+1) == 'p' && tagString.charAt(i+2) == 'o' && tagString.charAt(i+3) == 'o' && tagString.charAt(i+4) == 'l' && tagString.charAt(i+5) == 's' && tagString.charAt(i+6) == 'i' && tagString.charAt(i+7) == 'z' && tagString.charAt(i+8) == 'e' && tagString.charAt(i+9) == '>' ) start = i+10;
            // A closing tag is looked for only after an opening one, so a stray closing tag
            // earlier in the text is ignored. Both tests run at the same index, but both cannot
            // match there, because a closing tag starts with '</'.
            if (start != -1 && end == -1 && tagString.charAt(i) == '<' && tagString.charAt(i+1) == '/' && tagString.charAt(i+2) == 'P' && tagString.charAt(i+3) == 'O' && tagString.charAt(i+4) == 'O' && tagString.charAt(i+5) == 'L' && tagString.charAt(i+6) == 'S' && tagString.charAt(i+7) == 'I' && tagString.charAt(i+8) == 'Z' && tagString.charAt(i+9) == 'E' && tagString.charAt(i+10) == '>' || start != -1 && end == -1 && tagString.charAt(i) == '<' && tagString.charAt(i+1) == '/' && tagString.charAt(i+2) == 'p' && tagString.charAt(i+3) == 'o' && tagString.charAt(i+4) == 'o' && tagString.charAt(i+5) == 'l' && tagString.charAt(i+6) == 's' && tagString.charAt(i+7) == 'i' && tagString.charAt(i+8) == 'z' && tagString.charAt(i+9) == 'e' && tagString.charAt(i+10) == '>'  ) end = i;
            if (start != -1 && end != -1){
                // The text between the tags is parsed as it is, with no trimming. For example,
                // '<POOLSIZE>5</POOLSIZE>' at index 0 gives start 10, end 11 and pool size 5,
                // while '<POOLSIZE> 5</POOLSIZE>' makes parseInt throw NumberFormatException.
                result.setPoolSize(Integer.parseInt(tagString.substring(start, end)));
                // Resetting both markers lets the scan go on, so when the tag appears more than
                // once, each value overwrites the one before it and the last one wins.
                start = -1;
                end = -1;
            }
        }
        // Each scan starts from fresh markers, so an opening tag left unclosed by the previous
        // scan does not carry over into this one.
        start = -1;
        end = -1;
        
        //Scanning maxusedtime value
        for (int i=0; i<tagString.length()-13; ++i){
            // The same scheme with a 13-character opening tag and a 14-character closing tag; the
            // bound length-13 keeps charAt(i+13) inside the string.
            if (start == -1 && tagString.charAt(i) == '<' && tagString.charAt(i+1) == 'M' && tagString.charAt(i+2) == 'A' && tagString.charAt(i+3) == 'X' && tagString.charAt(i+4) == 'U' && tagString.charAt(i+5) == 'S' && tagString.charAt(i+6) == 'E' && tagString.charAt(i+7) == 'D' && tagString.charAt(i+8) == 'T' && tagString.charAt(i+9) == 'I' && tagString.charAt(i+10) == 'M' && tagString.charAt(i+11) == 'E' && tagString.charAt(i+12) == '>'  || start == -1 && tagString.charAt(i) == '<' && tagString.charAt(i+1) == 'm' && tagString.charAt(i+2) == 'a' && tagString.charAt(i+3) == 'x' && tagString.charAt(i+4) == 'u' && tagString.charAt(i+5) == 's' && tagString.charAt(i+6) == 'e' && tagString.charAt(i+7) == 'd' && tagString.charAt(i+8) == 't' && tagString.charAt(i+9) == 'i' && tagString.charAt(i+10) == 'm' && tagString.charAt(i+11) == 'e' && tagString.charAt(i+12) == '>' ) start = i+13;
            if (start != -1 && end == -1 && tagString.charAt(i) == '<' && tagString.charAt(i+1) == '/' && tagString.charAt(i+2) == 'M' && tagString.charAt(i+3) == 'A' && tagString.charAt(i+4) == 'X' && tagString.charAt(i+5) == 'U' && tagString.charAt(i+6) == 'S' && tagString.charAt(i+7) == 'E' && tagString.charAt(i+8) == 'D' && tagString.charAt(i+9) == 'T' && tagString.charAt(i+10) == 'I' && tagString.charAt(i+11) == 'M' && tagString.charAt(i+12) == 'E' && tagString.charAt(i+13) == '>' || start != -1 && end == -1 && tagString.charAt(i) == '<' && tagString.charAt(i+1) == '/' && tagString.charAt(i+2) == 'm' && tagString.charAt(i+3) == 'a' && tagString.charAt(i+4) == 'x' && tagString.charAt(i+5) == 'u' && tagString.charAt(i+6) == 's' && tagString.charAt(i+7) == 'e' && tagString.charAt(i+8) == 'd' && tagString.charAt(i+9) == 't' && tagString.charAt(i+10) == 'i' && tagString.charAt(i+11) == 'm' && tagString.charAt(i+12) == 'e' && tagString.charAt(i+13) == '>'  ) end = i;
            if (start != -1 && end != -1){
                // The pool compares this value against PooledConnection.usedTime(), which is a
                // difference of Date.getTime() values, so it is read as milliseconds. Text that is
                // not a whole number throws NumberFormatException.
                result.setMaxUsedTime(Long.parseLong(tagString.substring(start, end)));
                start = -1;
                end = -1;
            }
        }
        start = -1;
        end = -1;
        
        //Scanning waittime value
        for (int i=0; i<tagString.length()-10; ++i){
            // The wait-time tags have the same lengths as the pool-size tags, 10 and 11
            // characters, so the same bound of length-10 applies.
            if (start == -1 && tagString.charAt(i) == '<' && tagString.charAt(i+1) == 'W' && tagString.charAt(i+2) == 'A' && tagString.charAt(i+3) == 'I' && tagString.charAt(i+4) == 'T' && tagString.charAt(i+5) == 'T' && tagString.charAt(i+6) == 'I' && tagString.charAt(i+7) == 'M' && tagString.charAt(i+8) == 'E' && tagString.charAt(i+9) == '>'  || start == -1 && tagString.charAt(i) == '<' && tagString.charAt(i+1) == 'w' && tagString.charAt(i+2) == 'a' && tagString.charAt(i+3) == 'i' && tagString.charAt(i+4) == 't' && tagString.charAt(i+5) == 't' && tagString.charAt(i+6) == 'i' && tagString.charAt(i+7) == 'm' && tagString.charAt(i+8) == 'e' && tagString.charAt(i+9) == '>' ) start = i+10;
            if (start != -1 && end == -1 && tagString.charAt(i) == '<' && tagString.charAt(i+1) == '/' && tagString.charAt(i+2) == 'W' && tagString.charAt(i+3) == 'A' && tagString.charAt(i+4) == 'I' && tagString.charAt(i+5) == 'T' && tagString.charAt(i+6) == 'T' && tagString.charAt(i+7) == 'I' && tagString.charAt(i+8) == 'M' && tagString.charAt(i+9) == 'E' && tagString.charAt(i+10) == '>' || start != -1 && end == -1 && tagString.charAt(i) == '<' && tagString.charAt(i+1) == '/' && tagString.charAt(i+2) == 'w' && tagString.charAt(i+3) == 'a' && tagString.charAt(i+4) == 'i' && tagString.charAt(i+5) == 't' && tagString.charAt(i+6) == 't' && tagString.charAt(i+7) == 'i' && tagString.charAt(i+8) == 'm' && tagString.charAt(i+9) == 'e' && tagString.charAt(i+10) == '>'  ) end = i;
            if (start != -1 && end != -1){
                // The pool passes this value to Object.wait, so it is in milliseconds. A zero
                // there means waiting with no timeout until notified, and a negative value makes
                // wait throw IllegalArgumentException.
                result.setWaitTime(Long.parseLong(tagString.substring(start, end)));
                start = -1;
                end = -1;
            }
        }
        start = -1;
        end = -1;
        
        //Scanning jdbcconnstring value
        for (int i=0; i<tagString.length()-16; ++i){
            // The 16-character opening tag and 17-character closing tag fit the bound length-16 in
            // the same way as the shorter tags.
            if (start == -1 && tagString.charAt(i) == '<' && tagString.charAt(i+1) == 'J' && tagString.charAt(i+2) == 'D' && tagString.charAt(i+3) == 'B' && tagString.charAt(i+4) == 'C' && tagString.charAt(i+5) == 'C' && tagString.charAt(i+6) == 'O' && tagString.charAt(i+7) == 'N' && tagString.charAt(i+8) == 'N' && tagString.charAt(i+9) == 'S' && tagString.charAt(i+10) == 'T' && tagString.charAt(i+11) == 'R' && tagString.charAt(i+12) == 'I' && tagString.charAt(i+13) == 'N' && tagString.charAt(i+14) == 'G' && tagString.charAt(i+15) == '>'  || start == -1 && tagString.charAt(i) == '<' && tagString.charAt(i+1) == 'j' && tagString.charAt(i+2) == 'd' && tagString.charAt(i+3) == 'b' && tagString.charAt(i+4) == 'c' && tagString.charAt(i+5) == 'c' && tagString.charAt(i+6) == 'o' && tagString.charAt(i+7) == 'n' && tagString.charAt(i+8) == 'n' && tagString.charAt(i+9) == 's' && tagString.charAt(i+10) == 't' && tagString.charAt(i+11) == 'r' && tagString.charAt(i+12) == 'i' && tagString.charAt(i+13) == 'n' && tagString.charAt(i+14) == 'g' && tagString.charAt(i+15) == '>' ) start = i+16;
            if (start != -1 && end == -1 && tagString.charAt(i) == '<' && tagString.charAt(i+1) == '/' && tagString.charAt(i+2) == 'J' && tagString.charAt(i+3) == 'D' && tagString.charAt(i+4) == 'B' && tagString.charAt(i+5) == 'C' && tagString.charAt(i+6) == 'C' && tagString.charAt(i+7) == 'O' && tagString.charAt(i+8) == 'N' && tagString.charAt(i+9) == 'N' && tagString.charAt(i+10) == 'S' && tagString.charAt(i+11) == 'T' && tagString.charAt(i+12) == 'R' && tagString.charAt(i+13) == 'I' && tagString.charAt(i+14) == 'N' && tagString.charAt(i+15) == 'G' && tagString.charAt(i+16) == '>' || start != -1 && end == -1 && tagString.charAt(i) == '<' && tagString.charAt(i+1) == '/' && tagString.charAt(i+2) == 'j' && tagString.charAt(i+3) == 'd' && tagString.charAt(i+4) == 'b' && tagString.charAt(i+5) == 'c' && tagString.charAt(i+6) == 'c' && tagString.charAt(i+7) == 'o' && tagString.charAt(i+8) == 'n' && tagString.charAt(i+9) == 'n' && tagString.charAt(i+10) == 's' && tagString.charAt(i+11) == 't' && tagString.charAt(i+12) == 'r' && tagString.charAt(i+13) == 'i' && tagString.charAt(i+14) == 'n' && tagString.charAt(i+15) == 'g' && tagString.charAt(i+16) == '>'  ) end = i;
            if (start != -1 && end != -1){
                // The connection string is stored word for word, including any whitespace around
                // it, and the pool hands it unchanged to DriverManager.getConnection.
                result.setJDBCConnString(tagString.substring(start, end));
                start = -1;
                end = -1;
            }
        }
        start = -1;
        end = -1;
        
        //Scanning driverclass value
        for (int i=0; i<tagString.length()-13; ++i){
            if (start == -1 && tagString.charAt(i) == '<' && tagString.charAt(i+1) == 'D' && tagString.charAt(i+2) == 'R' && tagString.charAt(i+3) == 'I' && tagString.charAt(i+4) == 'V' && tagString.charAt(i+5) == 'E' && tagString.charAt(i+6) == 'R' && tagString.charAt(i+7) == 'C' && tagString.charAt(i+8) == 'L' && tagString.charAt(i+9) == 'A' && tagString.charAt(i+10) == 'S' && tagString.charAt(i+11) == 'S' && tagString.charAt(i+12) == '>'  || start == -1 && tagString.charAt(i) == '<' && tagString.charAt(i+1) == 'd' && tagString.charAt(i+2) == 'r' && tagString.charAt(i+3) == 'i' && tagString.charAt(i+4) == 'v' && tagString.charAt(i+5) == 'e' && tagString.charAt(i+6) == 'r' && tagString.charAt(i+7) == 'c' && tagString.charAt(i+8) == 'l' && tagString.charAt(i+9) == 'a' && tagString.charAt(i+10) == 's' && tagString.charAt(i+11) == 's' && tagString.charAt(i+12) == '>' ) start = i+13;
            if (start != -1 && end == -1 && tagString.charAt(i) == '<' && tagString.charAt(i+1) == '/' && tagString.charAt(i+2) == 'D' && tagString.charAt(i+3) == 'R' && tagString.charAt(i+4) == 'I' && tagString.charAt(i+5) == 'V' && tagString.charAt(i+6) == 'E' && tagString.charAt(i+7) == 'R' && tagString.charAt(i+8) == 'C' && tagString.charAt(i+9) == 'L' && tagString.charAt(i+10) == 'A' && tagString.charAt(i+11) == 'S' && tagString.charAt(i+12) == 'S' && tagString.charAt(i+13) == '>' || start != -1 && end == -1 && tagString.charAt(i) == '<' && tagString.charAt(i+1) == '/' && tagString.charAt(i+2) == 'd' && tagString.charAt(i+3) == 'r' && tagString.charAt(i+4) == 'i' && tagString.charAt(i+5) == 'v' && tagString.charAt(i+6) == 'e' && tagString.charAt(i+7) == 'r' && tagString.charAt(i+8) == 'c' && tagString.charAt(i+9) == 'l' && tagString.charAt(i+10) == 'a' && tagString.charAt(i+11) == 's' && tagString.charAt(i+12) == 's' && tagString.charAt(i+13) == '>'  ) end = i;
            if (start != -1 && end != -1){
                // The pool loads this class by name with Class.forName before it opens any
                // connection, so a missing tag leaves this null and pool construction fails at
                // that call.
                result.setDriverClass(tagString.substring(start, end));
                start = -1;
                end = -1;
            }
        }
        start = -1;
        end = -1;
        
        //Scanning parameter value
        for (int i=0; i<tagString.length()-5; ++i){
            // A parameter block uses the short <PAR> or <par> tags; the bound length-5 leaves room
            // for the 6-character closing tag. Unlike the other scans, every block found adds an
            // entry rather than overwriting a single field.
            if (start == -1 && tagString.charAt(i) == '<' && tagString.charAt(i+1) == 'P' && tagString.charAt(i+2) == 'A' && tagString.charAt(i+3) == 'R' && tagString.charAt(i+4) == '>'  || start == -1 && tagString.charAt(i) == '<' && tagString.charAt(i+1) == 'p' && tagString.charAt(i+2) == 'a' && tagString.charAt(i+3) == 'r' && tagString.charAt(i+4) == '>' ) start = i+5;
            if (start != -1 && end == -1 && tagString.charAt(i) == '<' && tagString.charAt(i+1) == '/' && tagString.charAt(i+2) == 'P' && tagString.charAt(i+3) == 'A' && tagString.charAt(i+4) == 'R' && tagString.charAt(i+5) == '>' || start != -1 && end == -1 && tagString.charAt(i) == '<' && tagString.charAt(i+1) == '/' && tagString.charAt(i+2) == 'p' && tagString.charAt(i+3) == 'a' && tagString.charAt(i+4) == 'r' && tagString.charAt(i+5) == '>'  ) end = i;
            if (start != -1 && end != -1){
                // Only the text inside each block goes to Parameter.parseInstance; the name and
                // value it yields become one entry in the table.
                Parameter par = Parameter.parseInstance(tagString.substring(start, end));
                // getParameters creates the table on first use. A repeated name overwrites the
                // earlier value, and Hashtable.put throws NullPointerException if the name or the
                // value is null.
                result.getParameters().put(par.getPName(), par.getPValue());
                start = -1;
                end = -1;
            }
        }
        
        //Returning result
        return result;
    }
    
    /**
     * This value is stored without a range check; the pool uses it as the number of connections it
     * opens at construction and as the Vector's initial capacity.
     */
    public void setPoolSize(int poolSize){
        this.poolSize = poolSize;
    }
    
    public int getPoolSize(){
        return this.poolSize;
    }
    
    /**
     * The pool closes any connection held longer than this value, so replacement connections get
     * built in its place.
     */
    public void setMaxUsedTime(long maxUsedTime){
        this.maxUsedTime = maxUsedTime;
    }
    
    public long getMaxUsedTime(){
        return this.maxUsedTime;
    }
    
    public void setWaitTime(long waitTime){
        this.waitTime = waitTime;
    }
    
    public long getWaitTime(){
        return this.waitTime;
    }
    
    public void setJDBCConnString(String jdbcConnString){
        this.jdbcConnString = jdbcConnString;
    }
    
    public String getJDBCConnString(){
        return this.jdbcConnString;
    }
    
    public void setDriverClass(String driverClass){
        this.driverClass = driverClass;
    }
    
    public String getDriverClass(){
        return this.driverClass;
    }
    
    /**
     * A null table is accepted here; getParameters replaces it with an empty one on its next call.
     */
    public void setParameters(Hashtable parameters){
        this.parameters = parameters;
    }
    
    public Hashtable getParameters(){
        // Because the table is created lazily here, callers such as the parse loop and the pool's
        // Properties.putAll never get null from this getter.
        if (this.parameters == null) this.parameters = new Hashtable();
        return this.parameters;
    }
    
    /**
     * The parameter entries are printed through Hashtable.toString, and any unset string or table
     * prints as null.
     */
    public String toString(){
        return "(poolSize="+poolSize+", maxUsedTime="+maxUsedTime+", waitTime="+waitTime+", jdbcConnString="+jdbcConnString+", driverClass="+driverClass+", parameters="+parameters+")";
    }
    
}
