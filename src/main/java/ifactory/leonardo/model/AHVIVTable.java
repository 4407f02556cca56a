package ifactory.leonardo.model;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Lookup table of incomes and pension amounts, read once from a classpath resource. Column 0 holds
 * the income, and columns 1 to 6 hold the amounts named by the constants below.
 */
public final class AHVIVTable
{
    /**
     * Maximum allowed number of table rows. Constant.
     */
    public final static int MAX_ROW_COUNT = 100;

    
    /**
     * Column <code> "Einkommen" </code>.
     */
    public static final int EINKOMMEN = 0;
    
    /**
     * Column <code> AHV/IV-Rente" </code>.
     */
    public static final int AHVIV_RENTE = 1;
    
    /**
     * Column <code> "Wittwer-Rente" </code>.
     */
    public static final int AHVIV_RENTE_WITWE = 2;

    
    /**
     * Column <code> "Hinterlassenen-Rente" </code>.
     */
    public static final int HINTER_RENTE_WITWE = 3;
    
    /**
     * Column <code> "Zusatz-Rente" </code>.
     */
    public static final int ZUSATZ_RENTE = 4;
    
    /**
     * Column <code> "Kinder-Rente" </code>.
     */
    public static final int KINDER_RENTE = 5;
    
    /**
     * Column <code> "Kinder-Rente < 60 " </code>.
     */
    public static final int KINDER_RENTE60 = 6;

    /**
     * Max Column. 
     */
    public static final int MAX_COLUMN = 6;
    
    // logging instance
    private static final Logger LOGGER = LogManager.getLogger(AHVIVTable.class);
    
    // Singleton pattern: Instance variable.
    private static AHVIVTable mInstance = null;
    
    private int mRowCount;

    
    private int[][] mValues;
    
    /**
     * Creates a new <code>AHVIVTable</code> instance.
     */
    private AHVIVTable()
    {
    }
    
    /**
     * Returns the instance of this class; if necessary, this instance is created.
     *
     * @return AHVIVTable
     */
    public static AHVIVTable getInstance()
    {
        // load runs only with the first call. A failed load is only logged, and the same instance
        // is returned from then on without another attempt.
        if ( mInstance == null )
        {
            mInstance = new AHVIVTable();
            mInstance.load();
        }
        
        return mInstance;
    }
    
    //
    //    Private Methoden 
    //    
    
   /**
    * Checks whether the next token is the end-of-line character.
    * If not, a <b>SyntaxError</b> exception is thrown.
    */
    private static void expectEOL(StreamTokenizer tokenizer) throws SyntaxError, IOException
    {
        if ( tokenizer.ttype != StreamTokenizer.TT_EOL )
        {
            throw new SyntaxError(tokenizer, "EOL erwartet");
        }
        tokenizer.nextToken();
    }
    
   /**
    * Reads the next token into a Integer. If the token is not a number or
    * not a whole number, a <b>SyntaxError</b> exception is thrown.
    *
    * @param tokenizer StreamTokenizer
    *
    * @return the result of the conversion.
    */
    private static int expectInteger(StreamTokenizer tokenizer) throws SyntaxError, IOException
    {
        if ( tokenizer.ttype != StreamTokenizer.TT_NUMBER )
        {
            throw new SyntaxError(tokenizer, "Integer erwartet");
        }
        // Rejects fractions and values outside int range: 1500.0 passes, 1500.5 does not, and 3e9
        // casts to Integer.MAX_VALUE and then differs from nval.
        int lNumber = (int) Math.floor(tokenizer.nval);
        if ( lNumber != tokenizer.nval )
        {
            throw new SyntaxError(tokenizer, "Integer erwartet");
        }
        tokenizer.nextToken();
        
        return lNumber;
    }
        

   /**
    * Checks whether the next token is a tabulator character.
    * If not, a <b>SyntaxError</b> exception is thrown.
    */
    private static void expectTab(StreamTokenizer tokenizer) throws SyntaxError, IOException
    {
        // Tabs arrive as tokens of their own only because load marks them as ordinary characters.
        if ( tokenizer.ttype != '\t' )
        {
            throw new SyntaxError(tokenizer, "Tab erwartet");
        }
        tokenizer.nextToken();
    }
    
