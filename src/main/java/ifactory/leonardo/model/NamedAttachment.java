/*
 * Holds a file attached to a model object: its name, comment, timestamps, size and bytes, the
 * bytes kept as Base64 text split into chunks. The constructor reads the file once, and open()
 * decodes the chunks into a read-only temporary file for the desktop's default application. Icon,
 * small icon and type are built lazily: the first getter that finds its field null runs
 * initIconAndType, which sets all three at once. Read failures show an alert; failures while
 * opening or probing are only logged.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFAlert;
import com.calbetra.util.IFStringUtils;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.UIManager;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;

public class NamedAttachment extends NamedObject
{
	protected String		id;
	protected String		comment;
	protected String		filename;
	protected Date			attachmentTime;		// When attached
	protected Date			creationTime;		// When created
	protected Date			lastModifiedTime;
	protected long			size;
	protected String[]		content;
	
	private File			tmpFile;
	private String 			type;

	/**
	 * Transient fields are skipped by Java serialization; getIcon and getIconSmall rebuild them
	 * when they are null.
	 */
	private transient Icon	icon;

	private transient Icon	iconSmall;

	public NamedAttachment()
	{
		super();
	}

	/**
	 * Only readContent can throw the IOException here, so after an alert the time and size are set
	 * but content stays null.
	 */
	public NamedAttachment( String name, File file, String comment, ObjectSpaceManager manager )
	{
		super( name, manager );
		this.id = name;
		this.comment = comment;
		this.filename = file.getName();
		this.attachmentTime = new Date();
		try
		{
			lastModifiedTime = new Date( file.lastModified() );
			this.size = file.length();
			readContent( file );
		}
		catch( IOException e )
		{
			LeoAlert.ioAlert( null, e );
		}
	}
	
	/**
	 * Cuts str into maxLength-sized pieces, with a shorter last piece when the length is not a
	 * multiple. Example: length 10 with maxLength 4 gives two full chunks plus [8,10), three in
	 * all; length 8 gives exactly two. An empty string gives an empty array, and maxLength must be
	 * positive or the division throws.
	 */
	public static String[] splitToChunks(final String str, final int maxLength) 
	{
		
		if ( str == null)
			return null;
		
		final int len = str.length();
		final int fullChunks = len / maxLength;
		final boolean lastChunkEmpty = fullChunks * maxLength == len;
		final int size = lastChunkEmpty ? fullChunks : fullChunks + 1;    
		final String[] chunks = new String[size];
		int i = 0;
		
		// set first chunks first
		for ( i = 0; i < fullChunks; i++) 
		{
		    chunks[i] = str.substring( i * maxLength, i * maxLength + maxLength);
		}
		
		if ( ! lastChunkEmpty )
		{
			// set last chunk
		    chunks[i] = str.substring( i * maxLength, len);
		}
	    return chunks;
	}

	public String getId()
	{
		return id;
	}

	public String getComment()
	{
		return comment;
	}

	public void setComment( String comment )
	{
		this.comment = comment;
	}

	public String getFilename()
	{
		return filename;
	}

	public String getFileNameExtension()
	{
		return this.getExtension();
	}

	public Date getAttachmentTime()
	{
		return attachmentTime;
	}

	public Date getCreationTime()
	{
		return creationTime;
	}

	public Date getLastModifiedTime()
	{
		return lastModifiedTime;
	}

	public long getSize()
	{
		return size;
	}

	public Icon getIcon()
	{
		if( icon == null )
		{
			initIconAndType();
		}
		return icon;
	}
	
	public Icon getIconSmall()
	{
		if( iconSmall == null )
		{
			initIconAndType();
		}
		return iconSmall;
	}
	
	public String getType()
	{
		if(type == null)
		{
			initIconAndType();
		}
		return type;
	}

	/**
	 * Steps are decimal (1000, not 1024): 1,500,000 bytes is below 1000*1000*1000 and becomes
	 * formatDouble(1.5) plus " MB".
	 */
	public String getFormattedSize()
	{
		long size = getSize();
		if( size < 1000 )
			return IFStringUtils.formatLong( size ) + " Bytes";
		if( size < 1000 * 1000 )
			return IFStringUtils.formatDouble( size / 1000.0 ) + " KB";
		if( size < 1000 * 1000 * 1000 )
			return IFStringUtils.formatDouble( size / ( 1000.0 * 1000.0 ) ) + " MB";
		return IFStringUtils.formatDouble( size / ( 1000.0 * 1000.0 * 1000.0 ) ) + " GB";
	}
	
	public void open()
	{
		try
		{
			// The earlier copy is reused unless it was deleted or became unreadable, so repeated
			// opens do not create new files.
			if( tmpFile == null || !tmpFile.exists() || !tmpFile.canRead() )
			{
				tmpFile = File.createTempFile( getNameWithoutFileExtension(3), "." + getFileNameExtension() );
				FileUtils.writeByteArrayToFile( tmpFile, getContent() );
				// A failure to make the copy read-only is only logged and the file is still
				// opened.
				boolean success = tmpFile.setWritable( false );
				if ( ! success) 
				{
					IFAlert.writeToLog(String.format("failed to setWriteable(false) in file %s", tmpFile.getAbsolutePath()));
				}
				tmpFile.deleteOnExit();
			}
			Desktop.getDesktop().open( tmpFile );
		}
		catch( IOException e )
		{
			IFAlert.writeToLog(e.getMessage());
		}
	}
	
	// Temp file prefixes need at least the given length, so short names are padded with '0'
	private String getNameWithoutFileExtension(int minimumLength)
	{
		// Takes the text before the first dot: "report.v2.pdf" gives "report", "a.txt" gives
		// "a00", and ".profile" pads an empty name to "000".
		String name = filename.split( "\\." )[0];
		StringBuilder sbName = new StringBuilder(name);
		
		while ( sbName.length() < minimumLength) 
		{
			sbName.append('0');
		}
			return sbName.toString();
	}
	
	private void readContent( File file ) throws IOException
	{
		// Chunks hold 0xFFFF (65535) characters each; getContent joins them in order before
		// decoding.
		this.content = splitToChunks( Base64.encodeBase64String( FileUtils.readFileToByteArray( file ) ), 0xFFFF );
	}
	
	 private byte[] getContent() {
		    StringBuilder sb = new StringBuilder();

		    for (String s : content) 
		    {
		        sb.append(s);
		    }
		    
		    return Base64.decodeBase64(sb.toString());
		 
	} 
	
	private String getExtension()
	{
		String [] split = filename.split( "\\." );
		return split[split.length-1];
	}
	

	private void initIconAndType()
	{
		File temporaryFile = null;
		try
	    {
			// An empty file with the same extension lets the Swing file chooser return the
			// platform icon for that file type without writing the real content; finally deletes
			// it.
			temporaryFile = File.createTempFile( "icon", "." + this.getFileNameExtension() );
	        JFileChooser fc = new JFileChooser();
	        iconSmall = fc.getIcon( temporaryFile );
	        icon = fc.getIcon( temporaryFile );
	        if( icon instanceof ImageIcon )
	        {
	        	ImageIcon imageicon = (ImageIcon) icon;
	            type = imageicon.getDescription();
	        }
	        else
	        {
	        	type = Files.probeContentType( temporaryFile.toPath() );
	        }
	    }
	    catch( IOException e )
	    {
	    	IFAlert.writeToLog(e.getMessage());
	    }
	    finally
	    {
	        if(temporaryFile != null)
	        {
	        	deleteFile(temporaryFile.getAbsolutePath());
	        }
	    }
		
		// Null values after an error or an unknown type fall back to the extension plus a fixed
		// suffix and the look and feel's generic file icon.
		if( type == null )
		{
			type = this.getFileNameExtension() + " Datei";
		}
		if( icon == null )
        {
            icon = UIManager.getIcon( "FileView.fileIcon" );
        }
        if( iconSmall == null )
        {
            iconSmall = UIManager.getIcon( "FileView.fileIcon" );
        }
    }

	/**
	 * Logging instead of throwing keeps the cleanup in initIconAndType from discarding icon and
	 * type already set.
	 */
	private void deleteFile(String string)
	{
		try
		{
			Files.delete( Paths.get( string ) );
		}
		catch( IOException e )
		{
			IFAlert.logError( e );
		}		
	}
}
