package ifactory.leonardo.model;

import ag.leonardo.iffc.common.FeatureFlagsContainer;
import ag.leonardo.leonardo.web.WebDAVClient;

import ifactory.leonardo.model.encryption.LeoEncryption;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Buffers all content in memory. Nothing reaches the destination until commit(), and close() alone
 * writes nothing.
 */
public class LeonardoOutputStream extends StorageOutputStream {

    private static final Logger LOGGER = LogManager.getLogger(LeonardoOutputStream.class);

    /**
     * The flag is read at every commit, not when the class loads. With the flag off, cases are
     * stored unencrypted.
     */
    private static final CaseSealer FLAG_CONTROLLED_SEALER = plainBytes ->
            FeatureFlagsContainer.ENABLE_CASE_ENCRYPTION.isActive()
                    ? LeoEncryption.encryptIfKeyAvailable(plainBytes)
                    : plainBytes;

    /**
     * Seals a case's payload, turning plain bytes
     * into the bytes that are actually persisted.
     */
    @FunctionalInterface
    interface CaseSealer {
        byte[] seal(byte[] content) throws IOException;
    }

    @FunctionalInterface
    private interface CaseSink {
        void store(byte[] content) throws IOException;
    }

    private final ByteArrayOutputStream content;
    private final URI destination;
    private final CaseSink sink;
    private final CaseSealer sealer;
    private boolean stored;

    public LeonardoOutputStream(URI uri) throws IOException {
        this(uri, FLAG_CONTROLLED_SEALER);
    }

    /**
     * Package-private so a different sealer can be supplied in place of the flag-controlled one.
     */
    LeonardoOutputStream(URI uri, CaseSealer sealer) throws IOException {
        this(new ByteArrayOutputStream(), uri, sealer);
    }

    private LeonardoOutputStream(ByteArrayOutputStream content, URI destination, CaseSealer sealer) throws IOException {
        super(content);
        this.content = content;
        this.destination = destination;
        // The sink is chosen here, so an unsupported scheme throws before any content is buffered.
        this.sink = sinkFor(destination);
        this.sealer = sealer;
    }

    private static CaseSink sinkFor(URI destination) {
        return switch (destination.getScheme()) {
            case "http", "https" -> storedBytes ->
                    WebDAVClient.getInstance().save(destination.toURL(), storedBytes);
            case "file" -> storedBytes -> writeAtomically(Paths.get(destination), storedBytes);
            default -> throw new SchemeRuntimeException("wrong scheme");
        };
    }

    /**
     * Persists the case so that it never shows up half written: the complete content is
     * written to a sibling temporary file first and only then moved onto its final name,
     * so a failure during the write leaves the previous version of the case untouched.
     * The version being replaced is kept alongside it with a `.bakn` extension.
     */
    private static void writeAtomically(Path targetFile, byte[] storedBytes) throws IOException {
        // The temp file is a sibling so the move stays within one directory. The UUID keeps
        // concurrent saves to the same case from sharing a temp file.
        final Path temporaryFile = targetFile.resolveSibling(
                targetFile.getFileName() + "." + UUID.randomUUID() + ".tmp");
        try {
            Files.write(temporaryFile, storedBytes);
            // The temp file is complete before the backup and the move happen. A failed backup is
            // only logged and does not stop the save.
            keepPreviousAsBackup(targetFile);
            moveIntoPlace(temporaryFile, targetFile);
        } catch (IOException e) {
            // Only the temp file is removed here. A backup already taken stays.
            Files.deleteIfExists(temporaryFile);
            throw e;
        }
    }

    private static void keepPreviousAsBackup(Path targetFile) {
        if (!Files.exists(targetFile)) {
            return;
        }
        final Path backupFile = backupOf(targetFile);
        try {
            // A copy rather than a move, so the case stays under its own name until the new
            // content replaces it.
            Files.copy(targetFile, backupFile, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            LOGGER.warn("failed to keep {} as backup {}", targetFile, backupFile, e);
        }
    }

    /**
     * The backup shares the case's base name and differs only in its
     * {@code .bakn} extension, so {@code law.leon} is backed up as {@code law.bakn}.
     */
    static Path backupOf(Path caseFile) {
        // Splits at the last dot. "law.v2.leon" becomes "law.v2.bakn", and a name without a dot
        // just gets ".bakn" appended.
        final String fileName = caseFile.getFileName().toString();
        final int extensionSeparator = fileName.lastIndexOf('.');
        final String baseName = extensionSeparator < 0 ? fileName : fileName.substring(0, extensionSeparator);
        return caseFile.resolveSibling(baseName + ".bakn");
    }

    private static void moveIntoPlace(Path temporaryFile, Path targetFile) throws IOException {
        try {
            Files.move(temporaryFile, targetFile, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            // REPLACE_EXISTING is needed because a plain move throws FileAlreadyExistsException
            // when the case already exists.
            Files.move(temporaryFile, targetFile, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Seals the buffered case content and writes it to the destination.
     * Idempotent: a second call does not write again.
     */
    public void commit() throws IOException {
        if (stored) {
            return;
        }
        // Pushes anything still held by the stream layers into content before it is read.
        flush();
        final byte[] sealedBytes = sealer.seal(content.toByteArray());
        sink.store(sealedBytes);
        // Set only after store succeeds, so a failed seal or store can be retried by calling
        // commit again.
        stored = true;
    }

    @Override
    public void close() throws IOException {
        // close does not commit, so an uncommitted save is lost apart from this warning.
        if (!stored) {
            LOGGER.warn("closed without commit, nothing stored for {}", destination);
        }
        super.close();
    }
}