    public int getIncomeForPension( int pension, int pensionindex )
    {
        return mValues[ getRowIndex(pension, pensionindex) ][ EINKOMMEN ];
    }

    public int getMaxPension(int pensionindex)
    {
        // Reads the last row, which holds the maximum only if the column ascends.
        return mValues[ mValues.length-1 ][ pensionindex ];
    }
    
    public int getPensionForIncome( int income, int pensionindex )
    {
        return mValues[ getRowIndex(income, EINKOMMEN) ][ pensionindex ];
    }
    
    /**
     * Returns the index of the row which contains an amount in a specific column
     * which corresponds to a given value.
     *
     * @param value amount to find
     * @param column column index
     *
     * @return row index
     */
    private int getRowIndex( int value, int column )
    {
        int index = 0;

        // Scans from the last row down to row 0 for the first entry below value and returns the
        // row after it, capped at the last row; if none is found, it returns row 0. For a column
        // 10, 20, 30: 25 gives row 2, 35 gives row 2, 5 gives row 0.
        for ( int i = mRowCount - 1; i >= 0; i-- )
        {
            if ( mValues[ i ][ column ] < value )
            {
                index = ( i < mRowCount - 1 ? i + 1 : i );
                
                break;
            }
        }
        
        return index;
    }

    private final void load()
    {
        // The leading slash resolves the name from the classpath root, not from this class's
        // package.
        String  lFilename = "/config/AHVIV.tbl";
        Reader  lReader = null;
        StreamTokenizer  lTokenizer = null;
        
        try
        {
            lReader = new InputStreamReader( new BufferedInputStream(getClass().getResourceAsStream(lFilename)) );
            lTokenizer = new StreamTokenizer(lReader);
            
            // Character 9 (i.e. TAB) is not to be interpreted as white space.
            lTokenizer.ordinaryChar('\t');
            // Each row must end in a line break. An empty line fails where an income is expected.
            // So does a last row without a line break, because expectEOL then meets TT_EOF.
            lTokenizer.eolIsSignificant(true);
            
            // get the first token
            lTokenizer.nextToken();
            
            // At most 100 rows are read; anything after the hundredth is ignored without notice.
            int[][] lValues = new int[ MAX_ROW_COUNT ][ MAX_COLUMN+1 ];
            for ( int lRow = 0; lRow < MAX_ROW_COUNT; lRow++ )
            {
                lValues[ lRow ][ EINKOMMEN ] = expectInteger( lTokenizer);
            
                // The row length is MAX_COLUMN + 1 = 7, so each row needs the income followed by
                // exactly six tab-prefixed integers.
                for ( int lColumn = 1; lColumn < (lValues[ lRow ]).length; lColumn++ )
                {
                    expectTab(lTokenizer);
                    lValues[ lRow ][ lColumn ] = expectInteger(lTokenizer);
                }          
                
                expectEOL(lTokenizer);
                mRowCount++;
                
                // are we at the end of file
                if ( lTokenizer.ttype == StreamTokenizer.TT_EOF )
                {
                    break;
                }
            }

            lReader.close();
            // mValues is assigned only after the whole file has been parsed, trimmed to the rows
            // read: 42 rows give int[42][7]. arraycopy moves the row references.
            mValues = new int[ mRowCount ][ MAX_COLUMN+1 ];
            System.arraycopy(lValues, 0, mValues, 0, mRowCount);
        }
        catch ( FileNotFoundException e )
        {
           LOGGER.error( "/config/AHVIV.tbl not found" );
        }
        catch ( IOException e )
        {
           LOGGER.error( e.getMessage() );
           LOGGER.error( "IO exception" );
        }
        catch ( SyntaxError e )
        {
           LOGGER.error( "Syntax error" );
           LOGGER.error( e.getMessage() );
        }

    }

}
