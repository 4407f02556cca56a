/*
 * Lets the user pick archive files through Swing file choosers and import, unpack or create ZIP
 * archives. The static import picker starts in the application's archive path and returns an
 * existing file or null. openArchiveDialog and saveArchiveDialog both pass the chosen name through
 * updateFullPathInputFileName so it ends in ".zip". openArchiveDialog then unpacks the archive
 * into the application's document path; saveArchiveDialog asks before overwriting and packs a file
 * list into the archive. I/O failures are reported to the user through LeoAlert instead of being
 * thrown to the caller.
 */
package ifactory.leonardo.gui.casemanager;

import com.calbetra.io.IFFileFilter;
import com.calbetra.io.ZIPPacker;
import com.calbetra.io.ZIPUnpacker;
import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.model.LeonardoApplication;
import ifactory.util.FileChooserUtil;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ArchiveDialog {

	private static final String	ZIP_EXTENSION		= ".zip";
	/**
	 * Only openArchiveDialog reads this, as the directory to unpack into; the static import picker
	 * takes its application as a parameter instead.
	 */
	private LeonardoApplication	leonardoApplication	= null;

	public ArchiveDialog( LeonardoApplication leonardoApplication ) {
		super();
		this.leonardoApplication = leonardoApplication;
	}

	/**
	 * Returns null when the user cancels, when no file is selected, or when the selected file does
	 * not exist; the last two cases show an "invalidfile" error first.
	 */
	public static File openImportDialog( final Component parentComponent,
			LeonardoApplication leonardoAaManager ) {
		String lastPath = leonardoAaManager.getArchivePath();

		File selectedFile = null;
		JFileChooser fileChooser = new JFileChooser( new File( lastPath ) );
		fileChooser.setDialogTitle( DocWindowMessages.getString( "Import" ) ); //$NON-NLS-1$
		// FILES_ONLY means a directory cannot be approved as the import file.
		fileChooser.setFileSelectionMode( JFileChooser.FILES_ONLY );

		int retVal = fileChooser.showDialog( parentComponent, DocWindowMessages
				.getString( "Importieren" ) ); //$NON-NLS-1$
		if ( retVal == JFileChooser.APPROVE_OPTION ) {
			File exportFile = fileChooser.getSelectedFile();
			if ( exportFile == null ) {
				LeoAlert.showErrorAlert( parentComponent, "invalidfile", "",
						null ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				return null;
			}

			// The user can type a name into the chooser, so an approved file is not guaranteed to
			// exist.
			if ( !exportFile.exists() ) {
				LeoAlert.showErrorAlert( parentComponent, "invalidfile",
						exportFile.getName(), null ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				return null;
			}

			// set selected file by user as return value
			selectedFile = exportFile;
		}
		return selectedFile;
	}

	/**
	 * Returns true only if unpackAllFiles finished without an IOException; cancel, a null
	 * selection, a missing file and an I/O error all return false.
	 */
	public boolean openArchiveDialog( Component parentComponent ) {
		boolean bUnzip = false;
		String fullPathInputFileName;

		FileChooserUtil.setFileChooserTexts();
		JFileChooser fileChooser = new JFileChooser();
		// The filter only limits what is listed; a typed name can still lack ".zip", which is why
		// the name is normalized below.
		fileChooser.setFileFilter( new IFFileFilter(
				DocWindowMessages.getString( "ZIP_Format_zip" ), //$NON-NLS-1$
				new String[] { ZIP_EXTENSION } ) );
		fileChooser.setDialogTitle( DocWindowMessages.getString( "Archive" ) ); //$NON-NLS-1$
		int retval = fileChooser.showOpenDialog( parentComponent );
		if ( retval == JFileChooser.APPROVE_OPTION ) {
			File inputFile = fileChooser.getSelectedFile( );

			if ( inputFile == null ) {
			    return bUnzip;
			}

			boolean canceled = false;
			String fileName;

			// The path keeps its case; the ".zip" check below also matches names ending in ".ZIP".
			fullPathInputFileName = inputFile.toString( );

			// Check if user has set the file extension
			File file = new File( fullPathInputFileName );
			fileName = file.getName( );
			// -1 when the name has no dot; updateFullPathInputFileName then appends the extension
			// instead of replacing it.
			int indx = fileName.lastIndexOf( '.' );

			// For example "cases" becomes "cases.zip", "cases.txt" becomes "<parent>/cases.zip"
			// with a correction alert, and "cases.ZIP" is kept unchanged.
			fullPathInputFileName = updateFullPathInputFileName(
					parentComponent, fullPathInputFileName, file, fileName,
					indx );
			inputFile = new File( fullPathInputFileName );

			// The rewritten name may point to a different file than the chosen one, e.g. choosing
			// an existing "data.txt" makes this check look for "data.zip".
			if ( !inputFile.exists( ) ) {
				LeoAlert.showFileNotFoundAlert( parentComponent,
						fullPathInputFileName );
				canceled = true;
			}

			if ( !canceled ) {
				// The archive is extracted into the application's document path.
				ZIPUnpacker unpackFiles = new ZIPUnpacker( fullPathInputFileName,
						"old", leonardoApplication.getDocumentPath( ) ); //$NON-NLS-1$

				try {
					unpackFiles.unpackAllFiles( );
					bUnzip = true;
				} catch ( IOException e ) {
					LeoAlert.ioAlert( parentComponent, e );
				}
			}
		}
		return bUnzip;
	}

	/**
	 * Despite its name, saveArchiveDialog uses this for output names too. If the name has a dot
	 * but does not end in ".zip" (ignoring case), everything from the last dot on is replaced by
	 * ".zip", the path is rebuilt from the parent directory and a correction alert is shown; a
	 * name with no dot gets ".zip" appended; anything else is returned as is. Example:
	 * "report.v2.doc" gives "report.v2.zip", and ".hidden" (dot at index 0) gives ".zip".
	 */
	private String updateFullPathInputFileName( Component parentComponent,
			String fullPathInputFileName, File file, String fileName, int indx ) {
		if ( indx >= 0 ) {
		    if ( !fileName.toLowerCase( ).endsWith( ZIP_EXTENSION ) )  {
		        fullPathInputFileName = file.getParent() + File.separatorChar +
		            fileName.substring(0, indx) + ZIP_EXTENSION;
                LeoAlert.showErrorAlert( parentComponent,
                        "fileextensioncorr", DocWindowMessages.getString( "ZIP_Format" ), ZIP_EXTENSION ); //$NON-NLS-1$
		    }
		} else {
		    fullPathInputFileName = fullPathInputFileName + ZIP_EXTENSION;
		}
		return fullPathInputFileName;
	}


    /**
     * Packs fileList into the chosen archive, relative to rootPath. Nothing is returned, so the
     * caller cannot tell a cancel from success or failure; errors reach only the user as alerts.
     */
    public void saveArchiveDialog( Component parentComponent, List< String > fileList,
			String rootPath ) {
		String fullPathOutputFileName;
		FileChooserUtil.setFileChooserTexts();
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileFilter( new IFFileFilter(
                DocWindowMessages.getString( "ZIP_Format_zip" ), //$NON-NLS-1$
                new String[] { ZIP_EXTENSION } ) );
		fileChooser.setDialogTitle( DocWindowMessages.getString( "Archive" ) ); //$NON-NLS-1$

		int retval = fileChooser.showSaveDialog( parentComponent );
		if ( retval == JFileChooser.APPROVE_OPTION ) {
			File outputFile = fileChooser.getSelectedFile( );
			if (outputFile != null) {
			    boolean canceled = false;
			    String fileName;

			    fullPathOutputFileName = outputFile.toString( );

                // Check if user has set the file extension
                File file = new File( fullPathOutputFileName );
                fileName = file.getName( );
                int indx = fileName.lastIndexOf( '.' );

                fullPathOutputFileName = updateFullPathInputFileName(
                        parentComponent, fullPathOutputFileName, file, fileName,
                        indx );
                outputFile = new File( fullPathOutputFileName );

			    // Check if file already exists and if so replace?
		        if ( outputFile.exists( ) ) {
		            int button_id = LeoAlert.showFileReplaceAlert( parentComponent, outputFile );
		            if ( button_id == JOptionPane.NO_OPTION ) {
		                canceled = true;
		            }
		        }

		        if ( !canceled ) {
                    try {
                        // The packing is done by the ZIPPacker constructor itself, so the created
                        // object is not kept.
                        new ZIPPacker( fullPathOutputFileName, fileList,
                                rootPath );
                    } catch ( IOException e ) {
                        LeoAlert.ioAlert( parentComponent, e );
                    }
		        }
			}
		}
	}
}
